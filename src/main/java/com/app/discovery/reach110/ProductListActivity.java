/*
 * Shows this month's product-wise targets, brand by brand, with totals of quantity and value.
 * onCreate first looks for a server answer cached under a month key, and with none it posts to the
 * target web service. Either way the JSON goes through manageResponce, which fills arrayList and
 * the two totals, stores target sums for the previous and next months in preferences, and then
 * calls updateListView. updateListView binds ProductAdapter and starts a three-second timer, which
 * onDestroy cancels. Tapping the lower text saves the totals and opens MainActivity.
 */
package com.app.discovery.reach110;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.R;
import com.app.discovery.asyntask.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to display the product details.
 */
public class ProductListActivity extends BaseCompactActivity {

    TextView textTop,textMoreClick,textTotalQty,textTotalTarget;
    ListView listView;
    private TextView emp_name;
    private Timer myTimer;
    /**
     * Sums of quantity and value over the current month's rows. manageResponce adds to them
     * without resetting, and updateListView and startMonthSales read them.
     */
    private int totalQty,totalTarget;
    /**
     * Holds the current month's rows only. Previous and next month rows are summed in
     * manageResponce but never added here.
     */
    ArrayList<TargetModel> arrayList=new ArrayList<TargetModel>();
    /**
     * Method to initialize the current view.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        setTitle("Lipaglyn");
        initView();
        // The key is the one-based month, padded to two digits, then a dash and the year.
        // currentMonth 2 gives "03-" plus the year, and 9 gives "10-" with no pad. manageResponce
        // builds the same key, so the cache it writes is found here.
        String curMonth="";
        if(currentMonth>=9) {
            curMonth=(currentMonth+1)+"-"+currentYear;
        }
        else
        {
            curMonth="0"+(currentMonth+1)+"-"+currentYear;
        }
        // An empty string means nothing is cached for this month. A stored answer is replayed
        // through manageResponce with no network call.
        String mStr=getPref("data_val_"+curMonth,"");

        if(mStr.length()==0)
        {
            callData();
        }
        else
        {
            try {
                JSONObject object = new JSONObject(mStr);
                manageResponce(object);
            } catch (JSONException e1) {
                // A cached string that fails to parse only shows a toast. No server call follows,
                // so the list stays empty while that preference holds the same text.
                e1.printStackTrace();
                preToast("Please recheck data");
            }
        }
       // The resource text carries the placeholder MOTHS, which is swapped for the text
       // getMonthVal returns. initView does the same for the link text.
       String mVal=getResources().getString(R.string.your_product_wise_targets_for_february_is_as_below);
       mVal=mVal.replaceAll("MOTHS",getMonthVal());
       textTop.setText(mVal);

    }

    /**
     * To call the webservice for getting the product data.
     *
     */
    private void callData()
    {
        // With no network only an alert shows: nothing loads and no timer starts.
        if(!otherUtils.isNetworkAvailable(getApplicationContext()))
        {
            alertBox("Requires active internet connection");
        }
        else
        {
            startDialogBar("Please Wait","Connecting ...");
            // A new Volley queue is built on each call, on the application context.
            RequestQueue requestQueue = Volley.newRequestQueue(this.getApplicationContext());
            String url="https://www.service-host.example/portal/ws/get_target_data.php?bulk_data=[{%22user_id%22:%22XXXX%22}]";
            // The user id travels in the query string as URL-encoded JSON. XXXX becomes the stored
            // user_id, or "17" when none is stored. The POST params map stays empty.
            url=url.replaceAll("XXXX",getPref("user_id","17"));
            Map<String, String> params = new HashMap<String, String>();
            deBug(params.toString());

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    closeDialogBar();
                    // Volley delivers responses on the main thread, so manageResponce can write to
                    // views directly.
                    manageResponce(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure nothing is cached, so the next onCreate asks the server again.
                    closeDialogBar();
                    preToast("No Data Found");
                    Log.e("TAG","ERROR in ADD MEMBERRESPONSE LISTENER");
                }

            });
            int socketTimeout = 60000;
            // 60 second timeout and zero retries means one attempt only. On error the dialog
            // closes with "No Data Found", and the list stays empty.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);

        }
    }

    @Override
    protected void onDestroy()
    {
        // The timer only exists once the data has been loaded
        if(myTimer!=null)
        {
            myTimer.cancel();
        }
        // isDismiss is cleared here, undoing the true set in updateListView and startMonthSales.
        isDismiss=false;
        super.onDestroy();
    }


    /**
     * To manage the server call response.
     * @param response the server response.
     */

    private void manageResponce(JSONObject response) {
        try {
            // The answer must carry emp_name and a data object. If either is missing, a
            // JSONException shows a toast and closes the screen.
            String semp_name=response.getString("emp_name");
            updatePref("name",semp_name);
            emp_name.setText("Hello "+semp_name);
            // data maps month keys, built as in onCreate, to arrays of brand rows. One response is
            // scanned for three months.
            JSONObject object1=response.getJSONObject("data");

            String curMonth="";
            if(currentMonth>=9) {
                curMonth=(currentMonth+1)+"-"+currentYear;
            }
            else
            {
                curMonth="0"+(currentMonth+1)+"-"+currentYear;
            }

            // A missing current-month key is not an error. The list stays empty and both totals
            // stay zero, but the response is still cached below.
            if(object1.has(curMonth)) {


                JSONArray jsonArray = object1.getJSONArray(curMonth);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TargetModel model = new TargetModel();
                    model.setBrand_id(object.getString("brand_id"));
                    model.setBrand_name(object.getString("brand_name"));
                    model.setValue(object.getString("value"));
                    model.setQuantity(object.getString("quantity"));
                    model.setTarget_month(object.getString("target_month"));
                    model.setTarget_year(object.getString("target_year"));
                    // quantity and value arrive as strings and are parsed as whole numbers. A row
                    // with quantity "40" and value "8000" adds 40 and 8000.
                    totalQty=totalQty+Integer.valueOf(model.getQuantity());
                    totalTarget=totalTarget+Integer.valueOf(model.getValue());
                    arrayList.add(model);
                }
            }

            // The whole response is cached under this month's key, so later opens in the same
            // month skip the network. totalTarget is saved twice, once as a string and once as an
            // int.
            updatePref("data_val_"+curMonth,response.toString());

            updatePref("totalTarget",""+totalTarget);
            updatePreInt("totalTarget_val",totalTarget);


            // The previous and next month rows are parsed only to sum their value fields. Their
            // models are dropped and never reach the list.
            int totalTargetPrev=0;
            // In January the previous month is last year's December.
            int prevYear=prevMonth>currentMonth ? currentYear-1 : currentYear;
            if(prevMonth>=9) {
                curMonth=(prevMonth+1)+"-"+prevYear;
            }
            else
            {
                curMonth="0"+(prevMonth+1)+"-"+prevYear;
            }

            // curMonth now holds the previous month's key. If that key is missing, totalTargetPrev
            // stays zero and is still stored.
            if(object1.has(curMonth)) {
                JSONArray jsonArray = object1.getJSONArray(curMonth);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TargetModel model = new TargetModel();
                    model.setBrand_id(object.getString("brand_id"));
                    model.setBrand_name(object.getString("brand_name"));
                    model.setValue(object.getString("value"));
                    model.setQuantity(object.getString("quantity"));
                    model.setTarget_month(object.getString("target_month"));
                    model.setTarget_year(object.getString("target_year"));
                    totalTargetPrev=totalTargetPrev+Integer.valueOf(model.getValue());
                }
            }
            updatePreInt("totalTargetPrev",totalTargetPrev);


            int totalTargetNext=0;
            // In December the next month is next year's January.
            int nextYear=nextMonth<currentMonth ? currentYear+1 : currentYear;
            if(nextMonth>=9) {
                curMonth=(nextMonth+1)+"-"+nextYear;
            }
            else
            {
                curMonth="0"+(nextMonth+1)+"-"+nextYear;
            }
            if(object1.has(curMonth)) {
                JSONArray jsonArray = object1.getJSONArray(curMonth);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TargetModel model = new TargetModel();
                    model.setBrand_id(object.getString("brand_id"));
                    model.setBrand_name(object.getString("brand_name"));
                    model.setValue(object.getString("value"));
                    model.setQuantity(object.getString("quantity"));
                    model.setTarget_month(object.getString("target_month"));
                    model.setTarget_year(object.getString("target_year"));
                    totalTargetNext=totalTargetNext+Integer.valueOf(model.getValue());
                }
            }
            updatePreInt("totalTargetNext",totalTargetNext);
            // This runs only if every lookup above succeeded. A JSONException skips every step
            // after the call that failed.
            updateListView();

        }
        catch (JSONException e) {
            preToast("No Data Found");
            // On a parse failure the screen closes after the toast, rather than showing an empty
            // list.
            finish();
            e.printStackTrace();
        }
    }

    private void updateListView()
    {
        textTotalQty.setText(""+totalQty);
        textTotalTarget.setText(""+totalTarget);
        // The adapter receives the same arrayList that manageResponce filled.
        ProductAdapter adapter=new ProductAdapter(this.getApplicationContext(),arrayList);
        listView.setAdapter(adapter);
        isDismiss=true;
        // An answer that arrives after the screen has closed starts no timer for onDestroy to miss.
        if(isFinishing())
        {
            return;
        }
        myTimer = new Timer();
        // The task runs on the Timer's own background thread, first at once and then every 3000
        // ms, until onDestroy cancels it. So TimerMethod is called off the main thread.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }

        }, 0, 3000);
    }

    /**
     * To initialize the view.
     *
     */
    private void initView()
    {
        // These views must be bound before manageResponce runs, because it writes emp_name and the
        // list. onCreate calls initView before either data path.
        textTop=(TextView)findViewById(R.id.textTop);
        emp_name=(TextView)findViewById(R.id.textEmpName);
        listView=(ListView)findViewById(R.id.listData);
        textMoreClick=(TextView)findViewById(R.id.textMoreClick);
        textTotalQty=(TextView)findViewById(R.id.textTotalQty);
        textTotalTarget=(TextView)findViewById(R.id.textTotalTarget);
        String mVal=getResources().getString(R.string.to_know_how_much_incentive_you_can_earn_in_february_click_here);
        mVal=mVal.replaceAll("MOTHS",getMonthVal());
        textMoreClick.setText(mVal);

        textMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMonthSales();
            }
        });
    }

    /**
     * To save the totals and open the next screen.
     *
     */
    private void startMonthSales()
    {
        // The totals are saved as strings under "target" and "qty" for the next screen. They are
        // zero if no data loaded.
        updatePref("target",""+totalTarget);
        updatePref("qty",""+totalQty);
        isDismiss=true;
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }

}
