/*
 * Exercises the app's bound player service through its client TSApplication.player and the static
 * HostApplication.playerService, waiting for status changes with until or by idling the main
 * looper. The tests cover which play calls are accepted and the status each reaches, an FM request
 * stopped while the radio tunes, a client used before its service connects, and a played item
 * becoming history and a saved snapshot that the next activity start resumes. tearDown stops the
 * service and restores AppConfig.adcode after each test.
 */
package cn.dorlavik.tingshuo.player;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.elberen.fm.FMRadioPlayer;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.MediaHistoryDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.ui.player.SPMediaPlayer;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.PreferenceHelper.PreferenceType;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayType;

/** K1: the bound player service's routing and states; the play history and snapshot of its client. */
@RunWith(RobolectricTestRunner.class)
public class TingShuoPlayerServiceTest {
	@Before
	public void setUp() {
		// the device's media framework knows the server's 4 s items
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
	}

	@After
	public void tearDown() {
		HostApplication.playerService.stop();
		AppConfig.adcode = "110100";
	}

	static int state() {
		return HostApplication.playerService.getPlayStatus();
	}

	@Test
	public void routesStreamsAndFilesAndRefusesWhileBusy() throws Exception {
		List<JsonStationTimelineItemInfo> items = JsonStationTool.station(new QHttpClient().httpGet(
				"http://api.radio-service.example/v3/station/timeline?user_id=&adcode=")).getTimeline();
		// Lets the looper run queued work such as the client's service connection before getPlayer
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ITingShuoPlayer p = TSApplication.player.getPlayer();
		assertEquals(0, p.playNetworkUrl(items.get(0).getMediaUrl()));
		until(() -> state() == PlayStatus.playing.ordinal());
		assertEquals(PlayType.has_timeline.ordinal(), p.getPlayType());
		// While item 0 plays, a second network URL is refused with -1 instead of replacing it; the
		// 0 above means accepted.
		assertEquals(-1, p.playNetworkUrl(items.get(1).getMediaUrl()));
		p.stop();
		until(() -> state() == PlayStatus.stopped.ordinal());

		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File local = new File(dir, "song.wav"), space = new File(dir, "song.sspace");
		try (InputStream in = new URL(items.get(1).getMediaUrl()).openStream(); FileOutputStream out = new FileOutputStream(local)) {
			in.transferTo(out);
		}
		assertTrue(local.renameTo(space) && space.length() > 0);
		p.playNetworkUrl(space.getPath());
		// A path given to playNetworkUrl is prepared asynchronously: the status stays preparing
		// until the looper delivers the prepared callback, then becomes playing with the 4000 ms
		// duration from setUp.
		assertEquals(PlayStatus.preparing.ordinal(), state());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayStatus.playing.ordinal(), state());
		assertEquals(4000, p.getDuration());

		p.stop();
		p.playLocalMusic(space.getPath());
		assertEquals(PlayStatus.playing.ordinal(), state());
		// Five seconds runs past the 4 s item, so completion is delivered and the status becomes
		// played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(PlayStatus.played.ordinal(), state());

		String gone = new File(dir, "gone.sspace").getPath();
		// Makes setting this path as data source throw, so preparing it ends in prepare_error.
		ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
		p.playNetworkUrl(gone);
		assertEquals(PlayStatus.prepare_error.ordinal(), state());
	}

	@Test
	public void fmPlaysOnlyWhenTheRadioTurnsOnAndIsStillWanted() throws Exception {
		final boolean[] on = { false };
		final CountDownLatch tuned = new CountDownLatch(1);
		// The private mFMPlayer is replaced by a fake: turnOnRadio answers on[0], and tuneRadio
		// blocks on the tuned latch while on[0] is true.
		Field fm = TingShuoPlayerService.class.getDeclaredField("mFMPlayer");
		fm.setAccessible(true);
		fm.set(HostApplication.playerService, new FMRadioPlayer() {
			public boolean turnOnRadio() {
				return on[0];
			}

			public void tuneRadio(int freq) {
				try {
					if (on[0])
						tuned.await();
				} catch (InterruptedException e) {
				}
			}
		});
		HostApplication.playerService.playFmRadio(91500);
		until(() -> state() == PlayStatus.play_error.ordinal());

		on[0] = true;
		HostApplication.playerService.playFmRadio(91500);
		// stop arrives while tuneRadio is blocked; once the latch opens and 300 ms pass, the
		// status must be idle, so an FM play stopped during tuning is not started.
		HostApplication.playerService.stop(); // while it tunes
		tuned.countDown();
		Thread.sleep(300);
		assertEquals(PlayStatus.idle.ordinal(), state());
	}

	/** A client made as a play broadcast starts the app: its service connects at the looper's next turn. */
	@Test
	public void clientBeforeItsServiceConnects() {
		SPMediaPlayer client = new SPMediaPlayer(RuntimeEnvironment.getApplication());
		assertFalse(client.isPlaying());
		client.playNetworkMusic("http://api.radio-service.example/none.wav");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(client.getPlayer());
		client.destroy();
	}

	@Test
	public void playedItemBecomesHistoryAndSnapshotThatNextStartResumes() throws Exception {
		AppConfig.adcode = "310100"; // the car is outside Beijing: the app starts with the music station
		ActivityController<TSMainActivity> c = Robolectric.buildActivity(TSMainActivity.class).setup();
		until(() -> state() == PlayStatus.playing.ordinal() && "12".equals(AppPlayerConfig.id));
		final String id = AppPlayerConfig.getStationPlay().getId();
		// Waits until the playing item is in the media history and has moved past position 0, so
		// the saved position below is above zero.
		until(() -> new MediaHistoryDao().isMediaExist(id) && HostApplication.playerService.getCurrentPosition() > 0);

		// Pausing saves the snapshot: the item's id as last_play_id and its position as
		// last_play_pos.
		TSApplication.player.playPause();
		until(() -> id.equals(TSApplication.helper.getString(PreferenceType.last_play_id)));
		long pos = TSApplication.helper.getLong(PreferenceType.last_play_pos);
		assertTrue(pos > 0);

		// Stopping this activity and setting up a new one acts as the next start; it must resume
		// the saved item first in a four-item play list, at or past the saved position.
		c.pause().stop();
		Robolectric.buildActivity(TSMainActivity.class).setup();
		until(() -> state() == PlayStatus.playing.ordinal() && AppPlayerConfig.playList.size() == 4);
		assertEquals(id, AppPlayerConfig.playList.get(0).getId());
		assertTrue(HostApplication.playerService.getCurrentPosition() >= pos);
	}
}
