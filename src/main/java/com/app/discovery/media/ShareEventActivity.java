/*
 * Lists shared events month by month in a RecyclerView. Cached JSON under "share_event_data" is
 * parsed, or a post to WEB_URL_GET_MEDIA is made when the cache is empty or "share_event_val" is
 * "1"; the reply is cached first. manageResponce rebuilds eventModels with image and video URLs.
 * updateListVal filters eventModels into selectmodel and hands that list to a new
 * MyRecyclerViewAdapter. A tapped row calls back into callDetailView, which opens
 * EventDetailsActivity. The adapter holds the selectmodel list itself, so adapter positions index
 * selectmodel directly.
 */
package com.app.discovery.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.app.discovery.model.EventModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEventActivity extends BaseCompactActivity {
	private static final String MONTHS[] = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	private static final String MONTHS_NUM[] = { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };
	/**
	 * Zero-based month from Calendar.MONTH (0 is January), used as the starting index into MONTHS
	 * and MONTHS_NUM.
	 */
	private int currentMonth;
	/**
	 * Index of the month shown. It stays -1 until a response is parsed, so the month dialog then
	 * opens with nothing checked.
	 */
	int selVal = -1;
	Button butCal;

	/**
	 * Every event from the last parsed response.
	 */
	private ArrayList<EventModel> eventModels = new ArrayList<EventModel>();
	/**
	 * Events of the selected month. The adapter works on this very list, so clearing or filling it
	 * changes what the rows refer to.
	 */
	private ArrayList<EventModel> selectmodel = new ArrayList<EventModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_event);
		// butCal and currentMonth must both be set before the cache check below, because
		// manageResponce reads currentMonth and sets the text of butCal.
		initControl();
		currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		setUpActionBar("Media & Events");

		// A "share_event_val" of "1" forces a network load. Otherwise cached data is used, and the
		// network is used only when nothing is cached.
		String resData = getPref("share_event_data", "");
		String resVal = getPref("share_event_val", "");
		if (resVal.equals("1")) {
			loadData();
		} else {
			if (resData.equals("")) {
				loadData();
			} else {
				manageResponce(resData);
			}
		}

	}

	private void loadData() {
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			alertBox("No Internet Connection");
		} else {
			startDialogBar("Please wait", "Please wait");
			RequestQueue queue = Volley
					.newRequestQueue(getApplicationContext());

			String url = WEB_URL_GET_MEDIA;
			Map<String, String> params = new HashMap<String, String>();

			// Posts an empty parameter map. The success handler closes the progress dialog, caches
			// the raw reply under "share_event_data", then parses it.
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
					url, params, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							deBug(response.toString());

							closeDialogBar();
							updatePref("share_event_data", response.toString());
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
			// 60-second timeout and 0 retries, giving one attempt before the error handler.
			int socketTimeout = 60000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			queue.add(jsObjRequest);
		}
	}

	/**
	 * An empty "data" object is not treated specially: the loop adds nothing and the current month
	 * shows as empty. A JSONException is only printed, and no alert is shown.
	 */
	private void manageResponce(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			// All three top-level fields are read before eventModels is cleared, so a reply
			// lacking any of them leaves the previous events in place.
			String date = jObj.getString("latest_date");
			String file_path = jObj.getString("file_path");
			String video_file_path = jObj.getString("video_file_path");

			updatePref("share_date", date);
			eventModels.clear();
			JSONObject mainObj = jObj.getJSONObject("data");

			// Image names are appended after file_path and a slash; video names go after
			// video_file_path in the same way.
			String imgpath = "https://files.example/app/" + file_path
					+ "/";
			String vdpath = "https://files.example/app/"
					+ video_file_path + "/";

			Iterator<String> iKeys = mainObj.keys();
			while (iKeys.hasNext()) {
				String currentDynamicKey = iKeys.next();

				JSONObject currentObject = mainObj
						.getJSONObject(currentDynamicKey);

				EventModel dataModel = new EventModel();
				dataModel.setId(currentObject.getString("id"));
				dataModel.setEvent_title(currentObject
						.getString("event_title"));
				dataModel.setType(currentObject.getString("type"));
				dataModel.setEvent_date(currentObject.getString("event_date"));
				dataModel.setPlace(currentObject.getString("place"));
				dataModel.setTime(currentObject.getString("time"));
				dataModel.setSpeaker(currentObject.getString("speaker"));
				dataModel.setChair_person(currentObject
						.getString("chair_person"));
				dataModel.setDescription(currentObject
						.getString("description"));
				dataModel.setShared_by(currentObject.getString("shared_by"));
				dataModel.setHq(currentObject.getString("hq"));

				// Any of image_1 to image_5 may appear in any entry of "files", and later entries
				// overwrite earlier ones with the same key.
				if (currentObject.has("files")) {
					JSONArray jdata = currentObject.getJSONArray("files");
					for (int k = 0; k < jdata.length(); k++) {
						JSONObject childObj = jdata.getJSONObject(k);
						if (childObj.has("image_1")) {
							dataModel.setImage_1(imgpath
									+ childObj.getString("image_1"));
						}
						if (childObj.has("image_2")) {
							dataModel.setImage_2(imgpath
									+ childObj.getString("image_2"));
						}
						if (childObj.has("image_3")) {
							dataModel.setImage_3(imgpath
									+ childObj.getString("image_3"));
						}
						if (childObj.has("image_4")) {
							dataModel.setImage_4(imgpath
									+ childObj.getString("image_4"));
						}
						if (childObj.has("image_5")) {
							dataModel.setImage_5(imgpath
									+ childObj.getString("image_5"));
						}
					}
				}

				// "videofiles" is read like "files", but each name is joined to vdpath and stored
				// in the video fields.
				if (currentObject.has("videofiles")) {
					JSONArray jdata = currentObject.getJSONArray("videofiles");
					for (int k = 0; k < jdata.length(); k++) {
						JSONObject childObj = jdata.getJSONObject(k);
						if (childObj.has("video_1")) {
							dataModel.setVideo_1(vdpath
									+ childObj.getString("video_1"));
						}
						if (childObj.has("video_2")) {
							dataModel.setVideo_2(vdpath
									+ childObj.getString("video_2"));
						}
						if (childObj.has("video_3")) {
							dataModel.setVideo_3(vdpath
									+ childObj.getString("video_3"));
						}
						if (childObj.has("video_4")) {
							dataModel.setVideo_4(vdpath
									+ childObj.getString("video_4"));
						}
						if (childObj.has("video_5")) {
							dataModel.setVideo_5(vdpath
									+ childObj.getString("video_5"));
						}
					}
				}

				eventModels.add(dataModel);
			}
			// Every successful parse returns to the current month, dropping any month chosen
			// earlier.
			selVal = currentMonth;
			updateListVal(selVal);

			butCal.setText(MONTHS[selVal]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can act as a click handler, and v is not read. A choice refilters the
	 * list, relabels butCal and dismisses the dialog.
	 */
	public void callMonths(View v) {
		AlertDialog.Builder builder_1 = new AlertDialog.Builder(this);

		builder_1.setTitle("Select Month")
				.setSingleChoiceItems(MONTHS, selVal,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int item) {
								selVal = item;
								updateListVal(selVal);
								butCal.setText(MONTHS[item]);
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder_1.create();
		alert.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection

		if (menuItem.getItemId() == R.id.menu_create) {
			callCreateEvent();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void callCreateEvent() {
		Intent inShare = new Intent(getApplicationContext(),
				CreateEventActivity.class);
		startActivity(inShare);
	}

	/**
	 * selVal must be 0..11. Dates are split on "/", so a date without a slash, as a shared event's
	 * date may be typed, is in no month's list. items only serves to detect an empty month.
	 */
	private void updateListVal(int selVal) {
		String mName = MONTHS_NUM[selVal];
		List<String> items = new ArrayList<String>();
		selectmodel.clear();

		for (int i = 0; i < eventModels.size(); i++) {
			EventModel tModel = eventModels.get(i);

			String sDate = tModel.getEvent_date();
			String[] finalStrings = sDate.split("/");
			// For selVal 9, mName is "10", so "05/10/2019" is kept. A date without a slash gives
			// mm "", which never matches.
			String mm = finalStrings.length > 1 ? finalStrings[1] : "";
			if (mm.equals(mName)) {
				selectmodel.add(tModel);
				items.add(tModel.getTitle());
			}
		}
		
		 // The RecyclerView, layout manager and adapter are rebuilt on every call, and the view is
		 // made visible again in case an earlier empty month hid it.
		 mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		 mRecyclerView.setVisibility(View.VISIBLE);
	        // use this setting to improve performance if you know that changes
	        // in content do not change the layout size of the RecyclerView
	        mRecyclerView.setHasFixedSize(true);

	        // use a linear layout manager
	        mLayoutManager = new LinearLayoutManager(this);
	        mRecyclerView.setLayoutManager(mLayoutManager);

	        // specify an adapter
	        mAdapter=new MyRecyclerViewAdapter(this,selectmodel);
	        // The adapter gets the selectmodel list itself, so row positions equal indexes in
	        // selectmodel.
	        mRecyclerView.setAdapter(mAdapter);
	        
		// An empty selectmodel already gives zero rows; the view is hidden as well, and a toast is
		// shown.
		if (items.size() == 0) {
			mRecyclerView.setVisibility(View.GONE);
			preToast("No data found");
		}
	}

	private void initControl() {
		butCal = (Button) findViewById(R.id.butCal);
	}
	
	/**
	 * These three are assigned in updateListVal, not in initControl.
	 */
	private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

	/**
	 * Binds each EventModel to a list_event row showing the title, the formatted date and the
	 * description. A click is routed to the activity with the row's adapter position.
	 */
	public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {
	    private String LOG_TAG = MyRecyclerViewAdapter.class.getSimpleName();
	    /**
	     * The list passed in by the activity, not a copy, so addItem and deleteItem also change
	     * selectmodel.
	     */
	    private ArrayList<EventModel> mDataset;


	    private ShareEventActivity mContext;
	    /**
	     * Holds the three text views of one row and listens for clicks on the whole row.
	     */
	    public  class DataObjectHolder extends RecyclerView.ViewHolder
	            implements View.OnClickListener {
	        TextView label;
	        TextView dateTime;
	        TextView textDate;
	        ShareEventActivity context;

	        public DataObjectHolder(ShareEventActivity mContext, View itemView) {
	            super(itemView);
	            this.context=mContext;
	            label = (TextView) itemView.findViewById(R.id.textNews);
	            dateTime = (TextView) itemView.findViewById(R.id.textDetails);
	            textDate = (TextView) itemView.findViewById(R.id.textDate);

	            Log.i(LOG_TAG, "Adding Listener");
	            itemView.setOnClickListener(this);
	        }

	        @Override
	        public void onClick(View v) {
	            Log.e("TAG","click here");
	            // The position indexes selectmodel, because mDataset is that same list.
	            context.callDetailView(context,getAdapterPosition());
	        }


	    }


	    public  MyRecyclerViewAdapter(ShareEventActivity context,ArrayList<EventModel> myDataset) {
	        mContext = context;
	        mDataset = myDataset;

	    }


	    @Override
	    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
	            int viewType) {
	        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
	        View view = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.list_event, parent, false);

	        DataObjectHolder dataObjectHolder = new DataObjectHolder(mContext,view);
	        return dataObjectHolder;
	    }

	    /**
	     * Expects dd/MM/yyyy. Locale.US keeps English month abbreviations, e.g. "15/03/2019"
	     * becomes "15 Mar 2019"; other text is returned as it is.
	     */
	    public String convertDate(final String mDate) {
			Date initDate = null;
			try {
				// SimpleDateFormat is lenient by default, so "32/01/2019" parses as 01 Feb 2019.
				// Trailing text after the year is also ignored rather than failing the parse.
				initDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(mDate);
			} catch (ParseException e) {
				e.printStackTrace();
				// Shown as it was typed when it is not a day/month/year date.
				return mDate;
			}
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			String parsedDate = formatter.format(initDate);
	    	return parsedDate;
	    }
	    
	    @Override
	    public void onBindViewHolder(DataObjectHolder holder, int position) {
	        // Each row reads its event again by position from mDataset, so the row always reflects
	        // the current contents of the list.
	        holder.label.setText(mDataset.get(position).getEvent_title());
	        holder.textDate.setText(convertDate(mDataset.get(position).getEvent_date()));
	        holder.dateTime.setText(mDataset.get(position).getDescription());
	    }

	    /**
	     * index must be 0..size. notifyItemInserted lets the RecyclerView animate just the new
	     * row.
	     */
	    public void addItem(EventModel dataObj, int index) {
	        mDataset.add(index, dataObj);
	        notifyItemInserted(index);
	    }

	    public EventModel getItem(int index){
	        return mDataset.get(index);
	    }

	    /**
	     * Removes the event from selectmodel too, and notifies only the removed row.
	     */
	    public void deleteItem(int index) {
	        mDataset.remove(index);
	        notifyItemRemoved(index);
	    }

	    @Override
	    public int getItemCount() {
	        return mDataset.size();
	    }

	}
	
	/**
	 * Passes both the event and its position in selectmodel, and starts EventDetailsActivity with
	 * request code 10.
	 */
	public void callDetailView(ShareEventActivity context, int adapterPosition) {
		Intent intent = new Intent(context, EventDetailsActivity.class);
		intent.putExtra("data", selectmodel.get(adapterPosition));
		intent.putExtra("pos", adapterPosition);
		startActivityForResult(intent, 10);
	}

}
