/*
 * Drives an FM radio that runs as a separate service, reached through the IMotoFMPlayerService
 * binder, behind the FMRadioPlayer methods. bindService starts and binds that service, but the
 * connection arrives later, so turnOnRadio, seekFmList and searchChannel sleep for fixed times and
 * then act only if mService has been set. A scan is started with scan() and reported back as
 * broadcasts. FMRadioReceiver counts each FM_SCANNING report in foundChannel, remembers its
 * station in currentFreq and rebroadcasts it. On FM_SCAN_SUCCEED or cancelSearch a completion
 * broadcast carries an int array whose length is the station count.
 */
package com.elberen.fm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.motorola.motofmradio.IMotoFMPlayerService;

/**
 * MOTO Radio Operation
 *
 */
public class MotoFmRadio extends FMRadioPlayer {

	/**
	 * Actions of the broadcasts this class listens for. registerReceivers adds all six to one
	 * filter, and FMRadioReceiver.onReceive branches on them.
	 */
	public static final String FM_OPEN_SUCCEED = "com.motorola.fmradio.opensucceed";

	public static final String FM_OPEN_FAILED = "com.motorola.fmradio.openfailed";

	public static final String FM_POWERON_SUCCESS = "com.motorola.fmradio.poweronsuccess";

	public static final String FM_SCAN_SUCCEED = "com.motorola.fmradio.scansucceed";

	public static final String FM_SCANNING = "com.motorola.fmradio.scanning";

	public static final String FM_SCAN_FAILED = "com.motorola.fmradio.scanfailed";

	/**
	 * Codes for msgHander. The receiver posts MSG_SCAN_FAILED, MSG_OPEN_SUCCEED,
	 * MSG_POWERON_SUCCESS and MSG_OPEN_FAILED, while handleMessage acts only on MSG_SCAN_SUCCEED
	 * and MSG_SCANNING; every other code reaches its default branch.
	 */
	public static final int MSG_SCAN_FAILED = 0;
	public static final int MSG_SCAN_SUCCEED = 1;
	public static final int MSG_SCANNING = 2;
	public static final int MSG_OPEN_FAILED = 3;
	public static final int MSG_OPEN_SUCCEED = 4;
	public static final int MSG_POWERON_SUCCESS = 5;

	private Context mContext;
	/**
	 * Null until onServiceConnected runs, and null again after turnOffRadio or Destroy. Most
	 * methods check it before each service call; seekFmList and onServiceDisconnected call it
	 * inside a catch-all instead.
	 */
	private IMotoFMPlayerService mService = null;
	/**
	 * Non-null from bindService until turnOffRadio or Destroy. tuneRadio, turnOnRadio and
	 * seekFmList test it, not mService, to decide whether to bind, so a bind still in progress is
	 * not started twice.
	 */
	private ServiceConnection connection;

	private AudioManager mAudioManager;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.motorola.provider.motofmradio/fm_favorites");

	/**
	 * Stations reported by FM_SCANNING since searchChannel last reset it to 0. getSearchCount
	 * returns it, and each completion broadcast uses it as its array length.
	 */
	private int foundChannel = 0;
	/**
	 * Non-null while registered with mContext. Every unregister path also sets it to null, so it
	 * is not unregistered twice and searchChannel can register a fresh one.
	 */
	FMRadioReceiver mFMReceiver;
	/**
	 * The current station in caller units: tuneRadio stores the caller value here, and the service
	 * gets ten times it. An FM_SCANNING broadcast stores its "freq" extra divided by 10.
	 */
	int currentFreq = 0;

