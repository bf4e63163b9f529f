/*
 * Shows the reporting link by opening its external_url in another app through an ACTION_VIEW
 * intent. The server response is cached in the reporting_data preference, and initControl uses the
 * reporting_val preference to choose between that cache and a fresh request. manageResponce parses
 * either source the same way and also saves latest_date under reporting_date.
 */
package com.app.discovery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.asyntask.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportingActivity extends BaseCompactActivity {

    private WebView webView;
    private ProgressBar progressBarMain;
    /**
     * Set by manageResponce from the first data entry; updateWebView loads this value.
     */
    private String external_url = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporting);
        setUpActionBar("Reporting");
        initControl();
    }

    private void initControl(){
        webView = (WebView) findViewById(R.id.webView);
        String resData = getPref("reporting_data","");
        // A reporting_val of "1" forces a fresh request. Otherwise a stored response is reused,
        // and the network is used only when nothing is stored.
        if(getPref("reporting_val","").equals("1")){
            loadData();
        }else {
            if(resData.equals("")){
                loadData();
            }else {
                manageResponce(resData);
            }
        }
    }

    /**
     * Any exception ends in "No data found". That covers a missing key, bad cached JSON, and no app
     * to handle the URL.
     */
    private void manageResponce(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            if(jsonArray.length() == 0){
                closeDialogBar();
                alertBox("No data found");
            }else {
                // latest_date is read only when data is non-empty; if it is missing, the catch
                // below shows "No data found" before anything has been saved.
                String latestDate = jsonObject.getString("latest_date");
                updatePref("reporting_date",latestDate);

                external_url = jsonArray.getJSONObject(0).getString("external_url");

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(external_url));
                // Hands the URL to whichever app handles ACTION_VIEW for it, such as a browser.
                startActivity(i);
            }

        }catch (Exception ex){
            alertBox("No data found");
        }
    }

    /**
     * The progress bar shows and the WebView stays hidden until onPageFinished swaps their
     * visibility.
     */
    private void updateWebView(){

        progressBarMain = (ProgressBar) findViewById(R.id.progressBarMain);
        progressBarMain.setVisibility(View.VISIBLE);

        webView.loadUrl(external_url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished( WebView view, String url) {
                progressBarMain.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadData(){
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");

            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_REPORTING;


            Map<String, String> params = new HashMap<>();

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    deBug(response.toString());
                    closeDialogBar();
                    // The raw response is cached before it is parsed. Even a response that then
                    // fails to parse becomes what later cached visits read.
                    updatePref("reporting_data",response.toString());
                    manageResponce(response.toString());

                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse( VolleyError error ) {
                            closeDialogBar();

                            alertBox("Please enter valid password");
                            Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                        }

                    });
            // A single attempt with a 60-second timeout, the same policy as the requests in
            // MyConversionFormActivity.
            int socketTimeout = 60000; //60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }
    }

}
