/*
 * Shows media events one month at a time. On start, initControl parses the JSON cached under
 * "media_data", or posts to WEB_URL_GET_MEDIA when nothing is cached or "media_val" is "1"; in the
 * network case the response is cached before it is parsed. manageResponce rebuilds mediaModels
 * from the response. updateListVal then filters mediaModels into selectmodel for the chosen month
 * and shows the titles in listMonth. callMonths lets the user pick another month, and a tapped row
 * opens DetailMediaActivity with the selectmodel entry at that row, so selectmodel and the list
 * rows must stay in the same order.
 */
package com.app.discovery.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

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
import com.app.discovery.model.MediaModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaActivity extends BaseCompactActivity {
	// Months selecting dialog
	private static final String MONTHS[] = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * Two-digit month codes in the same order as MONTHS, so index 0 is January. updateListVal
	 * matches them against the middle field of a slash-separated date, e.g. "15/03/2019" gives
	 * "03".
	 */
	private static final String MONTHS_NUM[] = { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };
	/**
	 * Zero-based month from Calendar.MONTH, where 0 is January, so it can index MONTHS and
	 * MONTHS_NUM directly.
	 */
	private int currentMonth;
	/**
	 * Index of the month shown. It stays -1 until a response is parsed, and the month dialog then
	 * opens with no item checked.
	 */
	int selVal = -1;
	ListView listMonth;
	Button butCal;

	/**
	 * Every event from the last parsed response. It is cleared and refilled each time a non-empty
	 * response is parsed.
	 */
	private ArrayList<MediaModel> mediaModels = new ArrayList<MediaModel>();
	/**
	 * Events of the selected month, in the same order as the rows of listMonth, so a row index
	 * picks its event.
	 */
	private ArrayList<MediaModel> selectmodel = new ArrayList<MediaModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		// Set before initControl, because initControl may parse cached data at once, and that
		// parse selects this month.
		currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		initControl();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection

		if (menuItem.getItemId() == R.id.menu_event) {
			callShareEvent();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void callShareEvent() {
		Intent inShare = new Intent(getApplicationContext(),
				ShareEventActivity.class);
		startActivity(inShare);
	}

	private void initControl() {
		butCal = (Button) findViewById(R.id.butCal);
		listMonth = (ListView) findViewById(R.id.listMonth);

		listMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index,
					long id) {
				callDetailView(index);
			}
		});
		// A "media_val" of "1" forces a network load. Otherwise a cached response is reused, and
		// the network is used only when the cache is empty.
		String resData = getPref("media_data", "");
		String resVal = getPref("media_val", "");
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

	private void callDetailView(int index) {
		Intent inDetail = new Intent(getApplicationContext(),
				DetailMediaActivity.class);
		// index is a row of the adapter built from selectmodel, so it matches the event shown
		// until the next updateListVal.
		inDetail.putExtra("data", selectmodel.get(index));
		startActivity(inDetail);
	}

	/**
	 * Any parsing exception shows "No data found", and the previously shown list stays as it was.
	 * An empty "data" object shows the same alert and leaves the lists untouched.
	 */
	private void manageResponce(String result) {
		try {
			JSONObject jObj = new JSONObject(result);

			// "data" maps each event's id to the event.
			JSONObject mainObj = jObj.getJSONObject("data");

			// Closes the progress dialog, which is still open when this call follows a network
			// load.
			if (mainObj.length() == 0) {
				closeDialogBar();
				alertBox("No data found");
			} else {
				String date = jObj.getString("latest_date");
				String file_path = jObj.getString("file_path");

				// The latest date is stored only once data is known to be non-empty.
				updatePref("media_date", date);
				mediaModels.clear();

				// Each image name from "files" is appended after file_path and a trailing slash.
				String imgpath = "http://files.example/app/"
						+ file_path + "/";

				Iterator<String> iKeys = mainObj.keys();
				while (iKeys.hasNext()) {
					String currentDynamicKey = iKeys.next();

					// A missing field in any event makes getString throw, which ends the whole
					// parse in the catch below.
					JSONObject curObj = mainObj.getJSONObject(currentDynamicKey);

					MediaModel dataModel = new MediaModel();
					dataModel.setId(curObj.getString("id"));
					dataModel.setEvent_title(curObj.getString("event_title"));
					// The list rows and the detail screen show the title.
					dataModel.setTitle(curObj.getString("event_title"));
					dataModel.setType(curObj.getString("type"));
					dataModel.setEvent_date(curObj.getString("event_date"));
					dataModel.setPlace(curObj.getString("place"));
					dataModel.setTime(curObj.getString("time"));
					dataModel.setSpeaker(curObj.getString("speaker"));
					dataModel.setChair_person(curObj.getString("chair_person"));
					dataModel.setDescription(curObj.getString("description"));
					dataModel.setShared_by(curObj.getString("shared_by"));
					dataModel.setHq(curObj.getString("hq"));

					// Each entry of "files" may carry any of image_1 to image_5, and a later entry
					// with the same key overwrites the earlier URL.
					if (curObj.has("files")) {
						JSONArray jdata = curObj.getJSONArray("files");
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

					mediaModels.add(dataModel);
				}

				// Each successful parse resets the view to the current month, so a month picked
				// earlier is not kept.
				selVal = currentMonth;
				updateListVal(selVal);

				butCal.setText(MONTHS[selVal]);
			}
		} catch (Exception e) {
			alertBox("No data found");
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

			// Posts an empty parameter map. On success the raw response text is cached under
			// "media_data" before it is parsed, so the next start can skip the network.
			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
					url, params, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							deBug(response.toString());

							closeDialogBar();
							updatePref("media_data", response.toString());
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
			// 60-second timeout with 0 retries, so a slow server gets a single attempt before the
			// error handler runs.
			int socketTimeout = 60000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			queue.add(jsObjRequest);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and v itself is not read. Picking a month
	 * refilters the list, relabels butCal and closes the dialog.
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

	/**
	 * selVal must be 0..11. A date with no "/" has no month and is in no month's list.
	 */
	private void updateListVal(int selVal) {
		String mName = MONTHS_NUM[selVal];
		List<String> items = new ArrayList<String>();
		selectmodel.clear();

		for (int i = 0; i < mediaModels.size(); i++) {
			MediaModel tModel = mediaModels.get(i);

			String sDate = tModel.getEvent_date();
			String[] finalStrings = sDate.split("/");
			// For selVal 2, mName is "03". "15/03/2019" splits into a middle field of "03" and is
			// kept, while "2019-03-15" has no slash, so mm is "" and the event is skipped.
			String mm = finalStrings.length > 1 ? finalStrings[1] : "";

			if (mm.equals(mName)) {
				selectmodel.add(tModel);
				items.add(tModel.getTitle());
			}
		}
		if(items.size() == 0){
			preToast("No data found");
		}
		// The adapter is set even when items is empty, so the rows of the previous month
		// disappear.
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		listMonth.setAdapter(adapt);

	}
}
