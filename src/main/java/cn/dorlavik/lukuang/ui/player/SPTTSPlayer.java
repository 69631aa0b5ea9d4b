/*
 * Sends text-to-speech commands to a separate service by action intent. Play and stop each start
 * the service with a command extra, and destroy stops the service. getInstance keeps one shared
 * instance holding the context from its first call.
 */
package cn.dorlavik.lukuang.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dorlavik.lukuang.data.Constants;

public class SPTTSPlayer {

	private Context context = null;
	private static SPTTSPlayer instance = null;
	
	public static final String TAG = "SPTTSPlayer";
	
	public static SPTTSPlayer getInstance(Context context) {
		// Later calls reuse the first instance and ignore their context argument.
		if (instance == null) {
			instance = new SPTTSPlayer(context);
		}
		
		return instance;
	}
	
	public SPTTSPlayer(Context context) {
		this.context = context;
	}
	
	public void playText(String text) {
		Intent intent = new Intent();
		intent.setAction(Constants.TTS_PLAYER_ACTION);
		intent.putExtra(Constants._COMMAND, Constants.COMMAND_TTS_PLAY_START);
		intent.putExtra("text", text);
		// startService returns null when no matching service exists; that case is only logged.
		ComponentName cn = context.startService(intent);
		if (cn == null) {
			Log.e(TAG, "start tts player service failed!!!");
		}
	}
	
	public void stop() {
		Intent intent = new Intent();
		intent.setAction(Constants.TTS_PLAYER_ACTION);
		intent.putExtra(Constants._COMMAND, Constants.COMMAND_TTS_PLAY_STOP);
		// Stop is sent as a command to the service, so it also starts the service if it is not
		// running.
		ComponentName cn = context.startService(intent);
		if (cn == null) {
			Log.e(TAG, "start tts player service failed!!!");
		}
	}
	
	public void destroy() {
		Intent intent = new Intent();
		intent.setAction(Constants.TTS_PLAYER_ACTION);
		// stopService returns true only when a running service was actually stopped.
		boolean bret = context.stopService(intent);
		if(bret){
			Log.d(TAG, "stop tts player service ok!!!");
		}
	}
	
}
