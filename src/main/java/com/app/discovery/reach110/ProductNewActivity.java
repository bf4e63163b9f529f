/*
 * Lets the user enter how many units of each brand were sold this month, and shows the value those
 * units earn against the target. Data comes from the month-keyed cached answer or from the same
 * target web service. manageResponce turns the current month's rows into TargetModel objects with
 * empty entries. ProductNewAdapter edits those models in place and calls updateVal after each
 * keystroke, which recomputes the two totals. The lower text passes the entered rows, all rows and
 * the shown total to ProductSummaryActivity.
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
import java.util.Calendar;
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
public class ProductNewActivity extends BaseCompactActivity {

    TextView textMoreClick,textTotalQty,textTotalTarget,textTop;
    ListView listView;
    /**
     * ProductNewAdapter writes entered quantities back into these same models through this field.
     * updateVal and callProductSummary read them from here.
     */
    ArrayList<TargetModel> arrayList=new ArrayList<TargetModel>();
    private TextView emp_name;
    /**
     * This private currentMonth is set in onCreate from Calendar.MONTH, which is zero-based, so
     * January is 0 and its key begins "01-". currentYear still comes from the base class.
     */
    private int totalQty,totalTarget,currentMonth;
    private Calendar mCalendar;
    private Timer myTimer;
    /**
     * Method to initialize the current view.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_new);
        setTitle("Lipaglyn");
        // The calendar is read once, so a screen left open into a new month keeps the old month
        // key.
        mCalendar = Calendar.getInstance();
        currentMonth=mCalendar.get(Calendar.MONTH);
        initView();
        // The cache key carries this month, as ProductListActivity's does, so a new month asks the
        // server again.
        String mStr=getPref("data_val_"+(currentMonth>=9 ? "" : "0")+(currentMonth+1)+"-"+currentYear,"");
        // ProductListActivity writes the same full response under the same key, so a cache from
        // either screen is used here.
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
                // A cache that fails to parse shows a toast and stops. The screen stays open with
                // no rows.
                e1.printStackTrace();
                preToast("Please recheck data");
            }
        }
    }

    /**
     * To call the webservice for getting the product data.
     *
     */
    private void callData()
    {
        if(!otherUtils.isNetworkAvailable(this.getApplicationContext()))
        {
            alertBox("Requires active internet connection");
        }
        else
        {
            startDialogBar("Please Wait","Connecting ...");
            RequestQueue requestQueue = Volley.newRequestQueue(this.getApplicationContext());
            String url="https://www.service-host.example/portal/ws/get_target_data.php?bulk_data=[{%22user_id%22:%22XXXX%22}]";
            // This is the same request ProductListActivity sends: the user id goes in the query
            // string with "17" as default, the POST params are empty, and a new queue is made per
            // call.
            url=url.replaceAll("XXXX",getPref("user_id","17"));
            Map<String, String> params = new HashMap<String, String>();
            deBug(params.toString());

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    closeDialogBar();
                    // Volley hands the answer over on the main thread, so views can be updated
                    // here.
                    manageResponce(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is cached on failure, so reopening the screen tries the server
                    // again.
                    closeDialogBar();
                    preToast("No Data Found");
                    Log.e("TAG","ERROR in ADD MEMBERRESPONSE LISTENER");
                }

            });
            int socketTimeout = 60000;
            // One attempt with a 60 second timeout. A failure closes the dialog with "No Data Found".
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
        isDismiss=false;
        super.onDestroy();
    }

    /**
     * To manage the server call response.
     * @param response the server response.
     */

    private void manageResponce(JSONObject response) {
        try {
            // Unlike in ProductListActivity, a JSONException here leaves the screen open.
            String semp_name=response.getString("emp_name");
            updatePref("name",semp_name);
            emp_name.setText("Hello "+semp_name);
            // Only this month's key is read, built as ProductListActivity builds it. If it is
            // absent, getJSONArray throws and only the toast appears, leaving the list empty.
            String curMonth=(currentMonth>=9 ? "" : "0")+(currentMonth+1)+"-"+currentYear;
            JSONArray jsonArray=response.getJSONObject("data").getJSONArray(curMonth);

            for(int i=0;i<jsonArray.length();i++)
            {
                    JSONObject object=jsonArray.getJSONObject(i);
                    TargetModel model=new TargetModel();
                    model.setBrand_id(object.getString("brand_id"));
                    model.setBrand_name(object.getString("brand_name"));
                    model.setValue(object.getString("value"));
                    model.setQuantity(object.getString("quantity"));
                    model.setTarget_month(object.getString("target_month"));
                    model.setTarget_year(object.getString("target_year"));
                    // An empty TotalVal marks a row with nothing entered. The adapter shows 0 for
                    // it, and updateVal and callProductSummary skip it.
                    model.setTotalVal("");
                    model.setEnter_val("");
                    // These running sums are not shown on this screen. Its totals come from
                    // updateVal instead.
                    totalQty=totalQty+Integer.valueOf(model.getQuantity());
                    totalTarget=totalTarget+Integer.valueOf(model.getValue());
                    arrayList.add(model);
            }

            // Caching runs only after the loop succeeds, so this method never caches an answer
            // that lacks this month's key.
            updatePref("data_val_"+curMonth,response.toString());

            updateListView();
        }
        catch (JSONException e) {
            preToast("No Data Found");
            e.printStackTrace();
        }
    }

    private void updateListView()
    {
        // The adapter takes this activity itself, because it calls updateVal and writes arrayList
        // through it.
        ProductNewAdapter adapter=new ProductNewAdapter(this,arrayList);
        listView.setAdapter(adapter);
        isDismiss=false;
        // An answer that arrives after the screen has closed starts no timer for onDestroy to miss.
        if(isFinishing())
        {
            return;
        }
        myTimer = new Timer();
        // This is the same three-second timer as in ProductListActivity. It calls TimerMethod off
        // the main thread until onDestroy cancels it.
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
        emp_name=(TextView)findViewById(R.id.textEmpName);
        listView=(ListView)findViewById(R.id.listData);
        // This lets the EditText inside each row take focus, so quantities can be typed in the
        // list.
        listView.setItemsCanFocus(true);
        textTotalQty=(TextView)findViewById(R.id.textTotalQty);
        textMoreClick=(TextView)findViewById(R.id.textMoreClick);
        textTop=(TextView)findViewById(R.id.textTop);
        textTotalTarget=(TextView)findViewById(R.id.textTotalTarget);

        String mVal=getResources().getString(R.string.to_know_how_much_incentive_you_have_earned_till_today_in_february_enter_details_below);
        mVal=mVal.replaceAll("MOTHS",getMonthVal());
        // Here the text with MOTHS replaced goes to textTop. textMoreClick keeps its layout text.
        textTop.setText(mVal);

        textMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callProductSummary();
            }
        });
    }

    private void callProductSummary()
    {
        // Only rows with an entered value go into data. Rows with an empty entry are left out but
        // still travel in all. With no entries a toast shows and nothing opens.
        ArrayList<TargetModel> targetModels=new ArrayList<>();
        for(int i=0;i<arrayList.size();i++)
        {
            if(!arrayList.get(i).getTotalVal().equals(""))
            {
                targetModels.add(arrayList.get(i));
            }
        }
        if(targetModels.size()==0)
        {
            preToast("Please enter product details");
        }
        else
        {
            Intent intent=new Intent(getApplicationContext(),ProductSummaryActivity.class);
            intent.putExtra("data",targetModels);
            intent.putExtra("all",arrayList);
            // This is the text updateVal last wrote. Any row holding an entry got it through an
            // edit, and every edit runs updateVal.
            intent.putExtra("total",textTotalTarget.getText().toString());
            startActivity(intent);
        }
    }

    public void updateVal()
    {
        // Called by ProductNewAdapter after every edit. For each entered row it adds the entered
        // units to the count, and adds entered * value / quantity to the total. With value 9000,
        // quantity 30 and 5 entered, the row adds 5 to the count and 1500 to the total.
        double mCount=0;
        double mTotal=0;
        for(int i=0;i<arrayList.size();i++)
        {
            if(!arrayList.get(i).getTotalVal().equals("")) {
                String mVal = arrayList.get(i).getTotalVal();
                double mVa=Double.valueOf(mVal);
                double mStrip=Double.valueOf(arrayList.get(i).getValue());
                double mQty=Double.valueOf(arrayList.get(i).getQuantity());
                // A zero quantity or value keeps the row out of the money total, so there is no
                // division by zero. Its units still count.
                if (mQty != 0 && mStrip != 0) {
                    mTotal = (mTotal + (mVa * mStrip / mQty));
                }
                mCount = mCount + mVa;
            }
        }
        // The count is a double, so it shows a decimal part: 5 entered shows "5.0".
        textTotalQty.setText(""+mCount);
        textTotalTarget.setText(convt(mTotal));
    }

}
