/*
 * Checks the map's mini player bar, the left-menu button and the new-content red dot on a main
 * screen built with setup() against a reset stub backend. Before each test the area code is set
 * and the play list cleared, and start waits until the player is playing. After each test the
 * shared player service is stopped, so playback does not carry over. Taps are dispatched to the
 * bar view at a child's centre. until and is come from TSMainActivityTest.
 */
package cn.dorlavik.lukuang.ui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.dorlavik.lukuang.TSMainActivityTest.*;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.recommend.RadioLibraryActivity;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** B10, B16, B17: the map's mini player bar, its menu buttons and the new-content red dot. */
@RunWith(RobolectricTestRunner.class)
public class MapPlayerBarTest {
	private TSMainActivity main;

	@Before
	public void start() throws Exception {
		BackendServer.reset();
		AppConfig.adcode = "310100"; // outside Beijing the app starts on the timeline station 路况音乐台
		AppPlayerConfig.playList.clear();
		// Unlike MapFragmentTest.startMain, setup() neither marks the first-run guide as seen nor
		// forces the window's first layout.
		main = Robolectric.buildActivity(TSMainActivity.class).setup().get();
		until(() -> is(PlayStatus.playing));
	}

	@After
	public void end() {
		HostApplication.playerService.stop();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int icon() {
		return shadowOf(((ImageView) main.findViewById(R.id.main_layout_play)).getDrawable()).getCreatedFromResId();
	}

	/** A tap on the bar where the child view lies. */
	private void tap(int child) {
		View bar = main.findViewById(R.id.view_display_control), v = main.findViewById(child);
		// getLeft and getTop are relative to the child's parent, so the centre is in bar
		// coordinates when the bar is that parent; width/2 is integer division.
		float x = v.getLeft() + v.getWidth() / 2, y = v.getTop() + v.getHeight() / 2;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 10 ms after the down at the same spot, which makes a short tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void b10BarShowsPlayingItemAndItsButtonsWork() throws Exception {
		assertEquals("路况音乐台", text(R.id.main_layout_music_text));
		assertEquals("清晨出发", text(R.id.main_layout_music_name));
		assertEquals(R.drawable.pause_btn_bg, icon());

		tap(R.id.main_layout_play);
		// Each tap on the play button toggles playback, and the icon follows the player's state.
		until(() -> is(PlayStatus.paused) && icon() == R.drawable.play_btn_bg);
		tap(R.id.main_layout_play);
		until(() -> is(PlayStatus.playing) && icon() == R.drawable.pause_btn_bg);

		// The cover image opens the detail screen of the playing item with its id.
		tap(R.id.main_layout_music_image);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", detail.getStringExtra("id"));

		// Tapping layout3 shows the full player fragment.
		tap(R.id.layout3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.play_fragment).getVisibility());
	}

	@Test
	public void b16MenuButtonOpensLeftMenuOnFirstPage() {
		ViewPager pages = (ViewPager) main.findViewById(R.id.personal_center_viewPager);
		// The menu button must also return the pager from page 1 to page 0.
		pages.setCurrentItem(1);
		main.findViewById(R.id.show_left_menu_btn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals(0, pages.getCurrentItem());
	}

	@Test
	public void b17RedDotUntilCatalogueSeen() throws Exception {
		final View dot = main.findViewById(R.id.imageView1);
		// The dot appears once start-up has learned there is new content.
		until(() -> dot.getVisibility() == View.VISIBLE);
		// Opening the catalogue screen hides the dot and clears AppConfig.isRed.
		Robolectric.buildActivity(RadioLibraryActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, dot.getVisibility());
		assertFalse(AppConfig.isRed);
	}
}
