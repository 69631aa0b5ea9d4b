/*
 * Runs under an Application that sets the phone's maker and model and binds the vendor FM service
 * intent to a simulated service over one shared tuner before the app starts, so FMRadioPlayer
 * takes that vendor's path. The first test uses the library's fourth tab: a scan refused without a
 * headset, a scan with one, seven stations stored and listed, one played, and a change refused
 * once the headset is out. The other two drive the player directly: a cancelled scan reports what
 * it found so far and Destroy turns the tuner off, then the second vendor's service is put in
 * place. found reads the player's completion broadcasts.
 */
package cn.dorlavik.lukuang.ui.recommend;

import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.next;
import static cn.dorlavik.lukuang.ui.recommend.CatalogueHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import com.elberen.fm.FMRadioPlayer;
import com.elberen.fm.HUAWEIFmRadio;

import cn.dorlavik.lukuang.HostApplication;
import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.db.FmLocalDao;
import sim.fm.HtcFmService;
import sim.fm.HuaweiFmService;
import sim.fm.SimulatedFmTuner;

/** E6: the library's radio tab on a phone with an FM radio (Huawei U9200, its FM service simulated). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FmLocalTest.FmPhone.class)
public class FmLocalTest {
	/**
	 * Static so FmPhone.onCreate, which runs before any test instance exists, can hand it to the
	 * simulated service, and tests can then read its state.
	 */
	static final SimulatedFmTuner tuner = new SimulatedFmTuner();

	/** The app on that phone: the model is known when the player service starts, and the vendor's service is there. */
	public static class FmPhone extends HostApplication {
		@Override
		public void onCreate() {
			ShadowBuild.setManufacturer("HUAWEI");
			ShadowBuild.setModel("U9200");
			Intent fm = new Intent().setClassName("com.huawei.android.FMRadio", "com.huawei.android.FMRadio.FMRadioService2");
			// Binding that intent hands the app the simulated service instead of looking for a
			// real one.
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(fm, fm.getComponent(),
					new HuaweiFmService(tuner));
			// Called after the setup above so the player service already sees the model and the
			// service when it starts.
			super.onCreate();
		}
	}

	@Rule
	public CatalogueHost host = new CatalogueHost();

	/** The vendor player is kept in a static; it ends with this phone. */
	@After
	public void tearDown() {
		// The static player is destroyed so the next test's getInstance builds a new one for its
		// own phone.
		FMRadioPlayer.getInstance(TSApplication.mContext).Destroy();
	}

	@Test
	public void scanStoreAndPlay() throws Exception {
		TSMainActivity main = CatalogueHost.openMenu();
		RadioLibraryActivity lib = CatalogueHost.openLibrary(main, 4);
		final ViewPager pager = (ViewPager) lib.findViewById(R.id.pager);
		// The indicator's first child holds the tabs; index 3 is the fourth, the radio tab.
		TextView tab = (TextView) ((ViewGroup) ((ViewGroup) lib.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3);
		assertEquals("收音机", tab.getText());
		tab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View fm = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
		View search = fm.findViewById(R.id.fm_search_btn);
		final TextView result = (TextView) fm.findViewById(R.id.search_content);

		search.performClick();
		// Without a wired headset the scan is refused with a toast.
		assertEquals("请插入耳机", ShadowToast.getTextOfLatestToast());
		AudioManager am = (AudioManager) lib.getSystemService(Context.AUDIO_SERVICE);
		am.setWiredHeadsetOn(true);
		search.performClick();
		// The button stays disabled while a scan runs.
		assertFalse(search.isEnabled());
		assertEquals("正在搜索本地电台…", result.getText());
		until(() -> {
			// Each poll moves the looper's clock 4 s on, so the scan's timed steps run without
			// waiting for them in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			return "共搜索到7个电台".equals(result.getText().toString());
		});
		assertEquals(7, new FmLocalDao().fetchAllFmLocals().size());
		// Stations are counted in units of 10 kHz: 9150 is listed as "91.5 MHz" and tuned as 91500
		// on the tuner.
		assertArrayEquals(new int[] { 8760, 9150, 9390, 9740, 10170, 10390, 10610 }, found());
		final ListView list = (ListView) fm.findViewById(R.id.fmlocal_listview);
		until(() -> list.getChildCount() > 1);
		assertEquals("91.5 MHz", ((TextView) list.getChildAt(1).findViewById(R.id.title_text)).getText());

		list.performItemClick(list.getChildAt(1), 1, 1);
		until(() -> tuner.isOn() && tuner.getFrequency() == 91500 && TSApplication.player.isPlaying());

		am.setWiredHeadsetOn(false);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("请插入耳机", ShadowToast.getTextOfLatestToast());
		// With the headset out, the new row is refused and the tuner stays on the station already
		// playing.
		assertEquals(91500, tuner.getFrequency());
	}

	@Test
	public void cancelReportsFoundAndDestroyStops() throws Exception {
		// The cast holds because the app built this vendor's player for the phone set up in
		// FmPhone.
		final HUAWEIFmRadio fm = (HUAWEIFmRadio) FMRadioPlayer.getInstance(TSApplication.mContext);
		until(() -> fm.getRadioIsOn());
		fm.searchChannel();
		shadowOf(Looper.getMainLooper()).idle();
		// Only 4 s of looper time pass, so the cancel's broadcast carries just the first two
		// stations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		fm.cancelSearch();
		assertArrayEquals(new int[] { 8760, 9150 }, found());

		fm.registerReceiver();
		// Destroy is called with the receiver registered and must turn the tuner off.
		fm.Destroy();
		assertFalse(tuner.isOn());
	}

	/** The same phone with HTC's FM radio in place of Huawei's. */
	@Test
	public void htcScanReportsStations() throws Exception {
		// The first vendor's player is destroyed so getInstance builds a new one for the new
		// model.
		FMRadioPlayer.getInstance(TSApplication.mContext).Destroy();
		ShadowBuild.setManufacturer("HTC");
		ShadowBuild.setModel("HTC Desire");
		Intent htc = new Intent().setClassName("com.htc.fm", "com.htc.fm.FMRadioService");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(htc,
				htc.getComponent(), new HtcFmService(tuner));
		final FMRadioPlayer fm = FMRadioPlayer.getInstance(TSApplication.mContext);
		// Retried until the binding to the second vendor's service has come through and the radio
		// turns on.
		until(() -> fm.turnOnRadio());
		fm.searchChannel();
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return found() != null;
		});
		assertArrayEquals(new int[] { 8760, 9150, 9390, 9740, 10170, 10390, 10610 }, found());
	}

	/** The stations that the last completion broadcast carries. */
	static int[] found() {
		// Each completion broadcast overwrites the last, so the result is the latest one's
		// stations, or null if none was sent.
		int[] found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (FMRadioPlayer.SEEK_FM_STATION_COMPLETE.equals(i.getAction())) {
				found = i.getIntArrayExtra("frequency");
			}
		}
		return found;
	}
}
