/*
 * Wraps a bound player service in a client-side object. The constructor binds the service and
 * registers a broadcast receiver, and the connection callback supplies the remote player handle
 * once binding completes. State-change broadcasts update the cached status and are routed to one
 * listener callback per state. The control methods forward to the remote player over IPC and print
 * any RemoteException. The broadcast receiver and the control methods both write playerStatus, so
 * play, pause and stop decisions rest on either a fresh query or the last broadcast.
 */
package cn.dorlavik.lukuang.ui.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.data.UMEvents;
import cn.dorlavik.lukuang.db.MediaHistoryDao;
import cn.dorlavik.lukuang.info.DBMediaInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.PreferenceHelper.PreferenceType;
import cn.dorlavik.tingshuo.player.ITingShuoPlayer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;
import cn.dorlavik.tingshuo.player.TingShuoPlayerService;
import cn.dorlavik.tingshuo.util.Logger;

import com.umeng.analytics.MobclickAgent;

public class SPMediaPlayer {

	private static final String TAG = "SPMediaPlayer";

	/**
	 * Remote handle. It stays null until onServiceConnected runs, because bindService is
	 * asynchronous, and is set back to null on disconnect.
	 */
	private ITingShuoPlayer mPlayer = null;

	private Context mContext = null;

	/**
	 * Last known play state as a PlayStatus ordinal. -1 means unknown; it matches no ordinal, so
	 * getStrPlayState reports it as "idle".
	 */
	private int playerStatus = -1;
	/**
	 * Cleared by the first call to isPlayLastRecord, so that method can return true at most once
	 * per instance.
	 */
	private boolean isFirstPlay = true;

	private IPlayerStatusListener mListener = null;
	private BroadcastReceiver receiver = null;
	
	/**
	 * One callback per PlayStatus value that the receiver recognises; each gets the url and the
	 * raw state ordinal from the broadcast.
	 */
	public interface IPlayerStatusListener {
		public void onPreparing(String url, int playState);

		public void onPrepareError(String url, int playState);

		public void onPlayError(String url, int playState);

		public void onPlaying(String url, int playState);

		public void onSeeking(String url, int playState);

		public void onPlayed(String url, int playState);

		public void onPaused(String url, int playState);

		public void onStoping(String url, int playState);

		public void onStoped(String url, int playState);

		public void onBuffering(String url, int playState);
	};

	public SPMediaPlayer(Context context) {
		mContext = context;

		// In a new instance mPlayer is still null from its initializer, so the binding and the
		// receiver registration run on every construction.
		if (mPlayer == null) {
			Intent i = new Intent(TingShuoPlayer.PLAYERSERVICE_ACTION);
			i.setClass(mContext, TingShuoPlayerService.class);
			// BIND_AUTO_CREATE creates the service if needed. The return value only says whether
			// binding was started; the handle arrives later through playerConn.
			boolean ret = mContext.bindService(i, playerConn,
					Context.BIND_AUTO_CREATE);
			if (!ret) {
				Logger.d(TAG, "bind tingshuo player failed!!!");
			}

			mListener = new SPPlayerStatusListener();
			// The receiver is registered immediately, so state broadcasts are handled even before
			// the remote handle exists.
			receiver = registerPlayStatusListener(mListener);
		}
	}

	public void destroy() {
		// All teardown, including unregistering the receiver, is skipped while mPlayer is null,
		// for example before onServiceConnected has run.
		if (mPlayer != null) {
			unregisterPlayStatusListener(receiver);
			mListener = null;

			// Unbinding and then stopping the service covers both the bound and the started
			// lifecycle of the service.
			mContext.unbindService(playerConn);
			Intent i = new Intent(TingShuoPlayer.PLAYERSERVICE_ACTION);
			i.setClass(mContext, TingShuoPlayerService.class);
			boolean ret = mContext.stopService(i);
			if (!ret) {
				Logger.d(TAG, "stop player service failed.");
			}
		}
	}

	/**
	 * Converts a PlayStatus ordinal into the label sent with the analytics event. Any unmatched
	 * value, including -1 and the idle ordinal, yields "idle".
	 */
	public static String getStrPlayState(int playState) {
		if (playState == PlayStatus.preparing.ordinal()) {
			return "preparing";
		} else if (playState == PlayStatus.prepare_error.ordinal()) {
			return "prepare_error";
		} else if (playState == PlayStatus.play_error.ordinal()) {
			return "play_error";
		} else if (playState == PlayStatus.playing.ordinal()) {
			return "playing";
		} else if (playState == PlayStatus.seeking.ordinal()) {
			return "seeking";
		} else if (playState == PlayStatus.played.ordinal()) {
			return "played";
		} else if (playState == PlayStatus.paused.ordinal()) {
			return "paused";
		} else if (playState == PlayStatus.stoping.ordinal()) {
			return "stoping";
		} else if (playState == PlayStatus.stopped.ordinal()) {
			return "stopped";
		} else if (playState == PlayStatus.buffering.ordinal()) {
			return "buffering";
		} else {
			return "idle";
		}
	}

