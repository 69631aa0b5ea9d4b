/*
 * These tests drive the settings screen, opened from main's left menu after freshUser has reset
 * the backend and the user. They check that the login row goes to login or to user details
 * depending on the logged-in flag, and that four rows open web pages with the right titles. They
 * also check that the recommendation row hides on a named channel, and that each of four switches
 * flips its setting and broadcasts its action. spoken drains the speech requests that the app
 * started as services, so toggles can tell whether the traffic search read anything aloud.
 */
package cn.dorlavik.lukuang.ui.setting;

import static cn.dorlavik.lukuang.ui.setting.LoginRegisterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.ui.usercenter.UserDetailActivity;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.util.AppConfig;

/** H: the settings screen, opened with the left menu's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private TSMainActivity main;
	private AppConfig config;

	@Before
	public void start() throws Exception {
		config = freshUser();
		main = Robolectric.buildActivity(TSMainActivity.class).setup().get();
		main.findViewById(R.id.show_left_menu_btn).performClick();
	}

	/**
	 * The left menu must already be open, as start leaves it, for the settings button to be
	 * clicked.
	 */
	private SettingActivity open() {
		main.findViewById(R.id.setting_btn).performClick();
		return next(main, SettingActivity.class);
	}

	@Test
	public void loginRow() throws Exception {
		SettingActivity s = open();
		assertEquals("未登录", ((TextView) s.findViewById(R.id.textView_user_info)).getText().toString());
		// Logged out, the row shows 未登录 and opens login; once the flag is set, the same row opens
		// the user details.
		s.findViewById(R.id.relativelayout_row_0).performClick();
		started(s, UserLogInActivity.class);
		config.setLogined(true);
		s.findViewById(R.id.relativelayout_row_0).performClick();
		started(s, UserDetailActivity.class);
	}

	@Test
	public void pages() throws Exception {
		SettingActivity s = open();
		int[] rows = { R.id.relativelayout_row_5, R.id.relativelayout_row_6, R.id.relativelayout_row_7,
				R.id.relativelayout_row_8 };
		String[] titles = { "关于", "应用推荐", "用户及服务协议", "功能介绍" };
		// Row 6 is visible on the default channel; recommendationHiddenOnNamedChannel covers the
		// case where it is hidden.
		assertEquals(View.VISIBLE, s.findViewById(R.id.relativelayout_row_6).getVisibility());
		for (int k = 0; k < rows.length; k++) {
			s.findViewById(rows[k]).performClick();
			RequestWebActivity w = next(s, RequestWebActivity.class);
			// Robolectric's WebView does not fetch pages, so the test reads the last loaded URL
			// and fetches the page itself to check its title.
			String url = shadowOf((WebView) w.findViewById(R.id.hostpoi_webview)).getLastLoadedUrl();
			String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("<title>" + titles[k] + "</title>"));
		}
	}

	@Test
	public void recommendationHiddenOnNamedChannel() throws Exception {
		// The channel metadata is set before open so that the newly created settings screen is the
		// one that reads it.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "channel_anzhi");
		assertEquals(View.GONE, open().findViewById(R.id.relativelayout_row_6).getVisibility());
	}

	/** What the app has asked its speech service to say since the last call. */
	static List<String> spoken() {
		List<String> said = new ArrayList<String>();
		// getNextStartedService removes each intent as it returns it, so one call empties the
		// queue and a later call sees only new requests; intents for other services are dropped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if ("cn.dorlavik.lukuang.service.TTSPlayer".equals(i.getAction()))
				said.add(i.getStringExtra("text"));
		return said;
	}

	@Test
	public void toggles() throws Exception {
		SettingActivity s = open();
		int[] ids = { R.id.splibtn_open_routetrafficcinfo, R.id.splibtn_backgroud_play_routetrafficcinfo,
				R.id.splibtn_auto_recive_routetrafficcdiscontent, R.id.splibtn_auto_play_routetrafficcdiscontent };
		String[] actions = { AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO, AppConfig.NOTIFICE_BACKGROUDPLAY_ROUTETRAFFICCINFO,
				AppConfig.NOTIFICE_AUTORECIVE_ROUTETRAFFICCDISCONTENT, AppConfig.NOTIFICE_AUTOPLAY_ROUTETRAFFICCDISCONTENT };
		SwitchButton map = (SwitchButton) main.findViewById(R.id.switch_but);
		SwitchButton player = (SwitchButton) main.findViewById(R.id.station_player_chat);
		((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.45), 15));
		for (int round = 0; round < 2; round++) {
			boolean[] was = { config.isAutoOpenRouteTrafficcInfo(), config.isBackgroudPlayRouteTrafficcInfo(),
					config.isAutoReciveRouteTrafficcDiscontent(), config.isAutoPlayRouteTrafficcDiscontent() };
			for (int k = 0; k < ids.length; k++) {
				// Only broadcasts sent after this click are checked, by starting from the list
				// size taken before it.
				int before = shadowOf(main.getApplication()).getBroadcastIntents().size();
				s.findViewById(ids[k]).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				List<Intent> sent = new ArrayList<Intent>(shadowOf(main.getApplication()).getBroadcastIntents());
				boolean told = false;
				for (Intent i : sent.subList(before, sent.size()))
					told |= actions[k].equals(i.getAction());
				assertTrue(told);
			}
			final boolean[] now = { config.isAutoOpenRouteTrafficcInfo(), config.isBackgroudPlayRouteTrafficcInfo(),
					config.isAutoReciveRouteTrafficcDiscontent(), config.isAutoPlayRouteTrafficcDiscontent() };
			for (int k = 0; k < ids.length; k++)
				assertEquals(!was[k], now[k]);
			// The map's switch and the player switch must both follow the first setting.
			assertEquals(now[0], map.isOpen());
			assertEquals(now[0], player.isOpen());
			// Drains earlier speech requests so that only those caused by the search are counted.
			spoken();
			main.findViewById(R.id.btn_map_search_tmc).performClick();
			// The pause gives background work time to run before the looper is idled.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			final List<String> said = spoken();
			// Keeps collecting speech requests. With the first setting on it waits until something
			// is said; with it off the condition holds as soon as nothing has been said.
			until(() -> {
				said.addAll(spoken());
				return now[0] != said.isEmpty();
			});
		}
	}
}
