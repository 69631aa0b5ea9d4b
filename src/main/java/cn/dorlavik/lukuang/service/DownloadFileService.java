/*
 * Downloads a URL to a destination path on the IntentService worker thread and broadcasts
 * ACTION_DOWNLOAD_END or ACTION_DOWNLOAD_ERROR. The broadcast carries the URL and the path.
 * onHandleIntent checks that both extras are non-empty; if either is empty it only logs and sends
 * no broadcast. downloadFile copies the response body in 1024-byte chunks and returns true only
 * after the stream has been read to its end.
 */
package cn.dorlavik.lukuang.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */
public class DownloadFileService extends IntentService {
	
	public static final String ACTION_DOWNLOAD_END = "action.download.end";
	public static final String ACTION_DOWNLOAD_ERROR = "action.download.error";
	public static final String KEY_URL = "url";
	public static final String KEY_DEST_PATH = "destpath";
	
	private static final String TAG = "DownloadFileService";

	public DownloadFileService() {
		super("download file thread");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String url = intent.getStringExtra(KEY_URL);
		String filePath = intent.getStringExtra(KEY_DEST_PATH);

		Log.d(TAG, "url:" + url + ",destpath:" + filePath);

		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
			boolean bret = downloadFile(url, filePath);
			if (bret) {
				// 广播下载完成结束
				Intent intent1 = new Intent(ACTION_DOWNLOAD_END);
				// The extra names are the literal strings "KEY_URL" and "KEY_DEST_PATH", not the
				// values of the constants KEY_URL ("url") and KEY_DEST_PATH ("destpath"), so
				// receivers must read these literal names.
				intent1.putExtra("KEY_URL", url);
				intent1.putExtra("KEY_DEST_PATH", filePath);
				sendBroadcast(intent1);
			} else {
				Intent intent1 = new Intent(ACTION_DOWNLOAD_ERROR);
				intent1.putExtra("KEY_URL", url);
				intent1.putExtra("KEY_DEST_PATH", filePath);
				sendBroadcast(intent1);
			}

		} else {
			Log.d(TAG, "url or dest filepath is empty!");
		}

	}

	/**
	 * Returns false on any exception and deletes whatever was written. The finally block closes
	 * both streams on every path.
	 */
	private boolean downloadFile(String downloadUrl, String filePath) {
		URL url;
		boolean isdownloaded = false;
		HttpURLConnection conn;
		File file = null;
		FileOutputStream os = null;
		InputStream is = null;
		int count = 0;
		try {
			url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();
			is = conn.getInputStream();

			// A null stream skips writing and leaves the result false.
			if (is != null) {
				file = new File(filePath);
				os = new FileOutputStream(file);
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					count += numread;
					os.write(buf, 0, numread);
				} while (true);
				isdownloaded = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isdownloaded;
	}

}
