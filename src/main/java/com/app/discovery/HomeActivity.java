/*
 * Acts as the main menu once the user is logged in. On creation it marks the login, binds views,
 * checks storage permission and sends the stored push registration id to the server. Each time the
 * screen resumes, it sends the six stored section dates and saves the six section values the
 * server returns into preferences under *_val keys. The menu tiles route to the feature screens
 * through callSubmit, using each view's tag.
 */
package com.app.discovery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.asyntask.CustomRequest;
import com.app.discovery.learn.LearnActivity;
import com.app.discovery.media.ShareEventActivity;
import com.app.discovery.news.NewsActivity;
import com.app.discovery.quiz.QuizActivity;
import com.app.discovery.reach110.SplashCalcActivity;
import com.app.discovery.sale.MySaleActivity;
import com.app.discovery.saropedia.SaroPediaActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseCompactActivity {
	private TextView textUpdate1,textUpdate2,textUpdate3,textUpdate4,textUpdate5,
	textUpdate6,textUpdate7,textUpdate8;
	private static final String TAG="QUIZ_APP";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Stored as the string "true" rather than a boolean.
		updatePref("is_login","true");
		initControl();
		isStoragePermissionGranted();
		// Falls back to an empty string if no registration id has been stored yet, and that empty
		// value is still sent.
		String gcm_id =getPref("gcm_id","");
		updateGcm(gcm_id);
	}

	/**
	 * Sends user_id, with "11" as the default when none is stored, along with the device type and
	 * the registration id as one JSON object. The object is wrapped in the bulk_data query value,
	 * and the reply is handled by manageUpdateRes.
	 */
	private void updateGcm(String gcm_id) {
		if(!otherUtils.isNetworkAvailable(getApplicationContext())) {
			alertBox("No Internet Connection");
		}
		else {
			startDialogBar("Please wait","Please wait");
			RequestQueue requestQueue= Volley.newRequestQueue(getApplicationContext());
			String url= WEB_URL_UPDATE_DEVICE;
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("user_id",getPref("user_id","11"));
				jsonObject.put("device_type","android");
				jsonObject.put("push_registration_id",gcm_id);
				jsonObject.put("device_APNS","");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			deBug(jsonObject.toString());
			try {
				// For example, {"device_type":"android"} becomes
				// %7B%22device_type%22%3A%22android%22%7D, and the "]" closes the bracket that the
				// prefix opened.
				url= url +URLEncoder.encode(jsonObject.toString(),"UTF-8")+"]";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			deBug(url);
			// The parameter map is empty; all data travels in the query string.
			Map<String, String> params = new HashMap<String, String>();
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							deBug(response.toString());
							closeDialogBar();
							manageUpdateRes(response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeDialogBar();
					alertBox("Please enter valid password");
					Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
				}
			});
			// A 60-second timeout with zero retries means each request is sent only once.
			int socketTimeout = 60000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			requestQueue.add(jsObjRequest);
		}
	}

	private void initControl() {
		textUpdate1=(TextView)findViewById(R.id.textUpdate1);
		textUpdate2=(TextView)findViewById(R.id.textUpdate2);
		textUpdate3=(TextView)findViewById(R.id.textUpdate3);
		textUpdate4=(TextView)findViewById(R.id.textUpdate4);
		textUpdate5=(TextView)findViewById(R.id.textUpdate5);
		textUpdate6=(TextView)findViewById(R.id.textUpdate6);
		textUpdate7=(TextView)findViewById(R.id.textUpdate7);
		textUpdate8=(TextView)findViewById(R.id.textUpdate8);
	}

	/**
	 * Routes by the clicked view's tag string; a tag outside "1" to "9" matches no case and does
	 * nothing.
	 */
	public void callSubmit(View v){
		String tagval=v.getTag().toString();
		switch (tagval){
			case "1":
				startActivity(new Intent(getApplicationContext(),NewsActivity.class));
				break;
			case "2":
				startActivity(new Intent(getApplicationContext(),SaroPediaActivity.class));
				break;
			case "3":
				startActivity(new Intent(getApplicationContext(),LearnActivity.class));
				break;
			case "4":
				startActivity(new Intent(getApplicationContext(),QuizActivity.class));
				break;
			case "5":
				startActivity(new Intent(getApplicationContext(),SplashCalcActivity.class));
				break;
			case "6":
				startActivity(new Intent(getApplicationContext(),MySaleActivity.class));
				break;
			case "7":
				startActivity(new Intent(getApplicationContext(),ShareEventActivity.class));
				break;
			case "8":
				startActivity(new Intent(getApplicationContext(),ReportingActivity.class));
				break;
			case "9":
				startActivity(new Intent(getApplicationContext(),MyConversionFormActivity.class));
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including right after onCreate, so the first launch
		// sends two requests.
		callUpdateApi();
	}

	private void callUpdateApi() {
		if(!otherUtils.isNetworkAvailable(getApplicationContext())){
			alertBox("No Internet Connection");
		}
		else {
			RequestQueue requestQueue= Volley.newRequestQueue(getApplicationContext());
			String url=WEB_URL_UPDATE;
			// Six stored dates are joined in a fixed order, each defaulting to "0". With nothing
			// stored, this gives "0,0,0,0,0,0", which encodes to 0%2C0%2C0%2C0%2C0%2C0 before the
			// closing "]".
			String urlNew= getPref("news_date","0")+","+
			getPref("learn_date","0")+","+
			getPref("share_date","0")+","+
			getPref("reporting_date","0")+","+
			getPref("quiz_date","0")+","+
			getPref("sale_date","0");
			try {
				url= url +URLEncoder.encode(urlNew,"UTF-8")+"]";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			deBug(url);
			Map<String, String> params = new HashMap<String, String>();
			// Unlike updateGcm, this request shows no progress dialog, so it runs silently.
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							deBug(response.toString());
							manageUpdateRes(response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					alertBox("Please enter valid password");
					Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
				}
			});
			int socketTimeout = 60000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			requestQueue.add(jsObjRequest);
		}
	}

	/**
	 * getString throws when a key is missing, so copying stops at the first missing field. Values
	 * already written before it remain saved.
	 */
	private void manageUpdateRes(JSONObject sObject) {
		try {
			String news_section=sObject.getString("news_section");
			updatePref("news_val",news_section);
			String learning_section=sObject.getString("learning_section");
			updatePref("learn_val",learning_section);
			String media_event_section=sObject.getString("media_event_section");
			updatePref("share_event_val",media_event_section);
			String reporting_url_section=sObject.getString("reporting_url_section");
			updatePref("reporting_val",reporting_url_section);
			String quiz_room_section=sObject.getString("quiz_room_section");
			updatePref("quiz_val",quiz_room_section);
			String sales_data_section=sObject.getString("sales_data_section");
			updatePref("sale_val",sales_data_section);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * From API 23, this checks the runtime permission. If it is not granted, it asks for it with
	 * request code 1 and returns false right away, since the user's answer arrives later. Below
	 * API 23, the permission is granted at install.
	 */
	public boolean isStoragePermissionGranted() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Permission is granted");
				return true;
			} else {

				Log.v(TAG,"Permission is revoked");
				ActivityCompat.requestPermissions(this, new
						String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		else {
			Log.v(TAG,"Permission is granted");
			return true;
		}
	}
}
