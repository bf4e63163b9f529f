/*
 * Opened from a push notification with "type" and "id" extras, it posts both to WEB_URL_GET_NOTIFY
 * and reads the "data" object of the reply. Type "1", "2" or "3" picks a news, learn or media
 * model, which is filled from the reply and sent to the matching details screen with "notify" set
 * to "true" and "pos" set to 0; this screen then finishes. A JSON error also finishes it, while a
 * network error only closes the progress dialog.
 */
package com.app.discovery.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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
import com.app.discovery.learn.LearnDetailsActivity;
import com.app.discovery.media.DetailMediaActivity;
import com.app.discovery.model.LearnModel;
import com.app.discovery.model.MediaModel;
import com.app.discovery.model.NewsModel;
import com.app.discovery.news.NewsDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleNotificationActivity extends BaseCompactActivity {
    /**
     * Set in initControl and read again in manageResponse to pick the target screen.
     */
    String type, id;
    private Intent notificationIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initControl();

    }

    private void initControl() {

        // The activity must be launched with extras, as GcmListenerService does; without them
        // getExtras gives null.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        id = bundle.getString("id");
        callWebApi();

    }

    private void callWebApi() {

        if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
            alertBox("No Internet Connection");
        } else {
            startDialogBar("Please wait", "Please wait");
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_NOTIFY;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("np_type", type);
                jsonObject.put("id", id);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Same URL scheme as the password check: the encoded JSON plus "]" is appended, so
                // {"np_type":"1","id":"5"} travels in the URL and the params map stays empty.
                url = url + URLEncoder.encode(jsonObject.toString(), "UTF-8") + "]";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final Map<String, String> params = new HashMap<String, String>();
            // The map is always empty here, so this logs "{}".
            deBug(params.toString());
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    deBug(response.toString());
                    closeDialogBar();
                    manageResponse(response.toString());
                }
            }, new Response.ErrorListener() { //create an anonymous class for listener
                @Override
                public void onErrorResponse(VolleyError error) {
                    //called when error occurs
                    closeDialogBar();
                    // On error nothing else happens, so the user stays on this screen's layout.
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                }
            });
            int socketTimeout = 60000;//60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }


    }

    private void manageResponse(String result) {

        try {
            JSONObject mJsonObject = new JSONObject(result).getJSONObject("data");
            // Each branch needs every key it reads; getString throws JSONException for a missing
            // key, which finishes the activity without opening any screen.
            if (type.equals("1")) {
                notificationIntent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                NewsModel newsModel = new NewsModel();
                newsModel.setName(mJsonObject.getString("title"));
                newsModel.setCreateData(mJsonObject.getString("date"));
                newsModel.setDes(mJsonObject.getString("description"));
                notificationIntent.putExtra("notify", "true");
                notificationIntent.putExtra("data", newsModel);
            } else if (type.equals("2")) {

                notificationIntent = new Intent(getApplicationContext(), LearnDetailsActivity.class);
                LearnModel learnModel = new LearnModel();
                learnModel.setName(mJsonObject.getString("title"));
                learnModel.setFile_name(mJsonObject.getString("filename"));
                learnModel.setDes(mJsonObject.getString("description"));
                notificationIntent.putExtra("notify", "true");
                notificationIntent.putExtra("data", learnModel);
            } else if (type.equals("3")) {
                notificationIntent = new Intent(getApplicationContext(), DetailMediaActivity.class);
                MediaModel mediaModel = new MediaModel();

                mediaModel.setTitle(mJsonObject.getString("title"));
                mediaModel.setType(mJsonObject.getString("type"));
                mediaModel.setEvent_date(mJsonObject.getString("event_date"));
                mediaModel.setPlace(mJsonObject.getString("place"));
                mediaModel.setTime(mJsonObject.getString("time"));
                mediaModel.setSpeaker(mJsonObject.getString("speaker"));
                mediaModel.setChair_person(mJsonObject.getString("chair_person"));
                mediaModel.setDescription(mJsonObject.getString("description"));
                notificationIntent.putExtra("notify", "true");
                notificationIntent.putExtra("data", mediaModel);
            }

            // notificationIntent has been set only if type was "1", "2" or "3".
            notificationIntent.putExtra("pos", 0);
            startActivity(notificationIntent);
            // Finishing means Back from the details screen skips this one.
            finish();

        } catch (JSONException e) {
            finish();
            e.printStackTrace();
        }
    }
}
