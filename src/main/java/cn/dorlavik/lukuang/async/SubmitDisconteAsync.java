/*
 * Reports a traffic condition to the server on a background thread and hands a success flag to a
 * listener on the UI thread. For content type "media" it first uploads the file at the given path,
 * then sends the returned file id and the duration; any other type sends the text description
 * instead. Both paths then add the user id, coordinates and traffic type and post one report.
 */
package cn.dorlavik.lukuang.async;

import android.os.AsyncTask;

import cn.dorlavik.lukuang.db.TrafficChatDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.http.QParameter;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 提交路况（语音文件或文字描述）
 * 返回是否提交成功
 * **/
public class SubmitDisconteAsync extends AsyncTask<Void, Void, Boolean> {

	private String _filePath;
	private String _longitude;
	private String _latitude;
	private String _description;// 上传文字路况的时候有这个
	private String _mediaDuration;// 上传语音路况的时候有这个
	private String _contentType;
	private String _trafficType;

	private OnSubmitDisconteListener mListener;
	private TrafficChatDao mTrafficChatDao;

	/**
	 * Set only on the media path, from the upload response's file_id, just before it is added as
	 * media_url.
	 */
	String fileId;

	public SubmitDisconteAsync(String filePath, String longitude,
			String latitude, String description, String mediaDuration,
			String contentType, String trafficType,
			OnSubmitDisconteListener listener) {
		this._filePath = filePath;
		this._longitude = longitude;
		this._latitude = latitude;
		this._description = description;
		this._mediaDuration = mediaDuration;
		this._contentType = contentType;
		this._trafficType = trafficType;
		this.mListener = listener;

		mTrafficChatDao = TrafficChatDao.getInstance();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// upload file
		List<QParameter> files = new ArrayList<QParameter>();
		// The upload list is built on every call but is sent only when the content type is media.
		files.add(new QParameter("uploadFile", _filePath));
		QHttpClient client = new QHttpClient();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String result = "";
			String response = "";
			JSONObject jsonObject;
			nameValuePairs.add(new BasicNameValuePair("content_type",
					this._contentType));

			// A null content type throws here, and the catch below turns that into false like any
			// other failure.
			if (this._contentType.equals("media")) {
				result = client.httpPostWithFile(
						"http://api.roadinfo.example/v3/file/upload", "", files);
				jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");

				// Only code 0 counts as a successful upload; any other code ends the task with
				// false and no report is posted.
				if (code == 0) {
					// submit traffic
					fileId = jsonObject.getString("file_id");
					LogUtil.d("file_id文件ID", fileId + "");

					nameValuePairs.add(new BasicNameValuePair("media_url",
							this.fileId));
					nameValuePairs.add(new BasicNameValuePair("media_duration",
							this._mediaDuration));
				} else {
					return false;
				}
			} else {
				nameValuePairs.add(new BasicNameValuePair("description",
						this._description));
			}

			// AppConfig.user_id is a static field read at the moment the task runs, not when it
			// was created.
			nameValuePairs.add(new BasicNameValuePair("user_id",
					AppConfig.user_id));
			nameValuePairs.add(new BasicNameValuePair("longitude",
					this._longitude));
			nameValuePairs
					.add(new BasicNameValuePair("latitude", this._latitude));

			nameValuePairs.add(new BasicNameValuePair("traffic_type",
					this._trafficType));

			response = client.httpPost("http://api.roadinfo.example/v3/traffic/report",
					nameValuePairs);
			jsonObject = new JSONObject(response);
			int code2 = jsonObject.getInt("code");
			// Any non-negative code counts as success: 0 or 1 returns true, -1 returns false.
			if (code2 >= 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			// Network errors, a non-JSON body or a missing code key all land here, and the method
			// then falls through to return false.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread after doInBackground; with no listener the result is dropped.
		if (mListener != null) {
			mListener.onSubmitDisconteComplete(result);
		}
	}

	public interface OnSubmitDisconteListener {
		public void onSubmitDisconteComplete(boolean result);
	}
}
