/*
 * Shows one user's conversion figures as two stacked bar charts, built from a JSON string kept in
 * preferences under "con_data". onCreate reads the "user_id" extra and passes both to
 * manageResponce. manageResponce finds the matching user, fills the four-category month grid
 * mValuesOne and gathers every value in mNum, then calls initControl. initControl looks up the
 * views, writes scale labels of zero, half and maximum, draws all months on mChart and only the
 * first month on mChart1, then selects mode "1". selectBut depends on views that initControl looks
 * up, so it must not run before that call succeeds.
 */
package com.app.discovery;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.discovery.model.MyConModel;
import com.db.chart.Tools;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.StackBarChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Parsing and drawing are separate steps that share state through fields: manageResponce writes
 * mList, mNum and mValuesOne, and initControl reads them.
 */
public class MyConversionDetActivity extends BaseCompactActivity {

    List<String> items = new ArrayList<>();

    private TextView textC11,textC12,textC13;
    private TextView textC21,textC22,textC23;

    private StackBarChartView mChart;
    private StackBarChartView mChart1;
    private Button butCurrent;
    private Button butTrend;

    private boolean graphGen;

    private LinearLayout layoutChart;
    private LinearLayout layoutChart1;
    private LinearLayout layoutChart2;

    /**
     * Month keys in first-seen order, with no repeats; they label the columns of mChart, and the
     * first one alone labels mChart1.
     */
    private ArrayList<String> mList = new ArrayList<>();

    private ArrayList<MyConModel> arrayList = new ArrayList<>();
    /**
     * Every value charted for the matched user, four per month; initControl sorts it in place and
     * takes the last element as the largest.
     */
    private ArrayList<Float> mNum = new ArrayList<>();

    /**
     * Holds only the first month key, to match the one-column rows of mValuesOne1.
     */
    private ArrayList<String> mListNew = new ArrayList<>();

    // Rows: KBL, Contributing, Non Rxer, Occasional Rxer; columns: months
    private final float[][] mValuesOne = {{30f, 40f, 25f, 25f},
            {30f, 30f, 25f, 40f},
            {30f, 30f, 25f, 40f},
            {30f, 30f, 25f, 25f},
    };

    /**
     * Single-column copy of column 0 of mValuesOne, so mChart1 shows the first month only; rows
     * keep the same category order.
     */
    private final float[][] mValuesOne1 = {{30f},
            {30f},
            {30f},
            {30f},
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_conversion_new);

        setUpActionBar("My Conversion");

        String user_id = getIntent().getStringExtra("user_id");