	/**
	 * Each instance is tied to one listener; as an inner class it writes the enclosing player's
	 * playerStatus.
	 */
	public class BroadcastReceiverHelper extends BroadcastReceiver {
		private Context context = null;
		private IPlayerStatusListener listener = null;

		public BroadcastReceiverHelper(Context context,
				IPlayerStatusListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public void registerReceiver(IntentFilter intent) {
			context.registerReceiver(this, intent);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without extras are ignored, and so are META_CHANGED broadcasts, even
			// though the filter admits them.
			Bundle bundele = intent.getExtras();
			if (bundele != null
					&& intent.getAction().equals(
							TingShuoPlayer.PLAYSTATE_CHANGED)) {
				String url = intent.getStringExtra("url");
				// Defaults to -1 when the extra is missing. That value still overwrites
				// playerStatus and then matches no branch below.
				int playState = intent.getIntExtra("play_state", -1);
				
				// Cached before dispatch so that playStop and playContinue, which read the cache
				// instead of querying the service, see the broadcast state.
				playerStatus = playState;
				String strState = SPMediaPlayer.getStrPlayState(playState);
				MobclickAgent.onEvent(context,
						UMEvents.Media_player_state_changed,
						strState);

				// Exactly one callback runs per recognised state; idle and unknown states dispatch
				// nothing.
				if (playState == PlayStatus.preparing.ordinal()) {
					listener.onPreparing(url, playState);
				}

				else if (playState == PlayStatus.prepare_error.ordinal()) {
					listener.onPrepareError(url, playState);
				}

				else if (playState == PlayStatus.play_error.ordinal()) {
					listener.onPlayError(url, playState);
				}

				else if (playState == PlayStatus.playing.ordinal()) {
					listener.onPlaying(url, playState);
				}

				else if (playState == PlayStatus.seeking.ordinal()) {
					listener.onSeeking(url, playState);
				}

				else if (playState == PlayStatus.played.ordinal()) {
					listener.onPlayed(url, playState);
				}

				else if (playState == PlayStatus.paused.ordinal()) {
					listener.onPaused(url, playState);
				}

				else if (playState == PlayStatus.stoping.ordinal()) {
					listener.onStoping(url, playState);
				}

				else if (playState == PlayStatus.stopped.ordinal()) {
					listener.onStoped(url, playState);
				}

				else if (playState == PlayStatus.buffering.ordinal()) {
					listener.onBuffering(url, playState);
				}
			}
		}
	}

	/**
	 * The filter takes both play-state and metadata actions. Callers must keep the returned
	 * receiver so it can be passed to unregisterPlayStatusListener.
	 */
	public BroadcastReceiver registerPlayStatusListener(
			IPlayerStatusListener listener) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TingShuoPlayer.PLAYSTATE_CHANGED);
		intentFilter.addAction(TingShuoPlayer.META_CHANGED);

		BroadcastReceiverHelper broadcast = new BroadcastReceiverHelper(
				mContext, listener);
		broadcast.registerReceiver(intentFilter);

