/*
 * Plays an audio message from a cache file under the external storage directory, downloading it
 * first through DownloadAudioFileService when the file is missing. onStartCommand dispatches on
 * the intent action, and playVoice derives the cache path and either plays it at once or starts
 * the download and broadcasts the loading status. DownloadCompleteReceiver then plays or skips the
 * item once the download's end or error broadcast arrives. mOpenFileUrl is the state that links a
 * pending download to that broadcast. When playback ends or fails, the next item of the shared
 * TSApplication.mPlayList is taken; otherwise a stop status is broadcast and the application's
 * playContinue is called.
 */
package cn.dorlavik.lukuang.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.MD5;

import java.io.File;

public class AudioMessagePlayService extends Service {
	private static final String TAG = "AudioMessagePlayService";

	/**
	 * Actions up to STOP are commands sent to this service; the STATUS actions are broadcasts it
	 * sends out to report its state.
	 */
	public static final String ACTION_PLAY_AUDIO_MESSAGE_PLAY = "com.tingshuo.audioMessagePlayService.action_play";
	public static final String ACTION_PLAY_AUDIO_MESSAGE_STOP = "com.tingshuo.audioMessagePlayService.action_stop";
	public static final String ACTION_PLAY_AUDIO_MESSAGE_STATUS_PLAY = "com.tingshuo.audioMessagePlayService.action_status_play";
	public static final String ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP = "com.tingshuo.audioMessagePlayService.action_status_stop";
	public static final String ACTION_PLAY_AUDIO_MESSAGE_STATUS_LODING = "com.tingshuo.audioMessagePlayService.action_status_loding";
	public static final String ACTION_PLAY_AUDIO_MESSAGE_AUDIO_PLAYBACK_QUEUE = "com.tingshuo.audioMessagePlayService.action_audio_playback_queue";

	public static final String KEY_AUDIO_URL = "url";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so download broadcasts are only heard
	 * while the service exists.
	 */
	private DownloadCompleteReceiver mDownloadCompleteReceiver;// 广播接收器，用于监听下载音频结束后的广播

	private String mAudioUrl;// 音频的url
	private MediaPlayer mPlayer;// 播放器
	/**
	 * Cache path of the file this service is waiting for or about to play; the receiver compares
	 * download results against it, and startPlayVoice opens it.
	 */
	private String mOpenFileUrl;// 要打开的文件的路径
	private String mQueuePlayUrl;// 要从播放列表播放的音频路径

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// a sticky restart hands in no intent
		String action = intent != null ? intent.getAction() : "";
		if (action.equals(ACTION_PLAY_AUDIO_MESSAGE_PLAY)) {
			mAudioUrl = intent.getStringExtra(KEY_AUDIO_URL);
			playVoice(mAudioUrl);
		} else if (action.equals(ACTION_PLAY_AUDIO_MESSAGE_STOP)) {
			// Stopping keeps the player object, so the next startPlayVoice still stops and
			// replaces it.
			if (mPlayer != null) {
				try {
					mPlayer.stop();
				} catch (Exception e) {
				}
			}
		} else if (action.equals(ACTION_PLAY_AUDIO_MESSAGE_AUDIO_PLAYBACK_QUEUE)) {
			playQueue();
		}

		// Returns the default start mode of Service.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Takes the head of the shared play list, so each queued item is consumed once in insertion
	 * order; an empty list does nothing.
	 */
	private void playQueue() {
		if (TSApplication.mPlayList.size() > 0) {
			JsonTrafficInfo info = TSApplication.mPlayList.remove(0);
			// A "media" item is played as an audio file, while any other type is spoken as its
			// description through the application's TTS, after calling playPause.
			if (info.getContentType().equals("media")) {
				mQueuePlayUrl = info.getMediaUrl();
				playVoice(mQueuePlayUrl);
			} else {
				TSApplication app = (TSApplication) getApplication();
				app.playPause();
				app.startTTSSpeaking(info.getDescription());
			}
		}
	}

