/*
 * Shows sales against target as a bar chart, or as a list of names where each row opens a chart
 * for one user. Sale data comes from the cached response in the "sale_data" preference or from a
 * POST request whose response is then cached there. Both paths go through manageResponce, which
 * fills the record list and the name list in the same order and then calls initControl.
 * initControl chooses the chart or the list from the "user_type" preference. getDataSet turns
 * records into three bar series and also clears and refills the shared month label list on each
 * call.
 */
package com.app.discovery.sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.asyntask.CustomRequest;
import com.app.discovery.model.SaleModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySaleActivity extends BaseCompactActivity {

    private BarChart mChart1;
    private LinearLayout layoutChart;
    private Button butTrend, butCurrent;
    private ListView listUser;
    /**
     * One display name per parsed record, added in step with arrayListData, so a list position is
     * also an index into arrayListData; a user with several months appears in several rows.
     */
    List<String> items = new ArrayList<String>();
    /**
     * Every parsed record for all users, in the order they were read; index 0 is the record the
     * single-month chart shows.
     */
    private ArrayList<SaleModel> arrayListData = new ArrayList<SaleModel>();
    /**
     * Records of the user tapped in the list, rebuilt on each tap and sent to
     * MySalesChartActivity.
     */
    private ArrayList<SaleModel> arrayListUser = new ArrayList<SaleModel>();
    /**
     * X-axis labels, one per record passed to the latest getDataSet call.
     */
    private ArrayList<String> monthArray = new ArrayList<String>();
    /**
     * Indexed by sales_month minus one, so month 1 gives January; a month outside 1 to 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mMonth = new String[]{"January", "February", "March", "April", "May", "Jun", "July", "August", "September", "October", "November", "December"};
    private boolean isbackWorking = false;
    private boolean generateChart1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale);
        setUpActionBar("My Sale");

        String resData = getPref("sale_data", "");
        // A "sale_val" of "1" forces a network fetch even when a cached response exists; otherwise
        // the cache is used when present, e.g. a non-empty sale_data with sale_val "0" is parsed
        // without any request.
        if (getPref("sale_val", "").equals("1")) {
            loadData();
        } else {
            if (resData.equals("")) {
                loadData();
            } else {
                manageResponce(resData);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up button finishes the screen the same way back does, then still passes
        // the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            callCheckGraph();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        callCheckGraph();
    }

    private void callCheckGraph() {
        finish();
    }

    /**
     * Click handler: the tag string of the clicked view selects the current or the trend chart.
     */
    public void updateGraphNew(View view) {
        selectBut(view.getTag().toString());
    }

    /**
     * Tag "1" draws only the first record and highlights butCurrent; any other tag draws every
     * record and highlights butTrend. Both branches need initControl to have bound the buttons and
     * the chart, and the "1" branch needs at least one record or get(0) throws.
     */
    public void selectBut(String tagName) {
        if (tagName.equals("1")) {
            butCurrent.setTextColor(getResources().getColor(R.color.colorPrimary));
            butTrend.setTextColor(getResources().getColor(R.color.black));
            mChart1.setVisibility(View.VISIBLE);
            mChart1.clearValues();
            ArrayList<SaleModel> arrayListDataNew = new ArrayList<SaleModel>();
            arrayListDataNew.add(arrayListData.get(0));
            // monthArray is passed by reference before getDataSet refills it during argument
            // evaluation, so by the time BarData is built the list holds the labels for these
            // records.
            BarData data = new BarData(monthArray, getDataSet(arrayListDataNew));
            mChart1.setData(data);
            mChart1.getAxisRight().setDrawLabels(false);
            mChart1.setDescription("");
            mChart1.animateXY(2000, 2000);
            setLable();
            mChart1.invalidate();
            mChart1.setVisibility(View.VISIBLE);
        } else {
            butTrend.setTextColor(getResources().getColor(R.color.colorPrimary));
            butCurrent.setTextColor(getResources().getColor(R.color.black));
            ArrayList<SaleModel> arrayListDataNew = new ArrayList<SaleModel>();
            arrayListDataNew.addAll(arrayListData);
            BarData data = new BarData(monthArray, getDataSet(arrayListDataNew));
            mChart1.setData(data);
            mChart1.getAxisRight().setDrawLabels(false);
            mChart1.setDescription("");
            mChart1.animateXY(2000, 2000);
            setLable();
            mChart1.invalidate();
            mChart1.setVisibility(View.VISIBLE);
            // Tells the data and then the chart that their contents changed, so the chart
            // recalculates for the larger set of entries.
            mChart1.getData().notifyDataChanged();
            mChart1.notifyDataSetChanged();
        }
    }

    public void setLable() {
      
    }

    /**
     * Binds the views and hides the chart layout, the chart and the list, then shows one of them:
     * a chart of the first record when the "user_type" preference is "MMM", otherwise the list of
     * names. It is called from manageResponce after the records are loaded.
     */
    private void initControl() {
        butTrend = (Button) findViewById(R.id.butTrend);
        butCurrent = (Button) findViewById(R.id.butCurrent);
        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        layoutChart.setVisibility(View.GONE);
        listUser = (ListView) findViewById(R.id.listUser);
        listUser.setVisibility(View.GONE);
        mChart1 = (BarChart) findViewById(R.id.chart2);
        mChart1.setVisibility(View.GONE);
        if (getPref("user_type", "").equals("MMM")) {
            layoutChart.setVisibility(View.VISIBLE);
            updateGraph();
        } else {
            listUser.setVisibility(View.VISIBLE);
            // The adapter shows items, whose positions line up with arrayListData.
            ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
            listUser.setAdapter(adapt);

            listUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row position is used directly as an index into arrayListData.
                    callGraphView(position);
                }
            });
        }
    }

    /**
     * Draws the first record only, with the same chart setup as the "1" branch of selectBut but
     * without highlighting a button.
     */
    private void updateGraph() {

        ArrayList<SaleModel> arrayListDataNew = new ArrayList<SaleModel>();
        arrayListDataNew.add(arrayListData.get(0));
        BarData data = new BarData(monthArray, getDataSet(arrayListDataNew));
        mChart1.setData(data);
        mChart1.getAxisRight().setDrawLabels(false);
        mChart1.setDescription("");
        mChart1.animateXY(2000, 2000);
        setLable();
        mChart1.invalidate();
        mChart1.setVisibility(View.VISIBLE);
        generateChart1 = true;
    }

    /**
     * Collects every record whose user_id matches the tapped record's, e.g. tapping any row of
     * user "7" gathers all of user 7's months in response order, then opens the chart screen with
     * them.
     */
    private void callGraphView(int position) {
        isbackWorking = true;
        arrayListUser.clear();
        String uId = arrayListData.get(position).getUser_id();
        for (int i = 0; i < arrayListData.size(); i++) {
            if (arrayListData.get(i).getUser_id().equals(uId)) {
                arrayListUser.add(arrayListData.get(i));
            }
        }

        Intent newAct = new Intent(getApplicationContext(), MySalesChartActivity.class);
        // The ArrayList goes through the Serializable putExtra overload, so each SaleModel must be
        // serializable to reach MySalesChartActivity, which reads it back with getSerializable.
        newAct.putExtra("data", arrayListUser);
        startActivity(newAct);
    }

    /**
     * Builds three parallel series (primary sales, secondary sales and target) that share x index
     * i per record. Sale fields are parsed with Float.valueOf, which throws NumberFormatException
     * on non-numeric text.
     */
    private ArrayList<BarDataSet> getDataSet(ArrayList<SaleModel> arrayListData) {
        monthArray.clear();
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet3 = new ArrayList<BarEntry>();

        for (int i = 0; i < arrayListData.size(); i++) {

            String pSale = arrayListData.get(i).getPrimary_sales();
            float valPrim = Float.valueOf(pSale);

            String pTarget = arrayListData.get(i).getTarget();
            float valTar = Float.valueOf(pTarget);

            String pSale1 = arrayListData.get(i).getSecondary_sales();
            String mMon = arrayListData.get(i).getSales_month();
            float valSend = Float.valueOf(pSale1);

            // sales_month is parsed as an integer, so "3" becomes March through mMonth[2].
            monthArray.add(mMonth[Integer.valueOf(mMon) - 1]);

            // Sales bars are capped at the target value
            if(valTar <= valPrim){
                valPrim = valTar;
            }
            if(valTar <= valSend){
                valSend = valTar;
            }

            // With target 100, primary 130 and secondary 80, the entries are 100, 80 and 100, so
            // no sale bar is taller than its target.
            BarEntry v1e1 = new BarEntry(valPrim, i);
            BarEntry v1e2 = new BarEntry(valSend, i);
            BarEntry v1e3 = new BarEntry(valTar, i);

            valueSet1.add(v1e1);
            valueSet2.add(v1e2);
            valueSet3.add(v1e3);
        }
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Primary Sales");
        barDataSet1.setColor(Color.rgb(26, 188, 156));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Secondary Sales");
        barDataSet2.setColor(Color.rgb(128, 139, 150));

        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Target");
        barDataSet3.setColor(Color.rgb(231, 76, 60));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);
        return dataSets;
    }

    /**
     * Requests sale data for the "user_id" preference (default "11"). It URL-encodes a JSON object
     * onto WEB_URL_GET_SALE and closes the URL with "]", and the POST carries an empty params map.
     * The progress dialog opened here is closed in both the success listener and the error
     * listener.
     */
    private void loadData() {
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_SALE;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", getPref("user_id", "11"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deBug(jsonObject.toString());
            try {
                // e.g. {"user_id":"5"} is appended as %7B%22user_id%22%3A%225%22%7D followed by ].
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            deBug(response.toString());
                            closeDialogBar();
                            // The raw response is cached before it is parsed, so a response that
                            // later fails to parse is still stored and read again on the next
                            // launch unless sale_val is "1".
                            updatePref("sale_data", response.toString());
                            manageResponce(response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    closeDialogBar();
                    alertBox("Please enter valid password");
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                }
            });
            // A 60 second socket timeout with zero retries, so a slow server fails once and
            // reaches the error listener instead of the POST being sent again.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }

    }

    /**
     * Expects latest_date plus data.user_id, an object whose keys each map to an array of sale
     * records, with every field read as a string. A missing field throws, which stops parsing, skips
     * initControl and shows "No data found", as does a chart user with no records. Records are appended, not replaced, so this must run once per screen
     * instance.
     */
    private void manageResponce(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String latestDate = jsonObject.getString("latest_date");
            // latest_date is stored before the data is read, so it is kept even when a later field
            // is missing.
            updatePref("sale_date", latestDate);
            JSONObject jsonUserId = jsonObject.getJSONObject("data").getJSONObject("user_id");

            // The keys under data.user_id are not fixed names; each key's array is appended in key
            // iteration order.
            Iterator<String> it = jsonUserId.keys();
            while (it.hasNext()) {
                String currentDynamicKey = it.next();
                JSONArray arrayData = jsonUserId.getJSONArray(currentDynamicKey);
                for (int i = 0; i < arrayData.length(); i++) {
                    SaleModel saleModel = new SaleModel();
                    saleModel.setUser_id(arrayData.getJSONObject(i).getString("user_id"));
                    saleModel.setUser_type(arrayData.getJSONObject(i).getString("user_type"));
                    saleModel.setName(arrayData.getJSONObject(i).getString("name"));
                    saleModel.setHq(arrayData.getJSONObject(i).getString("hq"));
                    saleModel.setSales_month(arrayData.getJSONObject(i).getString("sales_month"));
                    saleModel.setSales_year(arrayData.getJSONObject(i).getString("sales_year"));
                    saleModel.setTarget(arrayData.getJSONObject(i).getString("target"));
                    saleModel.setPrimary_sales(arrayData.getJSONObject(i).getString("primary_sales"));
                    saleModel.setSecondary_sales(arrayData.getJSONObject(i).getString("secondary_sales"));
                    items.add(saleModel.getName());
                    arrayListData.add(saleModel);
                }
            }
            initControl();

        } catch (Exception e) {
            alertBox("No data found");
        }
    }
}
