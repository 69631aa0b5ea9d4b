/*
 * Downloads one file per request to a given directory and name, and reports the outcome by
 * broadcast. onHandleIntent only reads the extras and starts a DownloadFileThread. That thread
 * performs an HTTP GET, streams the body into "<name>.tmp", and renames it over the final name. It
 * then broadcasts ACTION_DOWNLOAD_END or ACTION_DOWNLOAD_ERROR with the path fileDir + "/" +
 * fileName, which AudioMessagePlayService compares against the file it is waiting for.
 */
package cn.dorlavik.lukuang.service;

import android.app.IntentService;
import android.content.Intent;

import cn.dorlavik.lukuang.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAudioFileService extends IntentService {

	public static final String ACTION_DOWNLOAD_END = "action.download.audio.audio.end";
	public static final String ACTION_DOWNLOAD_ERROR = "action.download.audio.audio.error";
	public static final String KEY_RESULT_PATH = "resultPath";
	public static final String KEY_URL = "url";
	public static final String KEY_FILE_DIR = "fileDir";
	public static final String KEY_FILE_NAME = "fileName";

	private static final String TAG = "DownloadAudioFileService";

	public DownloadAudioFileService() {
		super("DownloadAudioFileService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra(KEY_URL);
		String fileDir = intent.getStringExtra(KEY_FILE_DIR);
		String fileName = intent.getStringExtra(KEY_FILE_NAME);
		// The work runs on a new thread, so onHandleIntent returns at once and several downloads
		// can run at the same time.
		Thread th = new DownloadFileThread(url, fileDir, fileName);
		th.start();
	}

	private class DownloadFileThread extends Thread {

		private String _url;
		private String _fileDir;
		private String _fileName;

		public DownloadFileThread(String url, String fileDir, String fileName) {
			_url = url;
			_fileDir = fileDir;
			_fileName = fileName;
		}

		@Override
		public void run() {

			Intent intent;

			try {
				URL url = new URL(_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect phase is bounded, to 5000 ms; reads use the connection's
				// default timeout.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charset", "UTF-8");
				
				InputStream inStream = conn.getInputStream();

				File filePath = new File(_fileDir);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}

				// Writing to a .tmp file first keeps a partly written download from appearing
				// under the final name, which playVoice's exists() check would treat as ready to
				// play.
				File tmpfile = new File(filePath, _fileName + ".tmp");
				tmpfile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tmpfile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[1024];

				int len;
				while ((len = inStream.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}

				bos.flush();
				bos.close();
				inStream.close();

				File file = new File(filePath, _fileName);
				// An existing file is deleted so the rename can take its place.
				if (file.exists()) {
					file.delete();
				}
				tmpfile.renameTo(file);

				intent = new Intent(ACTION_DOWNLOAD_END);
			} catch (MalformedURLException e) {
				intent = new Intent(ACTION_DOWNLOAD_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				intent = new Intent(ACTION_DOWNLOAD_ERROR);
				e.printStackTrace();
			}

			LogUtil.d(TAG, intent.getAction());

			// The same result path is attached on success and failure, so the receiver can match
			// either outcome to its request.
			intent.putExtra(KEY_RESULT_PATH, _fileDir + "/" + _fileName);
			// 广播下载内容结束
			sendBroadcast(intent);
		}

	}

}
