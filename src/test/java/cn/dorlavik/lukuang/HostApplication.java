package cn.dorlavik.lukuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowProcess;

import cn.dorlavik.alc.Player;
import cn.dorlavik.lukuang.ui.player.SPMediaPlayer;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayerService;

/**
 * The host's part under Robolectric, as a device would do it: the replacement server is up, a
 * bindService to the app's own player service reaches a created TingShuoPlayerService, and
 * AudioTrack.write takes as long as its PCM plays.
 */
public class HostApplication extends TSApplication {
	public static TingShuoPlayerService playerService;
	/** Robolectric drops its AudioTrack listeners after each test; each test's app adds this anew. */
	private static final ShadowAudioTrack.OnAudioDataWrittenListener PACE = (AudioTrack t, byte[] d, AudioFormat f) -> {
		try {
			Thread.sleep(1000L * d.length / (f.getSampleRate() * f.getChannelCount() * 2));
		} catch (InterruptedException e) {
		}
	};
	private final Map<String, ServiceController<?>> started = new HashMap<String, ServiceController<?>>();

	@Override
	public void onCreate() {
		BackendServer.start();
		ShadowAudioTrack.addAudioDataListener(PACE);
		Intent i = new Intent("cn.dorlavik.tingshuo.player.ITingShuoPlayer").setClass(this, TingShuoPlayerService.class);
		playerService = Robolectric.buildService(TingShuoPlayerService.class, i).create().get();
		ComponentName name = new ComponentName(this, TingShuoPlayerService.class);
		IBinder binder = playerService.onBind(i);
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(i, name, binder);
		super.onCreate();
		// Threads that an earlier test's screens left running in this JVM (a new process would have
		// none) may reach the player at once: it is connected now, not at the next turn of the looper.
		try {
			Field conn = SPMediaPlayer.class.getDeclaredField("playerConn");
			conn.setAccessible(true);
			((ServiceConnection) conn.get(player)).onServiceConnected(name, binder);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A process ends with its decoder, while the app can still hear it end. TSApplication.exit()
	 * ends the process on a device: a killed process is not terminated again.
	 */
	@Override
	public void onTerminate() {
		endLastPlayer();
		if (!ShadowProcess.wasKilled(android.os.Process.myPid())) {
			super.onTerminate();
		}
	}

	/**
	 * Each test starts the app anew, as a new process would: the decoder singleton that the test's
	 * player service made (it keeps that service as its callback) ends with the test, its session
	 * thread and native decoder too.
	 */
	private static void endLastPlayer() {
		try {
			Field f = Player.class.getDeclaredField("player");
			f.setAccessible(true);
			Player last = (Player) f.get(null);
			if (last != null) {
				last.stop();
				Field session = Player.class.getDeclaredField("mThread");
				session.setAccessible(true);
				Thread thread = (Thread) session.get(last);
				if (thread != null) {
					thread.join(30000);
				}
				f.set(null, null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the services the app has started so far, as a device would (Robolectric only records
	 * startService): each service is created once and then gets every command sent to it. What
	 * they start in turn runs at the next call.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		HostApplication app = (HostApplication) RuntimeEnvironment.getApplication();
		List<Intent> todo = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			todo.add(i);
		}
		for (Intent i : todo) {
			ResolveInfo r = i.getComponent() == null ? app.getPackageManager().resolveService(i, 0) : null;
			String cls = r == null ? i.getComponent().getClassName() : r.serviceInfo.name;
			ServiceController<?> c = app.started.get(cls);
			if (c == null) {
				app.started.put(cls, c = Robolectric.buildService((Class<Service>) Class.forName(cls), i).create());
			}
			c.withIntent(i).startCommand(0, 1);
		}
	}
}
