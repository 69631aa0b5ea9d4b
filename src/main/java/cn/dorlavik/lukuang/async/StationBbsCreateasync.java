/*
 * Publishes a post to a station topic, either as text or as an uploaded media file, and reports a
 * boolean to a listener. When the content type is "media", doInBackground first uploads the file
 * at _filePath as the multipart field uploadFile and sends the returned file_id as media_url
 * together with media_duration. Any other type sends the text in content instead. Both paths then
 * add the common fields, taking user_id from the static AppConfig.user_id rather than from a
 * constructor argument, and post to the statuses create endpoint.
 */
package cn.dorlavik.lukuang.async;

import android.os.AsyncTask;

import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.http.QParameter;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StationBbsCreateasync extends AsyncTask<Void, Void, Boolean> {
	private String _filePath;
	private String _longitude = "";
	private String _latitude = "";
	private String _mediaDuration = "";
	/**
	 * Holds the id returned by the upload step; it stays null for text posts.
	 */
	String fileId;
	private OnSubmitDisconteListener mListener;
	private String _content = "";
	private String _station_id ="";
	private String _topic_id ="";
	private String _contentType="";

	public StationBbsCreateasync(String filePath, String longitude,
			String latitude,String mediaDuration, String content,String station_id,
			String topic_id,String contentType, OnSubmitDisconteListener l) {
		_filePath = filePath;
		_longitude = longitude;
		_latitude = latitude;
		_mediaDuration = mediaDuration;
		_contentType = contentType;
		 mListener = l;
		_content = content;
		_station_id = station_id;
		_topic_id =topic_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		List<QParameter> files = new ArrayList<QParameter>();
		files.add(new QParameter("uploadFile", _filePath));
		QHttpClient mQHttpClient = new QHttpClient();
		List<NameValuePair> nameValuePairs;
		try {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("content_type",
						_contentType));
				// Calling equals on a null content type throws NullPointerException, which the
				// outer catch turns into false.
				if (_contentType.equals("media")) {
				String result = mQHttpClient.httpPostWithFile(
						"http://api.traffic.example/v3/file/upload", "", files);			
				JSONObject json = new JSONObject(result);
					int code = json.getInt("code");

					// The upload step accepts only a code of exactly 0, while the final post
					// accepts any code of zero or above. So an upload reply of {"code":1} aborts
					// with false before anything is posted.
					if (code != 0) {
						return false;
					} else {
						fileId = json.getString("file_id");
						LogUtil.d("file_id文件ID", "" + fileId);
						nameValuePairs.add(new BasicNameValuePair("media_url",
								fileId));
						nameValuePairs.add(new BasicNameValuePair(
								"media_duration", _mediaDuration));
					}							
				}else{
					nameValuePairs.add(new BasicNameValuePair("content",_content));					
				}
				// These fields are appended after the branch, so text and media posts send them
				// alike.
				nameValuePairs.add(new BasicNameValuePair("user_id",
                		AppConfig.user_id));
                nameValuePairs.add(new BasicNameValuePair("station_id", _station_id));
                nameValuePairs.add(new BasicNameValuePair("topic_id", _topic_id));
                nameValuePairs.add(new BasicNameValuePair("content_type", _contentType));
				nameValuePairs.add(new BasicNameValuePair("longitude",
						_longitude));
				nameValuePairs.add(new BasicNameValuePair("latitude", _latitude));
				
				String response = mQHttpClient.httpPost(
						"http://api.traffic.example/v3/statuses/create",
						nameValuePairs);
				JSONObject json = new JSONObject(response);
				// A negative code, or any exception from either request or JSON parsing, falls
				// through to the final return false.
				if (json.getInt("code") >= 0) {
					return true;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The callback runs whenever a listener is set, without the isCancelled check the other
		// tasks make.
		if (mListener != null) {
			mListener.onSubmitDisconteComplete(result);
		}
	}

	public interface OnSubmitDisconteListener {
		public void onSubmitDisconteComplete(boolean b);
	}
}
