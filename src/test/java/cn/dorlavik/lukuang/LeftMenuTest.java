/*
 * Opens the map screen's left menu through CatalogueHost and checks both of its pages. The
 * recommended page has the station grid: its tiles open screens, play, pause or resume a station,
 * and follow or unfollow it against the backend stub. The account page has the avatar, the grid of
 * user screens and the settings button. Started activities are read from the main activity's
 * shadow oldest first, so next must be called once for each launch, in order. until polls while
 * the main looper idles, because grid items and player state arrive asynchronously.
 */
package cn.dorlavik.lukuang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.ui.recommend.CarFansActivity;
import cn.dorlavik.lukuang.ui.recommend.CatalogueHost;
import cn.dorlavik.lukuang.ui.recommend.CarServiceActivity;
import cn.dorlavik.lukuang.ui.recommend.CarServiceCategoriesActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.recommend.RadioLibraryActivity;
import cn.dorlavik.lukuang.ui.setting.SettingActivity;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyCollectionActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyConcernActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyOfflintDownloadActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyRouteCollectionActivity;
import cn.dorlavik.lukuang.ui.usercenter.UserDetailActivity;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;

/** D1-D4: the left menu opened with the map's menu button. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	private TSMainActivity main;

	@Rule
	public CatalogueHost host = new CatalogueHost();

	/**
	 * Keeps the opened main activity for next. The menu's views are then searched from the root
	 * view of the window that holds the pager.
	 */
	private View openMenu() throws Exception {
		main = CatalogueHost.openMenu();
		return main.findViewById(R.id.personal_center_viewPager).getRootView();
	}

	/**
	 * Takes the oldest intent main has started and checks its target class. Returns the extras'
	 * toString, or null when there are none, so callers can search it for key=value text.
	 */
	private String next(Class<?> expected) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i.getExtras() == null ? null : i.getExtras().toString();
	}

	/**
	 * Asks the stub directly for the user's followings and looks for the quoted id in the raw
	 * body. The \A delimiter makes Scanner return the whole stream as one token.
	 */
	private static boolean follows(String id) throws Exception {
		InputStream in = new URL("http://api.traffic.example/v3/relationship/followings?user_id=" + AppConfig.user_id).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"" + id + "\"");
	}

	@Test
	public void recommendedGrid() throws Exception {
		View menu = openMenu();
		final GridView grid = (GridView) menu.findViewById(R.id.recommedradio_defult_griview);
		// Both counts must reach 7. The adapter fills after the network answer, but child views
		// exist only after layout, and the clicks below use getChildAt.
		until(() -> grid.getAdapter().getCount() == 7 && grid.getChildCount() == 7);
		assertEquals("路况音乐台", ((TextView) grid.getChildAt(1).findViewById(R.id.title_text)).getText());
		until(() -> grid.getChildAt(3).findViewById(R.id.red_dot_imgaeview).getVisibility() == View.VISIBLE);

		// Tiles 3 to 6 map one to one onto these screens. Each click is followed by next, so the
		// intents are used up in launch order.
		int[] tiles = { 3, 4, 5, 6 };
		Class<?>[] screens = { RadioLibraryActivity.class, CarServiceCategoriesActivity.class, CarServiceActivity.class,
				CarFansActivity.class };
		for (int k = 0; k < tiles.length; k++) {
			grid.performItemClick(grid.getChildAt(tiles[k]), tiles[k], tiles[k]);
			next(screens[k]);
		}

		// The start's own play must be under way first. The three taps on tile 1 then switch to
		// station 12, pause it, and play it again.
		until(() -> TSApplication.player.isPlaying()); // the start's own play first
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		until(() -> "12".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		until(() -> TSApplication.player.isPaused());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		until(() -> TSApplication.player.isPlaying());

		final TextView follow = (TextView) grid.getChildAt(1).findViewById(R.id.follow_btn);
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertEquals("加关注", follow.getText());
		// Following opens the station's detail screen with is_follow=true in its extras. The label
		// is polled afterwards because it changes only once the answer arrives.
		follow.performClick();
		assertTrue(next(MusicDetailActivity.class).contains("is_follow=true"));
		// The button is found again on each poll rather than reusing follow, in case the grid has
		// rebound its child views.
		until(() -> "取消关注".equals(((TextView) grid.getChildAt(1).findViewById(R.id.follow_btn)).getText()));
		// Checks the server's record as well as the label.
		assertTrue(follows("12"));
		grid.getChildAt(1).findViewById(R.id.follow_btn).performClick();
		until(() -> "加关注".equals(((TextView) grid.getChildAt(1).findViewById(R.id.follow_btn)).getText()));
		assertFalse(follows("12"));
	}

	@Test
	public void offlineGridStaysEmpty() throws Exception {
		// Without an active network, the menu must show the offline toast and leave the grid
		// empty.
		ConnectivityManager cm = (ConnectivityManager) TSApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		View menu = openMenu();
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络。"));
		// GridView.getCount returns its adapter's count, so 0 means no station was loaded.
		assertEquals(0, ((GridView) menu.findViewById(R.id.recommedradio_defult_griview)).getCount());
	}

	@Test
	public void accountGridSettingsAndTabs() throws Exception {
		View menu = openMenu();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.personal_center_viewPager);
		// The recommended tab selects page 1; the personal tab below selects page 0.
		menu.findViewById(R.id.recommended_radio_text).performClick();
		assertEquals(1, pager.getCurrentItem());
		TextView name = (TextView) menu.findViewById(R.id.personal_center_user_name);
		// With no login the avatar opens the login screen; after the login set below, it opens the
		// user details.
		assertEquals("未登录", name.getText());
		menu.findViewById(R.id.personal_center_imageView).performClick();

		next(UserLogInActivity.class);
		GridView grid = (GridView) menu.findViewById(R.id.personal_center_GridView);
		Class<?>[] screens = { MyConcernActivity.class, MyCollectionActivity.class, MyOfflintDownloadActivity.class,
				MyRouteCollectionActivity.class };
		for (int k = 0; k < 4; k++) {
			// performItemClick with a null view still passes the position to the item listener.
			// Items 0 to 3 map onto screens in order.
			grid.performItemClick(null, k, k);
			next(screens[k]);
		}
		menu.findViewById(R.id.setting_btn).performClick();
		next(SettingActivity.class);

		AppConfig config = AppConfig.getInstance(main);
		// Login is simulated by writing the config directly. The name label is re-read only when
		// displayLefFragment is called below.
		config.setUserName("老司机");
		config.setLogined(true);
		menu.findViewById(R.id.personal_center_text).performClick();
		assertEquals(0, pager.getCurrentItem());
		main.getLeftFragment().displayLefFragment();
		assertEquals("老司机", name.getText());
		menu.findViewById(R.id.personal_center_imageView).performClick();
		next(UserDetailActivity.class);
	}
}
