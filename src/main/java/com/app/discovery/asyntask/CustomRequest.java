/*
 * Volley request that sends its map as form fields and turns the response body into one
 * JSONObject. Parsing runs on Volley's worker thread, and delivery goes to the listener on the
 * main thread. A body that is not a JSON object, or an unknown charset, turns into a ParseError
 * for the error listener instead of a response.
 */
package com.app.discovery.asyntask;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts its params as a form and reads the answer's body as one JSONObject. Every screen makes a new
 * queue for each of these requests, so the queue's threads are stopped once the request is done.
 */
public class CustomRequest extends Request<JSONObject> {
	/**
	 * Receives only successful parses; failures go to the error listener given to super.
	 */
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public CustomRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
	}

	@Override
	public Request<?> setRequestQueue(final RequestQueue requestQueue) {
		// Stops the whole queue after any request on it ends, whether it succeeds or fails. So the
		// queue must not be shared with requests that still need it.
		requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
			@Override
			public void onRequestFinished(Request<JSONObject> request) {
				requestQueue.stop();
			}
		});
		// The base call must still run so the request keeps a reference to its queue.
		return super.setRequestQueue(requestQueue);
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the POST body. An empty map sends no fields.
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with Volley's default when none is
			// given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// A top-level JSON array fails here with JSONException and becomes a ParseError.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on the main thread, so listeners may touch views directly.
		listener.onResponse(response);
	}
}
