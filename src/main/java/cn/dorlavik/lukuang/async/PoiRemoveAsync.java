/*
 * Sends a named point with its coordinates for a user to the POI remove endpoint in the background
 * and reports a boolean outcome to a listener. doInBackground posts the same four form pairs as
 * the create request and decides success from the reply's integer code. onPostExecute returns the
 * tag, name and coordinates with the result, so the caller can identify which point the outcome
 * belongs to.
 */
package cn.dorlavik.lukuang.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorlavik.lukuang.http.QHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiRemoveAsync extends AsyncTask<Void, Void, Boolean> {
	private String mUserId;
	private String mName;
	private String mLongitude;
	private String mLatitude;
	/**
	 * Caller value passed back untouched; it stays null with the five-argument constructor.
	 */
	private Object mTag;
	private OnPoiRemoveAsyncListener mListener;
	
	public PoiRemoveAsync(String user_id, String name, String longitude, String latitude,Object tag,
			OnPoiRemoveAsyncListener l) {
		mUserId = user_id;
		mName = name;
		mLongitude = longitude;
		mLatitude = latitude;
		mTag = tag;
		mListener = l;
	}

	public PoiRemoveAsync(String user_id, String name, String longitude, String latitude,
			OnPoiRemoveAsyncListener l) {
		mUserId = user_id;
		mName = name;
		mLongitude = longitude;
		mLatitude = latitude;
		mListener = l;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		QHttpClient mHttpClient = new QHttpClient();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_id",mUserId));
		pairs.add(new BasicNameValuePair("name",mName));
		pairs.add(new BasicNameValuePair("longitude", mLongitude));
		pairs.add(new BasicNameValuePair("latitude",mLatitude));
		String result = mHttpClient.httpPost("http://api.traffic.example/v3/poi/remove", pairs);
		// Null or zero-length replies count as failure before parsing.
		if (TextUtils.isEmpty(result)) {
			return false;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// JSONException from a missing or non-numeric code yields false. Otherwise only
				// negative codes fail, so {"code":1} gives true and {"code":-2} gives false.
				int code = json.getInt("code");
				if (code < 0) {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!isCancelled() && mListener != null) {
			mListener.onPoiRemoveAsync(mTag,mName, mLongitude,mLatitude, result);
		}
	}

	public interface OnPoiRemoveAsyncListener {
		public void onPoiRemoveAsync(Object tag,String name, String longitude,String latitude,
				boolean b);
	}
}
