/*
 * Speaks text through the app's TTS service and measures the sound by counting the bytes written
 * to shadowed AudioTracks. Setup waits up to 20 s for the engine's resource file to appear. The
 * test checks that a short phrase produces audio and an end broadcast. It then checks that
 * stopping a longer phrase mid-way sends a second end broadcast and that no more audio is written.
 */
package cn.dorlavik.lukuang.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.tingshuo.android.core.tts.utils.Tts;

/** K3: text spoken through the TTS service into an AudioTrack, its end broadcast, and stop. */
@RunWith(RobolectricTestRunner.class)
public class TtsPlayerServiceTest {
	private final AtomicInteger bytes = new AtomicInteger();
	/**
	 * Adds each written buffer's length, so bytes holds the total PCM bytes written since setUp.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener count = (AudioTrack t, byte[] d, AudioFormat f) -> bytes.addAndGet(d.length);
	private TSApplication app;

	@Before
	public void setUp() throws Exception {
		ShadowAudioTrack.addAudioDataListener(count);
		app = (TSApplication) RuntimeEnvironment.getApplication();
		// the app's start copies the engine's resource 10 s after it starts
		until(() -> new File(Constants.TTS_RES_FILE_PATH).exists(), 200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// The listener is registered through a static call, so it must be removed or it keeps
		// counting during later tests.
		ShadowAudioTrack.removeAudioDataListener(count);
	}

	/**
	 * The same polling as elsewhere, but the limit is given in tenths of a second: 200 allows 20 s
	 * and 150 allows 15 s.
	 */
	static void until(Callable<Boolean> c, int tenths) throws Exception {
		for (int i = 0; i < tenths && !c.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	/**
	 * Counts the end broadcasts carrying the TTS player's action; the count only grows during a
	 * test.
	 */
	private int ends() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("cn.dorlavik.lukuang.service.TTSPlayer".equals(i.getAction()))
				n++;
		return n;
	}

	@Test
	public void speaksTextAndStops() throws Exception {
		app.startTTSSpeaking("前方两公里拥堵");
		HostApplication.runStartedServices();
		until(() -> ends() == 1, 150);
		int spoken = bytes.get();
		// 16 kHz 16-bit mono: more than half a second of speech
		assertTrue(spoken > 16000);

		app.startTTSSpeaking("前方道路施工，请减速慢行，注意安全。前方道路施工，请减速慢行，注意安全。");
		HostApplication.runStartedServices();
		// At 32000 bytes a second, 8000 more bytes is a quarter second of the long phrase, which
		// shows speech is under way before stop is called.
		until(() -> bytes.get() > spoken + 8000, 150);
		app.stopTTSSpeaking();
		HostApplication.runStartedServices();
		// Stopping must send the second end broadcast and leave Tts.isPlaying false.
		until(() -> ends() == 2 && !Tts.isPlaying(), 50);
		int stopped = bytes.get();
		// After half a second the count must be unchanged, so no buffer was written after stop.
		Thread.sleep(500);
		assertEquals(stopped, bytes.get());
	}
}
