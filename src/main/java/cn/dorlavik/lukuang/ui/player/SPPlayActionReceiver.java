/*
 * Handles app-defined player broadcasts. A "keycode" extra of "play" toggles the shared player
 * between playing and paused, and "play_next" starts the next URL from the play config. Other
 * keycodes are ignored.
 */
package cn.dorlavik.lukuang.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

public class SPPlayActionReceiver extends BroadcastReceiver {
	
	public static final String TAG = "SPPlayActionReceiver";
	public static final String PLAY_ACTION = "cn.dorlavik.lukuang.player";
	public static final String PLAY_MEDIA = "play";
	public static final String PLAY_MEDIA_NEXT = "play_next";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(PLAY_ACTION)) {
			String keycode = intent.getStringExtra("keycode");
			if (keycode.compareTo(PLAY_MEDIA) == 0) {
				Log.d(TAG, "play action, kecode:" + keycode);

				SPMediaPlayer player = TSApplication.player;
				// Fresh query; in states other than playing or paused, such as buffering, the
				// toggle does nothing.
				int status = player.getPlayStatus();
				
				if (status == PlayStatus.playing.ordinal()) {
					player.playPause();
				} else if (status == PlayStatus.paused.ordinal()){
					// getPlayStatus has just cached paused, which playContinue requires before it
					// replays the URL.
					player.playContinue();
				}
			} else if (keycode.compareTo(PLAY_MEDIA_NEXT) == 0){
				Log.d(TAG, "play action, kecode:" + keycode);
				
				
				String nextUrl = AppPlayerConfig.getNextPlayerUrl();
				// An empty next URL leaves the current playback untouched.
				if (!TextUtils.isEmpty(nextUrl)) {
					TSApplication.player.playNetworkMusic(nextUrl);
				}
			}
		}
	}

}
