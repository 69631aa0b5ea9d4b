package cn.dorlavik.lukuang;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayerService;

/**
 * The host's part under Robolectric, as a device would do it: the replacement server is up, and a
 * bindService to the app's own player service reaches a created TingShuoPlayerService.
 */
public class HostApplication extends TSApplication {
	public static TingShuoPlayerService playerService;

	@Override
	public void onCreate() {
		BackendServer.start();
		Intent i = new Intent("cn.dorlavik.tingshuo.player.ITingShuoPlayer").setClass(this, TingShuoPlayerService.class);
		playerService = Robolectric.buildService(TingShuoPlayerService.class, i).create().get();
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(i,
				new ComponentName(this, TingShuoPlayerService.class), playerService.onBind(i));
		super.onCreate();
	}
}
