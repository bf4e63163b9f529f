/*
 * Fetches conversion figures for the signed-in user, turns them into per-user models and a
 * four-by-four table of values, then shows either two stacked bar charts or a list of user names.
 * Control runs from onCreate to loadData, which posts a Volley request; the response listener
 * saves the raw text, then calls manageResponce, which fills shared fields and ends in
 * initControl. initControl binds the views and, depending on the stored user type, draws both
 * charts through generateGraphView and generateGraphViewNew or fills the list. Chart and button
 * fields stay null until initControl has run, so selectBut and updateGraphNew depend on that
 * order.
 */
package com.app.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.asyntask.CustomRequest;
import com.app.discovery.model.MyConModel;
import com.db.chart.Tools;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.StackBarChartView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConversionActivity extends BaseCompactActivity {

    /**
     * Rows are the four series in the order KBL, Contributing, Non Rxer, Occasional Rxer; columns
     * are months 0 to 3. Each user's months write from column 0 upward, so a later user overwrites
     * the columns an earlier one filled, and columns no user reaches keep the values written here.
     */
    private final float[][] mValuesOne = {

            {30.0f, 40.0f, 25.0f, 25.0f},
            {30.0f, 30f, 25.0f, 40.0f},
            {30.0f, 30f, 25.0f, 40.0f},
            {30.0f, 30f, 25.0f, 25.0f}
    };

    /**
     * One column per series, filled by initControl from the first column of mValuesOne for the
     * single-month chart.
     */
    private final float[][] mValuesOne1 = {

            {30.0f},
            {30.0f},
            {30.0f},
            {30.0f}
    };

    private final float[][] mValuesOneUpdate = {

            {0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.0f, 0.0f, 0.0f}
    };

    /**
     * User names in parse order; after a full parse, list position i matches arrayList.get(i),
     * which callGraphView relies on.
     */
    List<String> items = new ArrayList<String>();
    private ArrayList<MyConModel> arrayList = new ArrayList<MyConModel>();
    // Month labels for the graph
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Holds only the first month label, so its length matches the single column of mValuesOne1.
     */
    private ArrayList<String> mListNew=new ArrayList<String>();
    /**
     * Every value stored for every user and month; initControl sorts it to take the maximum for
     * the first chart's scale labels.
     */
    private ArrayList<Float> mNum = new ArrayList<Float>();

    private Button butTrend, butCurrent;
    private StackBarChartView mChart;
    private StackBarChartView mChart1;
    private LinearLayout layoutChart,layoutChart1,layoutChart2;
    private ListView listUser;
    private boolean graphGen;
    /**
     * textC11 to textC13 show top, middle and zero of the first chart's scale; textC21 to textC23
     * the same for the second chart.
     */
    private TextView textC11, textC12, textC13,textC21, textC22, textC23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, because initControl later looks up its views with
        // findViewById when the response arrives.
        setContentView(R.layout.activity_my_conversion);
        setUpActionBar("My Conversion");
        loadData();
    }

    /**
     * Without a network it only shows an alert and sends nothing; otherwise it shows a progress
     * dialog that both listeners close.
     */
    private void loadData() {
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");

            // A new queue is created on each call.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_CON;
            JSONObject jsonObject = new JSONObject();
            try {
                // Falls back to "11" when no user_id is stored.
                jsonObject.put("user_id", getPref("user_id", "11"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deBug(jsonObject.toString());

            try {
                // The URL-encoded JSON is appended to the base URL followed by a "]" character, so
                // the user id travels in the URL while the params map stays empty.
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            Map<String, String> params = new HashMap<String, String>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        // Volley delivers this on the main thread, so the dialog and views can be
                        // touched here. The raw text is stored under "con_data" before parsing, so
                        // it is saved even if parsing then fails.
                        @Override
                        public void onResponse(JSONObject response) {
                            deBug(response.toString());
                            closeDialogBar();
                            updatePref("con_data", response.toString());
                            manageResponce(response.toString());

                        }
                    }, new Response.ErrorListener() {

                // Any network or server failure ends here: the dialog closes, an alert is shown,
                // and no parsing or chart setup happens.
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeDialogBar();
                    alertBox("Please enter valid password");
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");

                }
            });

            final int MY_SOCKET_TIMEOUT_MS = 60000;

            // One attempt only: 60 s timeout, zero retries, so the backoff multiplier never applies.
            RetryPolicy policy = new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            // Queuing is asynchronous; manageResponce runs later from a listener, not from this
            // method.
            requestQueue.add(jsObjRequest);
        }
    }

    /**
     * Fills the models, month labels and chart arrays, then builds the screen. Any parse or number
     * error ends in the catch below, which says "No data found"; initControl is then never reached.
     */
    private void manageResponce(String response) {
        try {
            // Expected shape: data.user_id maps each key to an object with user_detail (user_id,
            // user_type, name) and conversion_data, which maps each month key to KBL,
            // Contributing, Non Rxer and Occasional Rxer objects each holding total_rx.
            JSONObject json = new JSONObject(response);
            JSONObject mainObj = json.getJSONObject("data");
            JSONObject objectUserId = mainObj.getJSONObject("user_id");
            // Only the month labels are reset here; items, arrayList and mNum keep whatever
            // earlier calls added.
            mList.clear();
            Iterator<String> keys = objectUserId.keys();
                while (keys.hasNext()) {
                    MyConModel model=new MyConModel();
                    String currentDynamicKey = keys.next();
                    JSONObject mainObj1 = objectUserId.getJSONObject(currentDynamicKey);
                    JSONObject objectUserDetails = mainObj1.getJSONObject("user_detail");
                    model.setUser_id(objectUserDetails.getString("user_id"));
                    model.setUser_type(objectUserDetails.getString("user_type"));
                    model.setName(objectUserDetails.getString("name"));
                    items.add(model.getName());

                    JSONObject objectConDetails = mainObj1.getJSONObject("conversion_data");
                    Iterator<String> keysData = objectConDetails.keys();
                    // Each month fills the next column of mValuesOne, up to four months
                    int  countVal=0;

                    while (keysData.hasNext()) {
                        String currentDynamicKeyConData = keysData.next();
                        // Labels are gathered across all users in first-seen order, while values
                        // are placed by position per user. For example, if one user has months A
                        // and B and the next has B and C, the labels become A, B, C but the second
                        // user's B and C fill columns 0 and 1.
                        if(!mList.contains(currentDynamicKeyConData))
                        mList.add(currentDynamicKeyConData);
                        JSONObject mainObj2 = objectConDetails.getJSONObject(currentDynamicKeyConData);
                        JSONObject mKBLObj = mainObj2.getJSONObject("KBL");
                        JSONObject mConObj = mainObj2.getJSONObject("Contributing");
                        JSONObject mNonRxObj = mainObj2.getJSONObject("Non Rxer");
                        JSONObject mOccObj = mainObj2.getJSONObject("Occasional Rxer");
                        // Only the first four months are stored; a fifth or later month still adds
                        // a label, which the chart leaves out.
                        if(countVal==0){
                            model.setMonth1KBL(mKBLObj.getString("total_rx"));
                            model.setMonth1Con(mConObj.getString("total_rx"));
                            model.setMonth1NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth1Occ(mOccObj.getString("total_rx"));
                            mValuesOne[0][countVal]=Float.valueOf(model.getMonth1KBL());
                            mValuesOne[1][countVal]=Float.valueOf(model.getMonth1Con());
                            mValuesOne[2][countVal]=Float.valueOf(model.getMonth1NonRx());
                            mValuesOne[3][countVal]=Float.valueOf(model.getMonth1Occ());
                            // All four values of each stored month go into mNum, so its maximum
                            // covers every user and month that was stored.
                            mNum.add(mValuesOne[0][countVal]);
                            mNum.add(mValuesOne[1][countVal]);
                            mNum.add(mValuesOne[2][countVal]);
                            mNum.add(mValuesOne[3][countVal]);

                        }
                        else if(countVal==1){
                            model.setMonth2KBL(mKBLObj.getString("total_rx"));
                            model.setMonth2Con(mConObj.getString("total_rx"));
                            model.setMonth2NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth2Occ(mOccObj.getString("total_rx"));
                            mValuesOne[0][countVal]=Float.valueOf(model.getMonth2KBL());
                            mValuesOne[1][countVal]=Float.valueOf(model.getMonth2Con());
                            mValuesOne[2][countVal]=Float.valueOf(model.getMonth2NonRx());
                            mValuesOne[3][countVal]=Float.valueOf(model.getMonth2Occ());
                            mNum.add(mValuesOne[0][countVal]);
                            mNum.add(mValuesOne[1][countVal]);
                            mNum.add(mValuesOne[2][countVal]);
                            mNum.add(mValuesOne[3][countVal]);
                        }
                        else if(countVal==2){
                            model.setMonth3KBL(mKBLObj.getString("total_rx"));
                            model.setMonth3Con(mConObj.getString("total_rx"));
                            model.setMonth3NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth3Occ(mOccObj.getString("total_rx"));
                            mValuesOne[0][countVal]=Float.valueOf(model.getMonth3KBL());
                            mValuesOne[1][countVal]=Float.valueOf(model.getMonth3Con());
                            mValuesOne[2][countVal]=Float.valueOf(model.getMonth3NonRx());
                            mValuesOne[3][countVal]=Float.valueOf(model.getMonth3Occ());
                            mNum.add(mValuesOne[0][countVal]);
                            mNum.add(mValuesOne[1][countVal]);
                            mNum.add(mValuesOne[2][countVal]);
                            mNum.add(mValuesOne[3][countVal]);
                        }
                        else if(countVal==3){
                            model.setMonth4KBL(mKBLObj.getString("total_rx"));
                            model.setMonth4Con(mConObj.getString("total_rx"));
                            model.setMonth4NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth4Occ(mOccObj.getString("total_rx"));
                            mValuesOne[0][countVal]=Float.valueOf(model.getMonth4KBL());
                            mValuesOne[1][countVal]=Float.valueOf(model.getMonth4Con());
                            mValuesOne[2][countVal]=Float.valueOf(model.getMonth4NonRx());
                            mValuesOne[3][countVal]=Float.valueOf(model.getMonth4Occ());
                            mNum.add(mValuesOne[0][countVal]);
                            mNum.add(mValuesOne[1][countVal]);
                            mNum.add(mValuesOne[2][countVal]);
                            mNum.add(mValuesOne[3][countVal]);
                        }
                        // The counter rises for every month, so from the fifth month on no branch
                        // matches and nothing is stored.
                        countVal++;
                    }
                    // The model is added only after all its months are read, keeping arrayList in
                    // step with the names in items.
                    arrayList.add(model);
                }
                // This call sits inside the try, so an exception thrown in initControl also ends
                // in "No data found".
                initControl();

        } catch (Exception e) {
            alertBox("No data found");
        }
    }

    /**
     * The view's tag string picks the mode: "1" selects the current view, any other tag the trend
     * view.
     */
    public void updateGraphNew(View view) {
        selectBut(view.getTag().toString());
    }

    /**
     * For "1" it highlights butCurrent, shows layoutChart2 and hides layoutChart1; otherwise the
     * reverse. Both charts are told to refresh in either case, and all these fields must already
     * be set by initControl.
     */
    public void selectBut(String type) {
        if (type.equals("1")) {
            butCurrent.setTextColor(getResources().getColor(R.color.colorPrimary));
            butTrend.setTextColor(getResources().getColor(R.color.black));
            layoutChart2.setVisibility(View.VISIBLE);
            layoutChart1.setVisibility(View.GONE);
            mChart1.notifyDataUpdate();
            mChart.notifyDataUpdate();
        } else {
            butTrend.setTextColor(getResources().getColor(R.color.colorPrimary));
            butCurrent.setTextColor(getResources().getColor(R.color.black));
            layoutChart1.setVisibility(View.VISIBLE);
            layoutChart2.setVisibility(View.GONE);
            mChart1.notifyDataUpdate();
            mChart.notifyDataUpdate();

        }

    }

    /**
     * Every container and the list start hidden; the branch below then shows only the charts or
     * only the list.
     */
    private void initControl() {
        mChart = (StackBarChartView) findViewById(R.id.linechart);
        mChart1 = (StackBarChartView) findViewById(R.id.linechart1);
        butTrend = (Button) findViewById(R.id.butTrend);
        butCurrent = (Button) findViewById(R.id.butCurrent);
        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        layoutChart1 = (LinearLayout) findViewById(R.id.layoutChart1);
        layoutChart2 = (LinearLayout) findViewById(R.id.layoutChart2);
        layoutChart.setVisibility(View.GONE);
        layoutChart1.setVisibility(View.GONE);
        layoutChart2.setVisibility(View.GONE);
        listUser = (ListView) findViewById(R.id.listUser);
        listUser.setVisibility(View.GONE);

        // The branch follows the user_type preference, not the user_type parsed into the models.
        if (getPref("user_type", "").equals("MMM")) {
            mChart.setVisibility(View.VISIBLE);
            mChart1.setVisibility(View.VISIBLE);
            textC11 = (TextView) findViewById(R.id.textC11);
            textC12 = (TextView) findViewById(R.id.textC12);
            textC13 = (TextView) findViewById(R.id.textC13);
            textC21 = (TextView) findViewById(R.id.textC21);
            textC22 = (TextView) findViewById(R.id.textC22);
            textC23 = (TextView) findViewById(R.id.textC23);
            int mv=0;
            // After an ascending sort the last element is the maximum. With a maximum of 45.0,
            // textC11 shows "45", textC12 shows "22" (half, truncated by the int cast) and textC13
            // "0". An empty mNum makes get(-1) throw.
            Collections.sort(mNum);
            mv=(int)(mNum.get(mNum.size()-1)/2);
            int dv=(int)mNum.get(mNum.size()-1).floatValue();
            textC13.setText("0");
            textC12.setText(""+mv);
            textC11.setText(""+dv);

            layoutChart.setVisibility(View.VISIBLE);
            generateGraphView(mList, mValuesOne);

            mListNew.clear();
            // Needs at least one month label; with none this throws before the second chart is
            // built.
            mListNew.add(mList.get(0));
            ArrayList<Float> mNumFirst = new ArrayList<>();

            // Copies the first month of each series so the second chart shows a single stacked
            // bar.
            mValuesOne1[0][0] = mValuesOne[0][0];
            mValuesOne1[1][0] = mValuesOne[1][0];
            mValuesOne1[2][0] = mValuesOne[2][0];
            mValuesOne1[3][0] = mValuesOne[3][0];
            generateGraphViewNew(mListNew, mValuesOne1);
            layoutChart.setVisibility(View.VISIBLE);
            layoutChart1.setVisibility(View.VISIBLE);
            layoutChart2.setVisibility(View.GONE);
            // Runs after the visibility lines above, so it leaves layoutChart2 visible and
            // layoutChart1 hidden.
            selectBut("1");
            mNumFirst.add(mValuesOne[0][0]);
            mNumFirst.add(mValuesOne[1][0]);
            mNumFirst.add(mValuesOne[2][0]);
            mNumFirst.add(mValuesOne[3][0]);
            // Same scale rule for the first month only: values 30, 40, 25, 25 give a maximum of
            // 40, so textC21 "40", textC22 "20", textC23 "0".
            Collections.sort(mNumFirst);
            mv=(int)(mNumFirst.get(mNumFirst.size()-1)/2);
            dv=(int)mNumFirst.get(mNumFirst.size()-1).floatValue();
            textC23.setText("0");
            textC22.setText(""+mv);
            textC21.setText(""+dv);

        } else {
            // Non-chart users get a list of names; tapping one opens the detail screen for that
            // user.
            listUser.setVisibility(View.VISIBLE);
            final ArrayAdapter<String> adapt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
            listUser.setAdapter(adapt);
            listUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    callGraphView(i);


                }
            });
        }
    }


    /**
     * The list position indexes arrayList directly, and that model's user_id is passed as the
     * "user_id" extra to MyConversionDetActivity.
     */
    private void callGraphView(int i) {

        Intent intent = new Intent(getApplicationContext(), MyConversionDetActivity.class);
        intent.putExtra("user_id", arrayList.get(i).getUser_id());
        startActivity(intent);
    }


    /**
     * Adds four bar sets, one per series row, sharing the same labels so the chart stacks them;
     * here each row and the label list have exactly one entry.
     */
    private void generateGraphViewNew(ArrayList<String> mList, float[][] mValuesOne) {
        Paint thresPaint = new Paint();
        thresPaint.setColor(Color.parseColor("#dad8d6"));
        thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        thresPaint.setStyle(Paint.Style.STROKE);
        thresPaint.setAntiAlias(true);
        // The dashed threshold line is drawn 0.75 dp wide, converted to pixels for the screen
        // density.
        thresPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
        BarSet stackBarSet = new BarSet(mList.toArray(new String[mList.size()]), mValuesOne[0]);
        stackBarSet.setColor(Color.parseColor("#a1d949"));
        mChart1.addData(stackBarSet);

        BarSet stackBarSet1 = new BarSet(mList.toArray(new String[mList.size()]), mValuesOne[1]);
        stackBarSet1.setColor(Color.parseColor("#ffcc6a"));
        mChart1.addData(stackBarSet1);

        BarSet stackBarSet2 = new BarSet(mList.toArray(new String[mList.size()]), mValuesOne[2]);
        stackBarSet2.setColor(Color.parseColor("#ff7a57"));
        mChart1.addData(stackBarSet2);

        BarSet stackBarSet3 = new BarSet(mList.toArray(new String[mList.size()]), mValuesOne[3]);
        stackBarSet3.setColor(Color.parseColor("#808b96"));
        mChart1.addData(stackBarSet3);

        mChart1.setBarSpacing(Tools.fromDpToPx(15));
        mChart1.setRoundCorners(Tools.fromDpToPx(1));
        mChart1.setVisibility(View.VISIBLE);
        // Hides both axes and the y labels, keeps the x labels outside the plot, and draws a
        // dashed threshold line at 89 with the paint built above.
        mChart1.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setValueThreshold(89f, 89f, thresPaint);
        mChart1.show();
    }


    /**
     * Builds the four-month chart in the same way as generateGraphViewNew, but on mChart and with
     * rows trimmed to match the labels.
     */
    private void generateGraphView(ArrayList<String> mList, float[][] mValuesOne) {
        Paint thresPaint = new Paint();
        thresPaint.setColor(Color.parseColor("#dad8d6"));
        thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        thresPaint.setStyle(Paint.Style.STROKE);
        thresPaint.setAntiAlias(true);
        thresPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
        // One column per month that arrived, four at most, so labels and values pair up.
        String[] labels = mList.subList(0, Math.min(mList.size(), mValuesOne[0].length)).toArray(new String[0]);
        // Arrays.copyOf gives each row exactly labels.length values: with two labels, each row is
        // cut to its first two values; with five labels, the labels are cut to four first.
        BarSet stackBarSet = new BarSet(labels, Arrays.copyOf(mValuesOne[0], labels.length));
        stackBarSet.setColor(Color.parseColor("#a1d949"));
        mChart.addData(stackBarSet);

        BarSet stackBarSet1 = new BarSet(labels, Arrays.copyOf(mValuesOne[1], labels.length));
        stackBarSet1.setColor(Color.parseColor("#ffcc6a"));
        mChart.addData(stackBarSet1);

        BarSet stackBarSet2 = new BarSet(labels, Arrays.copyOf(mValuesOne[2], labels.length));
        stackBarSet2.setColor(Color.parseColor("#ff7a57"));
        mChart.addData(stackBarSet2);

        BarSet stackBarSet3 = new BarSet(labels, Arrays.copyOf(mValuesOne[3], labels.length));
        stackBarSet3.setColor(Color.parseColor("#808b96"));
        mChart.addData(stackBarSet3);

        mChart.setBarSpacing(Tools.fromDpToPx(15));
        mChart.setRoundCorners(Tools.fromDpToPx(1));
        mChart.setVisibility(View.VISIBLE);
        // Same axis and threshold settings as the single-month chart, so the two charts match in
        // style.
        mChart.setXAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setValueThreshold(89f, 89f, thresPaint);
        mChart.show();
    }

}
