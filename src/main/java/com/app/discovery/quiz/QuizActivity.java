/*
 * Runs a quiz screen: it fetches the question set for the stored user, shows one question at a
 * time with four radio options, and posts the collected answers back in one request. onCreate
 * wires the views and the radio listener before loadData starts the fetch, and the fetch's
 * response fills arrayList and shows question 0. The fields count, checkFlag and ansVal carry the
 * current position and selection between the radio listener and callSubmit. callSubmit appends to
 * the parallel lists qusIdList and ansList until the last question triggers callSaveApi.
 */
package com.app.discovery.quiz;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.app.discovery.model.QuizModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends BaseCompactActivity {

    /**
     * Holds the questions in server order. Only manageResponce fills it, and count indexes into
     * it.
     */
    ArrayList<QuizModel> arrayList = new ArrayList<>();
    TextView textQuestion,textQuizTitle;
    Button butSub;
    RadioGroup radioGroup;
    RadioButton radio1, radio2, radio3, radio4;
    /**
     * Index of the question on screen. It also equals the number of answers stored before the
     * current one, and it stops at the last index without ever reaching arrayList.size().
     */
    int count = 0;
    /**
     * ansList and qusIdList are kept parallel: entry i holds the letter and the numeric id for
     * question i, and callSaveApi sends them in that order.
     */
    ArrayList<String> ansList = new ArrayList<>();
    ArrayList<Integer> qusIdList = new ArrayList<>();
    /**
     * Letter of the last checked option, "a" to "d". Clearing the group leaves it unchanged, so it
     * is only acted on while checkFlag is true.
     */
    String ansVal = "";
    private boolean checkFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setUpActionBar("Quiz");
        initControl();
        loadData();
    }

    /**
     * The dialog cannot be cancelled, so its Ok button is the only way out, and that button closes
     * the activity.
     */
    public void alertBoxFinish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).show();
    }

    private void manageResponce(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // A response with no "data" array, or an empty one with no "message", throws and lands
            // in the catch below.
            if (jsonArray.length() == 0) {
                String message = jsonObject.getString("message");
                closeDialogBar();
                // Hides the quiz layout so no empty question shows behind the dialog, which then
                // ends the activity.
                findViewById(R.id.layoutMain).setVisibility(View.GONE);
                alertBoxFinish(message);
            } else {
                // The title and date go to preferences before the items are parsed. updateData
                // reads the title back from there and falls back to "Title".
                String latestDate = jsonObject.getString("latest_date");
                String quiz_title = jsonObject.getString("quiz_title");
                updatePref("quiz_title", quiz_title);
                updatePref("quiz_date", latestDate);

                // Each item must have every key read below. A missing key throws inside the loop,
                // and control goes to the catch, which says "No data found". Items parsed before
                // that point stay in arrayList, and updateData(0) is never reached.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    QuizModel detailModel = new QuizModel();
                    detailModel.setQuiz_id(object.getString("quiz_id"));
                    detailModel.setQuiz(object.getString("quiz"));
                    detailModel.setOptionA(object.getString("A"));
                    detailModel.setOptionB(object.getString("B"));
                    detailModel.setOptionC(object.getString("C"));
                    detailModel.setOptionD(object.getString("D"));
                    detailModel.setRight_answer(object.getString("right_answer"));
                    detailModel.setMark(object.getString("mark"));
                    arrayList.add(detailModel);
                }
                updateData(0);
            }
        } catch (Exception e) {
            alertBox("No data found");
        }
    }

    /**
     * Shows question i. get(i) throws for an index out of range, so callers pass 0 only after
     * items were added, and pass count only after checking it is below the size.
     */
    private void updateData(int i) {
        QuizModel quizModel = arrayList.get(i);
        textQuestion.setText(quizModel.getQuiz());
        textQuizTitle.setText(getPref("quiz_title", "Title"));
        radio1.setText(quizModel.getOptionA());
        radio2.setText(quizModel.getOptionB());
        radio3.setText(quizModel.getOptionC());
        radio4.setText(quizModel.getOptionD());

        // With a single question, callSubmit never advances, so the submit label has to be set
        // here at the start.
        if (arrayList.size() == 1) {
            butSub.setText(getString(R.string.submit));
        }
    }

    private void loadData() {
        // Without a network the alert is shown and no request is made, so the screen stays with no
        // question loaded.
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_QUIZ;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", getPref("user_id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deBug(jsonObject.toString());
            try {
                // The JSON is URL-encoded and appended to the base URL with a trailing "]", while
                // params stays empty. For example, {"user_id":"11"} becomes
                // %7B%22user_id%22%3A%2211%22%7D.
                String data = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                url = url + data + "]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    closeDialogBar();
                    // The raw response is saved before parsing, so it is stored even when
                    // manageResponce then finds no items.
                    updatePref("quiz_data", response.toString());
                    manageResponce(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error only closes the progress dialog and shows an alert. The
                    // quiz is not loaded, and nothing retries.
                    closeDialogBar();
                    alertBox("Please enter valid password");
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                }
            });
            int socketTimeout = 60000;
            // Zero retries with a 60000 ms timeout means a single attempt, which fails after at
            // most 60 seconds without a reply.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }

    }


    private void initControl() {
        butSub = (Button) findViewById(R.id.butSub);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        textQuestion = (TextView) findViewById(R.id.textQuestion);
        textQuizTitle = (TextView) findViewById(R.id.textQuizTitle);


        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id of -1 means the group was cleared, as clearCheck in callSubmit does, so a
                // new pick is needed before the next tap counts.
                if (i != -1) {
                    checkFlag = true;
                } else {
                    checkFlag = false;
                }
                View radioButton = radioGroup.findViewById(i);
                // findViewById returns null for -1, so a cleared group skips the switch and ansVal
                // keeps its old letter.
                if (radioButton != null) {
                    RadioButton checkedRadioButton = (RadioButton) radioButton;
                    switch (checkedRadioButton.getId()) {

                        case R.id.radio1:
                            ansVal = "a";
                            break;

                        case R.id.radio2:
                            ansVal = "b";
                            break;

                        case R.id.radio3:
                            ansVal = "c";
                            break;

                        case R.id.radio4:
                            ansVal = "d";
                            break;

                        default:
                            break;
                    }

                }
            }
        });
    }


    /**
     * Take three questions. Taps at count 0 and 1 each store an answer and advance, and the second
     * also relabels the button. The tap at count 2 stores the third answer and calls callSaveApi
     * with three entries.
     */
    public void callSubmit(View v) {

        if (!checkFlag) {
            preToast("Select options");
        } else {
            // On the last question the group is not cleared and count does not move, so after a
            // failed submit the same selection can be sent again.
            if (count + 1 == arrayList.size()) {
                // A tap after a submit that failed replaces the last answer instead of adding it
                // again.
                if (qusIdList.size() > count) {
                    qusIdList.remove(count);
                    ansList.remove(count);
                }
                // Integer.valueOf throws NumberFormatException for a non-numeric quiz_id, and
                // nothing here catches it.
                qusIdList.add(Integer.valueOf(arrayList.get(count).getQuiz_id()));
                ansList.add(ansVal);
                callSaveApi();
            } else {
                // Clearing first fires the listener with -1, which resets checkFlag before the
                // next question appears.
                radioGroup.clearCheck();
                qusIdList.add(Integer.valueOf(arrayList.get(count).getQuiz_id()));
                ansList.add(ansVal);
                count++;
                updateData(count);
                if (count + 1 == arrayList.size()) {
                    butSub.setText(getString(R.string.submit));
                }
            }
        }
    }

    /**
     * Sends all the answers in one request. Success shows a toast and finishes the activity, while
     * failure leaves the lists and count as they were for another tap.
     */
    private void callSaveApi() {
        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_SUBMIT_QUIZ;

            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONArray arrayAns = new JSONArray();
            try {
                for (int i = 0; i < qusIdList.size(); i++) {
                    array.put(qusIdList.get(i));
                    arrayAns.put(ansList.get(i));
                }
                // The body looks like {"user_id":"11","quiz_id":[4,7],"ans_id":["a","c"]}, with
                // "11" used when no user id is stored.
                jsonObject.put("user_id", getPref("user_id", "11"));
                jsonObject.put("quiz_id", array);
                jsonObject.put("ans_id", arrayAns);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            deBug(jsonObject.toString());
            try {
                String data = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                url = url + data + "]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            deBug(url);
            Map<String, String> params = new HashMap<>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    closeDialogBar();
                    preToast("Quiz submitted successfully");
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
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }
        
    }
}
