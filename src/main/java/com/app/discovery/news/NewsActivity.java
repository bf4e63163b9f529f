/*
 * News list screen. On open it either parses the cached response or fetches a fresh one, and a
 * fetched response is cached before it is parsed. Parsing rebuilds the shared model list, records
 * the server's latest date, and sets up the RecyclerView whose adapter reads that same list.
 * Tapping a row sends that row's model and index to the detail screen.
 */
package com.app.discovery.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.discovery.model.NewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the news list. Data comes from the cached "news_data" preference or a fresh POST.
 */
public class NewsActivity extends BaseCompactActivity {
    /**
     * Shared by manageResponce, which fills it, and the adapter, which reads it on every bind.
     */
    private ArrayList<NewsModel> newsModels = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setUpActionBar("News");
        initControl();
    }

    /**
     * A "news_val" of "1" always forces a network reload. Otherwise the cached response is reused,
     * and the network is only hit when nothing is cached yet.
     */
    private void initControl() {
        // Holds the raw JSON text of the last successful fetch, or "" before the first one.
        String resData = getPref("news_data", "");
        // The "news_val" flag is only read here and never reset, so while it is "1" every open
        // fetches again.
        if (getPref("news_val", "").equals("1") || resData.equals("")) {
            loadData();
        } else {
            manageResponce(resData);
        }
    }

    /**
     * Expects an object with a "data" array and a "latest_date" string. Each array entry needs
     * "id", "title", "description" and "date".
     */
    private void manageResponce(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "data" key throws, the catch below swallows it, and the screen stays
            // empty.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // With an empty array the list, the adapter and "news_date" are all left as they were.
            if (jsonArray.length() == 0) {
                alertBox("No data found");
            } else {
                // Saved before the rows are read, so a bad row later still leaves the new date
                // stored.
                updatePref("news_date", jsonObject.getString("latest_date"));
                // Cleared first so a reload replaces the rows instead of appending to them.
                newsModels.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    NewsModel newsModel = new NewsModel();
                    newsModel.setId(object.getString("id"));
                    newsModel.setName(object.getString("title"));
                    newsModel.setDes(object.getString("description"));
                    newsModel.setCreateData(object.getString("date"));
                    newsModels.add(newsModel);
                }
                // Each successful parse installs a new adapter, which replaces any earlier one.
                mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
                // Row content changes do not resize the RecyclerView itself, so layout can skip
                // that step.
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(new MyRecyclerViewAdapter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw response is cached under "news_data" before it is parsed.
     */
    private void loadData() {
        // When offline, only an alert is shown and the cache is left unchanged.
        if (otherUtils.isNetworkAvailable(getApplicationContext())) {
            startDialogBar("Please wait", "Please wait");
            // A new queue per load; CustomRequest stops it after this request.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            // The news call takes no fields, so the POST body is empty.
            Map<String, String> params = new HashMap<>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, WEB_URL_GET_NEWS, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            deBug(response.toString());
                            closeDialogBar();
                            // Cached before parsing, so even a response that fails to parse is
                            // reused on the next open unless "news_val" is "1".
                            updatePref("news_data", response.toString());
                            manageResponce(response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeDialogBar();
                    alertBox("Please enter valid password");
                    Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
                }
            });
            // Sets a 60-second timeout with no retries.
            RetryPolicy policy = new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        } else {
            alertBox("No Internet Connection");
        }
    }

    /**
     * The index comes from the tapped holder and must be within newsModels.
     */
    private void callDetailView(int position) {
        Intent intent = new Intent(this, NewsDetailsActivity.class);
        intent.putExtra("data", newsModels.get(position));
        intent.putExtra("pos", position);
        // Started for a result under request code 10, with the row's model under "data" and its
        // index under "pos".
        startActivityForResult(intent, 10);
    }

    /**
     * An inner class, so it reads the activity's newsModels directly and stays in step with each
     * rebuild.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {

        public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView label;
            TextView dateTime;
            TextView textDate;

            public DataObjectHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.textNews);
                dateTime = (TextView) itemView.findViewById(R.id.textDetails);
                textDate = (TextView) itemView.findViewById(R.id.textDate);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, so the click maps to the model that
                // is shown.
                callDetailView(getAdapterPosition());
            }
        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_news, parent, false);
            return new DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(DataObjectHolder holder, int position) {
            holder.label.setText(newsModels.get(position).getName());
            holder.dateTime.setText(newsModels.get(position).getDes());
            // The raw "date" string goes through the base class's convertDate before it is shown.
            holder.textDate.setText(convertDate(newsModels.get(position).getCreateData()));
        }

        @Override
        public int getItemCount() {
            return newsModels.size();
        }
    }
}
