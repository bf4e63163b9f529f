/*
 * Loads a doctor list for the stored user from a web service, lets the user pick a doctor to
 * prefill a form, and posts the completed form back to a second endpoint. loadDoctorlist sends the
 * request, manageResponce parses the reply into two parallel lists and then calls initControl to
 * bind the form fields. callDrList shows the names in a single-choice dialog and copies the chosen
 * doctor's contact details into the fields. callSubmit validates the required fields in a fixed
 * order and sends every field as one JSON payload; on success the activity finishes.
 */
package com.app.discovery.saropedia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.app.discovery.model.DoctorModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaroPediaActivity extends BaseCompactActivity {
    /**
     * Filled in step with mList by manageResponce, so index i here is the doctor whose name is at
     * index i in mList; callDrList relies on that match.
     */
    private ArrayList<DoctorModel> arrayList=new ArrayList<>();
    private  ArrayList<String> mList = new ArrayList<>();
    /**
     * -1 leaves no item checked in the picker the first time; afterwards it holds the last chosen
     * index so the dialog reopens with that item checked.
     */
    private int currentSelect = -1;
    private DoctorModel selDoctorModel;
    private String selDrName;
    EditText editDrName,editPlace,editNum,editEmailAddress,editCategory,editmsl_no,editmci_no,editQualification,editAddress,editCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saropedia);

        // Starts as an empty model so the field is never null before the user picks a doctor.
        selDoctorModel=new DoctorModel();
        setUpActionBar("SaroPedia");
        loadDoctorlist();
    }
    private void loadDoctorlist() {
        // Without a network no request is made, and initControl waits for the first submit.
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait","Please wait");

            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

            String url=WEB_URL_GET_DOCTOR_LIST;

            JSONObject jsonObject=new JSONObject();
            try {
                // The stored "user_id" preference is sent, or "11" when none has been saved.
                jsonObject.put("user_id",getPref("user_id","11"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the JSON payload travels URL-encoded at the end of the URL
            try {
               // For example {"user_id":"11"} encodes to %7B%22user_id%22%3A%2211%22%7D, which is
               // then followed by "]".
               String postdata = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                url=url+postdata+"]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The map stays empty, so every value the server gets is in the URL.
            Map<String, String> params = new HashMap<>();

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    // The wait dialog is closed before parsing, so it does not stay open if
                    // parsing throws.
                    closeDialogBar();
                    manageResponce(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    closeDialogBar();
                    alertBox("Please enter valid password");
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                }
            });

            int socketTimeout = 60000;
            // A 60000 ms timeout with 0 retries means exactly one attempt, and no backoff is ever
            // applied.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            // A new request queue is created on each call instead of sharing one.
            requestQueue.add(jsObjRequest);

        }
    }

    private void manageResponce(JSONObject result) {
        try {
            // A reply without "data" or "doctor_list" throws here, and the catch below skips
            // initControl entirely.
            JSONObject jsonObject = result.getJSONObject("data");
            JSONArray jsonArray=jsonObject.getJSONArray("doctor_list");

            // With an empty array nothing is added, but initControl still runs and the picker
            // opens with no items.
            if (jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    DoctorModel doctorModel = new DoctorModel();
                    // getString throws if any key is missing. Doctors parsed before that entry
                    // stay in both lists, but the rest are dropped and initControl is skipped.
                    doctorModel.setDoctor_id(jsonObject2.getString("doctor_id"));
                    doctorModel.setAddress(jsonObject2.getString("address"));
                    doctorModel.setCategory(jsonObject2.getString("category"));
                    doctorModel.setCity(jsonObject2.getString("city"));
                    doctorModel.setDoctor_name(jsonObject2.getString("doctor_name"));
                    doctorModel.setEmail_id(jsonObject2.getString("email_id"));
                    doctorModel.setMci_no(jsonObject2.getString("mci_no"));
                    doctorModel.setMobile_no(jsonObject2.getString("mobile_no"));
                    doctorModel.setMsl_no(jsonObject2.getString("msl_no"));
                    doctorModel.setQualification(jsonObject2.getString("qualification"));
                    // Both adds happen together so the two lists always have the same length.
                    mList.add(doctorModel.getDoctor_name());
                    arrayList.add(doctorModel);
                }
            }
            // The EditText fields are bound here, not in onCreate, so they are set once a response
            // parses, or else by callSubmit.
            initControl();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Safe to call more than once: each call simply rebinds the same views and replaces their
     * listeners.
     */
    private void initControl()
    {
        // Keeps the keyboard hidden when the screen opens, so focusing the name field brings up
        // the picker rather than typing.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editDrName=(EditText)findViewById(R.id.editDrName);
        editPlace=(EditText)findViewById(R.id.editPlace);
        editNum=(EditText)findViewById(R.id.editNum);
        editEmailAddress=(EditText)findViewById(R.id.editEmailAddress);
        editCategory=(EditText)findViewById(R.id.editCategory);
        editmsl_no=(EditText)findViewById(R.id.editmsl_no);
        editmci_no=(EditText)findViewById(R.id.editmci_no);
        editQualification=(EditText)findViewById(R.id.editQualification);
        editAddress=(EditText)findViewById(R.id.editAddress);
        editCity=(EditText)findViewById(R.id.editCity);

        // A tap only fires onClick once the field already has focus. The focus listener below
        // covers the first tap, so the picker opens either way.
        editDrName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDrList();
            }
        });
        editDrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    callDrList();
                }
            }
        });
        // The place field stays editable, so a value filled in from a pick can still be changed by
        // hand.
        editPlace.setCursorVisible(true);
        editPlace.setFocusable(true);

    }
    private void callDrList()
    {
        // The array is sized to mList, so toArray fills it in place and returns that same array.
        String itemList [] = new String[mList.size()];

        itemList = mList.
                toArray(itemList);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialog title
        builder.setTitle("Select State")
                .setSingleChoiceItems(itemList, currentSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        currentSelect = which;
                        dialog.dismiss();

                        // For example, if which is 2, the third name goes into the name field, and
                        // arrayList entry 2 supplies the mobile number, the address (shown in the
                        // place field) and the email address.
                        selDrName=mList.get(currentSelect);
                        editDrName.setText(mList.get(currentSelect));
                        editNum.setText(arrayList.get(currentSelect).getMobile_no());
                        editPlace.setText(arrayList.get(currentSelect).getAddress());
                        editEmailAddress.setText(arrayList.get(currentSelect).getEmail_id());
                        selDoctorModel=arrayList.get(which);
                    }
                });

        builder.create().show();
    }

    /**
     * The View argument is not read.
     */
    public void callSubmit(View v)
    {
        if (otherUtils.isNetworkAvailable(getApplicationContext()) == false) {
            alertBox("No Internet Connection");
        }
        else
        {
            // The fields are bound when the doctor list loads; bind them now if it never did.
            if (editDrName == null) {
                initControl();
            }
            // Values are trimmed, so input made only of spaces counts as empty in the checks
            // below.
            String Eeditdrname=editDrName.getText().toString().trim();
            String Eeditplace=editPlace.getText().toString().trim();
            String Eeditnum=editNum.getText().toString().trim();
            String Eeditemailaddress=editEmailAddress.getText().toString().trim();
            String Eeditcategory=editCategory.getText().toString().trim();
            String Eeditmsl_no=editmsl_no.getText().toString().trim();
            String Eeditmci_no=editmci_no.getText().toString().trim();
            String Eeditqualification=editQualification.getText().toString().trim();
            String Eeditaddress=editAddress.getText().toString().trim();
            String Eeditcity=editCity.getText().toString().trim();

            // The checks run in order and only the first failure is shown. For example, a name of
            // "A" with an empty number gives "Please enter number" even if the city is also empty.
            // Category, MSL and MCI numbers, qualification and address may be left empty.
            if (Eeditdrname.length() == 0) {
                preToast("Please enter doctor name");
            }
            else if (Eeditnum.length() == 0) {
                preToast("Please enter number");
            }
            else if(Eeditcity.length() == 0)
            {
                preToast("Please enter City");
            }
            else if (Eeditemailaddress.length() == 0) {
                preToast("Please enter email address");
            }
            else if (isValidEmail(Eeditemailaddress) == false) {
                preToast("Please enter valid email address");
            }
            else
            {

                startDialogBar("Please wait","Please wait");

                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

                String url=WEB_URL_SEND_SAROPEDIA;

                // All ten values are sent under the same keys that manageResponce reads from the
                // list reply, alongside user_id.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("user_id",getPref("user_id","11"));
                    jsonObject.put("doctor_name",Eeditdrname);
                    jsonObject.put("category",Eeditcategory);
                    jsonObject.put("msl_no",Eeditmsl_no);
                    jsonObject.put("mci_no",Eeditmci_no);
                    jsonObject.put("mobile_no",Eeditnum);
                    jsonObject.put("email_id",Eeditemailaddress);
                    jsonObject.put("qualification",Eeditqualification);
                    jsonObject.put("city",Eeditcity);
                    jsonObject.put("address",Eeditaddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String postdata = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                    // Same encoding as the list request: the encoded JSON is appended to the
                    // endpoint, followed by "]".
                    url=url+postdata+"]";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();

                CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        deBug(response.toString());
                        closeDialogBar();

                        // Any JSON reply counts as success. Its content is only logged, and finish
                        // then closes the screen.
                        preToast("Saropedia submitted successfully");
                        finish();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeDialogBar();
                        alertBox("Please enter valid password");
                        Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                    }
                });

                // One 60-second attempt with no retries, as for the list request.
                int socketTimeout = 60000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                requestQueue.add(jsObjRequest);

            }
        }
    }

}
