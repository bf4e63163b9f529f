/*
 * Form for sharing an event. Submitting checks that a title was entered and that a network is up.
 * It then posts every field, plus the user's saved id, name and headquarter, in one request.
 * Success closes the screen, and failure leaves the form filled so the user can resend.
 */
package com.app.discovery.media;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.asyntask.CustomRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form for sharing an event. Its fields are posted to WEB_URL_SAVE_EVENT, which stores the event
 * for the events list.
 */
public class CreateEventActivity extends BaseCompactActivity {
	/**
	 * Bound once in initControl; callSubmit reads them on every tap.
	 */
	EditText editTitle, editType, editDate, editTime, editPlace, editSpeaker, editChairPerson, editDes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_event);
		setUpActionBar("Share Event");
		initControl();
	}

	private void initControl() {
		editTitle = (EditText) findViewById(R.id.editTitle);
		editType = (EditText) findViewById(R.id.editType);
		editDate = (EditText) findViewById(R.id.editDate);
		editTime = (EditText) findViewById(R.id.editTime);
		editPlace = (EditText) findViewById(R.id.editPlace);
		editSpeaker = (EditText) findViewById(R.id.editSpeaker);
		editChairPerson = (EditText) findViewById(R.id.editChairPerson);
		editDes = (EditText) findViewById(R.id.editDes);
		// The events list splits dates on "/", so the date starts as today in that form.
		editDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
	}

	/**
	 * Tap handler for the submit button; the View argument is not used, so callers may pass null.
	 */
	public void callSubmit(View v) {
		String title = editTitle.getText().toString().trim();
		// Only the title is required; every other field is sent as typed, trimmed, and may be
		// empty.
		if (title.length() == 0) {
			preToast("Please enter title");
		} else if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			alertBox("No Internet Connection");
		} else {
			startDialogBar("Please wait", "Please wait");
			// A new queue for each submit; CustomRequest stops it once this request ends.
			RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", getPref("user_id", "11"));
			params.put("event_title", title);
			params.put("type", editType.getText().toString().trim());
			params.put("event_date", editDate.getText().toString().trim());
			params.put("time", editTime.getText().toString().trim());
			params.put("place", editPlace.getText().toString().trim());
			params.put("speaker", editSpeaker.getText().toString().trim());
			params.put("chair_person", editChairPerson.getText().toString().trim());
			params.put("description", editDes.getText().toString().trim());
			// Name and headquarter come from saved preferences and are sent as empty strings when
			// missing.
			params.put("shared_by", getPref("full_name", ""));
			params.put("hq", getPref("head_quarter", ""));
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, WEB_URL_SAVE_EVENT, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							deBug(response.toString());
							// The dialog is closed before finish() so it does not outlive the
							// activity.
							closeDialogBar();
							preToast("Event shared successfully");
							finish();
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors keep the activity open with all typed values intact.
					closeDialogBar();
					alertBox("Please try again");
					Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
				}
			});
			// Sets a 60-second timeout with zero retries, so Volley sends the form at most once
			// per tap.
			RetryPolicy policy = new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			requestQueue.add(jsObjRequest);
		}
	}
}
