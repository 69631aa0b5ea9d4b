package cn.dorlavik.lukuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;

/**
 * The start: runs the app from its launcher activity as a user does and prints each screen it
 * reaches with the texts it shows. The host's part: HostApplication starts the replacement server
 * and binds the player service, and AudioTrack.write takes as long as its sound plays; here the
 * main screen's map gets a location fix. Robolectric's device maker matches none of the vendor FM
 * radios, so no FM service is bound. Run it with: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		print(splash);
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idle();

		Activity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		ViewPager pages = (ViewPager) help.findViewById(R.id.help_pager);
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			print(help);
		}
		help.findViewById(R.id.help_start_btn).performClick();

		Activity main = Robolectric.buildActivity(TSMainActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the map asks for fixes every 5 s
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		for (int i = 0; i < 300 && HostApplication.playerService.getPlayStatus() != PlayStatus.playing.ordinal(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("player: " + PlayStatus.values()[HostApplication.playerService.getPlayStatus()]);
		print(main);
		HostApplication.playerService.stop();
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		texts(a.getWindow().getDecorView());
	}

	private static void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
