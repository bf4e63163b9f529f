/*
 * Draws the bar chart for one user's sale records, which arrive as a serializable list in the
 * "data" extra. onCreate titles the screen with the first record's name and calls initControl,
 * which shows the chart for the first record only. selectBut then switches between that single
 * record and all records. Unlike the list screen's version, getDataSet plots sales at their raw
 * values without capping them at the target, and it clears and refills the shared monthArray on
 * every call.
 */
package com.app.discovery.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.model.SaleModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class MySalesChartActivity extends BaseCompactActivity {

    private BarChart mChart1;
    private LinearLayout layoutChart;
    private Button butTrend, butCurrent;
    private ListView listUser;
    List<String> items = new ArrayList<String>();
    /**
     * Records of one user, replaced in onCreate with the list from the intent.
     */
    private ArrayList<SaleModel> arrayListData = new ArrayList<SaleModel>();
    private ArrayList<SaleModel> arrayListUser = new ArrayList<SaleModel>();
    /**
     * X-axis labels, one per record passed to the latest getDataSet call.
     */
    private ArrayList<String> monthArray = new ArrayList<String>();
    /**
     * Indexed by sales_month minus one, so month 1 gives January.
     */
    private String[] mMonth = new String[]{"January", "February", "March", "April", "May", "Jun", "July", "August", "September", "October", "November", "December"};
    private boolean isbackWorking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale);

        // Throws if the activity starts without extras; an empty list makes get(0) on the next
        // line throw.
        arrayListData = (ArrayList<SaleModel>) getIntent().getExtras().getSerializable("data");
        setUpActionBar("My Sale of " + arrayListData.get(0).getName());
        initControl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            callCheckGraph();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        callCheckGraph();
    }

    /**
     * Finishes unless isbackWorking is set; when it is set, the flag is cleared and the
     * single-record chart is redrawn instead of leaving.
     */
    private void callCheckGraph() {
        if (!isbackWorking) {
            finish();
        } else {
            isbackWorking = false;
            initControl();
        }
    }

    /**
     * Binds the views, keeps the name list hidden and shows the chart layout, then draws the first
     * record. callCheckGraph also runs it again.
     */
    private void initControl() {
        butTrend = (Button) findViewById(R.id.butTrend);
        butCurrent = (Button) findViewById(R.id.butCurrent);
        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        layoutChart.setVisibility(View.GONE);
        listUser = (ListView) findViewById(R.id.listUser);
        listUser.setVisibility(View.GONE);
        mChart1 = (BarChart) findViewById(R.id.chart2);
        mChart1.setVisibility(View.VISIBLE);
        layoutChart.setVisibility(View.VISIBLE);
        updateGraph();

    }

    public void updateGraphNew(View view) {
        selectBut(view.getTag().toString());
    }

    /**
     * Tag "1" shows only the first record and highlights butCurrent; any other tag shows every
     * record and highlights butTrend.
     */
    public void selectBut(String tagName) {
        if (tagName.equals("1")) {
            butCurrent.setTextColor(getResources().getColor(R.color.colorPrimary));
            butTrend.setTextColor(getResources().getColor(R.color.black));
            mChart1.setVisibility(View.VISIBLE);
            mChart1.clearValues();
            ArrayList<SaleModel> arrayListDataNew = new ArrayList<SaleModel>();
            arrayListDataNew.add(arrayListData.get(0));
            // monthArray is refilled by getDataSet during argument evaluation, before BarData is
            // built, so the labels match these records.
            BarData data = new BarData(monthArray, getDataSet(arrayListDataNew));
            mChart1.setData(data);
            mChart1.getAxisRight().setDrawLabels(false);
            mChart1.setDescription("");
            mChart1.animateXY(2000, 2000);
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
            mChart1.invalidate();
            mChart1.setVisibility(View.VISIBLE);
            // Tells the data and then the chart that their contents changed, so the chart
            // recalculates for the larger set of entries.
            mChart1.getData().notifyDataChanged();
            mChart1.notifyDataSetChanged();
        }
    }

    /**
     * Draws only the first record, with the same setup as the "1" branch of selectBut but without
     * highlighting a button.
     */
    private void updateGraph() {
        ArrayList<SaleModel> arrayListDataNew = new ArrayList<SaleModel>();
        arrayListDataNew.add(arrayListData.get(0));
        BarData data = new BarData(monthArray, getDataSet(arrayListDataNew));
        mChart1.setData(data);
        mChart1.getAxisRight().setDrawLabels(false);
        mChart1.setDescription("");
        mChart1.animateXY(2000, 2000);
        mChart1.invalidate();
        mChart1.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same three series as the list screen, but values are plotted as parsed: with
     * target 100 and primary 130, the primary bar is 130 and stands taller than the target bar.
     */
    private ArrayList<BarDataSet> getDataSet(ArrayList<SaleModel> arrayListData) {
        monthArray.clear();
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet3 = new ArrayList<BarEntry>();

        for (int i = 0; i < arrayListData.size(); i++) {
            String pSale = arrayListData.get(i).getPrimary_sales();
            float val = Float.valueOf(pSale);
            String pTarget = arrayListData.get(i).getTarget();
            float valTar = Float.valueOf(pTarget);
            String pSale1 = arrayListData.get(i).getSecondary_sales();
            String mMon = arrayListData.get(i).getSales_month();
            float valS = Float.valueOf(pSale1);

            // sales_month is parsed as an integer, so "3" becomes March through mMonth[2].
            monthArray.add(mMonth[Integer.valueOf(mMon) - 1]);

            BarEntry v1e1 = new BarEntry(val, i);
            BarEntry v1e2 = new BarEntry(valS, i);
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
}
