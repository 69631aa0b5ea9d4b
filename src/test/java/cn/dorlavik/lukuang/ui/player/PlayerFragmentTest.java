/*
 * Drives the main screen under Robolectric to check the full player fragment against the stub
 * backend. Setup resets the backend, builds TSMainActivity and waits until the starting station
 * plays and an anonymous user id exists; teardown stops the static player service so no audio
 * carries into the next test. Each test opens the player by tapping the map bar, works its
 * controls, and checks views, toasts, started intents and the static state in AppConfig and
 * AppPlayerConfig. Waits go through CatalogueHost.until, which idles the main looper between polls
 * because the app loads on background threads.
 */
package cn.dorlavik.lukuang.ui.player;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MediaHistoryDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.ui.recommend.StationDetailActivity;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyCollectionActivity;
import cn.dorlavik.lukuang.ui.widget.FollowImage;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** C: the full player opened from the map's bar, on the live radio the app starts with and on a timeline item. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
	/**
	 * Kept so liveRadio can take the activity through pause, stop and destroy and watch the
	 * polling thread end.
	 */
	private ActivityController<TSMainActivity> mc;
	private TSMainActivity main;
	private PlayerFragment player;

	@Before
	public void start() throws Exception {
		BackendServer.reset();
		AppConfig.adcode = "110100"; // as a new process starts
		// setup() takes the activity through create, start and resume, so the fragment and its
		// view exist by the next line.
		mc = Robolectric.buildActivity(TSMainActivity.class).setup();
		main = mc.get();
		player = (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.play_fragment);
		// Both must hold: the login and favourite steps need AppConfig.user_id, and several checks
		// assume playback is already running.
		until(() -> playing() && AppConfig.user_id != null);
	}

	@After
	public void end() {
		// playerService is a static on HostApplication and outlives the activity, so it has to be
		// stopped by hand.
		HostApplication.playerService.stop();
	}

	/**
	 * getPlayStatus returns an int, so it is compared with the enum's ordinal.
	 */
	static boolean playing() {
		return HostApplication.playerService.getPlayStatus() == PlayStatus.playing.ordinal();
	}

	/**
	 * A down and an up at the same point 10 ms apart reads as a tap on the bar; the point is the
	 * centre of layout3 from its left, top and size, and the idle lets the show transaction run
	 * before the check.
	 */
	private void openFromMapBar() {
		View bar = main.findViewById(R.id.view_display_control), info = main.findViewById(R.id.layout3);
		float x = info.getLeft() + info.getWidth() / 2, y = info.getTop() + info.getHeight() / 2;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isHidden());
	}

	/**
	 * Counts every live thread in the JVM that is a PlayerFragment.MyThread, so the count only
	 * means something when compared before and after a step.
	 */
	static long pollers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof PlayerFragment.MyThread).count();
	}

	private View view(int id) {
		return player.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * The drawable's source resource id, read through its shadow, tells the play image from the
	 * pause image on the one button.
	 */
	private int icon() {
		return shadowOf(((ImageView) view(R.id.station_player_player)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveRadio() throws Exception {
		openFromMapBar();
		until(() -> "城市交通广播".equals(text(R.id.station_player_station_name)));
		// The history is looked up by station id "21", the live station the app starts with.
		until(() -> new MediaHistoryDao().getMediaInfo("21") != null); // the live radio is in the play history
		// A live stream has no next item, so next only shows a toast.
		view(R.id.station_player_player_next).performClick();
		assertEquals("抱歉，网络电台，无法下一曲", ShadowToast.getTextOfLatestToast());
		until(() -> view(R.id.movered).getVisibility() == View.VISIBLE);
		// For live radio the seek bar stays at 0 while the movered view is shown.
		assertEquals(0, ((SeekBar) view(R.id.seekbar1)).getProgress());

		// The first tap pauses, showing the play image; the second resumes and shows the pause
		// image.
		view(R.id.station_player_player).performClick();
		until(() -> icon() == R.drawable.button_playingchannel_play
				&& HostApplication.playerService.getPlayStatus() == PlayStatus.paused.ordinal());
		view(R.id.station_player_player).performClick();
		until(() -> playing() && icon() == R.drawable.button_playingchannel_pause);

		// The chat button toggles this setting, so it is read first and the check is that it
		// flipped.
		boolean voice = AppConfig.getInstance(main).isAutoOpenRouteTrafficcInfo();
		view(R.id.station_player_chat).performClick();
		assertEquals(!voice, AppConfig.getInstance(main).isAutoOpenRouteTrafficcInfo());

		// No one is logged in yet, so like asks for a login with a result instead of adding a
		// favourite.
		view(R.id.station_player_like).performClick();
		assertEquals(UserLogInActivity.REQUEST_CODE_USER_LOGIN, shadowOf(main).getNextStartedActivityForResult().requestCode);

		view(R.id.station_player_station_image).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("21", detail.getStringExtra("id"));

		// The list button hides the player; after reopening, the back key hides it too.
		view(R.id.station_player_liebiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isHidden());
		openFromMapBar();
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isHidden());

		// Read while the activity is alive; destroying it must leave exactly one fewer poller.
		final long n = pollers();
		mc.pause().stop().destroy(); // the player's polling thread ends with it
		until(() -> pollers() == n - 1);
	}

	@Test
	public void timelineItem() throws Exception {
		// Registers the user that the login step uses; the password is sent as the MD5 of "pass1"
		// in hex, and %032x pads with zeros because BigInteger drops leading zero digits.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("user_name", "路上"));
		p.add(new BasicNameValuePair("password", String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest("pass1".getBytes("UTF-8"))))));
		new QHttpClient().httpPost("http://api.roadapp.example/v3/user/register", p);

		main.findViewById(R.id.show_left_menu_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final GridView grid = (GridView) main.findViewById(R.id.recommedradio_defult_griview);
		until(() -> grid.getChildCount() > 1);
		// Position 1 in the menu grid starts station "12", a music station whose items can be
		// stepped through.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		until(() -> "12".equals(AppPlayerConfig.id) && playing());
		openFromMapBar();
		until(() -> "路况音乐台".equals(text(R.id.station_player_station_name)) && "清晨出发".equals(text(R.id.station_player_music_source)));

		// The item's name changes right away, before the next song has started to play.
		view(R.id.station_player_player_next).performClick();
		assertEquals("环路之歌", text(R.id.station_player_music_source));
		until(() -> playing() && AppPlayerConfig.getPlayerUrl().endsWith("song2.wav"));
		final SeekBar seek = (SeekBar) view(R.id.seekbar1);
		// The max is set only once the new track has loaded; 4000 of 6000 puts the seek two thirds
		// in.
		until(() -> seek.getMax() == 6000);
		seek.setProgress(4000);
		// setProgress does not call onStopTrackingTouch, so the test calls it through the shadow's
		// listener to finish the drag.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		long t = System.currentTimeMillis();
		// the same item plays on from there, and ends (with half a second left) only after that has played
		until(() -> AppPlayerConfig.getPlayerUrl().endsWith("song2.wav") && TSApplication.player.getCurrentPosition() > 4000);
		until(() -> !AppPlayerConfig.getPlayerUrl().endsWith("song2.wav"));
		long played = System.currentTimeMillis() - t;
		// From 4000 to an end half a second before 6000 takes about 1500 ms; under 1000 would mean
		// the seek was skipped, and 6000 or more would mean the song restarted from the top.
		assertTrue("ended " + played + " ms after the seek", played >= 1000 && played < 6000);

		view(R.id.station_player_like).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		// The login screen is built from the intent that like started and filled in with the
		// registered name and password.
		final Activity login = Robolectric.buildActivity(UserLogInActivity.class, in).setup().get();
		((TextView) login.findViewById(R.id.user_log_in_textName)).setText("路上");
		((TextView) login.findViewById(R.id.user_log_in_textPassword)).setText("pass1");
		login.findViewById(R.id.user_log_in_sure).performClick();
		until(() -> login.isFinishing());
		// The main screen gets RESULT_OK for that request, as after a real login, and playback has
		// to run again before like is tried.
		shadowOf(main).receiveResult(in, Activity.RESULT_OK, null);
		until(() -> playing());
		// The playing item's id, which the server's favourites list must then hold as content_id.
		String media = AppPlayerConfig.getPlayerId();
		view(R.id.station_player_like).performClick();
		until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		GridView personal = (GridView) main.findViewById(R.id.personal_center_GridView);
		// Position 1 in the personal centre grid opens the collection list; the listener uses only
		// the position, so the view can be null.
		personal.performItemClick(null, 1, 1);
		Intent c = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCollectionActivity.class.getName(), c.getComponent().getClassName());
		final Activity list = Robolectric.buildActivity(MyCollectionActivity.class, c).setup().get();
		final AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.list_view);
		until(() -> rows.getCount() == 1);
		assertTrue(new QHttpClient().httpGet("http://api.radio.example/v3/favorites/list?user_id=" + AppConfig.user_id)
				.contains("\"content_id\":\"" + media + "\""));

		// A fresh server knows no favourites, so removing this one fails and the item must stay
		// followed in both the config and the like image.
		BackendServer.reset(); // the server has lost the favourite: removing it fails
		view(R.id.station_player_like).performClick();
		until(() -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppPlayerConfig.getStationPlay().getIsFollow() && ((FollowImage) view(R.id.station_player_like)).isOpen());
		view(R.id.station_player_player_next).performClick();
		// Calls the fragment's callback directly with a false result, as a failed add reports it;
		// the toast and both follow states must show the failure.
		player.onFavoritesCreateAsync(null, AppPlayerConfig.id, AppPlayerConfig.getPlayerId(), false); // as a failed request to add one reports
		assertEquals("添加收藏失败", ShadowToast.getTextOfLatestToast());
		assertFalse(AppPlayerConfig.getStationPlay().getIsFollow() || ((FollowImage) view(R.id.station_player_like)).isOpen());
	}
}
