/*
 * Holds process-wide state that the activities share through static fields: the context, media
 * player, text-to-speech player, task manager, preferences, a synchronized play list and an image
 * fetcher. onCreate builds these before any activity runs and registers a receiver for the end of
 * speech. It queues a user-id request when a network is available, then queues two resource moves
 * ten seconds later. startTTSSpeaking and stopTTSSpeaking pause music while speech plays and
 * resume it afterwards, coordinated through isSwitchTtsPlayer. tbthandler turns guidance messages
 * into broadcasts, and exit tears the players down and kills the process.
 */
package cn.dorlavik.lukuang;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.data.TaskManager;
import cn.dorlavik.lukuang.data.TaskManagerImpl;
import cn.dorlavik.lukuang.db.OpenHelper;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.ui.player.SPMediaPlayer;
import cn.dorlavik.lukuang.ui.player.SPTTSPlayer;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.CrashHandler;
import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.ToolUtils;
import cn.dorlavik.lukuang.util.image.ImageCache;
import cn.dorlavik.lukuang.util.image.ImageFetcher;
import cn.dorlavik.tingshuo.player.ITingShuoPlayer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rsk.TSGeoPoint;
import rsk.TSRouteStateKit;

public class TSApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	private static final String TAG = "TSApplication";

	private static ImageFetcher mImageFetcher;
	public static Context mContext;
	public static SPMediaPlayer player;
	public static TaskManager taskManager;

	public static SPTTSPlayer ttsplayer;
	public static PreferenceHelper helper;
	/**
	 * Wrapped with Collections.synchronizedList in onCreate, so single add and remove calls are
	 * synchronized from any thread; iterating still requires synchronizing on the list itself.
	 */
	public static List<JsonTrafficInfo> mPlayList;
	
	private TSRouteStateKit mTSRouteStateKitRef = null;

	/**
	 * Set only when speech interrupts playing music, so that the end-of-speech broadcast or
	 * stopTTSSpeaking knows to resume it; cleared once handled.
	 */
	public boolean isSwitchTtsPlayer = false;

	private ITingShuoPlayer mPlayer;

	private Broadcast mBroadcast;

	private CrashHandler crashHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "onCreate...");
		
		mPlayList = Collections.synchronizedList(new ArrayList<JsonTrafficInfo>());
		
		// getApplication and tbthandler read this static, so it is assigned before the helpers
		// that take it are built.
		mContext = getApplicationContext();		
		
		/**init databse*/
		OpenHelper.Instance(mContext);
				
		/**init config*/
		AppConfig.getInstance(mContext);
				
		/**init preference*/
		helper = new PreferenceHelper(mContext);
		
		/** init play service */
		player = new SPMediaPlayer(mContext);
		
		ttsplayer = SPTTSPlayer.getInstance(mContext);
		
		/** init taskmanager */
		taskManager = new TaskManagerImpl(mContext);
										
		crashHandler = new CrashHandler();
		crashHandler.init(mContext);

		// Bitmaps are cached under the name "thumbs", with a memory share of 0.25 and lossless PNG
		// at quality 100 for compressed copies.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "thumbs");
		cacheParams.setMemCacheSizePercent(mContext, 0.25f);
		cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		cacheParams.compressQuality = 100;
		
		mImageFetcher = new ImageFetcher(mContext, 128);
		// Placeholder drawable shown in an ImageView until its image has loaded.
		mImageFetcher.setLoadingImage(R.drawable.icon_defaultcover);
		mImageFetcher.addImageCache(cacheParams);

		mBroadcast = new Broadcast();		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.TTS_PLAYER_FINISH_BROADCAST);		
		registerReceiver(mBroadcast, filter);
		
		// The user-id request is queued only if a network is available at startup; otherwise it is
		// not queued from here.
		if (ToolUtils.isNetworkAvailable(mContext))
			getTaskManager().submitTask(Constants.COMMAND_GET_USERID);
		
		// Waits ten seconds before queuing the TTS-resource and adcode-database moves, so that
		// work starts after startup; an interrupt only shortens the wait, and both tasks are still
		// submitted.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getTaskManager().submitTask(Constants.COMMAND_MOVE_TTS_RES);
				getTaskManager().submitTask(Constants.COMMAND_MOVE_ADCODE_DB);
			}
		}).start();
		
		Log.d(TAG, "onCreate!!!");
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so exit repeats this teardown for
		// the real exit path; the config is saved before the players are released.
		saveUserData();
		super.onTerminate();
		player.destroy();
		ttsplayer.destroy();		
		ttsplayer = null;		
		taskManager = null;
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(mBroadcast);

	}

	public void playPause() {
		player.playPause();
	}

	public void playContinue() {
		player.playContinue();
	}

	public void playNetworkMusic(String url) {
		player.playNetworkMusic(url);
	}

	public ITingShuoPlayer getPlay() {
		return player.getPlayer();
	}

	public void savePlaySnapshot() {
		player.savePlaySnapshot();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveUserData();
			mPlayer.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if called before onCreate has built the fetcher.
	 */
	public static void asyncLoadImage(String url, ImageView imageview) {
		if (mImageFetcher != null) {
			mImageFetcher.loadImage(url, imageview);
		}
	}

	public static void clearImageFetcherCache() {
		if (mImageFetcher != null) {
			mImageFetcher.clearCache();
		}
	}

	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(Constants.TTS_PLAYER_FINISH_BROADCAST)) {
				// Resumes music only if startTTSSpeaking paused it. Clearing the flag stops a
				// later speech end from restarting music that the user paused.
				if (isSwitchTtsPlayer) {
					playContinue();
					isSwitchTtsPlayer = false;
				}
			}
		}
	}

	public void startTTSSpeaking(String text) {
		// Null or empty text is ignored. Playing music is paused and the flag is set, and any
		// speech in progress is stopped before the new text so that utterances do not overlap.
		if (!TextUtils.isEmpty(text)) {
			if (player.getPlayStatus() == TingShuoPlayer.PlayStatus.playing.ordinal()) {
				player.playPause();
				isSwitchTtsPlayer = true;
			}
			ttsplayer.stop();
			ttsplayer.playText(text);
		}

	}

	public void stopTTSSpeaking() {
		ttsplayer.stop();
		if (isSwitchTtsPlayer) {
			// Music resumes only if it is still paused, so playback that has since been started or
			// stopped is left as it is.
			if (player.getPlayStatus() == TingShuoPlayer.PlayStatus.paused.ordinal())
				player.playContinue();

			isSwitchTtsPlayer = false;
		}
	}

	/**
	 * Returns null after onTerminate or exit has cleared the field.
	 */
	public static TaskManager getTaskManager() {
		return taskManager;
	}

	private void saveUserData() {
		AppConfig.getInstance(mContext).saveAppConfig();
	}		

	/**
	 * Turns route-guidance messages into one broadcast whose msgid extra is msg.what. When what is
	 * 7, obj must be a TSGeoPoint and degree, latitude and lontitude are added. When what is 8,
	 * obj must be a String, which is added as traffic. Any other value is broadcast with msgid
	 * only.
	 */
	public static Handler tbthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.setAction("cn.dorlavik.tingshuo.action.tbtmessage");
			intent.putExtra("msgid", msg.what);
			switch (msg.what) {
			case 7: {
				// position update
				TSGeoPoint point = (TSGeoPoint) msg.obj;
				intent.putExtra("degree", point.getDegree());
				intent.putExtra("latitude", point.getLat());
				intent.putExtra("lontitude", point.getLon());
			}
				break;	
			case 8: {
				// traffic update
				intent.putExtra("traffic", (String)msg.obj);
			}
				break;	
			}
			mContext.sendBroadcast(intent);
		};
	};
	
	public TSRouteStateKit getTSRouteStateKitRef() {
		return mTSRouteStateKitRef;
	}

	public void setTSRouteStateKitRef(TSRouteStateKit tSRouteStateKitRef) {
		this.mTSRouteStateKitRef = tSRouteStateKitRef;
	}		
	
	private class RegistPushAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			try {
				StringBuffer url = new StringBuffer();
				url.append("http://api.trafficradio.example/v3/push/online?user_id=")
				.append(AppConfig.user_id).append("&device_token=").append
				(AppConfig.user_id).append("&device_type=2");
				client.httpGet(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return null;
		}	
		
	};
	
	public static TSApplication getApplication(){
		// Works because onCreate stored getApplicationContext(), which is this Application
		// instance; before onCreate it returns null.
		return (TSApplication)mContext;
	}
	
	public void exit(){
		Log.d(TAG, "app real exit!!!");
		
		// Saves the play snapshot before playback is stopped. The analytics session is closed
		// before killProcess, because nothing after that call runs.
		player.savePlaySnapshot();
		
		player.getPlayStatus();
		player.playStop();
		player.destroy();
		ttsplayer.destroy();
		ttsplayer = null;
		taskManager = null;
		unregisterReceiver(mBroadcast);
		
		MobclickAgent.onKillProcess(mContext);
		int pid = android.os.Process.myPid();
	    android.os.Process.killProcess(pid);		
	}
	
}
