/*
 * Shows the user's overall incentive and a list of incentives for each brand group. initView reads
 * the achieved "total", the "data" rows and the "all" rows from the launching intent, then saves
 * the total and fills the header texts. calcEarn picks the overall fixed payout. Rows are grouped
 * by the first word of their brand name. A group's target comes from "all" and its achievement
 * from "data", and together they give the percentage and earning in each ResultModel row shown by
 * ProductSummaryAdapter.
 */
package com.app.discovery.reach110;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.ArrayList;

public class ProductSummaryActivity extends BaseCompactActivity {


    ArrayList<TargetModel> arrayList = new ArrayList<>();
    ArrayList<TargetModel> mainList = new ArrayList<>();
    ArrayList<TargetModel> totalList = new ArrayList<>();
    /**
     * mList, mListTotal and achTotal are parallel lists: index i holds a group key, that group's
     * summed target and its summed achievement, in the order keys first appear in arrayList.
     */
    ArrayList<String> mList = new ArrayList<>();
    ArrayList<Double> mListTotal = new ArrayList<>();

    ArrayList<Double> achTotal = new ArrayList<>();
    /**
     * Holds one ResultModel per group, in the same order, and the adapter reads this list
     * directly.
     */
    ArrayList<ResultModel> targetTotal = new ArrayList<>();

    private ListView listView;