	/**
	 * Only stores the context and the audio manager. The service is bound by the first method that
	 * finds connection null.
	 */
	public MotoFmRadio(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) context
				.getSystemService(context.AUDIO_SERVICE);
	}

	/**
	 * Registers a new receiver for all six actions and keeps it in mFMReceiver. searchChannel
	 * calls this only when mFMReceiver is null, so one receiver at a time handles a scan.
	 */
	public void registerReceivers() {
		Log.i("TAG", "registerReceivers------------=");
		IntentFilter radiofilter = new IntentFilter();
		radiofilter.addAction(FM_OPEN_SUCCEED);
		radiofilter.addAction(FM_OPEN_FAILED);
		radiofilter.addAction(FM_POWERON_SUCCESS);
		radiofilter.addAction(FM_SCAN_SUCCEED);
		radiofilter.addAction(FM_SCANNING);
		radiofilter.addAction(FM_SCAN_FAILED);

		mFMReceiver = new FMRadioReceiver(msgHander);
		mContext.registerReceiver(mFMReceiver, radiofilter);

	}

	/**
	 * As an inner class, it reads and updates the outer fields directly. Scan reports are handled
	 * in place; open, power-on and scan-failure reports become messages to msgHander.
	 */
	public class FMRadioReceiver extends BroadcastReceiver {
		/**
		 * Set by the constructor, but onReceive posts to the outer msgHander field. When created
		 * through registerReceivers, both refer to the same handler.
		 */
		Handler msgHandler = null;

		public FMRadioReceiver(Handler handler) {
			this.msgHandler = handler;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(FM_SCAN_SUCCEED)) {

				// Unregister first so no later FM_SCANNING broadcast changes foundChannel. Then
				// tune to the last station reported during the scan, ten times currentFreq as in
				// tuneRadio.
				try {
					if (mFMReceiver != null) {
						mContext.unregisterReceiver(mFMReceiver);
						mFMReceiver = null;
					}

					if (mService != null) {
						mService.tune(currentFreq * 10);

					}

				} catch (RemoteException e1) {
					e1.printStackTrace();
				}

				// Only the array length carries information here: a scan that reported three
				// stations sends a three-element array with no values written into it.
				Intent complete_intent = new Intent(
						"com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
				int[] freqs = new int[foundChannel];
				complete_intent.putExtra("frequency", freqs);
				mContext.sendBroadcast(complete_intent);
				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the radio scan success &&&----------------------");

			} else if (intent.getAction().equals(FM_SCAN_FAILED)) {

				// This code goes to the handler's default branch, so after a failed scan the
				// receiver stays registered until cancelSearch or Destroy.
				Message msg = new Message();
				msg.what = MSG_SCAN_FAILED;
				msgHander.sendMessage(msg);
				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the radio scan false &&&----------------------");
			} else if (intent.getAction().equals(FM_SCANNING)) {

				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the radio scanning &&&----------------------");
				// Counted before the extra is read, so a report without a freq extra still adds
				// one station.
				foundChannel++;
				// A missing extra yields -1. The value kept and sent on is divided by 10 with
				// integer division, so 87600 becomes 8760.
				int channal = intent.getIntExtra("freq", -1);
				currentFreq = channal / 10;
				Log.i("TAG", "channal------------=" + channal);
				// One rebroadcast per station, in the same tenth-scaled units stored in
				// currentFreq.
				Intent seektent = new Intent("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY");
				seektent.putExtra("frequency", channal / 10);
				mContext.sendBroadcast(seektent);

			} else if (intent.getAction().equals(FM_OPEN_SUCCEED)) {

				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the open success &&&----------------------");
				// Open and power-on results are only posted to msgHander, which takes no action
				// for these codes.
				Message msg = new Message();
				msg.what = MSG_OPEN_SUCCEED;
				msgHander.sendMessage(msg);
			} else if (intent.getAction().equals(FM_POWERON_SUCCESS)) {

				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the power success &&&----------------------");
				Message msg = new Message();
				msg.what = MSG_POWERON_SUCCESS;
				msgHander.sendMessage(msg);

			} else if (intent.getAction().equals(FM_OPEN_FAILED)) {

				Log.i(
						"FmScan",
						"-----------------&&&  Receiver the open false &&&----------------------");
				Message msg = new Message();
				msg.what = MSG_OPEN_FAILED;
				msgHander.sendMessage(msg);
			}
		}
	}

	/**
	 * Created by the no-argument Handler constructor when this object is built, so it runs on that
	 * thread's Looper, and that thread must have one.
	 */
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Unregisters the scan receiver, the same step onReceive takes directly for
			// FM_SCAN_SUCCEED.
			case MSG_SCAN_SUCCEED:
				if (mFMReceiver != null) {
					mContext.unregisterReceiver(mFMReceiver);
					mFMReceiver = null;
				}

				break;
			// Adds to the same counter that onReceive increments for FM_SCANNING.
			case MSG_SCANNING:
				foundChannel++;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * startService before bindService keeps the service alive after unbinding, until stopService
	 * runs in turnOffRadio or Destroy. bindService returns at once, and mService is set later when
	 * onServiceConnected runs on the main thread.
	 */
	public void bindService() {

		connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IMotoFMPlayerService.Stub.asInterface(service);
				Log.d("TAG", "MotoFmRadio onServiceConnected  ");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("TAG", "onServiceDisconnected  ");
				try {
					// mService still holds the binder of the lost connection here. Any failure of
					// these calls is printed and ignored.
					if (mService.isPowerOn()) {
						mService.powerOff();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Intent i = new Intent();
		i.setClassName("com.motorola.motofmradio",
				"com.motorola.motofmradio.MotoFMPlayerService");

		mContext.startService(i);
		mContext.bindService(i, connection,
				mContext.BIND_AUTO_CREATE);
	}

	/**
	 * Binds only if no connection exists, then waits 2 s for it. If mService is still null, the
	 * exception from isPowerOn is caught and searchChannel still runs; that method waits again and
	 * returns without a service.
	 */
	@Override
	public void seekFmList(OnSearchCompleteListener listener) {
		super.seekFmList(listener);
		Log.d("TAG", "seekFmList  ");
		try {

			if (connection == null) {
				bindService();
				Thread.sleep(2000);
			}
			if (!mService.isPowerOn()) {
				mService.powerOn();
				// With tuneRadio's scaling, this is station 8760 in caller units. It is sent only
				// when this call powers the radio on.
				mService.tune(87600);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		searchChannel();

	}

	@Override
	public void tuneRadio(int freq) {
		super.tuneRadio(freq);
		Log.d("TAG", "tuneRadio   freq " + freq + "----mService-----="
				+ mService);
		try {
			// The bind completes asynchronously, so on a first call mService is usually still null
			// and only currentFreq is updated.
			if (connection == null) {
				bindService();
			}
			if (mService != null) {
				boolean over = mService.tune(freq * 10);
				Log.i("FmDebug", "over:" + over);
			}
			// Stored even when no service call was made, so getFrequency returns the requested
			// station. A RemoteException from tune skips this update.
			currentFreq = freq;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Defaults to true, so the first turnOnRadio runs a scan. searchChannel stores false once
	 * scan() returns, and the flag lasts across restarts because it is kept in the moto_search
	 * preferences.
	 */
	public boolean isSearch() {
		SharedPreferences sp = mContext.getSharedPreferences("moto_search",
				Context.MODE_PRIVATE);
		return sp.getBoolean("isSearch", true);

	}

	public void setSearch(boolean isSearch) {
		SharedPreferences sp = mContext.getSharedPreferences("moto_search",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the next isSearch reads it.
		sp.edit().putBoolean("isSearch", isSearch).commit();
	}

	@Override
	public boolean turnOnRadio() {
		Log.d("TAG", "turnOnRadio  ");
		boolean over = false;
		Log.d("FmDebug", "turnOnRadio  mService:" + mService);
		Log.d("FmDebug", "turnOnRadio  connection:" + connection);
		try {
			if (connection == null) {
				bindService();
			}
			Thread.sleep(3500);
			// Returns the powerOn result only when this call powered the radio on. It returns
			// false if the radio was already on, if unbound, or on any exception. The radio is
			// on before the first scan starts.
			if (mService != null) {
				if (!mService.isPowerOn()) {
					over = mService.powerOn();
				}
			}
			if (isSearch()) {
				searchChannel();

			}
			// If the service volume is 0, it is set to the current music stream volume, unscaled.
			// With no service, getVolue returns the superclass value instead.
			if (getVolue() == 0) {
				int volue = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				Log.d("FmDebug", "turnOnRadio  volue:" + volue);
				if (volue != 0) {
					setFmVolum(volue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return over;
	}

	@Override
	public void turnOffRadio() {
		// Unbinding and stopping clear connection and mService, so the next tuneRadio or
		// turnOnRadio binds again. A registered scan receiver stays registered; cancelSearch and
		// Destroy unregister it.
		super.turnOffRadio();
		Log.d("TAG", "turnOffRadio  ");
		try {
			if (connection != null) {
				mContext.unbindService(connection);
				Intent i = new Intent();
				i.setClassName("com.motorola.motofmradio",
						"com.motorola.motofmradio.MotoFMPlayerService");
				mContext.stopService(i);
				connection = null;
				mService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean getRadioIsOn() {
		Log.d("TAG", "getRadioIsOn  ");
		boolean over = false;
		
		
		// Without a service the radio counts as off.
		if (mService == null) {
			return over;
		}
		
		try {
			int statues = mService.getServiceStatus();
			Log.d("TAG", "getState  statues   " + statues);
			// Only status 2 counts as on. Any other status, or a RemoteException, gives false.
			if (statues == 2)
				over = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return over;
		

	}

	@Override
	public void play(int frequency) {
		Log.d("TAG", "play  ");
		super.play(frequency);
		Log.i("FmDebug", "frequency:" + frequency);

		// Tunes without powering on. Binding happens inside tuneRadio when no connection exists.
		tuneRadio(frequency);
	}

	@Override
	public int getFrequency() {

		// A cached value, not read from the service: either the last tuneRadio argument or the
		// last scan report divided by 10.
		return currentFreq;
	}

	@Override
	public void setFmVolum(int num) {
		super.setFmVolum(num);
		Log.d("FmDebug", "setFmVolum  num:" + num);
		try {
			if (mService != null) {
				// num goes to the service unscaled. With no service, the call is skipped.
				boolean over = mService.setVolume(num);
				Log.d("FmDebug", "setFmVolum  over:" + over);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	@Override
	public int getMaxVolue() {

		return 15;
	}

	@Override
	public int getVolue() {
		Log.e("FmDebug", "moto mService:" + mService);
		try {
			if (mService != null) {
				// With a service, getVolume is called twice, once for the log and once for the
				// result. Without one, or on RemoteException, the superclass value is returned.
				Log.d("FmDebug", "moto getVolue:" + mService.getVolume());
				return mService.getVolume();

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return super.getVolue();
	}

	@Override
	public void Destroy() {
		// Unregisters, unbinds and stops in that order inside one try, so an exception skips the
		// remaining steps. mService and connection are cleared after the try in every case.
		super.Destroy();
		try {
			if (mFMReceiver != null) {
				mContext.unregisterReceiver(mFMReceiver);
				mFMReceiver = null;
			}
			if (connection != null) {
				mContext.unbindService(connection);
				Intent i = new Intent();
				i.setClassName("com.motorola.motofmradio",
						"com.motorola.motofmradio.MotoFMPlayerService");
				mContext.stopService(i);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		mService = null;
		connection = null;
	}

	

	@Override
	public void searchChannel() {
		super.searchChannel();
		Log.i("TAG", "searchChannel------------=");
		
		try {
			// Waits 2 s before scanning; without a connected service by then nothing is scanned.
			// foundChannel is reset before scan() so only this scan's broadcasts are counted.
			// setSearch(false) runs only if scan() returns.
			Thread.sleep(2000);
			if (mService == null) {
				return;
			}
			if (mFMReceiver == null) {
				registerReceivers();
			}
			this.foundChannel = 0;
			mService.scan();
			setSearch(false);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancelSearch() {
		// Both completion broadcasts below use foundChannel. When a receiver is registered and a
		// service is bound, two identical completion broadcasts go out.
		Log.i("TAG", "cancelSearch------------=");
		if (mFMReceiver != null) {
			Log.i("TAG", "unregisterReceiver------------=");
			Intent complete_intent = new Intent(
					"com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
			int[] freqs = new int[foundChannel];
			complete_intent.putExtra("frequency", freqs);
			mContext.sendBroadcast(complete_intent);

			mContext.unregisterReceiver(mFMReceiver);
			mFMReceiver = null;
		}

		if (mService != null) {
			try {

				// stopScan runs whether or not a scan is in progress. A RemoteException skips the
				// second broadcast.
				mService.stopScan();

				Intent complete_intent = new Intent(
						"com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
				int[] freqs = new int[foundChannel];
				complete_intent.putExtra("frequency", freqs);
				mContext.sendBroadcast(complete_intent);

			} catch (RemoteException e) {

				e.printStackTrace();
			}
		}
		super.cancelSearch();
	}

	@Override
	public int getSearchCount() {
		// Count of FM_SCANNING reports since the last searchChannel. cancelSearch does not reset
		// it.
		return foundChannel;
	}
}
