/*
 * Fetches one page of comments on a topic by GET and passes the parsed list to a listener,
 * recording id cursors in static AppConfig fields. The request carries only user_id and topic_id,
 * plus the paging cursors when a time cursor is given. Parsing is delegated to
 * JsonStationTool.StationTopicComment. The id cursor fields are shared with
 * LoadTrafficDiscontentNetWorkDataAsync, and this task leaves the time cursor fields as they were.
 */
package cn.dorlavik.lukuang.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.info.JsonStationTopicCommentInfo;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.List;

public class StationBbsTopicCommentAsync extends
		AsyncTask<Void, Void, List<JsonStationTopicCommentInfo>> {
	private String _userId = "";
	private String _topic_id ="";
	private String _longitude = "";
	private String _latitude = "" ;
	private String _radius = "";
	private String _timeCursor = "";
	private String _idCursor = "";
	private OnStationTopicCommentDataListener mListener;
	
	private static final String TAG ="StationBbsTopicCommentAsync";

	public StationBbsTopicCommentAsync(String user_id,String topic_id,
			String longitude, String latitude, String radius,
			String time_cursor, String id_cursor,
			OnStationTopicCommentDataListener l) {
		_userId = user_id;
		_topic_id =topic_id;
		_longitude = longitude;
		_latitude = latitude;
		_radius = radius;
		_timeCursor = time_cursor;
		_idCursor = id_cursor;
		mListener = l;
	}

	@Override
	protected List<JsonStationTopicCommentInfo> doInBackground(Void... params) {
		QHttpClient mHttpClient = new QHttpClient();
		// Values are concatenated without URL encoding, so they must already be valid in a query
		// string.
		StringBuffer url = new StringBuffer().append(
				"http://api.traffic.example/v3/topic/comment").append(
				"?user_id=").append(_userId).append(
				"&topic_id=").append(_topic_id);
		// Cursors are sent only when a time cursor is present, with id_cursor added even if empty.
		// Spaces become %20, so "a b" is sent as "a%20b".
		if (!TextUtils.isEmpty(_timeCursor)) {
			_timeCursor = _timeCursor.replaceAll(" ", "%20");
			url.append("&time_cursor=").append(_timeCursor).append("&id_cursor=")
					.append(_idCursor);
		}
		
		String result = null;
		// A thrown request is logged and leaves result null, which still goes to the parser.
		try {
			result = mHttpClient.httpGet(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return JsonStationTool.StationTopicComment(result);
	}

	@Override
	protected void onPostExecute(List<JsonStationTopicCommentInfo> result) {
		// Cancellation or a null list skips both the cursor update and the callback. An empty list
		// still reaches the callback, so the caller can poll again.
		if (!isCancelled() && result != null
				&& mListener != null) {
			// Remember paging cursors from the last and first items
			if (result.size() != 0) {
				// Only the id cursors are set: the last item gives the new one and the first gives
				// the old one, both from the same item when the list has one entry.
				JsonStationTopicCommentInfo itemnew = result.get(result.size() - 1);
				AppConfig.new_id_cursor = itemnew.getId();

				JsonStationTopicCommentInfo itemold = result.get(0);
				AppConfig.old_id_cursor = itemold.getId();
			}
			mListener.onStationTopicCommentDataComplete(result);
		}
	}

	public interface OnStationTopicCommentDataListener {
		public void onStationTopicCommentDataComplete(List<JsonStationTopicCommentInfo> result);
	}
}
