/*
 * Follows flows that leave the map for other screens: saving a planned route, searching and saving
 * a place and routing to it, and the older search screen reached from the right menu. It reuses
 * startMain, fix and until from MapFragmentTest. next() turns the intent the last screen started
 * into a live activity, so each step can go on in the new screen while the earlier ones stay open.
 * Before each test the stub backend is reset and the user id cleared, and start waits until
 * start-up has set a user id again.
 */
package cn.dorlavik.lukuang.ui.map;

import static cn.dorlavik.lukuang.ui.map.MapFragmentTest.fix;
import static cn.dorlavik.lukuang.ui.map.MapFragmentTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MyRouteDao;
import cn.dorlavik.lukuang.info.JsonRouteInfo;
import cn.dorlavik.lukuang.ui.usercenter.MyPoiCollectionActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyRouteCollectionActivity;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.stub.server.BackendServer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.TBT;

import rsk.TBTCallback;

/** Jobs B9, B14, B15, J1 and the screens they open: saving a route, place search, saved routes. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndSearchTest {
	TSMainActivity main;
	MapFragment map;

	@Before
	public void start() throws Exception {
		BackendServer.reset();
		AppConfig.user_id = null;
		main = MapFragmentTest.startMain();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
		until(() -> AppConfig.user_id != null);
	}

	<T extends Activity> T next(Activity from, Class<T> screen) {
		// Consumes the next intent the screen started and checks its target before building that
		// screen with setup().
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row of the right menu, which holds the place list and the old search screen. */
	void rightMenu(int row) {
		// A long press on the right-menu button opens the menu, while b9b15's plain click opens
		// the saved routes directly.
		main.findViewById(R.id.show_right_menu_btn).performLongClick();
		ListFragment menu = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_right_frame);
		menu.getListView().performItemClick(null, row, row);
	}

	@Test
	public void b9b15SavedRouteIsListed() throws Exception {
		AMap amap = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The same steps as MapFragmentTest.planRoute: the car at the fix, the centre at 39.95,
		// 116.45, then the route button.
		fix(39.9087, 116.3975);
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.45), 15));
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.btn_map_request_route);
		until(() -> map.route != null);
		click(main, R.id.route_favorite);
		CollectRouteInfoActivity save = next(main, CollectRouteInfoActivity.class);
		// The database may already hold routes, so counts are taken relative to this one.
		int had = new MyRouteDao().fetchAllMyRoutes().size();
		// With an empty name the screen shows a toast and saves nothing.
		click(save, R.id.sure_text);
		assertEquals("请输入路径名称: ", ShadowToast.getTextOfLatestToast());
		assertEquals(had, new MyRouteDao().fetchAllMyRoutes().size());
		((EditText) save.findViewById(R.id.collect_route_name)).setText("上班");
		click(save, R.id.textview_date);
		// Item 1 of the date dialog is expected to store "星期一" as the activity date.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// Turning on the notice switch is expected to store reminder type "1".
		click(save, R.id.splibtn_open_notice);
		click(save, R.id.sure_text);
		assertTrue(save.isFinishing());
		List<JsonRouteInfo> routes = new MyRouteDao().fetchAllMyRoutes();
		assertEquals(had + 1, routes.size());
		// The saved route ends at the map centre the camera was moved to.
		assertEquals(116.45, Double.parseDouble(routes.get(had).getEndX()), 1e-6);
		assertEquals("星期一", routes.get(had).getActivityDate());
		assertEquals("8:00", routes.get(had).getActivityTime());
		assertEquals("1", routes.get(had).getReminderType());

		click(main, R.id.show_right_menu_btn);
		MyRouteCollectionActivity list = next(main, MyRouteCollectionActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		assertEquals(had + 1, rows.getAdapter().getCount());
		// The new route is listed last, at index had.
		View row = rows.getAdapter().getView(had, null, rows);
		assertEquals("上班", ((TextView) row.findViewById(R.id.singer_text)).getText().toString());
		// the engine's guidance reaches a callback that has no listener
		new TBTCallback(null, new TBT(), null).updateNaviInfo(new DGNaviInfo());
	}

	@Test
	public void b14j1SearchPlaceThenSaveAndRouteThere() throws Exception {
		fix(39.9087, 116.3975);
		click(main, R.id.search);
		SearchPoiActivity search = next(main, SearchPoiActivity.class);
		EditText query = (EditText) search.findViewById(R.id.search_list_Edit);
		// An empty query only shows a toast.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		query.setText("站");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView places = (ListView) search.findViewById(R.id.search_sure_list_ListView);
		// The stub server returns four places for this keyword, and the first opens the place
		// screen.
		until(() -> places.getAdapter().getCount() == 4);
		places.performItemClick(null, 0, 0);
		PoiActivity poi = next(search, PoiActivity.class);
		assertEquals("北京站", ((TextView) poi.findViewById(R.id.title_text)).getText().toString());

		// Saving the place must show the success toast and make it appear in the saved-places
		// list.
		click(poi, R.id.collection_btn);
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		rightMenu(1);
		MyPoiCollectionActivity saved = next(main, MyPoiCollectionActivity.class);
		ListView savedList = (ListView) saved.findViewById(R.id.list_view);
		until(() -> savedList.getAdapter().getCount() == 1);

		// The place screen is still alive after the saved list was opened, so its go button works.
		click(poi, R.id.go_btn);
		// Routing there finishes both the place screen and the search screen, and the map plans a
		// route to the place.
		assertTrue(poi.isFinishing());
		assertTrue(search.isFinishing());
		until(() -> map.route != null && map.routeEnd != null);
		assertEquals(39.902765, map.routeEnd.latitude, 1e-6);
		assertEquals(116.427006, map.routeEnd.longitude, 1e-6);
	}

	@Test
	public void j2OldSearchScreenFromRightMenu() throws Exception {
		rightMenu(4);
		SearchActivity search = next(main, SearchActivity.class);
		ViewPager pager = (ViewPager) search.findViewById(R.id.search_list_viewPager);
		ListView places = (ListView) search.findViewById(R.id.search_sure_list_ListView);
		// The keyword list is the first child of the pager's first page.
		ViewGroup page = (ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		ListView keywords = (ListView) page.getChildAt(0);
		// Every keyword search must bring at least one place into the results list.
		for (int k = 0; k < keywords.getCount(); k++) {
			keywords.performItemClick(null, k, k);
			until(() -> places.getAdapter().getCount() >= 1);
		}
		EditText query = (EditText) search.findViewById(R.id.search_list_Edit);
		query.setText("天安门");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> places.getAdapter().getCount() == 1);
		// A typed search is expected to move the pager to page 1.
		assertEquals(1, ((ViewPager) search.findViewById(R.id.search_list_viewPager)).getCurrentItem());
	}
}
