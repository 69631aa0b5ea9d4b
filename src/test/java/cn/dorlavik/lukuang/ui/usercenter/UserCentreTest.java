/*
 * These tests cover the user-centre screens: account details and logout, followed stations,
 * favourites, offline cache, saved routes, play history, saved places, board posts and offline-map
 * tabs. start resets the backend and user with freshUser and opens main's left menu. grid opens an
 * entry of the left menu's grid, right long-presses the map's right button and picks a row of the
 * right menu, and both return the started activity through next. playStation12 starts station 12
 * from the recommend grid, and rows waits until a screen's list shows a given number of rows.
 * Several tests clear or fill local DAOs or post to the backend first, so each starts from known
 * data.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import static cn.dorlavik.lukuang.ui.setting.LoginRegisterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MyCollectionDao;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.db.MyRouteDao;
import cn.dorlavik.lukuang.info.JsonRouteInfo;
import cn.dorlavik.lukuang.ui.chat.StationBbsContentActivity;
import cn.dorlavik.lukuang.ui.map.CollectRouteInfoActivity;
import cn.dorlavik.lukuang.ui.map.PoiActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.NoticePlayStatusChanged;
import rsk.TSGeoPoint;
import rsk.TSRouteInfo;
import rsk.TSRouteStateKit;

/** F1-F9: the user centre's screens, opened from the left menu's grid and the right menu's list (a long press on the map's right button). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	private ActivityController<TSMainActivity> mc;
	private TSMainActivity main;
	private AppConfig config;

	@Before
	public void start() throws Exception {
		config = freshUser();
		mc = Robolectric.buildActivity(TSMainActivity.class).setup();
		main = mc.get();
		main.findViewById(R.id.show_left_menu_btn).performClick();
	}

	private <T extends Activity> T grid(int item, Class<T> cls) {
		((GridView) main.findViewById(R.id.personal_center_GridView)).performItemClick(null, item, item);
		return next(main, cls);
	}

	private <T extends Activity> T right(int item, Class<T> cls) {
		// The long press must report that it was handled, and the menu's list must be on screen
		// before one of its rows is clicked.
		assertTrue(main.findViewById(R.id.show_right_menu_btn).performLongClick());
		ListFragment menu = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_right_frame);
		assertTrue(menu.getListView().isShown());
		menu.getListView().performItemClick(null, item, item);
		return next(main, cls);
	}

	private View playStation12() throws Exception {
		final GridView g = (GridView) main.findViewById(R.id.recommedradio_defult_griview);
		// The recommend grid shows seven tiles once loaded, and tile 1 is station 12; its view is
		// returned so a test can reach its follow button.
		until(() -> g.getChildCount() == 7);
		g.performItemClick(g.getChildAt(1), 1, 1);
		until(() -> "12".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying());
		return g.getChildAt(1);
	}

	private static ListView rows(Activity a, final int n) throws Exception {
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		// Waits until the list has laid out exactly n rows.
		until(() -> l.getChildCount() == n);
		return l;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsAndLogout() throws Exception {
		// Sets a name, a nickname and the logged-in flag directly, so that the avatar opens the
		// details screen.
		config.setUserName("老司机");
		config.setSinaUserName("微博司机");
		config.setLogined(true);
		main.findViewById(R.id.personal_center_imageView).performClick();
		mc.pause();
		UserDetailActivity d = next(main, UserDetailActivity.class);
		assertEquals("老司机", text(d.getWindow().getDecorView(), R.id.user_name));
		assertEquals("微博司机", text(d.getWindow().getDecorView(), R.id.user_nick_name));
		// The confirm button logs out, which finishes with RESULT_OK; after resume the main header
		// reads 未登录.
		d.findViewById(R.id.sure_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());
		mc.resume();
		assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.personal_center_user_name));
	}

	@Test
	public void follows() throws Exception {
		final View tile = playStation12();
		tile.findViewById(R.id.follow_btn).performClick();
		until(() -> "取消关注".equals(text(tile, R.id.follow_btn)));
		// Drops one queued started-activity intent so that grid's next checks the concern screen's
		// intent and not an earlier one.
		shadowOf(main).getNextStartedActivity();
		MyConcernActivity a = grid(0, MyConcernActivity.class);
		ListView l = rows(a, 1);
		assertEquals("路况音乐台", text(l.getChildAt(0), R.id.title_text));
		// Tapping the logo opens station 12's detail with is_follow set to true.
		l.getChildAt(0).findViewById(R.id.logo_img).performClick();
		Intent i = started(a, MusicDetailActivity.class);
		assertEquals("12", i.getStringExtra("id"));
		assertTrue(i.getBooleanExtra("is_follow", false));
	}

	@Test
	public void favourites() throws Exception {
		playStation12();
		config.setLogined(true);
		// Reads the title of the track now playing so it can be compared with the saved favourite.
		String title = AppPlayerConfig.playList.get(AppPlayerConfig.index).getTitle();
		main.findViewById(R.id.station_player_like).performClick();
		until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		MyCollectionActivity a = grid(1, MyCollectionActivity.class);
		ListView l = rows(a, 1);
		assertEquals(title, text(l.getChildAt(0), R.id.title_text));
		// The favourite must appear both in the list and in the local collection table.
		assertEquals(title, new MyCollectionDao().fetchAllMyCollections().get(0).getMedia_title());
		l.getChildAt(0).findViewById(R.id.logo_img).performClick();
		// Playing a favourite switches to play type 3 with a one-item list.
		assertEquals(3, AppPlayerConfig.playType);
		assertEquals(1, AppPlayerConfig.playList.size());
		until(() -> TSApplication.player.isPlaying());
	}

	/** The play-status listeners registered for rows of a favourites screen. */
	private static int collectionListeners() {
		// Counts the registered play-status receivers whose listener is a view inside a favourites
		// screen; the private listener field is read by reflection.
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof NoticePlayStatusChanged.BroadcastReceiverHelperPlayStatus)
				n += ((View) ReflectionHelpers.getField(w.getBroadcastReceiver(), "listener")).getContext() instanceof MyCollectionActivity ? 1 : 0;
		return n;
	}

	/** Favourites closed after its rows were shown, and opened offline. */
	@Test
	public void favouritesClosedAndOffline() throws Exception {
		// Seeds one favourite on the server so the favourites list has exactly one row.
		post("favorites/create", "user_id", AppConfig.user_id, "media_id", "345", "station_id", "12");
		ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		rows(c.get(), 1);
		assertTrue(collectionListeners() > 0);
		// Destroying the screen must unregister every receiver its rows registered.
		c.destroy();
		assertEquals(0, collectionListeners());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertEquals("网络不可用，请检查网络。", ShadowToast.getTextOfLatestToast());
		rows(a, 1); // onResume loads it all the same, with no dialog to dismiss
	}

	@Test
	public void offlineCache() throws Exception {
		MyOffDownLoadDao dao = MyOffDownLoadDao.getInstance();
		// Starts from an empty cache table, then queues the first two tracks of station 13 and of
		// station 12.
		dao.deleteAllMyOffDowns();
		for (String station : new String[] { "13", "12" }) {
			Intent i = new Intent(main, MusicDetailActivity.class).putExtra("id", station);
			MusicDetailActivity d = Robolectric.buildActivity(MusicDetailActivity.class, i).setup().get();
			final ListView l = (ListView) d.findViewById(R.id.stationdetail_layout_listview);
			until(() -> l.getChildCount() >= 2);
			for (int k = 0; k < 2; k++) {
				l.getChildAt(k).findViewById(R.id.download_btn).performClick();
				Thread.sleep(5);
			}
		}
		MyOfflintDownloadActivity a = grid(2, MyOfflintDownloadActivity.class);
		final ExpandableListView l = (ExpandableListView) a.findViewById(R.id.expand_list_view);
		// The cache screen groups records by album, so two stations give two groups.
		assertEquals(2, l.getExpandableListAdapter().getGroupCount());
		l.expandGroup(0);
		// With group 0 expanded the list shows its header, its two tracks and the header of group
		// 1, four rows in all.
		until(() -> l.getChildCount() == 4);
		assertEquals("路况音乐台", text(l.getChildAt(0), R.id.singer_text));
		assertEquals("环路之歌", text(l.getChildAt(2), R.id.media_title));
		// Row 2 is group 0's second track, so playing it sets play type 2 and index 1 within that
		// album.
		l.performItemClick(l.getChildAt(2), 2, 2);
		assertEquals(2, AppPlayerConfig.playType);
		assertEquals(1, AppPlayerConfig.index);
		until(() -> TSApplication.player.isPlaying());

		// Row 3 is group 1's header, so confirming the delete removes station 13's two records and
		// leaves station 12's two.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(3), 3, 3); // the second album
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认删除吗？", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, dao.fetchAllMyOffDowns().size());
		assertEquals("12", dao.fetchAllMyOffDowns().get(0).getAlbum_id());
		assertEquals(1, l.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void routes() throws Exception {
		new MyRouteDao().deleteAllMyRoutes();
		final String[] names = { "上班", "回家" };
		// The end points are stored as longitude and latitude pairs, one pair per route: 上班 ends
		// at 116.4101, 39.9150 and 回家 at 116.45, 40.05.
		final double[] ends = { 116.4101, 39.9150, 116.45, 40.05 };
		for (int k = 0; k < 2; k++) {
			// Coordinates are passed as hex strings from Double.toHexString.
			Intent i = new Intent(main, CollectRouteInfoActivity.class)
					.putExtra(CollectRouteInfoActivity.LOCATION_STARTX, Double.toHexString(116.30))
					.putExtra(CollectRouteInfoActivity.LOCATION_STARTY, Double.toHexString(39.95))
					.putExtra(CollectRouteInfoActivity.LOCATION_ENDX, Double.toHexString(ends[k * 2]))
					.putExtra(CollectRouteInfoActivity.LOCATION_ENDY, Double.toHexString(ends[k * 2 + 1]))
					.putExtra(CollectRouteInfoActivity.LOCATION_ROUTELENGTH, "1800");
			CollectRouteInfoActivity c = Robolectric.buildActivity(CollectRouteInfoActivity.class, i).setup().get();
			((TextView) c.findViewById(R.id.collect_route_name)).setText(names[k]);
			c.findViewById(R.id.sure_text).performClick();
			Thread.sleep(5);
		}
		MyRouteCollectionActivity a = grid(3, MyRouteCollectionActivity.class);
		final ListView l = rows(a, 2);
		// Both rows show their update time once their route's traffic has arrived.
		until(() -> text(l.getChildAt(0), R.id.updata_time).startsWith("更新时间:")
				&& text(l.getChildAt(1), R.id.updata_time).startsWith("更新时间:"));
		assertEquals("上班", text(l.getChildAt(0), R.id.singer_text));
		// each row's state bar is its own route's: it ends at that row's place
		int[] entries = new int[2];
		for (int k = 0; k < 2; k++) {
			TSRouteInfo bar = ReflectionHelpers.getField(l.getChildAt(k).findViewById(R.id.view_route_state), "routeInfo");
			ArrayList<TSGeoPoint> last = bar.getGeoPoints().get(bar.getGeoPoints().size() - 1);
			assertEquals(ends[k * 2], last.get(last.size() - 1).getLon(), 0);
			assertEquals(ends[k * 2 + 1], last.get(last.size() - 1).getLat(), 0);
			entries[k] = bar.getStates().size();
		}
		// The two routes differ, so their state bars must hold different numbers of states.
		assertNotEquals(entries[0], entries[1]);
		// a recycled row, here 上班's, bound to a route without traffic yet shows none
		View recycled = new MyRouteCollectionAdapter(a, new MyRouteDao().fetchAllMyRoutes()).getView(1, l.getChildAt(0), l);
		assertEquals("", text(recycled, R.id.updata_time));
		assertNull(ReflectionHelpers.getField(recycled.findViewById(R.id.view_route_state), "routeInfo"));

		// Keeps 回家's record so it can be inserted again for the second list.
		JsonRouteInfo home = new MyRouteDao().fetchAllMyRoutes().get(1);
		l.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new MyRouteDao().fetchAllMyRoutes().size());
		// Choosing the remaining route, 上班, closes the list and makes the map build the current
		// route from the car's longitude to 116.4101.
		rows(a, 1).getChildAt(0).findViewById(R.id.btn_favoriteroute).performClick();
		assertTrue(a.isFinishing());
		final double car = Double.valueOf(AppConfig.longitude);
		until(() -> {
			TSRouteInfo info = TSRouteStateKit.getInstance().getCurrentRouteInfo();
			List<ArrayList<TSGeoPoint>> r = info == null ? null : info.getGeoPoints();
			if (r == null || r.isEmpty())
				return false;
			ArrayList<TSGeoPoint> last = r.get(r.size() - 1);
			return r.get(0).get(0).getLon() == car && last.get(last.size() - 1).getLon() == 116.4101;
		});
		// The route view appears on main once that route is set.
		assertEquals(View.VISIBLE, main.findViewById(R.id.route_see).getVisibility());

		// the list again: its first row is deleted before the traffic of either row is back
		new MyRouteDao().insertMyRoute(home);
		// The activity is resumed without setup's visible step; the window is then attached and
		// laid out by reflection, so the rows exist before any traffic result can arrive.
		MyRouteCollectionActivity b = Robolectric.buildActivity(MyRouteCollectionActivity.class).create().start()
				.postCreate(null).resume().get();
		ReflectionHelpers.setField(b, "mDecor", b.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(Activity.class, b, "makeVisible");
		ReflectionHelpers.callInstanceMethod(b.getWindow().getDecorView().getParent(), "doTraversal");
		final ListView l2 = (ListView) b.findViewById(R.id.list_view);
		l2.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// After row 0 is deleted, the row left in its place (回家) must show its own traffic, ending
		// at 116.45.
		until(() -> text(l2.getChildAt(0), R.id.updata_time).startsWith("更新时间:"));
		assertEquals("回家", text(l2.getChildAt(0), R.id.singer_text));
		TSRouteInfo bar = ReflectionHelpers.getField(l2.getChildAt(0).findViewById(R.id.view_route_state), "routeInfo");
		ArrayList<TSGeoPoint> last = bar.getGeoPoints().get(bar.getGeoPoints().size() - 1);
		assertEquals(ends[2], last.get(last.size() - 1).getLon(), 0);
		// Deleting an id reports true once and false when the id no longer exists.
		assertTrue(new MyRouteDao().deleteMyRoute(home.getStrId()));
		assertFalse(new MyRouteDao().deleteMyRoute(home.getStrId()));
	}

	@Test
	public void playHistory() throws Exception {
		// Playing station 12 records its track 清晨出发 in the play history.
		playStation12();
		MyPlayHistoryActivity a = right(0, MyPlayHistoryActivity.class);
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		until(() -> l.getChildCount() > 0);
		boolean played = false;
		for (int k = 0; k < l.getChildCount(); k++)
			played |= "清晨出发".equals(text(l.getChildAt(k), R.id.title_text));
		assertTrue(played);
	}

	@Test
	public void savedPlaces() throws Exception {
		Intent i = new Intent(main, PoiActivity.class).putExtra("title", "城东加油站").putExtra("snippet", "城东大道")
				.putExtra("longitude", 116.41).putExtra("latitude", 39.915);
		PoiActivity p = Robolectric.buildActivity(PoiActivity.class, i).setup().get();
		// Saving a place from the place screen must show it in the saved-places list.
		p.findViewById(R.id.collection_btn).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		MyPoiCollectionActivity a = right(1, MyPoiCollectionActivity.class);
		assertEquals("城东加油站", text(rows(a, 1).getChildAt(0), R.id.title_text));
	}

	@Test
	public void boardPosts() throws Exception {
		// Posts to topic 5 on station 21, so the board list has one row with that station's name.
		post("statuses/create", "user_id", AppConfig.user_id, "topic_id", "5", "station_id", "21", "content_type",
				"text", "content", "环路很堵");
		MyStationUserBbsActivity a = right(2, MyStationUserBbsActivity.class);
		ListView l = rows(a, 1);
		assertEquals("城市交通广播", text(l.getChildAt(0), R.id.station_name));
		l.performItemClick(l.getChildAt(0), 0, 0);
		// Clicking the post opens the board content screen with the topic id.
		assertEquals("5", started(a, StationBbsContentActivity.class).getStringExtra("id"));
	}

	@Test
	public void offlineMapTabs() throws Exception {
		OfflineMapManagerAcitivty a = right(3, OfflineMapManagerAcitivty.class);
		TextView down = (TextView) a.findViewById(R.id.offline_down_text);
		TextView cities = (TextView) a.findViewById(R.id.city_list_text);
		// The selected tab is blue and the other black, and clicking the city list swaps them.
		assertEquals(Color.BLUE, down.getCurrentTextColor());
		cities.performClick();
		assertEquals(Color.BLUE, cities.getCurrentTextColor());
		assertEquals(Color.BLACK, down.getCurrentTextColor());
	}
}
