/*
 * Fetches one page of traffic items near a point by GET and delivers the parsed list to a
 * listener, recording paging cursors in static fields of AppConfig. doInBackground assembles the
 * query string, downloads it and hands the raw text to JsonStationTool.trafficJsonAnalysis.
 * onPostExecute then updates AppConfig's new and old cursors before invoking the callback.
 * StationBbsTopicCommentAsync also writes the id cursor fields, so whichever task finishes last
 * decides their values.
 */
package cn.dorlavik.lukuang.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.List;

public class LoadTrafficDiscontentNetWorkDataAsync extends
		AsyncTask<Void, Void, List<JsonTrafficInfo>> {
	private String _userId = "";
	private String _longitude = "";
	private String _latitude = "" ;
	private String _radius = "";
	private String _timeCursor = "";
	private String _idCursor = "";
	private OnLoadTrafficDiscontentDataListener mListener;
	
	private static final String TAG ="LoadTrafficDiscontentNetWorkDataAsync";

	public LoadTrafficDiscontentNetWorkDataAsync(String user_id,
			String longitude, String latitude, String radius,
			String time_cursor, String id_cursor,
			OnLoadTrafficDiscontentDataListener l) {
		_userId = user_id;
		_longitude = longitude;
		_latitude = latitude;
		_radius = radius;
		_timeCursor = time_cursor;
		_idCursor = id_cursor;
		mListener = l;
	}

	@Override
	protected List<JsonTrafficInfo> doInBackground(Void... params) {
		QHttpClient mHttpClient = new QHttpClient();
		// Values are appended as given, without URL encoding, so they must already be valid inside
		// a query string.
		StringBuffer url = new StringBuffer().append(
				"http://api.traffic.example/v3/traffic/get").append(
				"?user_id=").append(_userId).append(
				"&longitude=").append(_longitude).append("&latitude=")
				.append(_latitude).append("&radius=").append(_radius);
		// Cursor parameters are sent only when a time cursor is present, and id_cursor goes along
		// with it even if empty. Spaces become %20, so a cursor of "a b" is sent as "a%20b".
		if (!TextUtils.isEmpty(_timeCursor)) {
			_timeCursor = _timeCursor.replaceAll(" ", "%20");
			url.append("&time_cursor=").append(_timeCursor).append("&id_cursor=")
					.append(_idCursor);
		}
		
		LogUtil.e(TAG, "请求url:" + url);
		String result = null;
		// A thrown request is only logged and leaves result null, which is still passed to the
		// parser.
		try {
			result = mHttpClient.httpGet(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return JsonStationTool.trafficJsonAnalysis(result);
	}

	@Override
	protected void onPostExecute(List<JsonTrafficInfo> result) {
		// Cancellation or a null list skips both the cursor update and the callback. An empty list
		// still reaches the callback, so the caller can poll again.
		if (!isCancelled() && result != null
				&& mListener != null) {
			// Remember paging cursors from the last and first items
			if (result.size() != 0) {
				// The last item feeds the new cursors and the first feeds the old ones; for a
				// one-item list both come from that same item.
				JsonTrafficInfo itemnew = result.get(result.size() - 1);
				AppConfig.new_id_cursor = itemnew.getId();
				AppConfig.new_time_cursor = itemnew.getModifyTime();

				JsonTrafficInfo itemold = result.get(0);
				AppConfig.old_id_cursor = itemold.getId();
				AppConfig.old_time_cursor = itemold.getModifyTime();
			}
			mListener.onLoadTrafficDataComplete(result);
		}
	}

	public interface OnLoadTrafficDiscontentDataListener {
		public void onLoadTrafficDataComplete(List<JsonTrafficInfo> result);
	}
}
