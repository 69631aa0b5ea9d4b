package cn.dorlavik.alc;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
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
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** K2: the server's audio decoded by libalc into the AudioTrack through the app's player service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/** While set, AudioTrack.write blocks like a full track buffer on a device. */
	static volatile boolean hold;
	static final AtomicInteger bytes = new AtomicInteger();
	static volatile boolean sound;
	private final ShadowAudioTrack.OnAudioDataWrittenListener track = (AudioTrack t, byte[] d, android.media.AudioFormat f) -> {
		bytes.addAndGet(d.length);
		for (int i = 1; i < d.length; i += 2)
			sound |= d[i] != 0;
		while (hold)
			sleep(5);
	};

	@Before
	public void setUp() {
		bytes.set(0);
		ShadowAudioTrack.addAudioDataListener(track);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		hold = false;
		ShadowAudioTrack.removeAudioDataListener(track);
	}

	static List<JsonStationTimelineItemInfo> timeline() throws Exception {
		return JsonStationTool.station(new QHttpClient().httpGet(
				"http://api.radio-service.example/v3/station/timeline?user_id=&adcode=")).getTimeline();
	}

	static void await(PlayStatus s) {
		for (int n = 0; HostApplication.playerService.getPlayStatus() != s.ordinal(); n++) {
			assertTrue("waiting for " + s + ", status " + HostApplication.playerService.getPlayStatus(), n < 1000);
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void decodesPausesResumesSeeksAndEnds() throws Exception {
		String url = timeline().get(1).getMediaUrl();
		hold = true;
		TSApplication.player.playNetworkMusic(url);
		await(PlayStatus.playing);
		assertEquals(6000, TSApplication.player.getDuration());

		TSApplication.player.playPause();
		await(PlayStatus.paused);
		hold = false;
		sleep(300);
		int paused = bytes.get();
		sleep(1200);
		assertEquals(paused, bytes.get());

		hold = true;
		TSApplication.player.getPlayer().playNetworkUrl(url);
		while (bytes.get() == paused)
			sleep(10);
		TSApplication.player.seek(4000);
		int atSeek = bytes.get();
		hold = false;
		await(PlayStatus.stopped);
		assertTrue(sound);
		// 6 s of 8 kHz 16-bit mono: the seek skipped 4 s of it, and the item played on from there
		// (ending it with half a second left): more than 1 s after the seek, less than 3 s in all
		assertTrue("after the seek " + (bytes.get() - atSeek), bytes.get() - atSeek > 8000 * 2 && bytes.get() < 3 * 8000 * 2);
		assertTrue(stateSent(url, PlayStatus.played));
	}

	@Test
	public void stopsAndReportsAnUnopenableUrl() throws Exception {
		String url = timeline().get(1).getMediaUrl();
		TSApplication.player.playNetworkMusic(url.replace(".wav", "-none.wav"));
		await(PlayStatus.play_error);
		// the player's thread sets the status, then broadcasts it
		until(() -> stateSent(url.replace(".wav", "-none.wav"), PlayStatus.play_error));
		// a rate that the track refuses, then a format that no decoder reads: each ends its session as an error
		Player alc = Player.getPlayer(null);
		for (File f : new File[] { wav("low.wav", 1, 2000), wav("odd.wav", 0x9999, 8000) }) {
			HostApplication.playerService.stop();
			alc.prepare(f.getPath(), 0);
			alc.start();
			await(PlayStatus.play_error);
			sleep(300);
			assertTrue(f.getName(), alc.isStopped() && HostApplication.playerService.getPlayStatus() == PlayStatus.play_error.ordinal());
		}

		hold = true;
		TSApplication.player.playNetworkMusic(url);
		await(PlayStatus.playing);
		TSApplication.player.playStop();
		hold = false;
		await(PlayStatus.stopped);
		int n = bytes.get();
		sleep(300);
		assertEquals(n, bytes.get());
	}

	@Test
	public void bufferLengthOfAStereoStream() {
		// 200000 bytes of 16-bit stereo at 44.1 kHz
		assertEquals(1133, Player.bytesToMs(200000, 44100, 2));
	}

	/** One second of 16-bit mono silence in a WAV file with the given format tag. */
	static File wav(String name, int tag, int rate) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * rate).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 2 * rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) tag)
				.putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(2 * rate);
		Files.write(f.toPath(), b.array());
		return f;
	}

	static boolean stateSent(String url, PlayStatus s) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("cn.dorlavik.tingshuo.player.playstatechanged".equals(i.getAction()) && url.equals(i.getStringExtra("url"))
					&& i.getIntExtra("play_state", -1) == s.ordinal())
				return true;
		return false;
	}
}
