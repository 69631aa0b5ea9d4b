/*
 * Drives the main screen's map through Robolectric against the stub backend, checking the camera,
 * markers, views, toasts, dialogs and the service intents the app starts. Before each test the
 * server is reset and the settings go back to those of a new install. The test then waits until
 * the app's start-up has set a user id and filled the play list, and feeds it GPS fixes, camera
 * moves, clicks and touches. The app's work is posted to the main looper, so every helper idles it
 * after acting. spoken() drains the started-service queue, so tests call it once to discard older
 * intents before the step they check. startMain, until and fix are static so other map tests reuse
 * them.
 */
package cn.dorlavik.lukuang.ui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.service.AudioMessagePlayService;
import cn.dorlavik.lukuang.service.DownloadAudioFileService;
import cn.dorlavik.lukuang.ui.chat.ChatRoomsActivity;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.SysUtil;
import cn.dorlavik.stub.server.BackendServer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import rsk.TSSegmentStateInfo;

/** Jobs B1-B8, B11-B13 of the map screen, on the main screen as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
	/**
	 * The car's spot in most tests; 39.95, 116.45 serves as the dragged map centre and so as the
	 * route's end.
	 */
	static final double LAT = 39.9087, LON = 116.3975;
	/**
	 * All three fields are set again by start before each test; main and amap keep pointing at the
	 * first screen even after a later startMain.
	 */
	TSMainActivity main;
	MapFragment map;
	AMap amap;

	@Before
	public void start() throws Exception {
		// Reports and favourites posted by an earlier test would otherwise show up as clusters or
		// list entries here.
		BackendServer.reset();
		// Both statics are cleared so the wait below can only end once this run's start-up has set
		// them again.
		AppConfig.user_id = null;
		AppPlayerConfig.playList.clear();
		// restore is also the @After method, so the first test too starts from new-install
		// settings.
		restore();
		main = startMain();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
		// The AMap comes from the SupportMapFragment with id map, which is a different fragment
		// from the MapFragment above.
		amap = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		until(() -> AppConfig.user_id != null && !AppPlayerConfig.playList.isEmpty());
	}

	/** The app's settings live on between tests: back to those of a new install. */
	@After
	public void restore() {
		// b1 checks that a fix rewrites this static area code, so it is put back here.
		AppConfig.adcode = "110100";
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		// b5 and b8 switch this setting off through the voice switch.
		config.setAutoOpenRouteTrafficcInfo(true);
		// b11b12 marks the user as logged in.
		config.setLogined(false);
	}

	/** The main screen after the first-run guide was passed. */
	static TSMainActivity startMain() {
		Application app = RuntimeEnvironment.getApplication();
		// Storing the current version name under home_guide makes the app treat the first-run
		// guide as already seen.
		new PreferenceHelper(app).setString(SysUtil.getAppVersionName(app), PreferenceHelper.PreferenceType.home_guide);
		ActivityController<TSMainActivity> c = Robolectric.buildActivity(TSMainActivity.class).create().start()
				.postCreate(null).resume();
		// On a device the window's first layout, which makes the menu's pages, runs before any
		// broadcast queued meanwhile; Robolectric would deliver those first.
		TSMainActivity a = c.get();
		// makeVisible needs mDecor set to attach the decor view; doTraversal on the view root then
		// runs the first layout at once, before the looper is idled.
		ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "makeVisible");
		ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "doTraversal");
		return c.visible().get();
	}

	/**
	 * Polls at most 600 times, idling the main looper before each check and sleeping 30 ms after a
	 * failed one. That gives background threads, such as HTTP calls to the stub server, about 18 s
	 * in all before the test fails with "timed out". An exception from the check propagates and
	 * ends the test.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(30);
		}
		fail("timed out");
	}

	/** A GPS fix, some seconds after the last one. */
	static void fix(double lat, double lon) {
		// The clock moves first, so the fix's wall and elapsed times, read below, lie after the
		// previous fix's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// An accuracy of 5 m makes this a precise GPS fix.
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context c = RuntimeEnvironment.getApplication();
		// The shadow LocationManager hands the fix to the listeners the app registered.
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a POST with the form as body when form is non-null, otherwise a GET.
	 */
	static String http(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The \A delimiter makes next() return the whole body as one token; an empty body would
		// make next() throw NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A drag of the map to a point. */
	void drag(double lat, double lon) {
		// The camera jumps straight to the point at zoom 15 instead of being moved by touch;
		// idling lets the app's camera-change handling run.
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
		shadowOf(Looper.getMainLooper()).idle();
	}

	Marker markerAt(double lat, double lon) {
		for (Marker m : amap.getMarkers()) {
			// Positions match within 1e-6 degrees on both axes; the first match is returned, or
			// null if none.
			if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lon) < 1e-6) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Returns the first marker whose getObject is non-null, which these tests take as a report
	 * cluster holding a list of JsonTrafficInfo.
	 */
	Marker cluster() {
		for (Marker m : amap.getMarkers()) {
			if (m.getObject() != null) {
				return m;
			}
		}
		return null;
	}

	static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** A touch on the player bar from x0 to x1. */
	void touchBar(int x0, int x1, int y) {
		View bar = main.findViewById(R.id.view_display_control);
		// Down and up share event time 0 and have no moves between them. x0 != x1 makes a swipe
		// across the bar, and x0 == x1 makes a tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the app asked the TTS service since the last call: texts to speak, or "stop". */
	static List<String> spoken() {
		// Every started-service intent is consumed, including those of other services, so b4 reads
		// getNextStartedService only after its last call to spoken.
		List<String> texts = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if ("cn.dorlavik.lukuang.service.TTSPlayer".equals(i.getAction())) {
				// Command 1010 yields the text sent along with it; any other TTSPlayer command is
				// recorded as "stop".
				texts.add(i.getIntExtra("command", 0) == 1010 ? i.getStringExtra("text") : "stop");
			}
		}
		return texts;
	}

	/** A fix, a drag and the route button: a route from the car to the map centre. */
	void planRoute() throws Exception {
		// The route runs from the car at LAT, LON to the dragged centre 39.95, 116.45.
		fix(LAT, LON);
		drag(39.95, 116.45);
		click(R.id.btn_map_request_route);
		until(() -> map.route != null);
	}

	@Test
	public void b1FixMovesCarAndCameraAndSetsAreaCode() throws Exception {
		// The station the app picked at start-up for the area code set in restore.
		assertEquals("城市交通广播", AppPlayerConfig.name);
		fix(31.2304, 121.4737);
		assertNotNull(markerAt(31.2304, 121.4737));
		assertEquals(31.2304, amap.getCameraPosition().target.latitude, 1e-6);
		// A fix zooms the camera to 18, while the locate button in b3 zooms to 15.
		assertEquals(18, amap.getCameraPosition().zoom, 0);
		// The fix sets the area code from its own position.
		assertEquals("310100", AppConfig.adcode);
		// back from another screen, the car follows the fixes again
		android.app.Instrumentation screens = ReflectionHelpers.getField(main, "mInstrumentation");
		screens.callActivityOnPause(main);
		screens.callActivityOnResume(main);
		fix(31.24, 121.48);
		assertNotNull(markerAt(31.24, 121.48));
		// A new main screen opened with the area code from this fix starts on a different station.
		startMain();
		until(() -> "路况音乐台".equals(AppPlayerConfig.name));
	}

	@Test
	public void b2TrafficLayerToggleSurvivesRestart() throws Exception {
		// Traffic is off on a new install.
		assertFalse(amap.isTrafficEnabled());
		click(R.id.traffic_enabled_btn);
		assertTrue(amap.isTrafficEnabled());
		assertEquals(R.drawable.button_traffic, icon((ImageView) main.findViewById(R.id.traffic_enabled_btn)));
		TSApplication.player.playStop();
		shadowOf(Looper.getMainLooper()).idle();
		// A second main screen must restore the traffic layer and its icon from the saved setting.
		TSMainActivity again = startMain();
		assertTrue(((SupportMapFragment) again.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().isTrafficEnabled());
		assertEquals(R.drawable.button_traffic, icon((ImageView) again.findViewById(R.id.traffic_enabled_btn)));
		// The click and the checks after it go to the first screen, which main and amap still
		// hold.
		click(R.id.traffic_enabled_btn);
		assertFalse(amap.isTrafficEnabled());
		assertEquals(R.drawable.ico_btn_show_tmc_off, icon((ImageView) main.findViewById(R.id.traffic_enabled_btn)));
	}

	@Test
	public void b3LocateBringsCameraBackToCar() throws Exception {
		LatLng before = amap.getCameraPosition().target;
		// With no fix yet the locate button leaves the camera where it was.
		click(R.id.locate_btn);
		assertEquals(before, amap.getCameraPosition().target);
		fix(LAT, LON);
		drag(39.95, 116.45);
		// Dragging away from the car shows the centre pin and its panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_map_center).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_map_center_panel).getVisibility());
		click(R.id.locate_btn);
		assertEquals(LAT, amap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(LON, amap.getCameraPosition().target.longitude, 1e-6);
		assertEquals(15, amap.getCameraPosition().zoom, 0);
		assertEquals(View.GONE, main.findViewById(R.id.iv_map_center).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void b4NearbyReportsShowAsClustersAndPlay() throws Exception {
		String report = "http://api.traffic.example/v3/traffic/report";
		// Three reports are posted as the current user: a media report at the car's spot and a
		// text report 0.0003 degrees east of it. Those two are expected to form a cluster titled
		// "2", and the third forms one titled "1".
		http(report, "content_type=media&media_url=http%3A%2F%2Fapi.traffic.example%2Fa.amr&traffic_type=0&user_id="
				+ AppConfig.user_id + "&longitude=" + LON + "&latitude=" + LAT);
		http(report, "content_type=text&description=x&traffic_type=1&user_id=" + AppConfig.user_id
				+ "&longitude=" + (LON + 0.0003) + "&latitude=" + LAT);
		http(report, "content_type=text&description=y&traffic_type=1&user_id=" + AppConfig.user_id
				+ "&longitude=" + (LON + 0.004) + "&latitude=" + LAT); // 340 m east: a cluster of its own
		// The fix leads the app to fetch nearby reports, which are drawn as cluster markers.
		fix(LAT, LON);
		until(() -> cluster() != null);
		Marker m = null;
		String titles = "";
		// Concatenates the titles of all cluster markers and keeps the one titled "2" in m, so the
		// check below holds whichever order the markers come in.
		for (Marker k : amap.getMarkers()) {
			if (k.getObject() != null) {
				titles += k.getTitle();
				m = "2".equals(k.getTitle()) ? k : m;
			}
		}
		assertTrue(titles, titles.equals("12") || titles.equals("21"));
		assertEquals("2", m.getTitle());
		// Clicking the marker opens its info window, an SPTrafficMarkerView with a grid of the
		// cluster's reports.
		amap.clickMarker(m);
		SPTrafficMarkerView window = (SPTrafficMarkerView) m.getInfoWindow();
		android.widget.GridView grid = (android.widget.GridView) window.findViewById(R.id.traffic_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// The media report's grid position is 0 if the cluster's first report has a media URL,
		// else 1.
		int media = ((List<JsonTrafficInfo>) m.getObject()).get(0).getMediaUrl() != null ? 0 : 1;
		spoken();
		grid.performItemClick(null, media, media);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.tingshuo.audioMessagePlayService.action_play", play.getAction());
		assertEquals("http://api.traffic.example/a.amr", play.getStringExtra("url"));
		// The play intent is run through the service by hand, since Robolectric only records
		// started services. Its start command must in turn start the download service for the same
		// URL.
		Robolectric.buildService(AudioMessagePlayService.class, play).create().startCommand(0, 1);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadAudioFileService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://api.traffic.example/a.amr", download.getStringExtra(DownloadAudioFileService.KEY_URL));
	}

	@Test
	public void b5VoiceSwitchTurnsBroadcastsOffAndPlayerFollows() throws Exception {
		// The player switch starts open, following the auto-open setting that restore turned on.
		SwitchButton player = (SwitchButton) main.findViewById(R.id.station_player_chat);
		assertTrue(player.isOpen());
		// The voice switch turns the auto-open setting off, and the player switch follows it.
		click(R.id.switch_but);
		assertFalse(AppConfig.getInstance(main).isAutoOpenRouteTrafficcInfo());
		assertFalse(player.isOpen());
		fix(LAT, LON);
		drag(39.95, 116.45);
		spoken();
		// With the switch off, a search around the centre speaks nothing, not even "stop".
		click(R.id.btn_map_search_tmc);
		assertTrue(spoken().isEmpty());
		click(R.id.switch_but);
		assertTrue(player.isOpen());
		click(R.id.btn_map_search_tmc);
		// With the switch back on, a search must produce speech; it comes asynchronously, hence
		// the wait.
		until(() -> !spoken().isEmpty());
	}

	@Test
	public void b6AroundCentreIsSpoken() throws Exception {
		// Before any fix, a search around the centre only shows this toast.
		click(R.id.btn_map_search_tmc);
		assertEquals("定位失败，请检查网络。", ShadowToast.getTextOfLatestToast());
		fix(LAT, LON);
		drag(39.95, 116.45);
		spoken();
		click(R.id.btn_map_search_tmc);
		until(() -> ShadowDialog.getLatestDialog() != null);
		// The app first stops any speech, then speaks the empty-area message.
		assertEquals("[stop, 周边暂无路况信息]", spoken().toString());
	}

	@Test
	public void b7RouteToCentreWithStateBar() throws Exception {
		// As in b6, without a fix a route request only shows the toast.
		click(R.id.btn_map_request_route);
		assertEquals("定位失败，请检查网络。", ShadowToast.getTextOfLatestToast());
		planRoute();
		assertEquals(View.VISIBLE, main.findViewById(R.id.route_see).getVisibility());
		// The update time is shown as two-digit hours and minutes.
		assertTrue(((TextView) main.findViewById(R.id.updata_time)).getText().toString().matches("更新时间:\\d\\d:\\d\\d"));
		assertSame(MapFragment.tbt.getCurrentRouteInfo(), map.routeStateView.routeInfo);
		List<TSSegmentStateInfo> states = map.routeStateView.routeInfo.getStates();
		StringBuilder before = new StringBuilder();
		for (TSSegmentStateInfo s : states) {
			before.append(s.getState());
		}
		// Each segment state is a digit 0 to 3, and at least one segment is in state 1 to 3.
		assertTrue(before.toString().matches("[0-3]*[1-3][0-3]*"));
		assertEquals(1, amap.getPolylines().size());
		assertNotNull(markerAt(LAT, LON));
		assertNotNull(markerAt(39.95, 116.45));
		// the engine refreshes the traffic every two minutes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// states still holds the list read before the refresh, so a changed string proves the
		// engine updated those same segment objects in place.
		click(R.id.route_refresh);
		StringBuilder after = new StringBuilder();
		for (TSSegmentStateInfo s : states) {
			after.append(s.getState());
		}
		assertNotEquals(before.toString(), after.toString());
		// The home button opens the sliding menu and leaves the route in place.
		click(R.id.route_home);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// Closing the route hides its bar, clears the engine's route and removes the polyline.
		click(R.id.route_close);
		assertEquals(View.GONE, main.findViewById(R.id.route_see).getVisibility());
		assertNull(MapFragment.tbt.getCurrentRouteInfo());
		assertTrue(amap.getPolylines().isEmpty());
	}

	@Test
	public void b8EngineTrafficFillsCardsAndDialog() throws Exception {
		planRoute();
		spoken();
		click(R.id.btn_map_search_tmc);
		until(() -> ShadowDialog.getLatestDialog() != null);
		// The last speech is the summary of the traffic on the planned route.
		List<String> said = spoken();
		String text = said.get(said.size() - 1);
		assertTrue(text, text.startsWith("周边拥堵") || text.startsWith("周边缓行"));
		android.widget.Gallery cards = (android.widget.Gallery) main.findViewById(R.id.gly_traffic_info);
		// Builds the first card straight from the gallery's adapter.
		View card = cards.getAdapter().getView(0, null, cards);
		assertEquals(text, ((TextView) card.findViewById(R.id.cell_tv_content)).getText().toString());
		// The expected background follows from which of the two prefixes the text starts with.
		int bg = text.contains("拥堵") ? R.drawable.bg_traffic_red : R.drawable.bg_traffic_orange;
		assertEquals(bg, shadowOf(card.findViewById(R.id.cell_iv_bg).getBackground()).getCreatedFromResId());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("路况播报", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		// Cancel closes the dialog, stops the speech and switches voice broadcasts off, the
		// setting and the switch both.
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(spoken().contains("stop"));
		assertFalse(AppConfig.getInstance(main).isAutoOpenRouteTrafficcInfo());
		assertFalse(((SwitchButton) main.findViewById(R.id.switch_but)).isOpen());
		// Clicking the card opens an info dialog that repeats the text behind a fixed prefix.
		card.performClick();
		android.app.Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("前方路况：" + text, ((TextView) again.findViewById(R.id.info_text)).getText().toString());
		spoken();
		// spoken() was drained just above, so the "stop" checked below can come only from the
		// close button.
		main.sendBroadcast(new Intent("cn.dorlavik.lukuang.service.TTSPlayer")); // the speech ended
		shadowOf(Looper.getMainLooper()).idle();
		again.findViewById(R.id.dialog_button_close).performClick();
		assertFalse(again.isShowing());
		assertEquals("[stop]", spoken().toString());
		// neither dialog stops a later speech when its delayed dismiss comes due
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// After the 6 s wait nothing more was asked of the TTS service.
		assertEquals("[]", spoken().toString());
	}

	@Test
	public void b11b12SwipesFavouriteAndOpenChat() throws Exception {
		// Swipes run across the whole width with 10 px margins, left to right for favourites.
		int w = main.getResources().getDisplayMetrics().widthPixels;
		// Without a login, a favourite swipe opens the login screen for a result.
		touchBar(10, w - 10, 10);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(UserLogInActivity.class.getName(), login.getComponent().getClassName());
		// A login is faked by writing the user id and the logged-in flag into the settings.
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		config.setUserid(AppConfig.user_id);
		config.setLogined(true);
		// Type 2 items cannot be favourited, which the swipe reports in a toast; type 1 items can.
		AppPlayerConfig.type = 2;
		touchBar(10, w - 10, 10);
		assertEquals("抱歉,FM电台无法收藏...", ShadowToast.getTextOfLatestToast());
		AppPlayerConfig.type = 1;
		String media = AppPlayerConfig.getPlayerId();
		touchBar(10, w - 10, 10);
		until(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stub server must now list the item's id among the user's favourites.
		String list = http("http://api.traffic.example/v3/favorites/list?user_id=" + AppConfig.user_id, null);
		assertTrue(list, list.contains("\"content_id\":\"" + media + "\""));
		BackendServer.reset(); // the server loses its favourites: the removal fails
		touchBar(10, w - 10, 10);
		until(() -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed removal leaves the item marked as followed.
		assertTrue(AppPlayerConfig.playList.get(AppPlayerConfig.index).getIsFollow());
		// A right-to-left swipe opens the chat rooms.
		touchBar(w - 10, 10, 10);
		assertEquals(ChatRoomsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void b13VoiceReportIsUploadedAndShown() throws Exception {
		fix(LAT, LON);
		Rect chat = new Rect();
		main.findViewById(R.id.chat).getHitRect(chat);
		// A tap at the centre of the chat view's hit rect, in its parent's coordinates, opens the
		// recording view.
		touchBar(chat.centerX(), chat.centerX(), chat.centerY());
		View recording = main.findViewById(R.id.recording_view);
		assertEquals(View.VISIBLE, recording.getVisibility());
		// what the microphone would have recorded
		FileOutputStream out = new FileOutputStream(new File(FileUtil.tmpFolderPath, "voicetmp.amr"));
		// The file holds only an AMR header line.
		out.write("#!AMR\n".getBytes());
		out.close();
		// The accident button hides the recording view and uploads the file as a report.
		recording.findViewById(R.id.accident_btn).performClick();
		assertEquals(View.GONE, recording.getVisibility());
		String get = "http://api.traffic.example/v3/traffic/get?longitude=" + LON + "&latitude=" + LAT + "&radius=100";
		// The report reaches the stub server with traffic type 1, and its media points to a
		// download URL.
		until(() -> http(get, null).contains("\"traffic_type\":\"1\""));
		assertTrue(http(get, null).contains("download?file_id="));
		// The new report is expected on the map only after the looper's clock has moved 31 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		until(() -> cluster() != null);
		assertEquals("1", cluster().getTitle());

		touchBar(chat.centerX(), chat.centerX(), chat.centerY());
		// Closing the recording view this time must not upload anything.
		recording.findViewById(R.id.close_btn).performClick();
		assertEquals(View.GONE, recording.getVisibility());
		// The pause gives any upload thread time to reach the server before the count.
		Thread.sleep(300);
		// Splitting on "id" yields one part more than there are reports, so this counts exactly
		// one report on the server.
		assertEquals(1, http(get, null).split("\"id\"").length - 1);
		// Once the MapFragment is removed, its handler must hold no pending message 2005.
		main.getSupportFragmentManager().beginTransaction().remove(map).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(((android.os.Handler) ReflectionHelpers.getField(map, "mHandler")).hasMessages(2005));
	}
}
