/*
 * Handles login by mobile number. callSubmit checks the input, the stored push registration id and
 * the network, then posts the number and device details to the set-password service.
 * manageResponse either shows the server's message or saves the user profile into preferences. It
 * then shows a non-cancelable dialog whose Ok button opens VerifyPwdActivity.
 */
package com.app.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.app.discovery.asyntask.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainUserActivity extends BaseCompactActivity {
	EditText editNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		editNumber=(EditText)findViewById(R.id.editNumber);
	}

	/**
	 * Checks are made in order: empty, not exactly 10 characters, no registration id, no network.
	 * For example, "98765" stops at the length check. Only length is checked, not digits.
	 */
	public void callSubmit(View v){
		String numVal=editNumber.getText().toString();
		if(numVal.length()==0){
			preToast(getString(R.string.enter_mobile_number));
		}
		else if(numVal.length()!=10){
			preToast("Enter 10 digit mobile number");
		}
		else if (getPref("gcm_id","00").equals("00")) {
			preToast("Please wait while device id generated");
		}
		else if(!otherUtils.isNetworkAvailable(getApplicationContext())){
			alertBox("No Internet Connection");
		}
		else {
			startDialogBar("Please wait","Please wait");
			RequestQueue requestQueue= Volley.newRequestQueue(getApplicationContext());
			String url=WEB_URL_NUMBER;
			JSONObject jsonObject=new JSONObject();
			try {
				// DEVICE_ID carries the push registration id, while device_APNS carries the value
				// from getDeviceId.
				jsonObject.put(DEVICE_ID,getPref("gcm_id", "00"));
				jsonObject.put(MOBILE_NO,numVal);
				jsonObject.put("device_type","android");
				jsonObject.put("device_APNS",getDeviceId(getApplicationContext()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			deBug(jsonObject.toString());
			try {
				url= url +URLEncoder.encode(jsonObject.toString(),"UTF-8")+"]";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							closeDialogBar();
							manageResponse(response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeDialogBar();
					alertBox("Please enter valid number");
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
	 * A status of "3" or "0" only shows the message. Any other status needs user_id, pwd and the
	 * fields of user_detail[0]. All of these are read before anything is stored, so one missing
	 * field throws first, nothing is saved, and the invalid-number alert is shown.
	 */
	private void manageResponse(JSONObject response) {
		try {
			JSONObject dataObject=response.getJSONObject("data");
			String message=dataObject.getString("message");
			String status=dataObject.getString("status");
			if(status.equals("3") || status.equals("0")){
				alertBox(message);
			}
			else {
				String user_id = dataObject.getString("user_id");
				String pwd = dataObject.getString("pwd");

				JSONArray user_detail = dataObject.getJSONArray("user_detail");
				// An empty user_detail array also throws JSONException and ends in the same alert.
				JSONObject object=user_detail.getJSONObject(0);
				String region=object.getString("region");
				String user_type=object.getString("user_type");
				String email=object.getString("email");
				String zydus_frontline_id=object.getString("zydus_frontline_id");
				String zone=object.getString("zone");
				String head_quarter=object.getString("head_quarter");
				String mobile=object.getString("mobile");
				String full_name=object.getString("full_name");

				updatePref("user_id",user_id);
				updatePref("pwd",pwd);
				updatePref("region",region);
				updatePref("user_type",user_type);
				updatePref("email",email);
				updatePref("zydus_frontline_id",zydus_frontline_id);
				updatePref("zone",zone);
				updatePref("head_quarter",head_quarter);
				updatePref("mobile",mobile);
				updatePref("full_name",full_name);

				// This is reached only after every profile value has been committed.
				alertBoxPwd(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			alertBox("Please enter valid number");
		}
	}

	/**
	 * Not cancelable, so the user must tap Ok, which opens VerifyPwdActivity on top of this
	 * screen.
	 */
	private void alertBoxPwd(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								callVerifyPwd();
							}
						})
		.show();
	}
	private void callVerifyPwd() {
		Intent intent=new Intent(getApplicationContext(),VerifyPwdActivity.class);
		startActivity(intent);
	}
}
