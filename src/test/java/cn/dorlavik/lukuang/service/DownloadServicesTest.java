/*
 * Walks the app's screens to download a programme item, then finds it on the offline-downloads
 * screen. The detail screen for station 12 is opened once directly. Then the main screen starts
 * with adcode 310100, and the test waits for station 12 to play. A tap on the player bar reveals
 * the station image, which opens the detail page. Tapping a row's download button queues
 * DownloadFileService, and its end broadcast is awaited before the file's size and open handles
 * are checked.
 */
package cn.dorlavik.lukuang.service;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.next;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.usercenter.MyOfflintDownloadActivity;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;

/** K6: an item downloaded from its programme page into the offline folder and listed as offline cache. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
	/**
	 * AppConfig.adcode and the player service are static and shared, so playback is stopped and
	 * the default adcode restored for later tests.
	 */
	@After
	public void tearDown() {
		HostApplication.playerService.stop();
		AppConfig.adcode = "110100";
	}

	@Test
	public void itemDownloadedIntoOfflineFolderAndListed() throws Exception {
		AppPlayerConfig.id = null; // nothing has played yet
		final ListView first = (ListView) Robolectric.buildActivity(MusicDetailActivity.class, new Intent().putExtra("id", "12"))
				.setup().get().findViewById(R.id.stationdetail_layout_listview);
		until(() -> first.getChildCount() == 3);

		AppConfig.adcode = "310100"; // the car is outside Beijing: the app starts with the music station
		TSMainActivity main = Robolectric.buildActivity(TSMainActivity.class).setup().get();
		// Waits until AppPlayerConfig has selected station 12 and the shared player is actually
		// playing.
		until(() -> "12".equals(AppPlayerConfig.id) && TSApplication.player.isPlaying());
		View bar = main.findViewById(R.id.view_display_control), info = main.findViewById(R.id.layout3);
		// The touch point is the centre of layout3, computed from its left and top. A down and an
		// up at the same spot form a tap, not a swipe.
		float x = info.getLeft() + info.getWidth() / 2, y = info.getTop() + info.getHeight() / 2;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling lets the bar's posted reaction to the tap run before the station image is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.station_player_station_image).performClick();

		MusicDetailActivity detail = next(main, MusicDetailActivity.class);
		final ListView list = (ListView) detail.findViewById(R.id.stationdetail_layout_listview);
		until(() -> list.getChildCount() == 3);
		// Row 1's title becomes the downloaded file's name in the music cache folder. Its media
		// URL is read from the shared playList at the same index.
		String title = ((TextView) list.getChildAt(1).findViewById(R.id.stationdetail_item_title)).getText().toString();
		list.getChildAt(1).findViewById(R.id.download_btn).performClick();
		assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());
		HostApplication.runStartedServices();
		final File file = new File(FileUtil.getCacheMusicDir(), title);
		String url = AppPlayerConfig.playList.get(1).getMediaUrl();
		// Fetching the same URL directly gives the byte count the saved file must match.
		final int size = new URL(url).openStream().readAllBytes().length;
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> DownloadFileService.ACTION_DOWNLOAD_END.equals(i.getAction())));
		assertEquals(size, file.length());
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath()); // the download has closed the file

		// Position 2 in the left menu's grid opens the offline-download screen. It must show one
		// album group holding the single downloaded item.
		main.findViewById(R.id.show_left_menu_btn).performClick();
		((GridView) main.findViewById(R.id.personal_center_GridView)).performItemClick(null, 2, 2);
		MyOfflintDownloadActivity offline = next(main, MyOfflintDownloadActivity.class);
		ExpandableListView albums = (ExpandableListView) offline.findViewById(R.id.expand_list_view);
		assertEquals(1, albums.getExpandableListAdapter().getGroupCount());
		assertEquals(1, albums.getExpandableListAdapter().getChildrenCount(0));
	}
}
