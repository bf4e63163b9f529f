/*
 * Incentive calculator for a single product. It loads a brand list with per-strip values from a
 * web service, fills a spinner with it, and computes four payouts from a strip count the user
 * types. callData posts the request, and on success manageResponce builds parallel title and price
 * lists before calling initView, so the spinner and result views stay unbound until the data
 * arrives. callCheck reads the selection and the entered count and writes the payouts.
 */
package com.app.discovery.reach110;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.discovery.R;
import com.app.discovery.asyntask.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseCompactActivity
{
	EditText editTextAch;
	TextView textBut1, textBut2, textEarn1, textEarn2, textEarn3, textEarn4, textEarn11, textEarn21, textEarn31, textEarn41;
	Spinner spinner;
	ArrayList<BrandModel> arrayList = new ArrayList<>();
	/**
	 * Spinner labels. Index 0 is the "Select Product" placeholder, kept in step with priceList so
	 * that one spinner position indexes both lists.
	 */
	ArrayList<String> titleList = new ArrayList<>();
	/**
	 * Per-strip value for each spinner position; position 0 holds 0 for the placeholder.
	 */
	ArrayList<Double> priceList = new ArrayList<>();
	private Timer myTimer;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		setTitle("Product");
		callData();
	}

	private void initView()
	{
		textEarn1 = (TextView) findViewById(R.id.textEarn1);
		textEarn11 = (TextView) findViewById(R.id.textEarn11);
		textEarn2 = (TextView) findViewById(R.id.textEarn2);
		textEarn21 = (TextView) findViewById(R.id.textEarn21);
		textEarn3 = (TextView) findViewById(R.id.textEarn3);
		textEarn31 = (TextView) findViewById(R.id.textEarn31);
		textEarn4 = (TextView) findViewById(R.id.textEarn4);
		textEarn41 = (TextView) findViewById(R.id.textEarn41);
		spinner = (Spinner) findViewById(R.id.spinner);
		editTextAch = (EditText) findViewById(R.id.editTextAch);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, titleList);

		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(adapter);
	}

	/**
	 * Does nothing when the field is empty, the brand list has not loaded or the placeholder is
	 * selected. Non-numeric input makes Double.valueOf throw.
	 */
	public void callCheck(View view)
	{
		editTextAch = (EditText) findViewById(R.id.editTextAch);
		String mValAch = editTextAch.getText().toString();
		// spinner stays null until manageResponce has run initView, so this check makes the method
		// a no-op before the brand list arrives.
		if (mValAch.length() != 0 && spinner != null)
		{
			int curSel = spinner.getSelectedItemPosition();
			if (curSel != 0)
			{
				findViewById(R.id.l1).setVisibility(View.VISIBLE);
				double totalInce = Double.valueOf(mValAch);
				// Multiplies the count by the per-strip value. For example, 100 strips at 50 give
				// 5000, so the rows show 150, 200, 250 and 1250.
				totalInce = totalInce * priceList.get(curSel);
				double p1 = (totalInce * 3) / 100;
				double p2 = (totalInce * 4) / 100;
				double p3 = (totalInce * 5) / 100;
				double p4 = (totalInce * 25) / 100;

				textEarn1.setText("95%-99.99%");
				textEarn11.setText(convt(p1));

				textEarn2.setText("100%-104.99%");
				textEarn21.setText(convt(p2));

				textEarn3.setText("105%");
				textEarn31.setText(convt(p3));

				textEarn4.setText("Ceiling Performance");
				textEarn41.setText(convt(p4));
			}
		}
	}

	@Override
	public String convt(double value)
	{
		return String.format("%.2f", value);
	}

	private void callData()
	{
		if (!otherUtils.isNetworkAvailable(getApplicationContext()))
		{
			alertBox("Requires active internet connection");
		}
		else
		{
			startDialogBar("Please Wait", "Connecting ...");
			// Each call creates a new request queue, and the POST carries an empty parameter map.
			RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
			String url = "http://www.brands-host.example/lipaglyn/ws/get_brands_list.php";
			Map<String, String> params = new HashMap<>();
			deBug(params.toString());

			CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
					new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							deBug(response.toString());
							closeDialogBar();
							manageResponce(response);
						}
					},
					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							closeDialogBar();
							preToast("No Data Found");
							Log.e("TAG", "ERROR in ADD MEMBERRESPONSE LISTENER");
						}
					});
			int socketTimeout = 60000;// 60 seconds
			// Sets a 60-second socket timeout with zero retries, so a slow or failed request goes
			// straight to the error listener.
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsObjRequest.setRetryPolicy(policy);
			requestQueue.add(jsObjRequest);
		}
	}

	private void manageResponce(JSONObject response)
	{
		try
		{
			JSONArray jsonArray = response.getJSONArray("data");
			// The placeholder goes in first so list positions line up with spinner positions. If
			// parsing fails partway, the entries added so far stay and initView is not called.
			titleList.add("Select Product");
			priceList.add((double) 0);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject object = jsonArray.getJSONObject(i);
				BrandModel model = new BrandModel();
				model.setBrand_id(object.getString("brand_id"));
				model.setBrand_name(object.getString("brand_name"));
				model.setValue_per_strip(object.getString("value_per_strip"));
				// value_per_strip must parse as a number. Otherwise Double.valueOf throws a
				// NumberFormatException, which this catch block does not handle.
				priceList.add(Double.valueOf(model.getValue_per_strip()));
				titleList.add(model.getBrand_name());
				arrayList.add(model);
			}
			initView();
		}
		catch (JSONException e)
		{
			preToast("No Data Found");
			e.printStackTrace();
		}
	}
}
