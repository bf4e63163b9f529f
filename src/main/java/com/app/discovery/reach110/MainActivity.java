/*
 * Home screen that shows four incentive bands built from the stored "target" preference and links
 * to the quarterly and product screens. onCreate binds the views, fills the bands through
 * callCheck, and starts a timer that calls TimerMethod every 3 seconds; onPause cancels it.
 * getAmount maps an amount and a column number to a fixed reward, and callCheck pairs each band
 * with one column.
 */
package com.app.discovery.reach110;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseCompactActivity
{
	TextView textBut1, textBut2, textAns, textEarn1, textEarn2, textEarn3, textEarn4, textEarn11, textEarn21, textEarn31, textEarn41, emp_name;
	private EditText editTextAch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle("Lipaglyn");
		textBut1 = (TextView) findViewById(R.id.textBut1);
		textBut1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				callQuarterly();
			}
		});
		textBut2 = (TextView) findViewById(R.id.textBut2);
		String mVal = getResources().getString(R.string.to_know_how_much_incentive_you_have_earned_till_today_in_february_enter_details_below);
		// The string resource holds the token "MOTHS", which is replaced with the text from
		// getMonthVal before display.
		mVal = mVal.replaceAll("MOTHS", getMonthVal());
		textBut2.setText(mVal);
		textBut2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				callProduct();
			}
		});
		textAns = (TextView) findViewById(R.id.textAns);
		textEarn1 = (TextView) findViewById(R.id.textEarn1);
		textEarn11 = (TextView) findViewById(R.id.textEarn11);
		textEarn2 = (TextView) findViewById(R.id.textEarn2);
		textEarn21 = (TextView) findViewById(R.id.textEarn21);
		textEarn3 = (TextView) findViewById(R.id.textEarn3);
		textEarn31 = (TextView) findViewById(R.id.textEarn31);
		textEarn4 = (TextView) findViewById(R.id.textEarn4);
		textEarn41 = (TextView) findViewById(R.id.textEarn41);
		emp_name = (TextView) findViewById(R.id.emp_name);
		callCheck();
		isDismiss = true;

		myTimer = new Timer();
		// java.util.Timer runs TimerMethod on its own background thread, first at once and then
		// every 3000 ms, until onPause cancels it.
		myTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				TimerMethod();
			}

		}, 0, 3000);

		emp_name.setText("Hello " + getPref("name", "User"));
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	private Timer myTimer;

	@Override
	protected void onPause()
	{
		// Cancelling here stops the repeating TimerMethod calls when the screen leaves the
		// foreground.
		myTimer.cancel();
		super.onPause();
	}

	public void callCheck()
	{
		// The "target" preference must hold a number. The default "0" gives zero band edges and,
		// through getAmount, zero rewards; non-numeric text makes Double.valueOf throw.
		double totalInce = Double.valueOf(getPref("target", "0"));

		// Band edges as percentages of the target. For 200000 the bands are 190000 to 199980,
		// 200000 to 209980, 210000 to 219980, and 220000 and up.
		double p1 = (totalInce * 95) / 100;
		double p2 = (totalInce * 99.99) / 100;
		double p3 = (totalInce * 100) / 100;
		double p4 = (totalInce * 104.99) / 100;
		double p5 = (totalInce * 105) / 100;
		double p6 = (totalInce * 109.99) / 100;
		double p7 = (totalInce * 110) / 100;

		// All four rewards take the whole target, not the band edges, so they depend only on which
		// getAmount band the target falls in: 200000 gives 3000, 4000, 5000 and 6000.
		double v1 = getAmount(totalInce, 1);
		double v2 = getAmount(totalInce, 2);
		double v3 = getAmount(totalInce, 3);
		double v4 = getAmount(totalInce, 4);

		String textToHighlight = "Rs.";
		String replacedWith = "<b>" + textToHighlight + "</b>";

		String sVal = "Rs. " + convt(p1) + " to Rs. " + convt(p2) + ", You Earn Rs : " + v1 + "<br/>" +
				"Rs. " + convt(p3) + " to Rs. " + convt(p4) + ", You Earn Rs : " + v2 + "<br/>" +
				"Rs. " + convt(p5) + " to Rs. " + convt(p6) + ", You Earn Rs : " + v3 + "<br/>" +
				"Rs. " + convt(p7) + " and more, You Earn Rs : " + v4 + "<br/>";

		textAns.setText(sVal);

		String originalString = textAns.getText().toString();
		// replaceAll reads its pattern as a regular expression, so the dot matches any character.
		// Each "Rs " before a colon therefore also matches and is replaced by the bold "Rs.".
		String modifiedString = originalString.replaceAll(textToHighlight, replacedWith);

		textEarn1.setText(convt(p1) + " to " + convt(p2));
		textEarn11.setText(convt(v1));

		textEarn2.setText(convt(p3) + " to " + convt(p4));
		textEarn21.setText(convt(v2));

		textEarn3.setText(convt(p5) + " to " + convt(p6));
		textEarn31.setText(convt(v3));

		textEarn4.setText(convt(p7));
		textEarn41.setText(convt(v4));

		// The HTML version replaces the plain text, but the view is then hidden. The visible
		// figures are the per-band rows set above.
		textAns.setText(Html.fromHtml(modifiedString));
		textAns.setVisibility(View.GONE);
	}

	/**
	 * perVal picks the column and is compared exactly, so only the whole values 1 to 4 match;
	 * anything else returns 0. For example, earn 200000 with perVal 2 gives 4000. Earnings below
	 * 100000 also give 0; each band runs up to the next one's start.
	 */
	public Double getAmount(double earn, double perVal)
	{
		double mVal = 0;
		if (perVal == 0)
		{
			mVal = 0;
		}
		else if (perVal == 1)
		{
			if (earn >= 100000 && earn < 150000)
			{
				mVal = 0;
			}
			else if (earn >= 150000 && earn < 200000)
			{
				mVal = 2000;
			}
			else if (earn >= 200000 && earn < 250000)
			{
				mVal = 3000;
			}
			else if (earn >= 250000)
			{
				mVal = 4000;
			}
		}
		else if (perVal == 2)
		{
			if (earn >= 100000 && earn < 150000)
			{
				mVal = 2000;
			}
			else if (earn >= 150000 && earn < 200000)
			{
				mVal = 3000;
			}
			else if (earn >= 200000 && earn < 250000)
			{
				mVal = 4000;
			}
			else if (earn >= 250000)
			{
				mVal = 5000;
			}
		}
		else if (perVal == 3)
		{
			if (earn >= 100000 && earn < 150000)
			{
				mVal = 3000;
			}
			else if (earn >= 150000 && earn < 200000)
			{
				mVal = 4000;
			}
			else if (earn >= 200000 && earn < 250000)
			{
				mVal = 5000;
			}
			else if (earn >= 250000)
			{
				mVal = 6000;
			}
		}
		else if (perVal == 4)
		{
			if (earn >= 100000 && earn < 150000)
			{
				mVal = 4000;
			}
			else if (earn >= 150000 && earn < 200000)
			{
				mVal = 5000;
			}
			else if (earn >= 200000 && earn < 250000)
			{
				mVal = 6000;
			}
			else if (earn >= 250000)
			{
				mVal = 7000;
			}
		}
		return mVal;
	}

	public void callQuarterly()
	{
		Intent i = new Intent(getApplicationContext(), QuarterlyActivity.class);
		startActivity(i);
	}

	public void callProduct()
	{
		Intent i = new Intent(getApplicationContext(), ProductNewActivity.class);
		startActivity(i);
	}
}
