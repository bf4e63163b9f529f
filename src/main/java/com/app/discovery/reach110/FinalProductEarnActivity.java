/*
 * Shows a quarterly incentive screen. It averages three stored targets into one value, looks up
 * three tier rewards for that value, and fills three reward texts per brand from the item list
 * passed in the launching Intent. All of this happens once in initView, which onCreate calls after
 * setting the layout, because every view lookup needs that layout. Brand rows are summed by
 * matching lower-cased brand names, each sum is scaled by fixed factors, and the results are
 * written into template strings by replacing placeholder tokens. A link opens TodaySalesActivity.
 */
package com.app.discovery.reach110;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.ArrayList;

public class FinalProductEarnActivity extends BaseCompactActivity
{
	/**
	 * Item list read from the Intent extra "all". It must be present, because its size is read
	 * without a null check.
	 */
	private ArrayList<TargetModel> mainList;
	int totalTarget, totalTargetPrev, totalTargetNext;
	TextView textName, textEarn1, textEarn2, textEarn3, textLipa1, textLipa2, textLipa3, textPivasta1, textPivasta2, textPivasta3, textTwincal1, textTwincal2, textTwincal3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_final);
		setTitle("Quarterly Incentive");
		initView();
	}

	private void initView()
	{
		// The launching Intent must carry extras with a serializable list under "all". A missing
		// Bundle or key ends in a NullPointerException here or at the loop below.
		mainList = (ArrayList<TargetModel>) getIntent().getExtras().getSerializable("all");
		totalTarget = getPrefInt("totalTarget_val", 0);
		totalTargetPrev = getPrefInt("totalTargetPrev", 0);
		totalTargetNext = getPrefInt("totalTargetNext", 0);
		// Integer division truncates the average: 150000, 160000 and 170000 give 480000 / 3 =
		// 160000, which calcReward places in its 150000 band.
		final int mainTarget = (totalTarget + totalTargetNext + totalTargetPrev) / 3;

		findViewById(R.id.textMoreClick).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(getApplicationContext(), TodaySalesActivity.class);
				startActivity(i);
			}
		});
		textName = (TextView) findViewById(R.id.textName);
		textEarn1 = (TextView) findViewById(R.id.textEarn1);
		textEarn2 = (TextView) findViewById(R.id.textEarn2);
		textEarn3 = (TextView) findViewById(R.id.textEarn3);

		textLipa1 = (TextView) findViewById(R.id.textLipa1);
		textLipa2 = (TextView) findViewById(R.id.textLipa2);
		textLipa3 = (TextView) findViewById(R.id.textLipa3);

		textPivasta1 = (TextView) findViewById(R.id.textPivasta1);
		textPivasta2 = (TextView) findViewById(R.id.textPivasta2);
		textPivasta3 = (TextView) findViewById(R.id.textPivasta3);

		textTwincal1 = (TextView) findViewById(R.id.textTwincal1);
		textTwincal2 = (TextView) findViewById(R.id.textTwincal2);
		textTwincal3 = (TextView) findViewById(R.id.textTwincal3);

		textName.setText(getPref("name", ""));

		String mEarn1 = getResources().getString(R.string.final_earn_1);
		String mEarn2 = getResources().getString(R.string.final_earn_2);
		String mEarn3 = getResources().getString(R.string.final_earn_3);

		// The tiers run in reverse, so the first text gets type 3. With mainTarget 160000 the
		// three texts show 15000, 12000 and 9000.
		mEarn1 = mEarn1.replaceAll("XXXX", "" + calcReward(mainTarget, 3));
		mEarn2 = mEarn2.replaceAll("XXXX", "" + calcReward(mainTarget, 2));
		mEarn3 = mEarn3.replaceAll("XXXX", "" + calcReward(mainTarget, 1));

		textEarn1.setText(mEarn1);
		textEarn2.setText(mEarn2);
		textEarn3.setText(mEarn3);


		double mLipaglyn = 0, mPivasta = 0, mTwincal = 0;
		// Each item counts toward at most one brand, checked in the order lipaglyn, pivasta,
		// twincal, and items matching none are skipped. getValue must parse as a number or
		// Double.valueOf throws.
		for (int j = 0; j < mainList.size(); j++)
		{
			String mBrand = mainList.get(j).getBrand_name();
			if (mBrand.toLowerCase().contains("lipaglyn"))
			{
				double mStrip = Double.valueOf(mainList.get(j).getValue());
				mLipaglyn += mStrip;
			}
			else if (mBrand.toLowerCase().contains("pivasta"))
			{
				double mStrip = Double.valueOf(mainList.get(j).getValue());
				mPivasta += mStrip;
			}
			else if (mBrand.toLowerCase().contains("twincal"))
			{
				double mStrip = Double.valueOf(mainList.get(j).getValue());
				mTwincal += mStrip;
			}
		}

		String mLipa1 = getResources().getString(R.string.lipaglyn_earn_1);
		String mLipa2 = getResources().getString(R.string.lipaglyn_earn_1);
		String mLipa3 = getResources().getString(R.string.lipaglyn_earn_1);

		// Each template gets three tokens filled. With a brand sum of 1000, the first row shows
		// 950, 1000 and 28.5, the second 1000, 1049.9 and 40, and the third 1050, 1050 and 52.5,
		// before convt formats them.
		mLipa1 = mLipa1.replaceAll("R11", "" + convt(mLipaglyn * 0.95));
		mLipa1 = mLipa1.replaceAll("R22", "" + convt(mLipaglyn));
		mLipa1 = mLipa1.replaceAll("R33", "" + convt(mLipaglyn * 0.95 * .03));

		mLipa2 = mLipa2.replaceAll("R11", "" + convt(mLipaglyn));
		mLipa2 = mLipa2.replaceAll("R22", "" + convt(mLipaglyn * 1.0499));
		mLipa2 = mLipa2.replaceAll("R33", "" + convt(mLipaglyn * .04));

		mLipa3 = mLipa3.replaceAll("R11", "" + convt(mLipaglyn * 1.05));
		mLipa3 = mLipa3.replaceAll("R22", "" + convt(mLipaglyn * 1.05));
		mLipa3 = mLipa3.replaceAll("R33", "" + convt(mLipaglyn * 1.05 * .05));

		textLipa1.setText(mLipa1);
		textLipa2.setText(mLipa2);
		textLipa3.setText(mLipa3);


		String mPivast1 = getResources().getString(R.string.lipaglyn_earn_1);
		String mPivast2 = getResources().getString(R.string.lipaglyn_earn_1);
		String mPivast3 = getResources().getString(R.string.lipaglyn_earn_1);

		// Applies the same three-row scaling to the pivasta sum.
		mPivast1 = mPivast1.replaceAll("R11", "" + convt(mPivasta * 0.95));
		mPivast1 = mPivast1.replaceAll("R22", "" + convt(mPivasta));
		mPivast1 = mPivast1.replaceAll("R33", "" + convt(mPivasta * 0.95 * .03));

		mPivast2 = mPivast2.replaceAll("R11", "" + convt(mPivasta));
		mPivast2 = mPivast2.replaceAll("R22", "" + convt(mPivasta * 1.0499));
		mPivast2 = mPivast2.replaceAll("R33", "" + convt(mPivasta * .04));

		mPivast3 = mPivast3.replaceAll("R11", "" + convt(mPivasta * 1.05));
		mPivast3 = mPivast3.replaceAll("R22", "" + convt(mPivasta * 1.05));
		mPivast3 = mPivast3.replaceAll("R33", "" + convt(mPivasta * 1.05 * .05));

		textPivasta1.setText(mPivast1);
		textPivasta2.setText(mPivast2);
		textPivasta3.setText(mPivast3);

		String mTwincal1 = getResources().getString(R.string.lipaglyn_earn_1);
		String mTwincal2 = getResources().getString(R.string.lipaglyn_earn_1);
		String mTwincal3 = getResources().getString(R.string.lipaglyn_earn_1);

		// Applies the same scaling to the twincal sum. An empty list leaves all three sums at 0,
		// so every token shows convt(0).
		mTwincal1 = mTwincal1.replaceAll("R11", "" + convt(mTwincal * 0.95));
		mTwincal1 = mTwincal1.replaceAll("R22", "" + convt(mTwincal));
		mTwincal1 = mTwincal1.replaceAll("R33", "" + convt(mTwincal * 0.95 * .03));

		mTwincal2 = mTwincal2.replaceAll("R11", "" + convt(mTwincal));
		mTwincal2 = mTwincal2.replaceAll("R22", "" + convt(mTwincal * 1.0499));
		mTwincal2 = mTwincal2.replaceAll("R33", "" + convt(mTwincal * .04));

		mTwincal3 = mTwincal3.replaceAll("R11", "" + convt(mTwincal * 1.05));
		mTwincal3 = mTwincal3.replaceAll("R22", "" + convt(mTwincal * 1.05));
		mTwincal3 = mTwincal3.replaceAll("R33", "" + convt(mTwincal * 1.05 * .05));

		textTwincal1.setText(mTwincal1);
		textTwincal2.setText(mTwincal2);
		textTwincal3.setText(mTwincal3);
	}

	public String convertVal()
	{
		return "0";
	}

	/**
	 * Looks up the reward for the band holding mainTarget and the tier given by type (1 to 3),
	 * then triples it. For example, 160000 with type 3 gives 5000 × 3 = 15000. Each band runs up to
	 * the next one's start. The result is 0 for values below 100000 or a type outside 1 to 3.
	 */
	private int calcReward(int mainTarget, int type)
	{
		int finalVal = 0;
		if (mainTarget >= 100000 && mainTarget < 150000)
		{
			if (type == 1)
			{
				finalVal = 2000;
			}
			else if (type == 2)
			{
				finalVal = 3000;
			}
			else if (type == 3)
			{
				finalVal = 4000;
			}
		}
		else if (mainTarget >= 150000 && mainTarget < 200000)
		{
			if (type == 1)
			{
				finalVal = 3000;
			}
			else if (type == 2)
			{
				finalVal = 4000;
			}
			else if (type == 3)
			{
				finalVal = 5000;
			}
		}
		else if (mainTarget >= 200000 && mainTarget < 250000)
		{
			if (type == 1)
			{
				finalVal = 4000;
			}
			else if (type == 2)
			{
				finalVal = 5000;
			}
			else if (type == 3)
			{
				finalVal = 6000;
			}
		}
		else if (mainTarget >= 250000)
		{
			if (type == 1)
			{
				finalVal = 5000;
			}
			else if (type == 2)
			{
				finalVal = 6000;
			}
			else if (type == 3)
			{
				finalVal = 7000;
			}
		}
		return finalVal * 3;
	}

}
