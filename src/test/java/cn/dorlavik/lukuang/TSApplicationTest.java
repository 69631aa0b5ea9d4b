/*
 * Checks what the application's start brings up: the player service connection, network playback,
 * the image loader's cache, the copying of bundled assets and anonymous user registration. Each
 * test uses the application Robolectric created for it. The player service is stopped after every
 * test, so no session carries into the next. until and is come from TSMainActivityTest.
 */
package cn.dorlavik.lukuang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.dorlavik.lukuang.TSMainActivityTest.*;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.stub.server.BackendServer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/** A2/A3: what TSApplication.onCreate brings up, and the tasks it submits. */
@RunWith(RobolectricTestRunner.class)
public class TSApplicationTest {
	private TSApplication app;

	@Before
	public void start() {
		app = (TSApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void end() {
		// Stops any session a test started, so it does not run into the next test.
		HostApplication.playerService.stop();
	}

	@Test
	public void a2PartsUpAndAssetsCopied() throws Exception {
		File tts = new File(Constants.TTS_RES_FILE_PATH), adcode = new File(Constants.ADCODE_FILE_PATH);
		tts.delete(); // as on a first start: tasks 1001 and 1002 run 10 s after it
		adcode.delete();
		shadowOf(Looper.getMainLooper()).idle(); // the player service connects
		app.playNetworkMusic("http://api.radio-service.example/media/song1.wav");
		until(() -> is(PlayStatus.playing));

		final ImageView cover = new ImageView(app);
		TSApplication.asyncLoadImage("http://api.radio-service.example/img/logo12.png", cover);
		until(() -> cover.getDrawable() instanceof BitmapDrawable);
		ImageView again = new ImageView(app);
		TSApplication.asyncLoadImage("http://api.radio-service.example/img/logo12.png", again);
		// The second load of the same image is checked without waiting, so its drawable must
		// already be set from the cache the first load filled.
		assertTrue(again.getDrawable() instanceof BitmapDrawable);

		// The deleted files are written again by the delayed start-up tasks. until's cap of about
		// 20 s (200 × 100 ms) covers their 10 s delay.
		until(() -> tts.length() > 0 && adcode.length() > 0);
	}

	@Test
	public void a3AnonymousUserRegisteredOnceAndStored() throws Exception {
		until(() -> AppConfig.user_id != null); // onCreate's task 1101, or an id stored before
		BackendServer.reset();
		AppConfig conf = AppConfig.getInstance(app);
		new AppConfig(app); // the store of this start (the preferences handle is shared)
		// Clearing and saving the id makes task 1101 register anew. The new id must reach storage,
		// where a freshly built AppConfig reads it.
		conf.setUserid(null);
		conf.saveAppConfig();
		TSApplication.getTaskManager().submitTask(1101);
		until(() -> AppConfig.user_id != null);
		String id = AppConfig.user_id;
		assertEquals(id, new AppConfig(app).getUserid());

		// A second submit while an id is stored must not register again, so the id is unchanged a
		// second later.
		TSApplication.getTaskManager().submitTask(1101);
		Thread.sleep(1000);
		assertEquals(id, conf.getUserid());
		// A direct registration gets the next number. If the first submit got id, this one must
		// get id + 1, which shows only one registration happened since the reset.
		String next = new QHttpClient().httpPost("http://api.roadinfo.example/v3/user/register", new ArrayList<NameValuePair>());
		assertEquals(Integer.parseInt(id) + 1, new JSONObject(next).getInt("user_id"));
	}
}
