/*
 * Starts the main activity against the backend stub and checks behaviour around playback. It
 * covers the update dialog, the start station and the resumed snapshot, the offline start,
 * notification buttons, shake, speech, calls, the back key and a screen turn. Before each test the
 * stub is reset, a non-Beijing area code is set and the play list is emptied. After each test the
 * player service is stopped, so no session leaks into the next. until, is and playing are shared
 * with other test classes: they poll the service's status while the main looper idles.
 */
package cn.dorlavik.lukuang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** A4-A10: the main screen's update check, auto play, notification, shake, speech, calls and exit. */
@RunWith(RobolectricTestRunner.class)
public class TSMainActivityTest {
	private TSApplication app;
	/**
	 * Kept so that tests can pause, stop, destroy or recreate the activity.
	 */
	private ActivityController<TSMainActivity> mc;
	private TSMainActivity main;

	@Before
	public void start() {
		BackendServer.reset();
		app = (TSApplication) RuntimeEnvironment.getApplication();
		AppConfig.adcode = "310100"; // outside Beijing the app starts on the timeline station 路况音乐台
		AppPlayerConfig.playList.clear();
	}

	@After
	public void end() {
		HostApplication.playerService.stop();
	}

	private void startMain() {
		mc = Robolectric.buildActivity(TSMainActivity.class).setup();
		main = mc.get();
	}

	/**
	 * Polls up to 200 times at 100 ms, about 20 s, idling the main looper each time so posted work
	 * runs. The final assert calls c once more, so a condition that never turns true fails there.
	 */
	public static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	public static boolean is(PlayStatus s) {
		return HostApplication.playerService.getPlayStatus() == s.ordinal();
	}

	/**
	 * endsWith lets tests name only the media file, not the full player URL.
	 */
	static boolean playing(String media) {
		return is(PlayStatus.playing) && AppPlayerConfig.getPlayerUrl().endsWith(media);
	}

