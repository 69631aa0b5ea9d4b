/*
 * Drives AudioMessagePlayService through intents under Robolectric and counts the status
 * broadcasts it sends. The first play of a URL must broadcast loading, download the file into an
 * MD5-named file in the audio cache, broadcast play, and then broadcast stop once the media's
 * length has passed. A second play of the same URL plays from the cache with no new loading
 * broadcast. A URL the server lacks ends in an error toast and a stop broadcast, and a sticky
 * restart with a null intent must not throw.
 */
package cn.dorlavik.lukuang.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.MD5;

/** K4, K5: a voice message downloaded once into the audio cache and played; a failed download. */
@RunWith(RobolectricTestRunner.class)
public class AudioMessagePlayServiceTest {
	/**
	 * Polls the condition up to 100 times, sleeping 100 ms and draining the main looper between
	 * tries, which gives background work about ten seconds to post its results. The final
	 * assertTrue fails the test if the condition never held.
	 */
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	/**
	 * Counts every broadcast with the given action since the test began. Broadcasts accumulate, so
	 * the expected counts grow through the test.
	 */
	private static int sent(String action) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	/**
	 * Under Robolectric, startService only queues the start; HostApplication.runStartedServices
	 * runs it.
	 */
	private static void play(String url) throws Exception {
		RuntimeEnvironment.getApplication().startService(
				new Intent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_PLAY).putExtra(AudioMessagePlayService.KEY_AUDIO_URL, url));
		HostApplication.runStartedServices();
	}

	@Test
	public void downloadsOnceAndPlays() throws Exception {
		// the device's media framework knows the server's 4 s items
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// The URL comes from the first timeline item of the station feed, so the test plays media
		// served by the backend.
		String url = JsonStationTool.station(new QHttpClient().httpGet(
				"http://api.radio-service.example/v3/station/timeline?user_id=&adcode=")).getTimeline().get(0).getMediaUrl();
		// The cache file is named by the MD5 of the whole URL, under tingshuo/audio on external
		// storage.
		File cached = new File(Environment.getExternalStorageDirectory(), "tingshuo/audio/" + MD5.toMD5(url));
		play(url);
		assertEquals(1, sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_LODING));
		HostApplication.runStartedServices();
		until(() -> sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_PLAY) == 1);
		assertEquals(new URL(url).openStream().readAllBytes().length, cached.length());
		// Advancing the clock 5 s passes the 4000 ms the media info provider reports, so playback
		// completes and stop is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP));

		play(url);
		// Play reaches 2 while loading stays at 1, which shows the cached file was used without a
		// new download.
		assertEquals(2, sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_PLAY));
		assertEquals(1, sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_LODING));

		// Renaming the file inside the URL gives a download that fails.
		play(url.replace(".wav", "-none.wav"));
		HostApplication.runStartedServices();
		until(() -> "音频下载错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, sent(AudioMessagePlayService.ACTION_PLAY_AUDIO_MESSAGE_STATUS_STOP)); // no longer loading

		// the system restarts the sticky service with no intent
		Robolectric.buildService(AudioMessagePlayService.class).create().get().onStartCommand(null, 0, 1);
	}
}
