/*
 * Works out how much more has to be sold to reach a three-month target. initView reads the
 * achieved sales that ProductSummaryActivity saved and three stored monthly targets. On each
 * click, checkVal adds the typed sales and shows the shortfall to 110%, 105% and 100% of the
 * summed targets.
 */
package com.app.discovery.reach110;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.discovery.R;

public class TodaySalesActivity extends BaseCompactActivity {


    TextView textName, textMonth, textQty1, textQty2, textQty3;

    double countTarget;

    int totalTarget, totalTargetPrev, totalTargetNext;

    EditText editTextAch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_sales);
        setTitle("Quarterly Earning");
        initView();

    }

    private void initView() {

        textName = (TextView) findViewById(R.id.textName);
        textMonth = (TextView) findViewById(R.id.textMonth);
        textQty1 = (TextView) findViewById(R.id.textQty1);
        textQty2 = (TextView) findViewById(R.id.textQty2);
        textQty3 = (TextView) findViewById(R.id.textQty3);
        editTextAch = (EditText) findViewById(R.id.editTextAch);

        String mVal = getResources().getString(R.string.your_XXXX_monthly_sale_is);
        mVal = mVal.replaceAll("XXXX", getMonthPrvVal());

        textMonth.setText(mVal);
        // Reads the figure ProductSummaryActivity saved from its "total" extra, which must be
        // numeric before this screen opens.
        countTarget = Double.valueOf(getPref("total_target_val_me", ""));

        // Missing targets default to 0 and simply drop out of the sum.
        totalTarget = getPrefInt("totalTarget_val", 0);


        totalTargetPrev = getPrefInt("totalTargetPrev", 0);
        totalTargetNext = getPrefInt("totalTargetNext", 0);


        findViewById(R.id.textMoreClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.textClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVal();
            }
        });

    }

    private void checkVal() {
        String salesVal = editTextAch.getText().toString();

        // Empty input only shows a toast, and nothing is recalculated.
        if (salesVal.length() == 0) {
            preToast("Enter sales");
        } else {

            // Integer.valueOf throws NumberFormatException for non-digit text or a value outside
            // the int range.
            int mSales = Integer.valueOf(salesVal);

            // With targets 100000, 90000 and 110000, countTarget 80000 and 20000 typed, the three
            // figures are 200000, 215000 and 230000. Each is truncated to an int and turns
            // negative once that level is passed.
            int printTarget100 = (int) ((totalTarget + totalTargetPrev + totalTargetNext) - (countTarget + mSales));
            int printTarget105 = (int) (((totalTarget + totalTargetPrev + totalTargetNext) * 1.05) - (countTarget + mSales));
            int printTarget110 = (int) (((totalTarget + totalTargetPrev + totalTargetNext) * 1.1) - (countTarget + mSales));

            String mEarn1 = getResources().getString(R.string.q_earn_1);
            // textQty1 gets the 110% figure and textQty3 the 100% one.
            mEarn1 = mEarn1.replaceAll("XXXX", "" + printTarget110);

            textQty1.setText(mEarn1);

            String mEarn2 = getResources().getString(R.string.q_earn_2);
            mEarn2 = mEarn2.replaceAll("XXXX", "" + printTarget105);

            textQty2.setText(mEarn2);

            String mEarn3 = getResources().getString(R.string.q_earn_3);
            mEarn3 = mEarn3.replaceAll("XXXX", "" + printTarget100);

            textQty3.setText(mEarn3);


        }

    }


}
