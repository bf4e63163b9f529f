/*
 * Collects one conversion entry and posts it to the server. On creation it loads the doctor list
 * and, from that response, chains a brand request. Only after both succeed does initControl bind
 * the form fields and their listeners; a failure at either step shows an alert and leaves the form
 * unbound. Picking a doctor fills the number and msl_no fields from the same index in the parallel
 * doctor lists. The doctor, place and month fields each have a watcher that writes back the last
 * picked value. callSubmit sends the chosen doctor, month, Rx and place, then opens
 * MyConversionActivity and closes this screen.
 */
package com.app.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.app.discovery.asyntask.CustomRequest;
import com.app.discovery.model.DoctorModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConversionFormActivity extends BaseCompactActivity {

    /**
     * Indexed by the zero-based month that Calendar.MONTH and selVal use; it feeds both the month
     * picker and the month field text.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Parallel to MONTHS, with two-digit values for the submitted month_year. For example, index 2
     * gives "March" in the field and "03" in the payload.
     */
    private static final String[] MONTHS_NUM = {"01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10", "11", "12"};

    /**
     * Index into MONTHS and MONTHS_NUM. It stays -1 until initControl sets it to currentMonth.
     */
    int selVal = -1; //Default
    /**
     * Captured once in onCreate; currentYear is the year sent with every submission, whatever
     * month is picked.
     */
    private int currentMonth, currentYear;
    EditText editDrName,editPlace,editNum,editMonth,editRx, editMns;

    /**
     * arrayList and mList are appended together in manageResponce, so index i in one matches index
     * i in the other. callDrList relies on this to pair a picked name with its model.
     */
    private ArrayList<DoctorModel> arrayList  = new ArrayList<>();
    private ArrayList<String> mList  = new ArrayList<>();
    /**
     * Brand titles. manageResponceBrand adds only the first title, and the place watcher reads
     * element 0.
     */
    private ArrayList<String> mBrandList  = new ArrayList<>();
    /**
     * Index of the picked doctor, or -1 until one is picked. It is also the preselected row in the
     * doctor dialog and the gate checked in callSubmit.
     */
    private int currentSelect = -1;
    /**
     * Starts as an empty model and is replaced on each pick; its doctor_id goes into the submit
     * payload.
     */
    private DoctorModel selDoctorModel = new DoctorModel();
    /**
     * Name that the doctor watcher restores; it is null until the first pick.
     */
    private String selDrName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_con);
        setUpActionBar("My Conversion Form");

        // get current month and year
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it indexes MONTHS directly: in March it is 2.
        currentMonth = c.get( Calendar.MONTH );
        currentYear = c.get( Calendar.YEAR );
        // Starts the load chain; the form is wired only at the end of that chain, in initControl.
        loadDoctorlist();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate(R.menu.details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Opens the conversion list without finishing this screen, so Back returns to the form.
        if (menuItem.getItemId() == R.id.menu_skip) {
            startActivity(new Intent(getApplicationContext(), MyConversionActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sends the user id as URL-encoded JSON appended to WEB_URL_GET_DOCTOR_LIST, followed by "]",
     * with an empty POST body. The progress dialog opened here stays up through the brand request
     * and is closed by manageResponceBrand or by an error path.
     */
    private void loadDoctorlist(){
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");

            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_DOCTOR_LIST;
            
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id",getPref("user_id","11"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                // If encoding throws, the URL is left as the bare endpoint, without the JSON or
                // the "]".
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            Map<String, String> params = new HashMap<>();

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse( JSONObject response ) {
                    deBug(response.toString());
                    manageResponce(response);

                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse( VolleyError error ) {
                            closeDialogBar();

                            alertBox("Please enter valid password");
                            Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                        }

                    });
            // A 60-second timeout with zero retries means a single attempt, so the backoff
            // multiplier never comes into play.
            int socketTimeout = 60000; //60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }
    }

    /**
     * Reads data.doctor_list. A missing key makes getString throw, which ends the loop, skips
     * callBrand and closes the dialog with "No data found".
     */
    private void manageResponce(JSONObject result){
        try {

            // The doctor array sits under data.doctor_list in the response.
            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("doctor_list");
            // An empty list still goes on to callBrand, so the form opens with an empty doctor
            // picker.
            if(jsonArray.length() != 0){
                for(int i = 0 ; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DoctorModel doctorModel = new DoctorModel();
                    doctorModel.setDoctor_id(jsonObject.getString("doctor_id"));
                    doctorModel.setAddress(jsonObject.getString("address"));
                    doctorModel.setCategory(jsonObject.getString("category"));
                    doctorModel.setCity(jsonObject.getString("city"));
                    doctorModel.setDoctor_name(jsonObject.getString("doctor_name"));
                    doctorModel.setEmail_id(jsonObject.getString("email_id"));
                    doctorModel.setMci_no(jsonObject.getString("mci_no"));
                    doctorModel.setMobile_no(jsonObject.getString("mobile_no"));
                    doctorModel.setMsl_no(jsonObject.getString("msl_no"));
                    doctorModel.setQualification(jsonObject.getString("qualification"));
                    // If a getString fails partway through the array, the doctors parsed before it
                    // stay in both lists.
                    mList.add(doctorModel.getDoctor_name());
                    arrayList.add(doctorModel);
                }
            }
            // Reached only after the whole array parsed; the progress dialog stays open into the
            // brand request.
            callBrand();

        } catch (JSONException e) {
            e.printStackTrace();
            closeDialogBar();
            alertBox("No data found");
        }
    }

    /**
     * Posts to WEB_URL_GET_BRAND with an empty body and no user data, using the same
     * single-attempt 60-second policy.
     */
    private void callBrand(){
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url = WEB_URL_GET_BRAND;

        Map<String, String> params = new HashMap<>();

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse( JSONObject response ) {
                deBug(response.toString());
                manageResponceBrand(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        closeDialogBar();
                        alertBox("Please enter valid password");
                        Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                    }

                });
        int socketTimeout = 60000; //60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        requestQueue.add(jsObjRequest);

    }

    /**
     * Only the first entry's title is kept, so mBrandList holds one element. An empty data array
     * throws, and then the dialog closes with "No data found" and initControl does not run.
     */
    private void manageResponceBrand(JSONObject response){
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            String titleVal = jsonArray.getJSONObject(0).getString("title");
            mBrandList.add(titleVal);
            closeDialogBar();
            initControl();
        } catch (JSONException e) {
            e.printStackTrace();
            closeDialogBar();
            alertBox("No data found");
        }
    }

    private void initControl(){

        // Keeps the soft keyboard hidden, because the three picker fields open dialogs rather than
        // taking typed input.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editDrName = (EditText) findViewById(R.id.editDrName);
        editPlace = (EditText) findViewById(R.id.editPlace);
        editNum = (EditText) findViewById(R.id.editNum);
        editMonth = (EditText) findViewById(R.id.editMonth);
        editRx = (EditText) findViewById(R.id.editRx);
        editMns = (EditText) findViewById(R.id.editMns);


        // An unfocused EditText takes focus on the first tap and fires onClick only on later taps,
        // so both listeners are needed for every tap to open the list.
        editDrName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                callDrList();
            }
        });
        editDrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                if(hasFocus){
                    callDrList();
                }
            }
        });
        // keep the field locked to the selected doctor name
        editDrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                // The watcher detaches itself around setText, because setText fires
                // afterTextChanged again and would otherwise recurse without end. It reattaches
                // afterwards for the next edit.
                editDrName.removeTextChangedListener(this);
                editDrName.setText(selDrName);
                editDrName.addTextChangedListener(this);
            }
        });
        ///editPlace
        editPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                callBrandList();
            }
        });
        editPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                if(hasFocus){
                    callBrandList();
                }
            }
        });
        editPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                editPlace.removeTextChangedListener(this);
                // Any edit reverts to the stored brand title. This needs mBrandList to be
                // non-empty, which holds because manageResponceBrand adds a title before it calls
                // initControl.
                editPlace.setText(mBrandList.get(0));
                editPlace.addTextChangedListener(this);
            }
        });
        editMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                callMonths();
            }
        });
        editMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                if(hasFocus){
                    callMonths();
                }
            }
        });
        editMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                editMonth.removeTextChangedListener(this);
                // Same revert pattern as the other two fields: the month field always shows
                // MONTHS[selVal].
                editMonth.setText(MONTHS[selVal]);
                editMonth.addTextChangedListener(this);
            }
        });

        // selVal must be set before this setText, because the month watcher above fires on it and
        // reads MONTHS[selVal]; at -1 that index would throw.
        selVal = currentMonth;
        editMonth.setText(MONTHS[selVal]);
    }

    /**
     * The current selVal is the preselected row. The click stores the new index before setText so
     * the watcher writes the chosen month: tapping row 4 sets selVal to 4 and the field to "May".
     */
    public void callMonths() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // add a list
        builder.setTitle("Select Month")
                .setSingleChoiceItems(MONTHS,
                        selVal, new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int item ) {
                                selVal = item;
                                editMonth.setText(MONTHS[selVal]);
                                dialog.dismiss();// dismiss the alertbox after chose option
                            }

                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists the stored brand titles. Because the place watcher rewrites the field with element 0,
     * the field shows the first title whichever row is picked.
     */
    private void callBrandList(){
        String[] cust = mBrandList.toArray(new String[mBrandList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Lipaglyn")
                .setSingleChoiceItems(cust, 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int item ) {
                        dialog.dismiss();
                        editPlace.setText(mBrandList.get(item));
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void  callDrList(){
        String[] cust = mList.toArray(new String[mList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select State")
                .setSingleChoiceItems(cust, currentSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int item ) {
                        currentSelect = item;
                        dialog.dismiss();
                        // selDrName is set before setText so that the watcher's reset writes the
                        // newly chosen name.
                        selDrName = mList.get(currentSelect);
                        editDrName.setText(mList.get(currentSelect));
                        // editNum and editMns have no watchers, so the values filled in here can
                        // still be edited by hand.
                        editNum.setText(arrayList.get(currentSelect).getMobile_no());
                        editMns.setText(arrayList.get(currentSelect).getMsl_no());
                        selDoctorModel = arrayList.get(item);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void callSubmit(View v) {
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else if (currentSelect == -1) {
            // Checked before the fields are read: they are bound only once both lists have loaded,
            // and only then can a doctor be picked.
            preToast("Please select doctor");
        } else {

            // The brand field's text is sent as the address value in the payload.
            String place = editPlace.getText().toString().trim();
            String number = editNum.getText().toString().trim();
            // Built from the picked month and the year taken in onCreate: with selVal 2 it is
            // "03/" followed by currentYear.
            String month = MONTHS_NUM[selVal]+"/"+currentYear;
            String rxVal = editRx.getText().toString().trim();

            if(number.length() == 0){
                preToast("Please enter number");
            }else if(month.length() == 0){
                preToast("Please select month");
            }else if(rxVal.length() == 0){
                preToast("Please enter rx value");
            }else {

                startDialogBar("Please wait", "Please wait");

                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                String url = WEB_URL_SEND_CONV_DATA;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", getPref("user_id", "11"));
                    jsonObject.put("doctor_id", selDoctorModel.getDoctor_id());
                    // brand_id is a fixed "1", independent of the title shown in the place field.
                    jsonObject.put("brand_id", "1");
                    jsonObject.put("month_year", month);
                    jsonObject.put("rx", rxVal);
                    jsonObject.put("address", place);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Same encoding as the doctor list request: the JSON is appended after the
                    // endpoint and closed with "]".
                    url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();

                CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
                        params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( JSONObject response ) {
                        deBug(response.toString());
                        closeDialogBar();
                        // finish removes the form from the back stack, so Back from the list does
                        // not reopen it.
                        startActivity(new Intent(getApplicationContext(), MyConversionActivity.class));
                        finish();
                    }
                },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse( VolleyError error ) {
                                closeDialogBar();
                                alertBox("Please enter valid password");
                                Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                            }

                        });
                int socketTimeout = 60000; //60 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                requestQueue.add(jsObjRequest);

            }
        }
    }
}
