/*
 * Serves as the base activity that the app's screens extend, giving them shared preference access,
 * dialogs, toasts, logging, action-bar setup and the web-service URLs. A subclass must call
 * super.onCreate before anything else, because that is where the preferences and the OtherUtils
 * helper are created. Requests are built by appending URL-encoded JSON to one of the URL prefixes.
 * Responses are usually stored with updatePref, and the single progress dialog is opened with
 * startDialogBar and closed with closeDialogBar.
 */
package com.app.discovery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseCompactActivity extends AppCompatActivity {
	/**
	 * These are string keys. DEVICE_ID and MOBILE_NO also serve as JSON field names in the
	 * registration request.
	 */
	public static final String RESOURCE_MAIN_DATE="resource_main_date";
	public static final String RESOURCE_DATA_DATE="resource_data_date";
	public static final String RESOURCE_SECTION="resource_section";
	public static final String VIDEO_LOAD_PATH="video_load_path";
	public static final String VIDEO_DATE="video_date";
	public static final String RESOURCE_PREF="resource_pref";
	public static final String IS_RES_FIRST="is_res_first";
	public static final String FILE="file";
	public static final String ANDROID_PATH="file_path";
	public static final String FALSE="false";
	public static final String IS_FIRST_DOWNLOAD="is_first_download";

	public static final String TITLE="title";
	public static final String DESCRIPTION="description";
	public static final String CATEGORY_ID="category_id";
	public static final String IS_REGISTRATION="is_registration";
	public static final String PWD="pwd";
	public static final String MOBILE_NO="mobile_no";
	public static final String DEVICE_ID="device_id";
	public static final String REG_ID="reg_id";
	public static final String LATEST_DATE="latest_date";
	public static final String STATUS="status";
	public static final String EMP_CODE="emp_code";

	/**
	 * Every WEB_URL_* field is built from this value when the instance is constructed, so changing
	 * WEB_URL later does not change them. It must stay declared above them, because field
	 * initializers run in textual order.
	 */
	public String WEB_URL = "https://www.service-host.example/app/";

	/**
	 * Prefixes ending in "bulk_data=[" expect the caller to append URL-encoded JSON and then a
	 * closing "]".
	 */
	public String WEB_URL_NUMBER=WEB_URL+"ws/set_password.php?bulk_data=[";
	public String WEB_URL_PWD=WEB_URL+"ws/confirm_password.php?bulk_data=[";
	public String WEB_URL_GET_NEWS=WEB_URL+"ws/news.php";
	public String WEB_URL_GET_MEDIA=WEB_URL+"ws/media_events_new.php";
	public String WEB_URL_GET_QUIZ=WEB_URL+"ws/quiz_room.php?bulk_data=[";
	public String WEB_URL_GET_EVENT=WEB_URL+"ws/event_list.php";
	public String WEB_URL_SAVE_EVENT=WEB_URL+"ws/share_event.php";
	public String WEB_URL_GET_SALE=WEB_URL+"ws/get_sales_data.php?bulk_data=[";
	public String WEB_URL_GET_CON=WEB_URL+"ws/get_conversion_data.php?bulk_data=[";
	/**
	 * This prefix has no opening bracket; HomeActivity appends an encoded comma-separated list and
	 * then "]".
	 */
	public String WEB_URL_UPDATE=WEB_URL+"ws/update_notifications.php?bulk_data=";
	public String WEB_URL_SUBMIT_QUIZ=WEB_URL+"ws/quiz_room_submit.php?bulk_data=[";
	public String WEB_URL_GET_DOCTOR_LIST=WEB_URL+"ws/get_doctor_list.php?bulk_data=[";
	public String WEB_URL_GET_BRAND=WEB_URL+"ws/brands.php";
	public String WEB_URL_SEND_SAROPEDIA=WEB_URL+"ws/saropedia_request.php?bulk_data=[";
	/**
	 * This prefix already contains the opening brace, so the text appended to it must not start
	 * with one.
	 */
	public String WEB_URL_SEND_SAROPEDIA_NEW=WEB_URL+"ws/saropedia_request.php?bulk_data=[{";
	public String WEB_URL_SEND_CONV_DATA=WEB_URL+"ws/conversion_entry.php?bulk_data=[";
	public String WEB_URL_GET_REPORTING=WEB_URL+"ws/reporting_url.php";
	public String WEB_URL_GET_LEARN=WEB_URL+"ws/learning.php";
	public String WEB_URL_UPDATE_DEVICE=WEB_URL+"ws/update_device.php?bulk_data=[";
    public String WEB_URL_GET_NOTIFY=WEB_URL+"ws/section_wise_push_data.php?bulk_data=[";

	/**
	 * Only the most recently started dialog is tracked; starting another replaces this reference.
	 */
	private ProgressDialog progress;
	public OtherUtils otherUtils;
	/**
	 * Returns false for null; otherwise the whole text must match the platform's EMAIL_ADDRESS
	 * pattern.
	 */
	public final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Returns Build.SERIAL on Gingerbread and later, and an empty string on older versions.
	 */
	public static String getDeviceId(Context mContext) {

		String deviceId = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			deviceId = Build.SERIAL;
			return deviceId;
		}
		return deviceId;
	}
	/**
	 * Assigned in onCreate, so getPref and the update methods work only after super.onCreate has
	 * run.
	 */
	public SharedPreferences preferences ;
	public SharedPreferences.Editor editor;
	public static final String APP_FOLDER = "/lipag_app";
	/**
	 * Computed once at construction from the external storage root plus APP_FOLDER.
	 */
	public String DIR = Environment.getExternalStorageDirectory().toString() + APP_FOLDER;
	private static final String TAG="BaseApp";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		otherUtils=new OtherUtils();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}
	public void updatePref(String key, String val) {
		// commit writes synchronously; the shared editor field is replaced on every call.
		editor = preferences.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public void setUpActionBar(String Actiontitle){
		getSupportActionBar().setTitle(Html.fromHtml("<b>"+
				"<font color='#ffffff'>"+ Actiontitle + "</font></b>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
	}
	/**
	 * Returns defVal when the key has never been stored.
	 */
	public String getPref(String key, String defVal) {
		return preferences.getString(key, defVal);
	}
	public void updatePreInt(String key, int val) {
		editor = preferences.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	public void startDialogBar(String Title,String message){
		progress=new ProgressDialog(this);
		progress.setTitle(Title);
		progress.setMessage(message);
		// The dialog is not cancelable, so only closeDialogBar removes it.
		progress.setCancelable(false);
		progress.show();
	}
	public void startDialogBar(){
		progress=new ProgressDialog(this);
		progress.setTitle("Please Wait");
		progress.setMessage("Please Wait");
		progress.setCancelable(false);
		progress.show();
	}
	public void alertBox(String msg){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
							}
						})
		.show();
	}
	@SuppressWarnings("unused")
	public void updateProgressText(String str){
		progress.setMessage(str);
	}
	@SuppressWarnings("unused")
	public void closeDialogBar(){
		if(progress!=null)
			if(progress.isShowing() || progress!=null){
				progress.dismiss();
			}
	}
	public void preToast(String val){
		Toast customToast =Toast.makeText(getBaseContext(), val,Toast.LENGTH_LONG);
		customToast.setGravity(Gravity.CENTER, 0, 0);
		customToast.show();
	}
	/**
	 * Logs at error level under the BaseApp tag.
	 */
	public void deBug(String string) {
		Log.e(TAG,string);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When an item in the Action Bar is tapped

		if (item.getItemId() == android.R.id.home) {
			// Tell the base activity to respond appropriately to "Home"
			// by closing the current activity
			hideKeyboard();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	public void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Turns a yyyy-MM-dd string into "dd MMM yyyy", with the month name abbreviated in the default
	 * locale. DateFormat.parse reads from the start of the text and ignores anything after a valid
	 * date.
	 */
	public String convertDate(String mssg) {
		Date initDate = null;
		try {
			initDate = new SimpleDateFormat("yyyy-MM-dd").parse(mssg);
		} catch (ParseException e) {
			e.printStackTrace();
			// Shown as it came when it is not a year-month-day date.
			return mssg;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		String parsedDate = formatter.format(initDate);
		return parsedDate;
	}
}
