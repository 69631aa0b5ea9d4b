/*
 * Walks the left menu's car tiles through their screens, with the CatalogueHost rule giving each
 * test a fresh server and anonymous user. Each step taps a tile or row, takes the started intent
 * with next, builds that screen and waits until its list fills from the stub backend. The first
 * test goes from the shop list to a shop's category pager and a service's web page, then rebuilds
 * and recreates the category screen to see its tab pages load again, and ends on the fans clubs
 * list. The second opens the problem search from the right menu.
 */
package cn.dorlavik.lukuang.ui.recommend;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.next;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSMainActivity;

/** E7: car services from the menu down to a service's page; E8: the car fans clubs; E10: car problem search. */
@RunWith(RobolectricTestRunner.class)
public class CarServicesTest {
	@Rule
	public CatalogueHost host = new CatalogueHost();

	/**
	 * Rows are read from the list's laid-out children, so callers first wait until the child count
	 * is reached.
	 */
	private static String text(ListView l, int row, int id) {
		return ((TextView) l.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void servicesAndClubs() throws Exception {
		TSMainActivity main = CatalogueHost.openMenu();
		final GridView grid = (GridView) main.findViewById(R.id.recommedradio_defult_griview);
		// The menu grid has seven tiles; positions 5 and 6 are the car services and car fans
		// tiles.
		until(() -> grid.getChildCount() == 7);

		grid.performItemClick(grid.getChildAt(5), 5, 5);
		CarServiceActivity shops = next(main, CarServiceActivity.class);
		final ListView shopList = (ListView) shops.findViewById(R.id.car_service_ListView);
		until(() -> shopList.getChildCount() == 2);
		assertEquals("路口洗车行", text(shopList, 1, R.id.car_station_name));
		// The item listener uses only the position, so the view can be null.
		shopList.performItemClick(null, 0, 0);
		CarServiceCategoriesActivity shop = next(shops, CarServiceCategoriesActivity.class);
		assertEquals("车服务", ((TextView) shop.findViewById(R.id.title_text)).getText().toString());
		final ViewPager pager = (ViewPager) shop.findViewById(R.id.car_service_categories_pager);
		until(() -> pager.getAdapter().getCount() == 2);
		// The indicator's first child holds one view per tab; index 1 is the second category.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.car_service_category_indicator)).getChildAt(0);
		assertEquals("活动", ((TextView) tabs.getChildAt(1)).getText());
		// The first page's fragment comes from the adapter, and its list must show two services.
		final ListView items = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.today_recommended_layout_listview);
		until(() -> items.getChildCount() == 2);
		assertEquals("空调清洗", text(items, 1, R.id.car_service_yanghu_item_title));
		items.performItemClick(null, 0, 0);
		HostPoiWebViewActivity page = next(shop, HostPoiWebViewActivity.class);
		assertEquals("小保养套餐", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.hostpoi_webview)).getLastLoadedUrl();
		// The page's URL is fetched from the stub server; the delimiter \A, the start of input,
		// makes next() return the whole body at once.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("机油、机滤更换"));
		// a rotation brings the tabs' pages back with their store and category
		ActivityController<CarServiceCategoriesActivity> turned = Robolectric.buildActivity(CarServiceCategoriesActivity.class, shop.getIntent()).setup();
		final ViewPager turnedPager = (ViewPager) turned.get().findViewById(R.id.car_service_categories_pager);
		until(() -> turnedPager.getAdapter().getCount() == 2);
		turned.recreate();
		// After recreation the page fragment is found by the tag FragmentPagerAdapter gives it,
		// "android:switcher:" + pager id + ":" + position, and its list must fill again.
		final ListView again = (ListView) turned.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.car_service_categories_pager + ":0").getView()
				.findViewById(R.id.today_recommended_layout_listview);
		until(() -> again.getChildCount() == 2);
		assertEquals("空调清洗", text(again, 1, R.id.car_service_yanghu_item_title));

		grid.performItemClick(grid.getChildAt(6), 6, 6);
		CarFansActivity fans = next(main, CarFansActivity.class);
		final ListView clubs = (ListView) fans.findViewById(R.id.car_service_ListView);
		until(() -> clubs.getChildCount() == 2);
		assertEquals("新手司机俱乐部", text(clubs, 1, R.id.car_station_name));
	}

	@Test
	public void carProblemSearchFromRightMenu() throws Exception {
		TSMainActivity main = CatalogueHost.openMenu();
		// A long click on the right menu button shows the right menu's list; position 5 in it
		// opens the problem search.
		main.findViewById(R.id.show_right_menu_btn).performLongClick();
		ListFragment menu = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_right_frame);
		assertTrue(menu.getListView().isShown());
		menu.getListView().performItemClick(null, 5, 5);
		next(main, CarProblemSearchActivity.class);
	}
}
