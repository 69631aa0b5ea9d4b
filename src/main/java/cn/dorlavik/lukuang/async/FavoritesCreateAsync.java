/*
 * Posts a user, station and media id to the favorites create endpoint on a background thread and
 * reports a boolean outcome to a listener on the UI thread. doInBackground builds the form pairs
 * and judges the reply by its integer code. onPostExecute then hands that result back with the tag
 * and both ids, so one listener can tell several pending requests apart.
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

public class FavoritesCreateAsync extends AsyncTask<Void, Void, Boolean> {
	private String mUserId;
	private String mStationId;
	private String mMediaId;
	/**
	 * Caller value passed back untouched in the callback; the four-argument constructor leaves it
	 * null.
	 */
	private Object mTag;
	private OnFavoritesCreateAsyncListener mListener;
	
	public FavoritesCreateAsync(String user_id, String station_id, String media_id,Object tag,
			OnFavoritesCreateAsyncListener l) {
		mUserId = user_id;
		mStationId = station_id;
		mMediaId = media_id;
		mTag = tag;
		mListener = l;
	}

	public FavoritesCreateAsync(String user_id, String station_id, String media_id,
			OnFavoritesCreateAsyncListener l) {
		mUserId = user_id;
		mStationId = station_id;
		mMediaId = media_id;
		mListener = l;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		QHttpClient mHttpClient = new QHttpClient();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_id",mUserId));
		pairs.add(new BasicNameValuePair("station_id",mStationId));
		pairs.add(new BasicNameValuePair("media_id",mMediaId));
		String result = mHttpClient.httpPost("http://api.traffic.example/v3/favorites/create", pairs);
		// TextUtils.isEmpty is true for both a null and a zero-length body, so a failed or empty
		// post counts as failure.
		if (TextUtils.isEmpty(result)) {
			return false;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// getInt throws JSONException when code is missing or not numeric, and the catch
				// turns that into false. Otherwise any code of zero or above succeeds, so
				// {"code":0} gives true and {"code":-1} gives false.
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
			mListener.onFavoritesCreateAsync(mTag,mStationId, mMediaId, result);
		}
	}

	public interface OnFavoritesCreateAsyncListener {
		public void onFavoritesCreateAsync(Object tag,String station_id, String media_id,
				boolean b);
	}
}
