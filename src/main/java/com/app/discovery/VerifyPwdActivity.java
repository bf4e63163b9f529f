/*
 * Lets the user confirm a six-digit password, either typed or filled in automatically when a
 * broadcast from SmsReceiver arrives, and checks it against the stored "pwd" preference before
 * posting user id, mobile number and password to the server. onCreate builds and registers a
 * receiver whose onReceive copies the code from Globle into the field and calls callSubmit
 * directly. A reply whose data.status is "1" sets "is_login" to "true" and starts HomeActivity in
 * a fresh task; any other outcome shows an alert. The receiver stays registered from onCreate
 * until onDestroy.
 */
package com.app.discovery;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPwdActivity extends BaseCompactActivity {
    EditText editPwd;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Written by the receiver from Globle on each broadcast; the field is then filled from it.
     */
    private String SMS_CODE = "";
    public static final int REQUEST_CODE_FOR_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // Created before editPwd is looked up, but onReceive can only run after
        // registerSmsReceiver, by which time editPwd is set.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The code itself is taken from Globle, not from the Intent
                Log.d("TAG", "onReceive");

                SMS_CODE= Globle.getVerifuNum();
                editPwd.setText(SMS_CODE);
                // callSubmit never reads its View argument, so a null from getCurrentFocus does no
                // harm.
                callSubmit(getCurrentFocus());

            }
        };
        editPwd = (EditText) findViewById(R.id.editPwd);
        registerSmsReceiver();

    }

    private void registerSmsReceiver() {

        // Listens for the action made of the package name plus ".VerifyPwdActivity"; SmsReceiver
        // uses the top activity's class name as its action, so a code reaches this screen only
        // when those two strings are equal.
        this.registerReceiver(this.broadcastReceiver, new IntentFilter(
                getPackageName() + ".VerifyPwdActivity"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, but the request is shown only while RECEIVE_SMS
        // is still not granted.
        PermissionManager.check(this,
                Manifest.permission.RECEIVE_SMS,
                REQUEST_CODE_FOR_SMS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case REQUEST_CODE_FOR_SMS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }


        }
    }

    public static class PermissionManager {
        public static void check(Activity activity, String permission, int requestCode) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Checks run in order: empty, then length, then equality with the stored "pwd". For example
     * "12345" stops at the length check, and "123456" goes on only if it matches the preference
     * exactly.
     */
    public void callSubmit(View v) {
        String numVal = editPwd.getText().toString();
        if (numVal.length() == 0) {
            preToast("Please enter password");
        } else if (numVal.length() != 6) {
            preToast("Please enter 6 digit password");
        } else if (!numVal.equals(getPref("pwd", ""))) {
            preToast("Please check password");
        } else {
            if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
                alertBox("No Internet Connection");
            } else {
                startDialogBar("Please wait", "Please wait");
                // A new request queue is built on every submit.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                String url = WEB_URL_PWD;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", getPref("user_id", ""));
                    jsonObject.put("mobile_no", getPref("mobile", ""));
                    // Logged before the password goes in, so no log holds it.
                    deBug(jsonObject.toString());
                    // At this point the stored "pwd" equals what the user entered, so the value
                    // sent is the one just checked.
                    jsonObject.put("pwd", getPref("pwd", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The whole JSON object is URL-encoded and appended to WEB_URL_PWD, followed
                    // by "]". For example {"user_id":"7"} adds %7B%22user_id%22%3A%227%22%7D]. The
                    // params map stays empty, so the URL carries all the data.
                    url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final Map<String, String> params = new HashMap<String, String>();
                CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        deBug(response.toString());
                        closeDialogBar();
                        manageResponse(response);
                    }
                }, new Response.ErrorListener() { //create an anonymous class for listener
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //called when error occurs
                        closeDialogBar();
                        // Every network or HTTP error gets the same message as a rejected
                        // password.
                        alertBox("Please enter valid password");
                        Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                    }
                });
                int socketTimeout = 60000;//60 seconds
                // Sixty-second timeout with zero retries, so each submit makes exactly one
                // attempt.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                requestQueue.add(jsObjRequest);
            }


        }
    }

    /**
     * Expects a "data" object holding a "status" string. Only "1" logs in; a missing key throws
     * JSONException and shows the same alert as a wrong status.
     */
    private void manageResponse(JSONObject response) {
        try {
            JSONObject object = response.getJSONObject("data");
            if (object.getString("status").equals("1")) {
                callHomeView();
            } else {
                alertBox("Please enter valid password");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alertBox("Please enter valid password");
        }
    }

    private void callHomeView() {
        updatePref("is_login", "true");
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Clearing the task means Back from HomeActivity cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(broadcastReceiver);

    }
}