	/**
	 * Counts update-check answers broadcast so far. The recorded broadcasts keep both starts'
	 * answers, hence the 2 below.
	 */
	private long updateAnswers() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "cn.dorlavik.lukuang.http.response".equals(i.getAction())).count();
	}

	@Test
	public void a4UpdateDialogOnlyForNewerVersion() throws Exception {
		// Version 136 is newer than the app's build, so the stub's answer brings up the dialog.
		// Its positive button starts a view of the download address.
		BackendServer.setUpdateVersion(136);
		startMain();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("修复了已知问题，提升了稳定性。"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://web.roadapp.example/download/lukuang.apk", shadowOf(main).getNextStartedActivity().getDataString());
		// only the app's own senders reach the answer's receiver
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.intentFilter.hasAction("cn.dorlavik.lukuang.http.response"))
				assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
						app.getPackageManager().getPermissionInfo(w.broadcastPermission, 0).protectionLevel);

		// The first screen is torn down before the second start. With version 134 the check still
		// answers, but no dialog may follow.
		mc.pause().stop().destroy();
		BackendServer.setUpdateVersion(134);
		startMain();
		// Waits for the second answer and idles so its handling has run. ShadowDialog keeps every
		// dialog shown in this test, so the count of 1 is the first start's dialog alone.
		until(() -> updateAnswers() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void a5TimelinePlaysThenSnapshotFirst() throws Exception {
		startMain();
		// Outside Beijing the start plays the timeline station, whose list holds 3 items.
		until(() -> playing("song1.wav"));
		assertEquals("路况音乐台", AppPlayerConfig.name);
		assertEquals(3, AppPlayerConfig.playList.size());
		// The play_next broadcast moves playback to the second item.
		app.sendBroadcast(new Intent("cn.dorlavik.lukuang.player").putExtra("keycode", "play_next"));
		until(() -> playing("song2.wav")); // the app keeps each played item in media_history
		HostApplication.playerService.stop();
		until(() -> is(PlayStatus.stopped));
		shadowOf(Looper.getMainLooper()).idle();
		mc.pause().stop().destroy();
		// the snapshot an exit 2 s into that item stores
		TSApplication.helper.setString("346", PreferenceHelper.PreferenceType.last_play_id);
		TSApplication.helper.setLong(2000, PreferenceHelper.PreferenceType.last_play_pos);

		// The restart finds the stored snapshot. Its item is at index 0 of a list now 4 long, and
		// playback seeks to about 2000 ms.
		startMain();
		until(() -> playing("song2.wav"));
		long t = System.currentTimeMillis();
		assertEquals(0, AppPlayerConfig.index);
		assertEquals(4, AppPlayerConfig.playList.size());
		assertTrue(HostApplication.playerService.getCurrentPosition() >= 1500); // the seek lands on a packet
		// and the item plays on from there: it ends (with half a second left) after the 4 s that remain
		until(() -> playing("song2.wav") && HostApplication.playerService.getCurrentPosition() > 2000);
		until(() -> !playing("song2.wav"));
		long played = System.currentTimeMillis() - t;
		// Worked floor: about 4 s remain, the last half second is not played, and t was read once
		// playback had resumed. That gives roughly 3.5 s, and 2500 leaves a second of slack.
		assertTrue("ended " + played + " ms after it started", played >= 2500);
	}

	@Test
	public void a5NoNetwork() {
		// Offline, the start shows the toast and never starts the player, which stays idle.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startMain();
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络。"));
		assertTrue(is(PlayStatus.idle));
	}

	@Test
	public void a5SnapshotResumesWhenStartStationIsLive() throws Exception {
		startMain();
		until(() -> playing("song1.wav"));
		// Ends the first start cleanly before the snapshot, item 345 at 2 s, is stored for the
		// next start.
		HostApplication.playerService.stop();
		until(() -> is(PlayStatus.stopped));
		mc.pause().stop().destroy();
		TSApplication.helper.setString("345", PreferenceHelper.PreferenceType.last_play_id);
		TSApplication.helper.setLong(2000, PreferenceHelper.PreferenceType.last_play_pos);
		AppConfig.adcode = "110100"; // the default area: the start station is the live radio 城市交通广播
		AppPlayerConfig.radioUrl = null; // as in a new process

		startMain();
		// A stored snapshot wins over the area's live start station, and the timeline station
		// resumes at index 0.
		until(() -> playing("song1.wav"));
		assertEquals(0, AppPlayerConfig.index);
		assertEquals("路况音乐台", AppPlayerConfig.name);
	}

	/**
	 * Inflates the notification's RemoteViews into a throwaway parent and clicks the button, as a
	 * tap on the notification would. The notification's id is R.string.app_name.
	 */
	private void tap(int button) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
		n.contentView.apply(app, new FrameLayout(app)).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void a6NotificationButtons() throws Exception {
		startMain();
		until(() -> playing("song1.wav"));
		// The play/pause button toggles: first it pauses, then it plays again.
		tap(R.id.notification_btn_play_pause);
		until(() -> is(PlayStatus.paused));
		tap(R.id.notification_btn_play_pause);
		until(() -> playing("song1.wav"));
		tap(R.id.notification_btn_next);
		until(() -> playing("song2.wav"));
	}

	@Test
	public void a7ShakeMovesToNextItem() throws Exception {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		startMain();
		until(() -> playing("song1.wav"));
		// Timestamps start at 1 s and step 100 ms. x jumps from 0 to 40 between the two readings,
		// and the test then expects the next item.
		long t = 1000000000L;
		for (float x : new float[] { 0, 40 }) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setTimestamp(t)
					.setValues(new float[] { x, 0, 9.8f }).build());
			t += 100000000L;
		}
		until(() -> playing("song2.wav"));
	}

	@Test
	public void a8SpeechPausesThenContinues() throws Exception {
		until(() -> new File(Constants.TTS_RES_FILE_PATH).exists()); // task 1001, 10 s after the start
		startMain();
		until(() -> playing("song1.wav"));
		// Speaking pauses playback at once. The started speech services run only when
		// runStartedServices runs them, and playback resumes after that.
		app.startTTSSpeaking("前方路口拥堵");
		assertTrue(is(PlayStatus.paused));
		HostApplication.runStartedServices();
		until(() -> playing("song1.wav"));
	}

	@Test
	public void a9CallPausesAndResumes() throws Exception {
		startMain();
		until(() -> playing("song1.wav"));
		// The same intent is reused with its state extra overwritten. Ringing has paused playback
		// once the looper idles, and the idle state resumes it.
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		app.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(is(PlayStatus.paused));
		app.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		until(() -> playing("song1.wav"));
	}

	/**
	 * Sends only the key-up half of back, then idles so any posted UI change lands before the
	 * assertions.
	 */
	private void back() {
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void a10BackHidesPlayerThenTwiceExits() throws Exception {
		startMain();
		until(() -> playing("song1.wav"));
		View bar = main.findViewById(R.id.view_display_control), info = main.findViewById(R.id.layout3);
		// Centre of layout3, given to the control bar as down and then up 10 ms later: the tap
		// that shows the player fragment.
		float x = info.getLeft() + info.getWidth() / 2, y = info.getTop() + info.getHeight() / 2;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		View player = main.findViewById(R.id.play_fragment);
		assertEquals(View.VISIBLE, player.getVisibility());
		// The first back only hides the player and shows no toast. The second shows the exit hint
		// without finishing. The third finishes the activity.
		back();
		assertEquals(View.GONE, player.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		back();
		assertEquals("再按一次可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Exiting removes the notification and stores the current item's id as the snapshot.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("345", TSApplication.helper.getString(PreferenceHelper.PreferenceType.last_play_id));
	}

	@Test
	public void a11TurnedScreenKeepsItsPlayer() {
		// Offline, so nothing plays. After the turn, a play-state broadcast reaches the new
		// screen, and back must still hide that screen's own player fragment.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startMain();
		mc.recreate(); // the screen turns
		main = mc.get();
		app.sendBroadcast(new Intent("cn.dorlavik.tingshuo.player.playstatechanged").putExtra("play_state", PlayStatus.idle.ordinal()));
		shadowOf(Looper.getMainLooper()).idle();
		back();
		assertEquals(View.GONE, main.findViewById(R.id.play_fragment).getVisibility());
	}
}
