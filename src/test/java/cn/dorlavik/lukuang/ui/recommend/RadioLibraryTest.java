/*
 * Covers RadioLibraryActivity, opened from the menu's library tile, and ListActivity, opened from
 * a catalogue row, under CatalogueHost's fresh server and user. The long test checks the tabs, the
 * cleared red dot, rows opening details by id, logo taps starting and pausing playback, a
 * catalogue list's expand, play, follow and download buttons, and item clicks that switch or
 * toggle a station. The other two check that a failed catalogue load shows a toast and closes its
 * dialog, and that AdapterAsyncImageLoader reports a URL once and ImageViewWithPlayStatus can be
 * laid out before it is drawn.
 */
package cn.dorlavik.lukuang.ui.recommend;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.next;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.AsyncTask;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.util.AdapterAsyncImageLoader;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.lukuang.util.ImageViewWithPlayStatus;

/** E1-E3: the catalogue browser from the menu's library tile, its category lists and a catalogue list. */
@RunWith(RobolectricTestRunner.class)
public class RadioLibraryTest {
	@Rule
	public CatalogueHost host = new CatalogueHost();

	/**
	 * The page's fragment comes from the adapter and its list is found in that fragment's view.
	 */
	private static ListView list(ViewPager pager, int page) {
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.today_recommended_layout_listview);
	}

	private static String title(ListView l, int row) {
		return ((TextView) l.getChildAt(row).findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * The drawable's source resource id tells the followed image from the unfollowed one.
	 */
	private static int followImage(View row) {
		return shadowOf(((ImageButton) row.findViewById(R.id.follow_btn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void libraryTabsRowsAndCatalogueList() throws Exception {
		TSMainActivity main = CatalogueHost.openMenu();
		RadioLibraryActivity lib = CatalogueHost.openLibrary(main, 3);
		final GridView grid = (GridView) main.findViewById(R.id.recommedradio_defult_griview);
		final ViewPager pager = (ViewPager) lib.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) lib.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("有声书", ((TextView) tabs.getChildAt(2)).getText());
		assertFalse(AppConfig.isRed);
		// Opening the library clears the red flag, and the tile's dot is hidden once the grid
		// updates.
		until(() -> grid.getChildAt(3).findViewById(R.id.red_dot_imgaeview).getVisibility() == View.GONE);

		final ListView music = list(pager, 0);
		until(() -> music.getChildCount() == 3);
		assertEquals("城市音乐广播", title(music, 1));
		// Only the first five characters, the label, are checked; the rest is the programme now on
		// air.
		assertEquals("正在播放:", ((TextView) music.getChildAt(1).findViewById(R.id.radio_now_play)).getText().toString().substring(0, 5));
		music.performItemClick(null, 0, 0);
		assertEquals("12", next(lib, MusicDetailActivity.class).getIntent().getStringExtra("id"));
		// Row 0 is music and opens MusicDetailActivity with "12"; row 1 is a station and opens
		// StationDetailActivity with "22".
		music.performItemClick(null, 1, 1);
		assertEquals("22", next(lib, StationDetailActivity.class).getIntent().getStringExtra("id"));

		music.getChildAt(1).findViewById(R.id.logo_img).performClick();
		// Binding another row while the tapped station loads must not change what plays: station
		// 22 with live22.wav.
		music.getAdapter().getView(2, null, music); // a row bound while the tapped one loads (#30 find 68)
		until(() -> "22".equals(AppPlayerConfig.id) && CatalogueHost.played("live22.wav") && TSApplication.player.isPlaying());
		// A second tap on the same logo pauses the station.
		music.getChildAt(1).findViewById(R.id.logo_img).performClick();
		until(() -> TSApplication.player.isPaused());

		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		final ListView books = list(pager, 2);
		until(() -> books.getChildCount() == 1);
		assertEquals("车上评书", title(books, 0));

		// Row 2 is a catalogue, which opens ListActivity with its own title and rows.
		music.performItemClick(null, 2, 2);
		ListActivity cat = next(lib, ListActivity.class);
		assertEquals("路上精选", ((TextView) cat.findViewById(R.id.title_text)).getText());
		final ListView rows = (ListView) cat.findViewById(R.id.list_view);
		until(() -> rows.getChildCount() == 2);
		View station = rows.getChildAt(0);
		assertEquals("路况音乐台", ((TextView) station.findViewById(R.id.title_text)).getText());
		// The arrow expands the row's hidden layout.
		station.findViewById(R.id.arrow_img).performClick();
		assertEquals(View.VISIBLE, station.findViewById(R.id.expandable_layout).getVisibility());

		// Row 1's logo starts station 21; then the first row's logo switches to station 12, and
		// the main screen's bar shows its name and song.
		rows.getChildAt(1).findViewById(R.id.list_logo_img).performClick();
		until(() -> "21".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying());
		station.findViewById(R.id.list_logo_img).performClick();
		until(() -> "12".equals(AppPlayerConfig.id) && CatalogueHost.played("song1.wav") && TSApplication.player.isPlaying());
		assertEquals("路况音乐台", ((TextView) main.findViewById(R.id.main_layout_music_text)).getText());
		assertEquals("清晨出发", ((TextView) main.findViewById(R.id.main_layout_music_name)).getText());
		// the list's item click starts another station in place of the one playing (#30 find 66)
		cat.onItemClick(rows, rows.getChildAt(1), 1, 1);
		until(() -> "21".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying()
				&& AppPlayerConfig.getPlayerUrl().endsWith("live21.wav"));

		station.findViewById(R.id.follow_btn).performClick();
		// The follow button opens the music detail with is_follow true and marks the item as
		// followed in the adapter.
		assertTrue(next(cat, MusicDetailActivity.class).getIntent().getBooleanExtra("is_follow", false));
		// The list's adapter is wrapped, so the test unwraps it to reach the app's ListAdapter.
		final ListAdapter adapter = (ListAdapter) ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter();
		until(() -> adapter.getItem(0).isFollowing());
		// a row bound anew shows its own follow state (#30 find 82)
		View bound = adapter.getView(0, null, rows);
		assertEquals(R.drawable.button_chanel_follow_highlight, followImage(bound));
		// Row 1 bound into row 0's recycled view must show the unfollowed image, not keep the
		// followed one.
		assertEquals(R.drawable.button_chanel_follow, followImage(adapter.getView(1, bound, rows)));

		final File song = new File(FileUtil.getCacheMusicDir(), "晚高峰");
		// The cached file is deleted first, so a non-empty file later proves a new download.
		song.delete();
		rows.getChildAt(0).findViewById(R.id.download_btn).performClick();
		until(() -> ShadowToast.showedToast("正在为您缓存至个人中心..."));
		assertTrue(TSApplication.player.isPlaying());
		assertEquals("21", AppPlayerConfig.id); // the download leaves the station that plays as it is
		assertEquals(3, MyOffDownLoadDao.getInstance().getAllMyOffDownCounts());
		// Runs the services the download started, which write the file.
		HostApplication.runStartedServices();
		until(() -> song.length() > 0);

		// the loaded type 2 station's item click only toggles it, with no load after (#30 find 47)
		cat.onItemClick(rows, station, 0, 0);
		until(() -> "12".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying()
				&& AppPlayerConfig.getPlayerUrl().endsWith("song1.wav"));
		// The second click only pauses. A task put on AsyncTask's serial executor runs after any
		// load queued there before it, so once it reaches the UI thread the player must still be
		// paused.
		cat.onItemClick(rows, station, 0, 0);
		final boolean[] loaded = { false };
		AsyncTask.SERIAL_EXECUTOR.execute(() -> cat.runOnUiThread(() -> loaded[0] = true));
		until(() -> loaded[0]);
		assertTrue(TSApplication.player.isPaused());
	}

	@Test
	public void failedCatalogueLoadClosesItsDialog() throws Exception {
		// adcode is a static, so it is restored in finally whatever the test does.
		String adcode = AppConfig.adcode;
		// a space is no valid URL, so the catalogue request throws
		AppConfig.adcode = "110 100";
		try {
			Robolectric.buildActivity(RadioLibraryActivity.class).setup();
			until(() -> ShadowToast.showedToast("服务器无数据返回"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AppConfig.adcode = adcode;
		}
	}

	@Test
	public void rowImagesLoadOnceAndPlayStatusShowsBeforeLayout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final int[] loaded = { 0 };
		// The callback counts each time a row image finishes loading.
		AdapterAsyncImageLoader loader = new AdapterAsyncImageLoader(context, (row, url) -> loaded[0]++);
		String logo = "http://api.radio-service.example/img/row-logo.png";
		assertNull(loader.loadDrawable(logo, 0));
		assertNull(loader.loadDrawable(logo, 0));
		// Both calls for the same URL return null while it loads; after the first callback, a 500
		// ms sleep and an idle give a second one time to come, and the count must stay 1.
		until(() -> loaded[0] > 0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loaded[0]);

		// A loader with no callback must still finish loading; loadFilePath returns non-null once
		// the file is stored.
		final AdapterAsyncImageLoader silent = new AdapterAsyncImageLoader(context, null);
		final String banner = "http://api.radio-service.example/img/row-banner.png";
		silent.loadDrawable(banner, 0);
		until(() -> silent.loadFilePath(banner) != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		ImageViewWithPlayStatus status = new ImageViewWithPlayStatus(context, null);
		Drawable d = new ColorDrawable(Color.RED);
		status.setIsPalying(d, d, new AlphaAnimation(0, 1));
		// Laid out with no measure or draw first, the view must still give its child at index 1
		// the full 56-pixel width.
		status.layout(0, 0, 56, 56);
		assertEquals(56, status.getChildAt(1).getWidth());
	}
}
