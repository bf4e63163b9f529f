/*
 * Shows a splash screen with two labels in a font from the app's assets. After two seconds it
 * opens ProductListActivity and closes itself.
 */
package com.app.discovery.reach110;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.app.discovery.R;

public class SplashCalcActivity extends BaseCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_calc);

        getSupportActionBar().hide();

        initView();

        TextView textView = (TextView) findViewById(R.id.textReach);
        // Both labels use the same asset file, which is loaded separately for each.
        Typeface font = Typeface.createFromAsset(getAssets(), "rockb.ttf");
        textView.setTypeface(font);

        TextView textWelcome = (TextView) findViewById(R.id.textWelcome);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "rockb.ttf");
        textWelcome.setTypeface(font1);
    }

    private void initView() {

        // A Handler created with no arguments in onCreate posts to the main thread's looper, so
        // run executes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with Back before the delay ended: open nothing.
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashCalcActivity.this, ProductListActivity.class));
                // Finishing removes the splash from the back stack, so Back from the list does not
                // return here.
                finish();
            }
        }, 2000);

    }
}
