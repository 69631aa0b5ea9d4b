/*
 * Drives the launch flow as a user does, one screen at a time. On a first run the splash starts
 * the guide, the guide's start button starts the main screen, and a later splash goes straight to
 * main. Each activity is built from the intent its predecessor started, so every step depends on
 * the one before. The backend stub is started once for the class, before any screen sends a
 * request.
 */
package cn.dorlavik.lukuang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dorlavik.stub.server.BackendServer;

/** A1: the launcher's splash routes to the first-run guide once, then straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@BeforeClass
	public static void server() {
		BackendServer.start();
	}

	@Test
	public void firstRunGoesThroughGuideThenMain() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Gives the splash 2.2 s of real time, then runs what it queued on the main looper.
		// Without this, no next activity would be recorded yet and next would be null.
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		help.findViewById(R.id.help_start_btn).performClick();
		Intent main = shadowOf(help).getNextStartedActivity();
		assertEquals(TSMainActivity.class.getName(), main.getComponent().getClassName());
		ActivityController<TSMainActivity> c = Robolectric.buildActivity(TSMainActivity.class, main).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(c.get().findViewById(R.id.content_frame));

		// The guide is already done in this run, so this splash must go to main. The assertion
		// follows the back key with no wait, so back alone triggers that hand-off.
		SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TSMainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
