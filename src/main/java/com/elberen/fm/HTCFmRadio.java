/*
 * Drives HTC's FM radio service through a bound AIDL interface. The constructor starts the bind,
 * and mService stays null until onServiceConnected, so every call guards on it and does nothing
 * before then. Frequencies cross a scale boundary: callers use a value ten times smaller than the
 * service's, tuneRadio multiplies by 10 and scan results are divided by 10. A scan runs as a
 * self-rescheduling Runnable on a Handler, collecting stations in list and reporting them through
 * broadcasts.
 */
package com.elberen.fm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.htc.fm.IFMRadioService;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class HTCFmRadio extends FMRadioPlayer {

	private IFMRadioService mService = null;
	private Context mContext;
	private static final String TAG = "HTCFmRadio";
	private List<Integer> list = new ArrayList<Integer>();
	private boolean isPlay = false;
	private boolean isBind = false;
	private boolean isHeadsetConnected = false;
	private AudioManager audioManager = null;

	public HTCFmRadio(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		Intent intent = new Intent();
		intent.setClassName("com.htc.fm", "com.htc.fm.FMRadioService");
		// isBind records whether the bind was accepted and decides whether Destroy unbinds.
		isBind = context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);
		if (!isBind) {
			Log.d(TAG, "bind 'com.htc.fm.FMRadioService' service failed!!!");
		}
		mContext = context;
	}

	/**
	 * Reads the wired-headset switch from sysfs and returns false only when it reads exactly 0; a
	 * missing file, empty read or unparsable text leaves state at -1 and yields true.
	 */
	public boolean getAudioState() {
		String HEADSET_STATE_PATH = "/sys/class/switch/h2w/state";
		int state = -1;
		FileReader reader = null;
		try {
			reader = new FileReader(HEADSET_STATE_PATH);
			char[] str = new char[1024];
			int num = reader.read(str, 0, 1024);
			state = Integer.valueOf(new String(str, 0, num).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state != 0;
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IFMRadioService.Stub.asInterface(service);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				// The headset receiver is registered only here, once the service connects.
				mContext.registerReceiver(audioReceiver, intentFilter);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			Log.d(TAG, "HTCFmRadio onServiceDisconnected ");
			if (mService != null) {
				// getRadioIsOn may block for up to about three seconds while the service reports
				// busy.
				if (getRadioIsOn()) {
					Log.d(TAG,
							"HTCFmRadio onServiceDisconnected "
									+ getRadioIsOn());
					try {
						mService.turnOff();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				// Flips only on a change: state 0 clears the flag and state 1 sets it, while any
				// other value or a missing extra leaves it as it was.
				if (isHeadsetConnected && intent.getIntExtra("state", 0) == 0) {
					isHeadsetConnected = false;

				} else if (!isHeadsetConnected
						&& intent.getIntExtra("state", 0) == 1) {
					isHeadsetConnected = true;
				}
			}
			Log.d(TAG, "isHeadsetConnected:" + isHeadsetConnected);
		}
	};

	@Override
	public void seekFmList(OnSearchCompleteListener listener) {
		super.seekFmList(listener);
		try {
			if (mService != null) {
				if (!getRadioIsOn()){
					turnOnRadio();
					// Blocks the calling thread for five seconds after turnOnRadio before
					// scanning; an exception here is logged and the scan still starts.
					Thread.sleep(5000);
				}
			}else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "seekFmList-----------e=" + e);
		}

		searchChannel();
	}

	@Override
	public void tuneRadio(int freq) {

		super.tuneRadio(freq);
		try {
			if (mService != null) {
				mService.stopScan();
				// Scales to the service: 8760 from a caller is sent as 87600.
				mService.tune(freq * 10);
			}
			Log.d(TAG, "tuneRadio freq " + freq);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setFmVolum(int num) {
		super.setFmVolum(num);
		try {
			if (mService != null) {
				mService.setVolumeTx(num);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// 9 是 HTC 机型上收音机使用的音频流
	public int getMaxVolue() {
		Log.i("wang","htc max:" +  audioManager
				.getStreamMaxVolume(9));
		return audioManager
				.getStreamMaxVolume(9);
	}

	public int getVolue() {
		return audioManager
				.getStreamVolume(9);
	}

	/**
	 * @return 是否已打开收音机
	 * */
	@Override
	public boolean turnOnRadio() {
		// True only when the service is bound and play plus turnOn raised no RemoteException; it
		// does not confirm that the tuner reached the on state.
		boolean state = false;
		Log.d(TAG, "turnOnRadio  mService " + mService);
		if (mService != null) {
			try {
				
				
				mService.play();
				// turnOn takes the service's scale: getFrequency() already is, the start is ten
				// times the caller's value as in tune().
				if (getFrequency() > 0) {
					mService.turnOn(getFrequency());
				} else {
					mService.turnOn(HUAWEI_FM_BEGIN * 10);
				}
				state = true;
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return state;

	}

	@Override
	public void turnOffRadio() {
		super.turnOffRadio();
		try {
			if (mService != null) {
				mService.turnOff();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private int busyCount = 0;
	/**
	 * @return 收音机打开状态
	 * */
	@Override
	public boolean getRadioIsOn() {
		int state = 0;
		try {
			if (mService != null) {
				state = mService.getState();

			}
			Log.d(TAG, "getRadioIsOn state " + state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// State 3 is retried after a one-second sleep: busyCount goes 1, 2, 3 with a sleep each,
		// and the fourth busy reading resets it and returns false, so about three seconds at most.
		// Any other state resets the count and only 1 counts as on; an unbound service reads as 0,
		// off.
		if(state == 3){
			busyCount++;
			if(busyCount  > 3 ){
				busyCount = 0;
				return false;
			}
			else{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return getRadioIsOn();
			}
		
		}else{
			busyCount = 0;
			return state == 1;
		}
		
	}

	/**
	 * Passes frequency to turnOn unchanged, unlike tuneRadio, so it must already be in the
	 * service's scale.
	 */
	public void play(int frequency) {
		super.play(frequency);
		try {
			if (mService != null) {
				mService.play();
				mService.turnOn(frequency);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Destroy() {
		super.Destroy();
		Log.d(TAG, "HTCFmRadio Destroy  ");
		try {
			if (mService != null) {
				mService.pause();
				mService.turnOff();
			}

			if (isBind) {
				mContext.unbindService(connection);
				mService = null;
				isBind = false;
			}
			// If the service never connected, the receiver was never registered and
			// unregisterReceiver throws IllegalArgumentException, which is caught below.
			if (audioReceiver != null) {
				mContext.unregisterReceiver(audioReceiver);
				audioReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the service's scale (ten times the caller's), or 0 when not connected or when the
	 * call fails.
	 */
	@Override
	public int getFrequency() {
		int current_freq = 0;
		try {
			if (mService != null) {
				current_freq = mService.getFrequency();
			}
			Log.d(TAG, "current_freq-----------=" + current_freq);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return current_freq;
	}

	/**
	 * Scan progress shared by searchChannel, which resets both, and mTasks, which updates them on
	 * each tick.
	 */
	int lastFrequency = 0;
	int unchangedCount = 0;
	private Runnable mTasks = new Runnable() {
		// 逐台搜索，频率回绕或连续 5 次不变时结束
		public void run() {

			if (mService != null) {

				try {

					// Continues while the frequency has not wrapped below the last one, fewer than
					// five ticks in a row saw no change, and the radio is on; e.g. last 107900
					// then 87500 after next() ends the scan.
					if ((lastFrequency <= mService.getFrequency()) && (unchangedCount < 5) && getRadioIsOn()) {
						if (lastFrequency == mService.getFrequency()) {

							unchangedCount += 1;
							lastFrequency = mService.getFrequency();
						}

						else {
							unchangedCount = 0;
							lastFrequency = mService.getFrequency();
							// Each new station is broadcast at once divided by 10, while list
							// keeps the service value for getFoundList.
							Intent intent = new Intent(SEEK_SIGNLE_FREQUENCY);
							intent.putExtra("frequency", mService.getFrequency() / 10);
							mContext.sendBroadcast(intent);
							list.add(lastFrequency);
						}

						mService.next();
						// Ticks every three seconds, so five unchanged readings end a stalled scan
						// after about fifteen seconds.
						mHandler.postDelayed(mTasks, 3000);
						Log.d(TAG,
								"enable_stereo----------getCurrentFreq-="
										+ mService.getFrequency());
					} else {
						mHandler.removeCallbacks(mTasks);
						int[] frequency = getFoundList();
						Intent intent = new Intent(SEEK_FM_STATION_COMPLETE);
						intent.putExtra("frequency", frequency);
						mContext.sendBroadcast(intent);
					}

				} catch (RemoteException e) {
					mHandler.removeCallbacks(mTasks);
					int[] frequency = getFoundList();
					Intent intent = new Intent(SEEK_FM_STATION_COMPLETE);
					intent.putExtra("frequency", frequency);
					mContext.sendBroadcast(intent);
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Bound to the looper of the thread that creates the player, so mTasks and its blocking calls
	 * run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void searchChannel() {
		super.searchChannel();
		try {
			if (mService != null) {
				lastFrequency = 0;
				unchangedCount = 0;
				if (list != null) {
					list.clear();
				}
				// The first tick runs 100 ms after scanning starts, with lastFrequency 0, so any
				// positive frequency counts as a found station.
				mService.scanChans(0);
				mHandler.postDelayed(mTasks, 100);

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void cancelSearch() {
		super.cancelSearch();
		Log.d("fm","cancelSearch-----------=");
		// Results are read before list is cleared, so a cancelled scan still reports what it
		// found; before any scan it broadcasts an empty array.
		int[] frequency = getFoundList();
		Intent intent = new Intent(SEEK_FM_STATION_COMPLETE);
		intent.putExtra("frequency", frequency);
		mContext.sendBroadcast(intent);
		list.clear();
		mHandler.removeCallbacks(mTasks);
	}
	
	/**
	 * Stations found by the current or last scan; reset by cancelSearch and when searchChannel
	 * starts.
	 */
	public int getSearchCount(){
		return list.size();
	}

	/**
	 * The stations found, divided by 10 to the caller's scale like the single-station broadcasts.
	 */
	private int[] getFoundList() {
		int[] frequency = new int[list.size()];
		for (int i = 0; i < frequency.length; i++) {
			frequency[i] = list.get(i) / 10;
		}
		return frequency;
	}

}