        manageResponce(getPref("con_data", ""), user_id);
    }

    private void manageResponce(String string, String curVal) {

        // Any exception ends the method with "No data found" and no chart. Causes include a
        // missing key, a non-numeric total_rx, or a null curVal when the "user_id" extra is absent.
        try {
            // Expected shape: data, then user_id, then one object per dynamic key, each holding
            // user_detail and conversion_data.
            JSONObject jsonObject = new JSONObject(string);
            JSONObject jsonArray = jsonObject.getJSONObject("data");
            JSONObject jsonUserId = jsonArray.getJSONObject("user_id");

            mList.clear();
            Iterator<String> keys = jsonUserId.keys();
            while (keys.hasNext()) {
                MyConModel model = new MyConModel();

                String currentDynamicKey = keys.next();
                JSONObject mainObj = jsonUserId.getJSONObject(currentDynamicKey);
                // Every entry needs user_detail with user_id, user_type and name, even entries for
                // other users; one missing field ends the whole parse.
                JSONObject objectUserDetails = mainObj.getJSONObject("user_detail");

                model.setUser_id(objectUserDetails.getString("user_id"));
                model.setUser_type(objectUserDetails.getString("user_type"));
                model.setName(objectUserDetails.getString("name"));

                // Only the entry whose id equals the requested one adds data; the others are read
                // just for this comparison. If several entries match, later ones overwrite the
                // same columns of mValuesOne and add more values to mNum.
                if (curVal.equals(model.getUser_id())) {
                    items.add(model.getName());
                    JSONObject objectConDetails = mainObj.getJSONObject("conversion_data");

                    int countVal = 0;
                    Iterator<String> keysData = objectConDetails.keys();
                    while (keysData.hasNext() && countVal < 4) {

                        String subMonth = keysData.next();

                        // Keeps a month key that repeats across matching entries from getting a
                        // second label.
                        if(!mList.contains(subMonth)){
                            mList.add(subMonth);
                        }

                        JSONObject subMonthObj = objectConDetails.getJSONObject(subMonth);

                        // Each month must carry all four category objects, each with total_rx, or
                        // the parse stops.
                        JSONObject mKBLObj = subMonthObj.getJSONObject("KBL");
                        JSONObject mConObj = subMonthObj.getJSONObject("Contributing");
                        JSONObject mNonRxObj = subMonthObj.getJSONObject("Non Rxer");
                        JSONObject mOccObj = subMonthObj.getJSONObject("Occasional Rxer");


                        // Only the first four month keys, in the order keys() returns them, get a
                        // column; the loop stops there. When fewer than four months arrive, the
                        // chart leaves the later columns out.
                        if (countVal == 0) {
                            model.setMonth1KBL(mKBLObj.getString("total_rx"));
                            model.setMonth1Con(mConObj.getString("total_rx"));
                            model.setMonth1NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth1Occ(mOccObj.getString("total_rx"));

                            // total_rx arrives as a string and is parsed with Float.valueOf; for
                            // example "12" becomes 12.0 in this month's column.
                            mValuesOne[0][countVal] = Float.valueOf(model.getMonth1KBL());
                            mValuesOne[1][countVal] = Float.valueOf(model.getMonth1Con());
                            mValuesOne[2][countVal] = Float.valueOf(model.getMonth1NonRx());
                            mValuesOne[3][countVal] = Float.valueOf(model.getMonth1Occ());

                        } else if (countVal == 1) {
                            model.setMonth2KBL(mKBLObj.getString("total_rx"));
                            model.setMonth2Con(mConObj.getString("total_rx"));
                            model.setMonth2NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth2Occ(mOccObj.getString("total_rx"));

                            mValuesOne[0][countVal] = Float.valueOf(model.getMonth2KBL());
                            mValuesOne[1][countVal] = Float.valueOf(model.getMonth2Con());
                            mValuesOne[2][countVal] = Float.valueOf(model.getMonth2NonRx());
                            mValuesOne[3][countVal] = Float.valueOf(model.getMonth2Occ());

                        } else if (countVal == 2) {
                            model.setMonth3KBL(mKBLObj.getString("total_rx"));
                            model.setMonth3Con(mConObj.getString("total_rx"));
                            model.setMonth3NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth3Occ(mOccObj.getString("total_rx"));

                            mValuesOne[0][countVal] = Float.valueOf(model.getMonth3KBL());
                            mValuesOne[1][countVal] = Float.valueOf(model.getMonth3Con());
                            mValuesOne[2][countVal] = Float.valueOf(model.getMonth3NonRx());
                            mValuesOne[3][countVal] = Float.valueOf(model.getMonth3Occ());

                        } else if (countVal == 3) {
                            model.setMonth4KBL(mKBLObj.getString("total_rx"));
                            model.setMonth4Con(mConObj.getString("total_rx"));
                            model.setMonth4NonRx(mNonRxObj.getString("total_rx"));
                            model.setMonth4Occ(mOccObj.getString("total_rx"));

                            mValuesOne[0][countVal] = Float.valueOf(model.getMonth4KBL());
                            mValuesOne[1][countVal] = Float.valueOf(model.getMonth4Con());
                            mValuesOne[2][countVal] = Float.valueOf(model.getMonth4NonRx());
                            mValuesOne[3][countVal] = Float.valueOf(model.getMonth4Occ());
                        }

                        // Gathers this month's four values for the scale computed in initControl;
                        // four months leave 16 entries in mNum.
                        mNum.add(mValuesOne[0][countVal]);
                        mNum.add(mValuesOne[1][countVal]);
                        mNum.add(mValuesOne[2][countVal]);
                        mNum.add(mValuesOne[3][countVal]);

                        countVal++;
                    }

                    arrayList.add(model);
                }
            }
            // initControl runs inside the try, so its failures are reported like a parse error.
            // One example is mList.get(0) when no month arrived.
            initControl();
        } catch (Exception e) {
            alertBox("No data found");
        }
    }

    /**
     * The clicked view's tag picks the mode, so the view must carry a tag, because toString on a
     * null tag throws.
     */
    public void updateGraphNew(View v) {
        selectBut(v.getTag().toString());
    }

    /**
     * Tag "1" highlights butCurrent and shows layoutChart2; any other tag highlights butTrend and
     * shows layoutChart1. The two layouts are never shown together, and both charts are told to
     * redraw in either case.
     */
    public void selectBut(String tag) {
        if (tag.equals("1")) {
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

    private void initControl() {
        // These views are looked up here rather than in onCreate, so they stay null when parsing
        // fails before this call.
        mChart = (StackBarChartView) findViewById(R.id.linechart);
        mChart1 = (StackBarChartView) findViewById(R.id.linechart1);
        mChart.setVisibility(View.VISIBLE);
        mChart1.setVisibility(View.VISIBLE);

        butTrend = (Button) findViewById(R.id.butTrend);
        butCurrent = (Button) findViewById(R.id.butCurrent);

        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        layoutChart1 = (LinearLayout) findViewById(R.id.layoutChart1);
        layoutChart2 = (LinearLayout) findViewById(R.id.layoutChart2);

        // All three layouts start hidden and are shown only after the scale and the charts are
        // ready.
        layoutChart.setVisibility(View.GONE);
        layoutChart1.setVisibility(View.GONE);
        layoutChart2.setVisibility(View.GONE);

        textC11 = (TextView) findViewById(R.id.textC11);
        textC12 = (TextView) findViewById(R.id.textC12);
        textC13 = (TextView) findViewById(R.id.textC13);

        textC21 = (TextView) findViewById(R.id.textC21);
        textC22 = (TextView) findViewById(R.id.textC22);
        textC23 = (TextView) findViewById(R.id.textC23);

        // The ascending sort puts the largest value last. With no matched user or no months, mNum
        // is empty and get(-1) throws, which the caller's catch reports.
        Collections.sort(mNum);

        // Scale for the first set of text views: a largest value of 45 gives fv 22.5, mv 22 after
        // the int cast, and dv 45. The scale uses the largest single value, not a stacked column
        // total.
        float fv = mNum.get(mNum.size() - 1) / 2;
        int mv = (int) fv;

        float bv = mNum.get(mNum.size() - 1);
        int dv = (int) bv;

        // These text views carry the scale, since both charts hide their Y labels.
        textC13.setText("0");
        textC12.setText("" + mv);
        textC11.setText("" + dv);

        layoutChart.setVisibility(View.VISIBLE);
        generateGraphView(mList, mValuesOne);

        // mChart1 gets one column: the first month key and column 0 of each category row.
        mListNew.clear();
        mListNew.add(mList.get(0));
        ArrayList<Float> mNumFirst = new ArrayList<>();

        mValuesOne1[0][0] = mValuesOne[0][0];
        mValuesOne1[1][0] = mValuesOne[1][0];
        mValuesOne1[2][0] = mValuesOne[2][0];
        mValuesOne1[3][0] = mValuesOne[3][0];


        generateGraphViewNew(mListNew,mValuesOne1);


        // selectBut("1") then hides layoutChart1 and shows layoutChart2, so the screen opens with
        // layoutChart and layoutChart2 visible.
        layoutChart.setVisibility(View.VISIBLE);
        layoutChart1.setVisibility(View.VISIBLE);
        layoutChart2.setVisibility(View.GONE);

        selectBut("1");

        // The second scale uses only the first month's four values; for example 30, 40, 25, 25
        // sorts to a largest value of 40, which gives 20 and 40 for textC22 and textC21.
        mNumFirst.add(mValuesOne[0][0]);
        mNumFirst.add(mValuesOne[1][0]);
        mNumFirst.add(mValuesOne[2][0]);
        mNumFirst.add(mValuesOne[3][0]);

        Collections.sort(mNumFirst);

        fv = mNumFirst.get(mNumFirst.size() - 1) / 2;
        mv = (int) fv;

        bv = mNumFirst.get(mNumFirst.size() - 1);
        dv = (int) bv;

        textC23.setText("0");
        textC22.setText(""+mv);
        textC21.setText(""+dv);


    }

    /**
     * Builds mChart1 from one BarSet per category row, all sharing the labels in mList. Each row
     * needs as many values as there are labels, which holds here because both have one entry;
     * unlike generateGraphView, nothing is trimmed.
     */
    private void generateGraphViewNew(ArrayList<String> mList,float[][] mValuesOne) {

        Paint thresPaint = new Paint();
        // Dashed stroke, 10 px on and 20 px off, 0.75 dp wide, used only for the threshold line.
        thresPaint.setColor(Color.parseColor("#dad8d6"));
        thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        thresPaint.setStyle(Paint.Style.STROKE);
        thresPaint.setAntiAlias(true);
        thresPaint.setStrokeWidth(Tools.fromDpToPx(.75f));

        // Sets are added in row order with fixed colors, so each category keeps the same color in
        // both charts.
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

        // Axes and Y labels are hidden, leaving month names under the bars; the threshold gets the
        // same start and end value, 89.
        mChart1
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setValueThreshold(89, 89, thresPaint);


        mChart1.show();

    }

    /**
     * Draws the same way as generateGraphViewNew, but on mChart with up to four month columns;
     * each BarSet gets a trimmed copy, so mValuesOne itself is not changed.
     */
    private void generateGraphView(ArrayList<String> mList,float[][] mValuesOne) {

        Paint thresPaint = new Paint();
        thresPaint.setColor(Color.parseColor("#dad8d6"));
        thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        thresPaint.setStyle(Paint.Style.STROKE);
        thresPaint.setAntiAlias(true);
        thresPaint.setStrokeWidth(Tools.fromDpToPx(.75f));

        // One column per month that arrived, four at most, so labels and values pair up.
        String[] labels = mList.subList(0, Math.min(mList.size(), mValuesOne[0].length)).toArray(new String[0]);
        // For example, three months give three labels, and each row is cut to its first three
        // values, which drops the initial value left in the fourth column.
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

        // Styled the same as mChart1 so the two charts match.
        mChart
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYAxis(false)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setValueThreshold(89, 89, thresPaint);


        mChart.show();

    }
}
