/*
 * Shows a list of learning items fetched from a server, keeps the raw JSON response in
 * preferences, and downloads each item's file to local storage before drawing the list. On start,
 * initControl either requests fresh data through Volley or reuses the stored response, and both
 * paths end in manageResponce. manageResponce parses the "data" array into learnModels, stores the
 * latest date and file path in preferences, and starts DownloadFileAsync. That task fetches each
 * file with no local copy yet, then builds the RecyclerView over learnModels on the UI thread.
 * Tapping a row opens LearnDetailsActivity for that item with request code 10.
 */
package com.app.discovery.learn;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.app.discovery.model.LearnModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnActivity extends BaseCompactActivity {
    /**
     * manageResponce fills this list, the background download loop reads it, and the adapter is
     * handed this same reference, so the adapter's addItem and deleteItem change it as well.
     */
    private   ArrayList<LearnModel> learnModels = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setUpActionBar("Learning");
        initControl();
    }

    private void initControl() {
        String resData = getPref("learn_data","");
        // A "learn_val" of "1" forces a network fetch even when a stored response exists.
        // Otherwise the stored "learn_data" is used when it is non-empty, and the empty default
        // falls back to the network. For example, "learn_val" of "0" with a stored response runs
        // manageResponce with no request at all.
        if(getPref("learn_val","").equals("1")){
            loadData();
        }else{
            if(resData.equals("")){
                loadData();
            }else{
                manageResponce(resData);
            }
        }

    }

    /**
     * Expects an object with a "data" array, plus "latest_date" and "file_path" strings whenever
     * that array is non-empty. Each element needs "title", "filename", "description" and "id". A
     * missing key or malformed JSON throws into the catch, which shows the same alert as an empty
     * array.
     */
    private void manageResponce(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty array stops here: learnModels keeps its old contents, and no download or
            // list build happens.
            if(jsonArray.length() == 0){
                closeDialogBar();
                alertBox("No data found");
            }else{

                String latestDate = jsonObject.getString("latest_date");
                String  file_path = jsonObject.getString("file_path");
                updatePref("learn_date",latestDate);
                // The download task reads the file path back from preferences, so it must be
                // stored before the task starts.
                updatePref("learn_file_path",file_path);

                // Cleared before refilling, so a second response replaces the items instead of
                // appending duplicates.
                learnModels.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    LearnModel detailFileModel = new LearnModel();
                    detailFileModel.setName(object.getString("title"));
                    // Every item gets an empty create date, and onBindViewHolder hides the date
                    // view to match.
                    detailFileModel.setCreateData("");
                    detailFileModel.setFile_name(object.getString("filename"));

                    detailFileModel.setDes(object.getString("description"));
                    detailFileModel.setId(object.getString("id"));
                    learnModels.add(detailFileModel);
                }
                // An AsyncTask runs only once, so each response needs a new instance.
                // doInBackground ignores the "" argument.
                DownloadFileAsync async = new DownloadFileAsync();
                async.execute("");
            }

        }catch (Exception e){
            alertBox("No data found");
        }
    }

    /**
     * Posts an empty parameter map to WEB_URL_GET_LEARN. Without a network connection only an
     * alert appears and nothing loads.
     */
    private void loadData() {
        if(otherUtils.isNetworkAvailable(getApplicationContext())){
            startDialogBar("Please wait","Please wait");
            // Get a RequestQueue
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            String url = WEB_URL_GET_LEARN;
            Map<String,String> params = new HashMap<>();
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            deBug(response.toString());
                            // This dialog closes before parsing; DownloadFileAsync.onPreExecute
                            // opens its own dialog for the download phase.
                            closeDialogBar();
                            // The response is stored before manageResponce runs, so it stays
                            // stored even if parsing then fails. The next launch can reuse it
                            // unless "learn_val" is "1".
                            updatePref("learn_data",response.toString());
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
            // A 60 s timeout with 0 retries means a failing request reaches the error listener
            // once, after at most about 60 s.
            int socketTimeout = 60000;
            // The zero is the retry count, and the multiplier only matters between retries.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            // Add the request to the RequestQueue.
            requestQueue.add(jsObjRequest);
        }else{
            alertBox("No Internet Connection");
        }
    }
    /**
     * For each model with a non-empty filename, builds the remote address as WEB_URL + stored
     * "learn_file_path" + "/" + filename. A file path "docs" and filename "a.pdf" give WEB_URL +
     * "docs/a.pdf". The task makes sure APP_FOLDER exists under external storage and downloads the
     * file unless DIR/filename already exists.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        private static final String TAG = "Download PDF";

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < learnModels.size(); i++) {
                String linkPDF = learnModels.get(i).getFile_name();
                String stringPDF = learnModels.get(i).getFile_name();

                // Items with an empty filename are skipped here, but they still appear in the
                // list.
                if(linkPDF.length() != 0){
                    try {
                        linkPDF =  WEB_URL + preferences.getString("learn_file_path","") + "/" + linkPDF;
                        Log.e(TAG, "-> " + linkPDF);

                        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                        File folder = new File(extStorageDirectory, APP_FOLDER);
                        if (!folder.exists()) {
                            // Only one level is created, so the external storage directory itself
                            // must already exist.
                            folder.mkdir();
                        }

                        File filePdf = new File(DIR + "/" + stringPDF);

                        // A file already present is not fetched again, so downloads carry over to
                        // later launches.
                        if (!filePdf.exists()) {
                            URL url = new URL(linkPDF);
                            URLConnection conexion = url.openConnection();
                            conexion.connect();

                            int lenghtOfFile = conexion.getContentLength();
                            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                            // The local name is the last "/"-separated segment of the full
                            // address. A filename "sub/a.pdf" is therefore saved as "a.pdf".
                            String[] pathParts = linkPDF.split("/");

                            String fileData = folder + "/" + pathParts[pathParts.length - 1];
                            // Both streams are closed on the way out, also when a read or write fails.
                            try (InputStream input = new BufferedInputStream(url.openStream());
                                 OutputStream output = new FileOutputStream(fileData)) {

                                // Copies in 1024-byte chunks, and each read may return fewer bytes
                                // than that.
                                byte data[] = new byte[1024];

                                long total = 0;
                                int count;

                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // Multiplies while the total is still a long, then divides and
                                    // casts to int. For example, 512 bytes read of 2048 gives
                                    // 51200 / 2048 = 25.
                                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                    output.write(data, 0, count);
                                }

                                output.flush();
                            } catch (IOException e) {
                                // A broken download leaves no part of the file for the exists
                                // check above to keep.
                                new File(fileData).delete();
                                // Rethrown after the delete so that the outer catch ends only this
                                // item. The loop then continues with the next model, so one failed
                                // file does not stop the others.
                                throw e;
                            }
                        }
                    } catch (Exception e) {

                    }
                }}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after every download attempt has finished, so the list appears
            // only once all files have been tried.
            closeDialogBar();
            updateListView();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            startDialogBar("Please wait","Please wait");
            super.onPreExecute();
        }
    }


    /**
     * Each call creates a new layout manager and adapter over learnModels itself. setHasFixedSize
     * tells RecyclerView that item changes never change the view's own size.
     */
    private void updateListView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyRecyclerViewAdapter(this, learnModels);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void callDetailView(LearnActivity context, int position) {
        Intent intent = new Intent(context,LearnDetailsActivity.class);
        // Passing the model as an extra requires LearnModel to be Serializable or Parcelable. The
        // position travels with it, and the result comes back under request code 10.
        intent.putExtra("data",learnModels.get(position));
        intent.putExtra("pos",position);
        startActivityForResult(intent,10);
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {
        private String LOG_TAG = "MyRecyclerViewAdapter";
        private ArrayList<LearnModel> mDataset;
        private LearnActivity mContext;

        /**
         * Keeps the activity so that a click on a row can call its private callDetailView.
         */
        public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView label;
            TextView dateTime;
            TextView textDate;
            LearnActivity context;

            public DataObjectHolder(LearnActivity mContext,View itemView) {
                super(itemView);
                context = mContext;
                label = (TextView) itemView.findViewById(R.id.textNews);
                dateTime = (TextView) itemView.findViewById(R.id.textDetails);
                textDate = (TextView) itemView.findViewById(R.id.textDate);
                Log.i(LOG_TAG, "Adding Listener");
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Log.e("TAG","click here");
                // getAdapterPosition gives the holder's current place in the list, which is also
                // the item's index in learnModels.
                context.callDetailView(context, getAdapterPosition());
            }
        }

        public MyRecyclerViewAdapter(LearnActivity applicationContext, ArrayList<LearnModel> myDataset) {
            mContext = applicationContext;
            mDataset = myDataset;
        }

        @Override
        public MyRecyclerViewAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_news, parent, false);
            DataObjectHolder dataObjectHolder = new DataObjectHolder(mContext,view);
            return dataObjectHolder;
        }

        /**
         * Parses "yyyy-MM-dd" and formats the result as two-digit day, short month name and
         * four-digit year. Both formats use the device's default locale, so month names follow the
         * device language.
         */
        public String convertDate(String date){
            Date initDate = null;
            try {
                initDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            String parsedDate = formatter.format(initDate);
            return parsedDate;
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewAdapter.DataObjectHolder holder, int position) {
            holder.label.setText(mDataset.get(position).getName());
            holder.dateTime.setText(mDataset.get(position).getDes());
            // The date view is hidden because manageResponce sets every create date to an empty
            // string.
            holder.textDate.setVisibility(View.GONE);
        }

        /**
         * Changes the list shared with the activity, and notifies only the inserted index so
         * RecyclerView can animate just that row.
         */
        public void addItem(LearnModel dataObj, int index) {
            mDataset.add(index, dataObj);
            notifyItemInserted(index);
        }

        public LearnModel getItem(int index) {
            return mDataset.get(index);
        }

        /**
         * Removes the item from the shared learnModels too, and notifies that single index.
         */
        public void deleteItem(int index) {
            mDataset.remove(index);
            notifyItemRemoved(index);
        }

        @Override
        public int getItemCount() {
            // Tracks the shared list's current size, so the count follows any change made to
            // learnModels.
            return mDataset.size();
        }
    }
}