    private TextView textEarn, textEarnSales;
    private TextView textName, textTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_summary);
        setTitle("Product Wise Earning");
        initView();


        findViewById(R.id.textBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.textMoreClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FinalProductEarnActivity.class);
                // This is the list received as "all" in initView, which onCreate runs before any
                // click can happen.
                intent.putExtra("all", mainList);
                startActivity(intent);
            }
        });


    }

    private void initView() {

        // The intent must carry "total", "data" and "all", and "total" must be numeric text or
        // Double.valueOf throws.
        String total = getIntent().getExtras().getString("total");
        // Saved so TodaySalesActivity can read it back as its countTarget.
        updatePref("total_target_val_me", total);

        double totalTarget = Double.valueOf(getPref("totalTarget", ""));
        double achTarget = Double.valueOf(total);

        // The goal is 110% of the stored target, e.g. 200000 becomes 220000.
        totalTarget = totalTarget * 1.1;

        textEarnSales = (TextView) findViewById(R.id.textEarnSales);
        textEarn = (TextView) findViewById(R.id.textEarn);
        textName = (TextView) findViewById(R.id.textName);
        textTop = (TextView) findViewById(R.id.textTop);

        // Runs only after the text views are found, because calcEarn writes textEarn.
        calcEarn();

        String mText = getResources().getString(R.string.till_date_your_monthly_incentive_earning_for_february_is);
        mText = mText.replaceAll("MOTHS", getMonthVal());
        textTop.setText(mText);

        // Continuing the example, achieving 180000 leaves 40000 to show, and once sales pass the
        // 110% goal this goes negative.
        double diffTarget = totalTarget - achTarget;

        mText = getResources().getString(R.string.you_are_short_of_rs_sales_for_110_earning);
        mText = mText.replaceAll("XXXX", convt(diffTarget));

        textEarnSales.setText(mText);

        textName.setText(getPref("name", "") + ",");

        listView = (ListView) findViewById(R.id.listData);

        // Unchecked casts: both extras must be serialized ArrayLists of TargetModel.
        arrayList = (ArrayList<TargetModel>) getIntent().getExtras().getSerializable("data");
        mainList = (ArrayList<TargetModel>) getIntent().getExtras().getSerializable("all");

        for (int i = 0; i < arrayList.size(); i++) {
            String mProduct = arrayList.get(i).getBrand_name();


            // The group key is the text before the first space, e.g. "Alpha 10" gives "Alpha", and
            // a name without spaces is its own key.
            String[] strings = mProduct.split(" ");


            // The first row with a new key creates the group and appends to all three parallel
            // lists within this branch, keeping their indexes aligned. Later rows with that key
            // only add achievement.
            if (!mList.contains(strings[0])) {

                double v = 0;

                // A group's target is the sum of "value" over every row in mainList whose brand
                // name has the key as its first word.
                for (int j = 0; j < mainList.size(); j++) {
                    String mBrand = mainList.get(j).getBrand_name();

                    if (mBrand.split(" ")[0].equals(strings[0])) {
                        totalList.add(mainList.get(j));
                        double mStrip = Double.valueOf(mainList.get(j).getValue());
                        v = v + mStrip;
                    }
                }


                mListTotal.add(v);
                mList.add(strings[0]);

                double mStrip = Double.valueOf(arrayList.get(i).getValue());
                double mQty = Double.valueOf(arrayList.get(i).getQuantity());
                double mTotal = Double.valueOf(arrayList.get(i).getTotalVal());


                // Achievement is unit price times totalVal: value 500, quantity 10 and totalVal 30
                // give 50 × 30 = 1500. This is double division, so a quantity of 0 yields Infinity
                // or NaN instead of throwing.
                double pricePerProduct = mStrip / mQty;
                double mVal = pricePerProduct * mTotal;

                achTotal.add(mVal);

            } else {
                // Keys are appended only when absent, so exactly one index matches.
                for (int j = 0; j < mList.size(); j++) {
                    // The else branch adds to the stored key equal to this key.
                    if (mList.get(j).equals(strings[0])) {

                        double mStrip = Double.valueOf(arrayList.get(i).getValue());
                        double mQty = Double.valueOf(arrayList.get(i).getQuantity());
                        double mTotal = Double.valueOf(arrayList.get(i).getTotalVal());


                        double pricePerProduct = mStrip / mQty;
                        double mVal = pricePerProduct * mTotal;

                        mVal = mVal + achTotal.get(j);

                        achTotal.set(j, mVal);

                    }
                }
            }

        }

        for (int i = 0; i < mListTotal.size(); i++) {
            deBug("Total Trg : " + mListTotal.get(i) + " : " + mList.get(i));

            ResultModel resultModel = new ResultModel();
            resultModel.setBrand(mList.get(i));
            resultModel.setTotalTarget(mListTotal.get(i));
            resultModel.setAch_target(achTotal.get(i));

            double ach = resultModel.getAch_target();

            // The percentage is truncated to an int: 9990 against 10000 gives 99. A zero target
            // makes the double division infinite or NaN, which the cast turns into
            // Integer.MAX_VALUE or 0.
            int finalVal = (int) ((ach * 100) / resultModel.getTotalTarget());

            int val;


            // Because finalVal is an int, the bands are in effect 95–99, 100–104 and 105 up. The
            // earning is 3, 4 or 5 percent of the group's target, not of its achievement, cut to
            // whole rupees: a target of 12345 at 101% gives 493.
            if (finalVal >= 95 && finalVal <= 99.99) {
                val = (int) ((resultModel.getTotalTarget() * 3) / 100);
                resultModel.setEarn(val);
            } else if (finalVal >= 100 && finalVal <= 104.99) {
                val = (int) ((resultModel.getTotalTarget() * 4) / 100);
                resultModel.setEarn(val);
            } else if (finalVal >= 105) {
                val = (int) ((resultModel.getTotalTarget() * 5) / 100);
                resultModel.setEarn(val);

            } else {
                resultModel.setEarn(0);
            }

            targetTotal.add(resultModel);
        }

        ProductSummaryAdapter productAdapter = new ProductSummaryAdapter(ProductSummaryActivity.this, targetTotal);

        listView.setAdapter(productAdapter);

    }

    private void calcEarn() {
        int earn;


        String total = getIntent().getExtras().getString("total");
        updatePref("total_target_val_me", total);

        // The preference must be numeric, as in initView. Here the percentage is taken against the
        // unscaled target.
        double totalTarget = Double.valueOf(getPref("totalTarget", ""));
        double achTarget = Double.valueOf(total);

        // Unlike initView, this keeps the percentage as a double. A fixed rupee amount is chosen
        // by achievement band and by absolute achieved sales, each band running up to the next
        // one's start. For example, 210000 against 200000 is 105%, which lands in the
        // 200000–249999 slab and pays 5000.
        double finalVal = (achTarget * 100) / totalTarget;

        // Achieved sales under 100000 pay 0 in every band, and in this lowest band so does
        // 100000–149999.
        if (finalVal >= 95 && finalVal < 100) {

            if (achTarget >= 100000 && achTarget < 150000) {
                earn = 0;
            } else if (achTarget >= 150000 && achTarget < 200000) {
                earn = 2000;
            } else if (achTarget >= 200000 && achTarget < 250000) {
                earn = 3000;
            } else if (achTarget >= 250000) {
                earn = 4000;
            } else {
                earn = 0;
            }
        } else if (finalVal >= 100 && finalVal < 105) {
            if (achTarget >= 100000 && achTarget < 150000) {
                earn = 2000;
            } else if (achTarget >= 150000 && achTarget < 200000) {
                earn = 3000;
            } else if (achTarget >= 200000 && achTarget < 250000) {
                earn = 4000;
            } else if (achTarget >= 250000) {
                earn = 5000;
            } else {
                earn = 0;
            }
        } else if (finalVal >= 105 && finalVal < 110) {
            if (achTarget >= 100000 && achTarget < 150000) {
                earn = 3000;
            } else if (achTarget >= 150000 && achTarget < 200000) {
                earn = 4000;
            } else if (achTarget >= 200000 && achTarget < 250000) {
                earn = 5000;
            } else if (achTarget >= 250000) {
                earn = 6000;
            } else {
                earn = 0;
            }
        } else if (finalVal >= 110) {
            if (achTarget >= 100000 && achTarget < 150000) {
                earn = 4000;
            } else if (achTarget >= 150000 && achTarget < 200000) {
                earn = 5000;
            } else if (achTarget >= 200000 && achTarget < 250000) {
                earn = 6000;
            } else if (achTarget >= 250000) {
                earn = 7000;
            } else {
                earn = 0;
            }
        } else {
            earn = 0;
        }

        textEarn.setText("Rs. " + earn);


    }

    /**
     * One list row holding the group key, summed target, summed achievement and whole-rupee
     * earning. As a non-static inner class it needs an enclosing activity instance, which initView
     * supplies.
     */
    public class ResultModel {
        private String brand;
        private Double totalTarget;
        private Double ach_target;
        private int earn;

        public int getEarn() {
            return earn;
        }

        public void setEarn(int earn) {
            this.earn = earn;
        }

        public Double getTotalTarget() {
            return totalTarget;
        }

        public void setTotalTarget(Double totalTarget) {
            this.totalTarget = totalTarget;
        }

        public Double getAch_target() {
            return ach_target;
        }

        public void setAch_target(Double ach_target) {
            this.ach_target = ach_target;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }
}