	/**
	 * 播放音频的函数
	 * 
	 * @param url
	 */
	private void playVoice(String url) {
		// 与url链接对应的文件名
		String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/tingshuo/audio";
		String fileName = MD5.toMD5(url);
		// Set before the existence check because both startPlayVoice and the download receiver
		// read this field.
		mOpenFileUrl = fileDir + "/" + fileName;
		File file = new File(mOpenFileUrl);
		if (file.exists()) {// 文件已经存在，可以直接播放
			startPlayVoice();

			// Cleared after direct playback, so a later download broadcast carrying this path no
			// longer matches and cannot start it a second time.
			mOpenFileUrl = null;
		} else {// 需要先下载
			// 发送缓冲广播
			sendBroadcast(new Intent(ACTION_PLAY_AUDIO_MESSAGE_STATUS_LODING));

			Intent intent = new Intent(AudioMessagePlayService.this,
					DownloadAudioFileService.class);
			intent.putExtra(DownloadAudioFileService.KEY_URL, url);
			intent.putExtra(DownloadAudioFileService.KEY_FILE_DIR, fileDir);
			intent.putExtra(DownloadAudioFileService.KEY_FILE_NAME, fileName);
			// The download service broadcasts its result path as fileDir + "/" + fileName, which
			// equals mOpenFileUrl, and that equality is what the receiver checks.
			startService(intent);

		}
	}

	// 开始播放
	private void startPlayVoice() {
		// Any previous player is stopped and dropped first, so only one message sounds at a time.
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Exception e) {
			}
			mPlayer = null;
		}

		// Reads mOpenFileUrl, so callers must set it first. MediaPlayer.create returns null when
		// the file cannot be prepared, which is handled next.
		mPlayer = MediaPlayer.create(this, Uri.parse("file://" + mOpenFileUrl));

		if (mPlayer == null) {
			Toast.makeText(this, "无法播放此音频文件", Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, "player为空！！！");
		} else {
			((TSApplication) getApplication()).playPause();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback finishes, it chains to the next queued item if one exists;
					// otherwise it reports stop and calls playContinue.
					if (TSApplication.mPlayList.size() > 0) {
						playQueue();
					} else {
						sendBroadcast(new Intent(
								ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP));

						((TSApplication) getApplication()).playContinue();
					}
					mp.release();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (TSApplication.mPlayList.size() > 0) {
						playQueue();
					} else {
						sendBroadcast(new Intent(
								ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP));

						((TSApplication) getApplication()).playContinue();
					}
					mp.release();
					return false;
				}
			});
			mPlayer.start();

			// 播放的状态广播
			sendBroadcast(new Intent(ACTION_PLAY_AUDIO_MESSAGE_STATUS_PLAY));
		}

	}

	@Override
	public void onCreate() {
		// 创建广播接收器
		mDownloadCompleteReceiver = new DownloadCompleteReceiver();
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadAudioFileService.ACTION_DOWNLOAD_END);
		filter.addAction(DownloadAudioFileService.ACTION_DOWNLOAD_ERROR);
		registerReceiver(mDownloadCompleteReceiver, filter);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(mDownloadCompleteReceiver);

		super.onDestroy();
	}

	/**
	 * 接收下载小文件完成的广播，从而播放下载后的内容
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadAudioFileService.ACTION_DOWNLOAD_END)) {
				String path = intent.getStringExtra(DownloadAudioFileService.KEY_RESULT_PATH);
				LogUtil.d(TAG, "path:" + path);
				// Only the download this service last asked for starts playback; results for other
				// paths are logged and ignored.
				if (path.equals(mOpenFileUrl)) {
					LogUtil.d(TAG, "play check : true ");
					startPlayVoice();
				}
			} else if (action.equals(DownloadAudioFileService.ACTION_DOWNLOAD_ERROR)) {
				Toast.makeText(context, "音频下载错误", Toast.LENGTH_SHORT).show();
				String path = intent.getStringExtra(DownloadAudioFileService.KEY_RESULT_PATH);
				// A failed download of the awaited file is skipped like a finished one: the queue
				// moves on, or stop is reported.
				if (path.equals(mOpenFileUrl)) {
					if (TSApplication.mPlayList.size() > 0) {
						playQueue();
					} else {
						sendBroadcast(new Intent(ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP));
						((TSApplication) getApplication()).playContinue();
					}
				}
			}
		}
	}

}
