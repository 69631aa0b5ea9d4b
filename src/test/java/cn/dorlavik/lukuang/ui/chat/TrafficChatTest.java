/*
 * Tests the nearby traffic chat against a stub backend and Robolectric shadows, and holds helpers
 * that StationBbsTest reuses. Reports are seeded through post as another driver's app would send
 * them. The chat is opened by a swipe or directly, and rows are rendered through the adapter to
 * check what each shows. The tests cover leaving out distant reports, sending text, speaking a
 * report, playing a voice report while music pauses and comes back, recording a typed voice
 * report, and polling when offline and after the screen is left.
 */
package cn.dorlavik.lukuang.ui.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.service.AudioMessagePlayService;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.lukuang.util.VoiceLayoutWidthUtil;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** I1: the nearby traffic chat, reached by a left swipe on the map's bar. */
@RunWith(RobolectricTestRunner.class)
public class TrafficChatTest {
	/**
	 * A server media file used as a voice report's URL; StationBbsTest posts it too.
	 */
	static final String SONG = "http://api.radio-service.example/media/song1.wav";

	@Before
	public void server() {
		BackendServer.reset();
		// Every shadowed MediaPlayer source reports a 3000 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void stopMusic() {
		HostApplication.playerService.stop();
	}

	@Test
	public void swipeListsNearbyReportsSendsTextAndPlaysVoice() throws Exception {
		TSMainActivity main = Robolectric.buildActivity(TSMainActivity.class).setup().get();
		// Waits for the main screen's start to register a user before the location fields below
		// are read.
		waitFor(() -> AppConfig.user_id != null);
		String lat = "&latitude=" + AppConfig.latitude;
		double lon = Double.parseDouble(AppConfig.longitude);
		// The reports sit 0.001° and 0° of longitude from the car, so both are near. The third is
		// a full degree east and must be left out, which gives two rows.
		post("traffic/report", "user_id=7&content_type=text&description=东门堵车&longitude=" + (lon + 0.001) + lat);
		post("traffic/report", "user_id=7&content_type=media&media_url=" + SONG + "&media_duration=4&longitude=" + lon + lat);
		post("traffic/report", "user_id=7&content_type=text&description=远处&longitude=" + (lon + 1) + lat);

		View bar = main.findViewById(R.id.view_display_control);
		int w = main.getResources().getDisplayMetrics().widthPixels;
		// A drag from 90% to 10% of the screen width is a left swipe over the bar, and it must
		// start ChatRoomsActivity.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.9f, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 0.1f, 5, 0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomsActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<ChatRoomsActivity> c = Robolectric.buildActivity(ChatRoomsActivity.class, next).setup();
		ChatRoomsActivity chat = c.get();
		ListView list = traffic(chat);
		waitFor(() -> list.getCount() == 2);
		// Row 0 is the text report and row 1 the voice report, matching the order they were posted
		// in.
		View text = row(list, 0);
		assertEquals(View.GONE, text.findViewById(R.id.chat_list_item_out_layout).getVisibility());
		assertEquals("东门堵车", ((TextView) text.findViewById(R.id.left_msg_text)).getText().toString());
		View voice = row(list, 1).findViewById(R.id.chat_list_item_in_layout);
		// The bubble's width comes from the voice duration: 4 s passed through getPortraitWidth
		// and truncated to int.
		assertEquals((int) VoiceLayoutWidthUtil.getPortraitWidth(chat.getResources(), 4),
				voice.findViewById(R.id.voice_content).getLayoutParams().width);

		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.chatting_btn).performClick();
		((TextView) chat.findViewById(R.id.et_body)).setText("南门通畅");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getCount() == 3);
		View mine = row(list, 2);
		assertEquals(View.GONE, mine.findViewById(R.id.chat_list_item_in_layout).getVisibility());
		assertEquals("南门通畅", ((TextView) mine.findViewById(R.id.right_msg_text)).getText().toString());

		waitFor(() -> new File(Constants.TTS_RES_FILE_PATH).exists()); // the start copies the speech engine's resource
		// Tapping a report's text starts the speech service with that text in the "text" extra.
		// Every started service is searched for it.
		text.findViewById(R.id.left_msg_text).performClick();
		boolean spoken = false;
		for (Intent i : shadowOf(chat.getApplication()).getAllStartedServices()) {
			spoken |= "东门堵车".equals(i.getStringExtra("text"));
		}
		assertTrue(spoken);
		HostApplication.runStartedServices(); // the music waits for the speech to end
		// Once the speech service has run, music on the shared player must be playing.
		waitFor(() -> HostApplication.playerService.getPlayStatus() == PlayStatus.playing.ordinal());
		voice.findViewById(R.id.voice_play_btn).performClick();
		HostApplication.runStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after the play button is pressed, the row shows a loading indicator. Each retry
		// runs queued services and re-renders the row until its play icon becomes an animation.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.loading).getVisibility());
		waitFor(() -> {
			HostApplication.runStartedServices();
			return ((ImageView) row(list, 1).findViewById(R.id.voice_play)).getDrawable() instanceof AnimationDrawable;
		});
		chat.findViewById(R.id.back_btn).performClick();
		assertTrue(chat.isFinishing());
		c.pause().stop().destroy();
		// Leaving the chat must queue a stop for AudioMessagePlayService. After that runs, music
		// returns to preparing or playing.
		assertEquals(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STOP,
				shadowOf(main.getApplication()).peekNextStartedService().getAction());
		HostApplication.runStartedServices();
		waitFor(() -> HostApplication.playerService.getPlayStatus() == PlayStatus.preparing.ordinal()
				|| HostApplication.playerService.getPlayStatus() == PlayStatus.playing.ordinal());
	}

	@Test
	public void voiceIsRecordedWithTypeAndUploaded() throws Exception {
		ChatRoomsActivity chat = open();
		ListView list = traffic(chat);
		chat.findViewById(R.id.voice_btn).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_view).getVisibility());
		// what the microphone gives: Robolectric's MediaRecorder writes no file
		try (OutputStream out = new FileOutputStream(FileUtil.tmpFolderPath + "/voicetmp.amr")) {
			out.write("#!AMR\n".getBytes());
		}
		// Sleeping past 2 s makes the recording long enough for the duration check below.
		Thread.sleep(2100);
		// accident_btn ends the recording and sends it, and it must come back with type "1".
		chat.findViewById(R.id.accident_btn).performClick();
		waitFor(() -> list.getCount() == 1);
		// Item 0 is the uploaded report as parsed, and its media URL must return the bytes written
		// above.
		JsonTrafficInfo sent = (JsonTrafficInfo) list.getAdapter().getItem(0);
		assertEquals("1", sent.getType());
		assertEquals("#!AMR\n", get(sent.getMediaUrl()));
		int seconds = Integer.parseInt(sent.getMediaDuration());
		assertTrue(seconds >= 2);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.chat_list_item_in_layout).getVisibility());
		View bubble = row(list, 0).findViewById(R.id.right_voice_play_btn);
		assertEquals((int) VoiceLayoutWidthUtil.getPortraitWidth(chat.getResources(), seconds),
				bubble.findViewById(R.id.voice_content).getLayoutParams().width);
	}

	@Test
	public void offlineShowsToastThenPollsOnUntilLeft() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real active network is saved so it can be restored after the offline start.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the chat finds no connection at start and shows the offline
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserid(
				new JSONObject(post("user/register", "")).getString("user_id"));
		ActivityController<ChatRoomsActivity> c = Robolectric.buildActivity(ChatRoomsActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络不可用，请检查网络。", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		post("traffic/report", "user_id=7&content_type=text&description=东门堵车&longitude=" + AppConfig.longitude
				+ "&latitude=" + AppConfig.latitude);
		ListView list = traffic(c.get());
		// Advancing 30 s lets the screen poll again now that the network is back, which picks up
		// the new report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> list.getCount() == 1);
		// the screen is left while a poll is loading
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// The screen is destroyed while a poll may be pending. The sleep and idles after it let
		// any leftover callbacks run, and the test passes if none of them throws.
		c.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
	}

	/** The chat screen for a user the app has already registered. */
	static ChatRoomsActivity open() throws Exception {
		// The user is registered and stored before the activity is built, and the looper is
		// drained afterwards so the startup work posted to it has run.
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserid(
				new JSONObject(post("user/register", "")).getString("user_id"));
		ChatRoomsActivity chat = Robolectric.setupActivity(ChatRoomsActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return chat;
	}

	static ListView traffic(ChatRoomsActivity chat) {
		// Finding list_view inside feed_back_layout's parent picks the traffic list apart from the
		// board page's list, which has the same id.
		return (ListView) ((View) chat.findViewById(R.id.feed_back_layout).getParent()).findViewById(R.id.list_view);
	}

	static View row(ListView list, int i) {
		// Builds a fresh row from the adapter rather than reading a laid-out child, so rows off
		// screen work too and reflect the current data.
		return list.getAdapter().getView(i, null, list);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Drains the looper and checks the condition up to 400 times, 50 ms apart (about 20 s),
		// then fails with "timed out".
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** A form sent to the server as another driver's app would. */
	static String post(String call, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.traffic.example/v3/" + call).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder();
		// Each value after the first "=" is URL-encoded as UTF-8 while keys go as they are, and a
		// pair without "=" sends an empty value. For example, "a=x y&b" becomes "a=x+y&b=&",
		// trailing "&" included.
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			body.append(kv[0]).append('=').append(URLEncoder.encode(kv.length > 1 ? kv[1] : "", "UTF-8")).append('&');
		}
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return read(c);
	}

	static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			// The "\\A" delimiter makes Scanner return the whole body as one token; an empty body
			// makes next throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