		return broadcast;
	}

	public void unregisterPlayStatusListener(BroadcastReceiver br) {
		if (br != null) {
			mContext.unregisterReceiver(br);
		}
	}

	private ServiceConnection playerConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the raw binder into a proxy for the player interface.
			mPlayer = ITingShuoPlayer.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}
	};
	
	public ITingShuoPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * Only pauses; in any state other than playing or buffering it just refreshes playerStatus.
	 * With no service connected, the status is recorded as stopped.
	 */
	public void playPause() {
		try {
			if(mPlayer == null) {
				playerStatus = PlayStatus.stopped.ordinal();
			} else {
				playerStatus = mPlayer.getPlayStatus();
				if (playerStatus == PlayStatus.playing.ordinal() || playerStatus == PlayStatus.buffering.ordinal()) {
					mPlayer.pause();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides from the cached status and resumes by replaying the configured URL. playerStatus is
	 * then set to -1 in every case, e.g. paused → replay → -1, so an immediate second call does
	 * nothing until a broadcast or getPlayStatus refreshes the cache.
	 */
	public void playContinue() {
		try {
			if (playerStatus == PlayStatus.paused.ordinal() || playerStatus == PlayStatus.buffering.ordinal()) {
				if (mPlayer != null) {
					mPlayer.playNetworkUrl(AppPlayerConfig.getPlayerUrl());
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		playerStatus = -1; 
	}

	/**
	 * Stops a stream that is currently playing before starting the new URL; in other states it
	 * starts the new URL directly. Returns silently when no service is connected.
	 */
	public void playNetworkMusic(String url) {
		if (mPlayer == null) {
			return;
		}
		try {
			if (PlayStatus.playing.ordinal() == mPlayer.getPlayStatus()) {
				mPlayer.stop();
			}
			
			mPlayer.playNetworkUrl(url);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void playNetworkUrl2(String url, long seektime) {
		try {
			mPlayer.playNetworkUrl2(url, seektime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result is the remote current position, or 0 if the call throws.
	 */
	public long getNetworkDeruation(String url) {
		long duration = 0;
		try {
			duration  = mPlayer.getCurrentPosition();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return duration;
	}

	/**
	 * Refreshes the cache from the service and reports stopped when none is connected. On
	 * RemoteException it returns the previously cached value.
	 */
	public int getPlayStatus() {
		try {
			if (mPlayer == null) {
				playerStatus = PlayStatus.stopped.ordinal();
			} else {
				playerStatus = mPlayer.getPlayStatus();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return playerStatus;
	}

	/**
	 * Uses the cached status rather than a fresh query, so it stops only if the last broadcast or
	 * query said playing or buffering.
	 */
	public void playStop() {
		try {
			if (playerStatus == PlayStatus.playing.ordinal() || playerStatus == PlayStatus.buffering.ordinal()) {
				mPlayer.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the remote call throws.
	 */
	public long getDuration() {
		long duration = 0;
		try {
			duration  = mPlayer.getDuration();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return duration;
	}

	public long getCurrentPosition() {
		long position = 0;
		try {
			position  = mPlayer.getCurrentPosition();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return position;
	}

	public void seek(long msec) {
		try {
			mPlayer.seek(msec);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void playFmRadio(int freq) {
		try {
			mPlayer.playFmRadio(freq);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void seekFmList() {
		try{
			mPlayer.seekFmList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the current media id and position to preferences. It is skipped when no service is
	 * connected or the play list is empty, and any exception, e.g. from getStationPlay, is printed
	 * and swallowed.
	 */
	public void savePlaySnapshot() {
		if (mPlayer != null && !AppPlayerConfig.playList.isEmpty()) {
			try {
				JsonStationTimelineItemInfo current = AppPlayerConfig.getStationPlay();
				
				String mediaId = current.getId();
				long playpos = mPlayer.getCurrentPosition();
				
				Log.d(TAG, "play snapshot, media id:" + mediaId + ",pos:" + playpos);
				TSApplication.helper.setString(mediaId, PreferenceType.last_play_id);
				TSApplication.helper.setLong(playpos, PreferenceType.last_play_pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds an item from the history row for the saved id. Returns null when no id is saved or
	 * no row matches, and fields the row lacks are passed as empty strings.
	 */
	public JsonStationTimelineItemInfo getLastPlaySnapshot() {
		JsonStationTimelineItemInfo item = null;
		
		String mediaId = TSApplication.helper.getString(PreferenceType.last_play_id);
		if (!TextUtils.isEmpty(mediaId)) {
			MediaHistoryDao dao = new MediaHistoryDao();
			DBMediaInfo info = dao.getMediaInfo(mediaId);
			if (info != null) {
				// Only an is_favorite value of 1 counts as a favourite.
				boolean isFav = (info.getIs_favorite() == 1)? true : false;
				item = new JsonStationTimelineItemInfo(
						info.getTitle(),
						info.getSinger(),
						info.getMediaUrl(), 
						info.getImg(), 
						info.getMedia_id(), 
						info.getType(), 
						info.getCreate_time(),
						info.getModify_time(),
						isFav,
						"",
						"",
						"",
						info.getStationId(),
						"",
						"",
						info.getName(),
						info.getCover(),
						info.getBanner(),
						"");
				item.setLogo(info.getLogo());
			}
		}
		
		return item;
	}

	/**
	 * Queries afresh. Every state except idle, stopped and the two error states counts as busy, so
	 * preparing, paused, seeking, buffering and played all return true.
	 */
	public boolean isBusy() {
		int playerStatus = getPlayStatus();
		return playerStatus != PlayStatus.idle.ordinal()
				&& playerStatus != PlayStatus.stopped.ordinal()
				&& playerStatus != PlayStatus.play_error.ordinal() 
				&& playerStatus != PlayStatus.prepare_error.ordinal();
	}
	
	/**
	 * True only on the first call, and only when a last-played id is saved; every later call
	 * returns false.
	 */
	public boolean isPlayLastRecord() {
		boolean isplaylast = false;
		if (isFirstPlay) {
			isFirstPlay = false;
			String lastid = TSApplication.helper.getString(PreferenceType.last_play_id);
			if (!TextUtils.isEmpty(lastid)) {
				isplaylast = true;
			}
		}
		
		return isplaylast;
	}
	
	public boolean isPlaying() {
		return PlayStatus.playing.ordinal() == getPlayStatus();
	}

	public boolean isPaused() {
		return PlayStatus.paused.ordinal() == getPlayStatus();
	}

}
