package cn.dorlavik.lukuang.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/**
 * For the catalogue job tests: a fresh server, a new anonymous user and no offline cache (the app
 * keeps these in statics that outlive a test).
 */
public class CatalogueHost extends ExternalResource {
	@Override
	protected void before() {
		BackendServer.reset();
		AppConfig.user_id = null;
		AppConfig.getInstance(TSApplication.mContext).setLogined(false);
		MyOffDownLoadDao.getInstance().deleteAllMyOffDowns();
	}

	/** The main screen as the app opens it, with the left menu opened by the map's menu button. */
	public static TSMainActivity openMenu() throws Exception {
		TSMainActivity main = Robolectric.buildActivity(TSMainActivity.class).setup().get();
		until(() -> AppConfig.user_id != null);
		main.findViewById(R.id.show_left_menu_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The menu's library tile opens RadioLibraryActivity, once it shows the given number of tabs. */
	public static RadioLibraryActivity openLibrary(TSMainActivity main, final int tabs) throws Exception {
		final GridView grid = (GridView) main.findViewById(R.id.recommedradio_defult_griview);
		until(() -> grid.getChildCount() == 7);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		RadioLibraryActivity lib = next(main, RadioLibraryActivity.class);
		final ViewPager pager = (ViewPager) lib.findViewById(R.id.pager);
		until(() -> pager.getAdapter().getCount() == tabs);
		return lib;
	}

	/** The screen that from started last, built from the app's intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Whether the player service has reported playing the audio file named. */
	public static boolean played(String file) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("cn.dorlavik.tingshuo.player.playstatechanged".equals(i.getAction())
					&& String.valueOf(i.getStringExtra("url")).endsWith(file)
					&& i.getIntExtra("play_state", -1) == PlayStatus.playing.ordinal())
				return true;
		return false;
	}

	/** Runs the main looper until c holds (at most 15 s). */
	public static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 150 && !c.call(); i++) {
			sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
