/*
 * Shows the month sales layout and does nothing else.
 */
package com.app.discovery.reach110;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.discovery.R;

public class MonthSalesActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_sales);
	}
}
