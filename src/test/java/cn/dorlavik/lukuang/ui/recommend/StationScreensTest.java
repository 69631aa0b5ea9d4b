/*
 * These Robolectric tests drive a station's timeline page and a radio's schedule page, both
 * reached through the catalogue, against a backend that they also query over HTTP. Each test opens
 * its page with open, which goes from the main menu to the library's first tab and clicks one row.
 * The until and next helpers from CatalogueHost wait on the main looper and build the activity
 * that was just started. server reads what the backend stored, so follows and favourites are
 * checked on the server and not only in the views. The tests change AppConfig.user_id and the
 * login flag, and put user_id back wherever they blank it.
 */
package cn.dorlavik.lukuang.ui.recommend;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.next;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.widget.FollowImage;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;

/** E4, E5: a station's timeline page; E9: a radio's schedule page; both opened from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
	/**
	 * JUnit applies a rule only through a public field, so this field must stay public for
	 * CatalogueHost to wrap every test.
	 */
	@Rule
	public CatalogueHost host = new CatalogueHost();

	/** Opens the row of the library's first tab (路况音乐台, 城市音乐广播). */
	private static <T extends Activity> T open(int row, Class<T> cls) throws Exception {
		TSMainActivity main = CatalogueHost.openMenu();
		RadioLibraryActivity lib = CatalogueHost.openLibrary(main, 3);
		final ViewPager pager = (ViewPager) lib.findViewById(R.id.pager);
		// getItem(0) gives the first tab's fragment, and getView is non-null only once that
		// fragment's view has been created.
		final ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.today_recommended_layout_listview);
		// Waits for all three catalogue rows to load, because performItemClick on a list that is
		// still filling would have no row at the requested position.
		until(() -> list.getCount() == 3);
		list.performItemClick(null, row, row);
		// next asserts that the click started cls, then builds and returns that activity.
		return next(lib, cls);
	}

	/**
	 * Fetches a backend path for the current user and returns the whole body, since the \A
	 * delimiter makes Scanner read to the end of input as one token.
	 */
	private static String server(String call) throws Exception {
		InputStream in = new URL("http://api.traffic.example/v3/" + call + "?user_id=" + AppConfig.user_id).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Follows the page's channel and checks the server's followings, then checks that the
	 * channel-info button hides the introduction.
	 */
	private static void followAndIntro(Activity a, String id) throws Exception {
		final TextView follow = (TextView) a.findViewById(R.id.stationdetail_button_follow);
		follow.performClick();
		until(() -> "取消关注".equals(follow.getText().toString()));
		// The quotes around the id keep "12" from matching inside a longer id such as "123".
		assertTrue(server("relationship/followings").contains("\"" + id + "\""));
		View intro = a.findViewById(R.id.stationdetail_layout_introduction);
		assertEquals(View.VISIBLE, intro.getVisibility());
		a.findViewById(R.id.stationdetail_button_chanelinfo).performClick();
		// Advances the paused main looper's clock by a second so that delayed work posted by the
		// click runs before the visibility check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, intro.getVisibility());
	}

	@Test
	public void stationTimeline() throws Exception {
		// Row 0 of the first tab opens the music station's detail page.
		MusicDetailActivity page = open(0, MusicDetailActivity.class);
		final ListView list = (ListView) page.findViewById(R.id.stationdetail_layout_listview);
		until(() -> list.getChildCount() == 3);
		assertEquals("开车路上听的轻松音乐。", ((TextView) page.findViewById(R.id.stationdetail_layout_introduction)).getText());

		// Tapping the second row's play button plays song2.wav and turns that row's title red as
		// the current item, and a second tap on the same button pauses.
		list.getChildAt(1).findViewById(R.id.play_btn).performClick();
		until(() -> CatalogueHost.played("song2.wav") && TSApplication.player.isPlaying());
		until(() -> ((TextView) list.getChildAt(1).findViewById(R.id.stationdetail_item_title)).getCurrentTextColor() == Color.RED);
		list.getChildAt(1).findViewById(R.id.play_btn).performClick();
		until(() -> TSApplication.player.isPaused());

		// While logged out, tapping the favourite button must start the login screen for a result
		// and not call the server, so the flag is set before the second tap.
		list.getChildAt(0).findViewById(R.id.is_follow_btn).performClick();
		assertEquals(UserLogInActivity.REQUEST_CODE_USER_LOGIN, shadowOf(page).getNextStartedActivityForResult().requestCode);
		AppConfig.getInstance(page).setLogined(true);
		list.getChildAt(0).findViewById(R.id.is_follow_btn).performClick();
		until(() -> ShadowToast.showedToast("添加收藏成功"));
		assertTrue(server("favorites/list").contains("\"345\""));
		// a removal or an addition that the server refuses leaves the row as it was
		new URL("http://api.traffic.example/v3/favorites/remove?user_id=" + AppConfig.user_id + "&media_id=345").openStream().close();
		// The favourite was just deleted on the server, so this row still shows liked; the removal
		// request fails, the failure toast appears and the button stays open.
		final FollowImage like = (FollowImage) list.getChildAt(0).findViewById(R.id.is_follow_btn);
		like.performClick();
		until(() -> ShadowToast.showedToast("取消收藏失败") && like.isOpen());
		String user = AppConfig.user_id;
		// With an empty user id the add request is refused, so the second row shows the failure
		// toast and its button stays closed.
		AppConfig.user_id = ""; // not registered
		final FollowImage like1 = (FollowImage) list.getChildAt(1).findViewById(R.id.is_follow_btn);
		like1.performClick();
		until(() -> ShadowToast.showedToast("添加收藏失败") && !like1.isOpen());
		AppConfig.user_id = user;

		// The cache files are named by the track titles. Deleting both first makes the later
		// non-empty checks depend on downloads made in this run.
		final File last = new File(FileUtil.getCacheMusicDir(), "晚高峰");
		final File first = new File(FileUtil.getCacheMusicDir(), "清晨出发");
		last.delete();
		first.delete();
		// A single download queues one record at once, but the file is written only after the
		// started services run, which is why until waits for a non-empty file.
		list.getChildAt(2).findViewById(R.id.download_btn).performClick();
		assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyOffDownLoadDao.getInstance().getAllMyOffDownCounts());
		HostApplication.runStartedServices();
		until(() -> last.length() > 0);

		page.findViewById(R.id.stationdetail_button_down).performClick();
		android.app.Dialog batch = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) batch.findViewById(R.id.list_view);
		// Idling lets the dialog's list lay out its rows before getChildAt is called on them.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 2 is already cached, so ticking it is refused with a toast and its box stays closed,
		// while row 1 ticks normally.
		rows.getChildAt(2).findViewById(R.id.checkbox_item).performClick();
		assertEquals("此歌曲已缓存的歌曲", ShadowToast.getTextOfLatestToast());
		rows.getChildAt(1).findViewById(R.id.checkbox_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((FollowImage) rows.getChildAt(1).findViewById(R.id.checkbox_item)).isOpen());
		assertFalse(((FollowImage) rows.getChildAt(2).findViewById(R.id.checkbox_item)).isOpen());
		// Select-all skips the cached row and says so. On confirm rows 0 and 1 are queued, which
		// with the earlier single download makes three records.
		batch.findViewById(R.id.checkBox1).performClick();
		assertEquals("没有选中为已缓存的歌曲", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		batch.findViewById(R.id.offline_download_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在为您缓存至个人中心...", ShadowToast.getTextOfLatestToast());
		assertFalse(batch.isShowing());
		// Once the dialog closes, nothing may remain registered for the all-selected broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("cn.dorlavik.tingshuo.action.is_all_true")).isEmpty());
		assertEquals(3, MyOffDownLoadDao.getInstance().getAllMyOffDownCounts());
		// Only 清晨出发, row 0, still carries the favourite added above, because its removal failed;
		// so only its record has 1.
		for (JsonMyOffDownLoadInfo r : MyOffDownLoadDao.getInstance().fetchAllMyOffDowns()) {
			assertTrue(r.getMedia_img().endsWith(".png"));
			assertEquals(r.getMedia_title().equals("清晨出发") ? 1 : 0, r.getMedia_is_favorite());
		}
		HostApplication.runStartedServices();
		until(() -> first.length() > 0);

		// Station 12 is the music station opened by row 0.
		followAndIntro(page, "12");
	}

	@Test
	public void pageLeftWhileLoading() throws Exception {
		// Each detail page shows a loading dialog from create; destroying the page before loading
		// ends must dismiss that dialog.
		for (Class<? extends Activity> page : java.util.Arrays.asList(MusicDetailActivity.class, StationDetailActivity.class)) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("id", "12");
			ActivityController<? extends Activity> c = Robolectric.buildActivity(page, i).create();
			android.app.Dialog loading = ShadowDialog.getLatestDialog();
			c.destroy();
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void radioSchedule() throws Exception {
		// Row 1 of the first tab opens the radio's schedule page, which has two slots.
		StationDetailActivity page = open(1, StationDetailActivity.class);
		final ListView list = (ListView) page.findViewById(R.id.stationdetail_layout_listview);
		until(() -> list.getChildCount() == 2);
		// The current slot depends on the hour: before noon it is slot 0, otherwise slot 1. At
		// 09:00, for example, now is 0, row 0 shows 现在 in red and row 1 shows 12:00.
		int now = new java.util.Date().getHours() < 12 ? 0 : 1;
		View row = list.getChildAt(now);
		assertEquals("现在", ((TextView) row.findViewById(R.id.stationdetail_time)).getText());
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.stationdetail_name)).getCurrentTextColor());
		assertEquals(now == 0 ? "12:00" : "00:00", ((TextView) list.getChildAt(1 - now).findViewById(R.id.stationdetail_time)).getText());

		row.findViewById(R.id.stationdetail_play).performClick();
		// Playing the current slot sets the player's id to 22 and plays live22.wav.
		until(() -> "22".equals(AppPlayerConfig.id) && CatalogueHost.played("live22.wav") && TSApplication.player.isPlaying());
		row.findViewById(R.id.stationdetail_play).performClick();
		until(() -> TSApplication.player.isPaused());

		followAndIntro(page, "22");
	}

	@Test
	public void slotRunningToMidnightIsNow() throws Exception {
		// A slot from the current hour to 00:00:00 ends before it starts as a clock time, yet it
		// must count as now. At 22:15 the slot runs from 22:00:00 to 00:00:00.
		String start = String.format("%02d:00:00", new java.util.Date().getHours());
		List<JsonStationTimelineItemInfo> slots = JsonStationTool.stationtimeline(new JSONArray("[{\"start_time\":\""
				+ start + "\",\"end_time\":\"00:00:00\",\"content\":{\"name\":\"夜色行车\"}}]"));
		// With a null convertView, getView inflates a new row bound to slot 0.
		View row = new StationDetailAdapter(RuntimeEnvironment.getApplication(), slots, "0", "", "").getView(0, null, null);
		assertEquals("现在", ((TextView) row.findViewById(R.id.stationdetail_time)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.stationdetail_play).getVisibility());
	}
}
