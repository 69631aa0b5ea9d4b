/*
 * Drives the Tts and AudioData speech classes as a started service. onCreate creates the engine
 * from the resource file at Constants.TTS_RES_FILE_PATH, sets its parameters and installs the
 * listeners. onStartCommand reads a command from the extras to start reading a text or to stop,
 * and a completed utterance is reported with the Constants.TTS_PLAYER_FINISH_BROADCAST broadcast.
 * onDestroy stops playback and destroys AudioData.
 */
package cn.dorlavik.lukuang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.tingshuo.android.core.tts.utils.AudioData;
import cn.dorlavik.tingshuo.android.core.tts.utils.Tts;
import cn.dorlavik.tingshuo.android.core.tts.utils.TtsOnUtteranceCompletedListener;
import cn.dorlavik.tingshuo.android.core.tts.utils.TtsOnUtteranceStartingListener;

/**
 * 读消息文本服务，用于对语音合成使用
 */
public class TtsPlayerService extends Service {
	public static final String TAG = "TtsPlayerService";
	public static final String ACTION_TTS_MSG = "cn.dorlavik.tingshuo.action.ACTION_TTS_MSG";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initTTS();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTTS();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, and commands without extras are ignored;
		// START_STICKY keeps the service alive in both cases.
		if(intent == null || intent.getExtras() == null){
			return START_STICKY;			
		}
		Bundle bundle = intent.getExtras();
		// getInt yields 0 when the command key is absent, which starts nothing unless a command
		// constant equals 0.
		int command = bundle.getInt(Constants._COMMAND);
		if(command == Constants.COMMAND_TTS_PLAY_START){
			String text = bundle.getString("text");
			Log.d(TAG, "tts play text:"+text);
			Tts.startReadThread(text);
		}else if(command == Constants.COMMAND_TTS_PLAY_STOP){
			Tts.stop();
		}
		return START_STICKY;
	}
	
	/**
	 * 初始化tts
	 */
	private void initTTS() {
		String ttsRes = Constants.TTS_RES_FILE_PATH;
		// A missing resource file returns early, so neither the engine nor the listeners are set
		// up.
		if (!FileUtil.isExist(ttsRes)) {
			Log.e(TAG, "tts resource is not exist!");
			return;
		}
		Tts.JniCreate(ttsRes);
		Tts.JniSetParam(256, 1);
		Tts.JniSetParam(1280, 20);
		AudioData.setOnUtteranceCompletedListener(new TtsOnUtteranceCompletedListener() {
			@Override
			public void onUtteranceCompleted() {
				if (!Tts.isPlaying()) {
				}
				Intent intent = new Intent();
				intent.setAction(Constants.TTS_PLAYER_FINISH_BROADCAST);
				sendBroadcast(intent);
				Log.d(TAG, "tts play finished!!!");
			}
		});
		Tts.setOnUtteranceStartingListener(new TtsOnUtteranceStartingListener() {
			
			@Override
			public void onUtteranceStarting() {
				// When speech has not begun yet, the starting callback blocks its calling thread
				// for 1000 ms before returning.
				if (!Tts.isPlaying()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	private void stopTTS() {
		Tts.stop();
		AudioData.destroy();
	}

}
