/*
 * Base for the incentive screens, adding calendar and number helpers to the app's base activity.
 * onCreate fixes the current month and year and the months on either side. The helpers turn those
 * indexes into English names, read int preferences and format numbers. Timer threads call
 * TimerMethod, which closes the progress dialog on the main thread only after isDismiss has been
 * set.
 */
package com.app.discovery.reach110;

import android.os.Bundle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The incentive screens' base: this month and the ones beside it, month names, int prefs, number
 * text, and the timer that closes the progress dialog.
 */
public class BaseCompactActivity extends com.app.discovery.BaseCompactActivity {
	/**
	 * Index 0 is January, matching the zero-based values of Calendar.MONTH.
	 */
	private static final String MONTHS[] = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * Zero-based like Calendar.MONTH: in January prevMonth is 11, in December nextMonth is 0.
	 */
	public int currentMonth, currentYear, prevMonth, nextMonth;
	/**
	 * Until this is true, TimerMethod calls do nothing.
	 */
	public boolean isDismiss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		currentMonth = calendar.get(Calendar.MONTH);
		currentYear = calendar.get(Calendar.YEAR);
		// Adding 11 instead of subtracting 1 keeps the result non-negative, because Java's % keeps
		// the sign. For March (2): prev is (2+11)%12 = 1 and next is 3.
		prevMonth = (currentMonth + 11) % 12;
		// Only the months wrap; currentYear stays the same whichever of the three months a caller
		// pairs it with.
		nextMonth = (currentMonth + 1) % 12;
	}

	public String getMonthVal() {
		return MONTHS[currentMonth];
	}

	public String getMonthPrvVal() {
		return MONTHS[prevMonth];
	}

	public int getPrefInt(String key, int defVal) {
		// SharedPreferences.getInt throws ClassCastException if the key was stored as a string.
		return preferences.getInt(key, defVal);
	}

	/**
	 * No grouping and at most two decimals, with a "." that Double.valueOf reads back: 950.0 gives
	 * "950", 1049.8999 gives "1049.9" and 28.4999 gives "28.5".
	 */
	public String convt(double d) {
		// DecimalFormat rounds half-even by default, so 0.125, which a double holds exactly, gives
		// "0.12".
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
	}

	/**
	 * Called from the screens' timer threads; closes the progress dialog on the main thread once
	 * isDismiss is set.
	 */
	public void TimerMethod() {
		// Views may be changed only on the main thread; the flag is also read there, at the moment
		// the post runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDismiss) {
					closeDialogBar();
				}
			}
		});
	}
}
