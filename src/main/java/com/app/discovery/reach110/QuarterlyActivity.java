/*
 * Shows a fixed quarterly payout, chosen by sales slab from the stored "target" preference.
 * initView must run before callCheck1, which writes into textAns.
 */
package com.app.discovery.reach110;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.Timer;

public class QuarterlyActivity extends BaseCompactActivity {

    EditText editTextAch;

    private Timer myTimer;

    TextView textAns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quarterly);
        setTitle("Lipaglyn");
        initView();
        callCheck1();

        findViewById(R.id.textBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    public void callCheck1() {
        double earn = 0;


        // The "0" default parses to 0, which falls to the else branch and pays nothing.
        double val = Double.valueOf(getPref("target", "0"));


        // Each slab runs up to the next one's start, e.g. 175000 pays 5500, and anything below
        // 100000 pays 0.
        if (val >= 100000 && val < 150000) {

            earn = 4000;
        } else if (val >= 150000 && val < 200000) {
            earn = 5500;
        } else if (val >= 200000 && val < 250000) {
            earn = 7000;
        } else if (val >= 250000) {
            earn = 9000;
        } else {
            earn = 0;
        }

        // earn is a double, so the text reads like "5500.0".
        textAns.setText("" + earn);
    }

    private void initView() {
        textAns = (TextView) findViewById(R.id.textAns);
    }
}
