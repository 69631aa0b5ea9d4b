/*
 * Reacts to player state changes. When playback starts, it writes the current radio or station
 * item into media history and opens a timed analytics event; pause, stop and the end of an item
 * close that event. Pause, stop and buffering save a play snapshot through the application, and
 * the end of an item starts the next URL from the play config. Most values are read from static
 * fields of AppPlayerConfig, so those fields must describe the playing item when the callbacks
 * arrive.
 */
package cn.dorlavik.lukuang.ui.player;

import android.text.TextUtils;
import android.util.Log;

import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.data.UMEvents;
import cn.dorlavik.lukuang.db.MediaHistoryDao;
import cn.dorlavik.lukuang.info.DBMediaInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SPPlayerStatusListener implements SPMediaPlayer.IPlayerStatusListener {
	private static final String TAG = "SPPlayerStatusListener";

	/**
	 * Reused parameter map for the analytics event; it is cleared each time playback starts.
	 */
	private HashMap<String, String> UMMusic = new HashMap<String, String>();

	@Override
	public void onPreparing(String url, int playState) {
	}

	@Override
	public void onPrepareError(String url, int playState) {
	}

	@Override
	public void onPlayError(String url, int playState) {
	}

	@Override
	public void onPlaying(String url, int playState) {
		// Radio history rows use station-level fields. The image comes from the item at the
		// current index when the list is not empty; otherwise the initial placeholder string is
		// kept.
		if (AppPlayerConfig.type == AppPlayerConfig.Radio)
		{
			String img = "'";
			if(AppPlayerConfig.playList.size()>0)
			{
				JsonStationTimelineItemInfo jinfo = AppPlayerConfig.playList
						.get(AppPlayerConfig.index);
				img = jinfo.getImg();
			}
			String id = AppPlayerConfig.id;
			String stationUrl = AppPlayerConfig.radioUrl;
			String title = AppPlayerConfig.getStationTitle();
			
			String name = AppPlayerConfig.name;
			String logo = AppPlayerConfig.logo;
			String banner = AppPlayerConfig.binner;
			String stationId = AppPlayerConfig.id;
 			// id and stationId both carry AppPlayerConfig.id here.
 			DBMediaInfo mediaInfo = new DBMediaInfo(id, title, stationUrl,img, name, logo, "", banner, stationId);
			MediaHistoryDao dao = new MediaHistoryDao();
			dao.insertMedia(mediaInfo);
		} 
		else if (AppPlayerConfig.type == AppPlayerConfig.Station && AppPlayerConfig.playType == 1) {
			JsonStationTimelineItemInfo jinfo = AppPlayerConfig.playList
					.get(AppPlayerConfig.index);
			// The current item is given the station logo before the row is built from it.
			jinfo.setLogo(AppPlayerConfig.logo);
			String name = AppPlayerConfig.name;
			String logo = AppPlayerConfig.logo;
			String cover = jinfo.getCover();
			String banner = AppPlayerConfig.binner;
			String stationId = AppPlayerConfig.id;
			
			DBMediaInfo mediaInfo = new DBMediaInfo(jinfo, name,logo, cover, banner, stationId);
			
			
			if (mediaInfo != null) {
				MediaHistoryDao dao = new MediaHistoryDao();
				long isExist = dao.insertMedia(mediaInfo);
				if (isExist != -1) {
					Log.d(TAG, "media is exist!!!");
				}
			}
		}
		TSApplication app = TSApplication.getApplication();
		UMMusic.clear();
		UMMusic.put("userid", AppConfig.user_id);
		UMMusic.put("mediaid", AppPlayerConfig.id);
		// Begins a timed key-value event. It runs until onKVEventEnd is called with the same event
		// id and the label "media" in onPlayed, onPaused or onStoped.
		MobclickAgent.onKVEventBegin(app,
				UMEvents.Media_play_total_time, UMMusic,
				"media");
	}

	@Override
	public void onSeeking(String url, int playState) {
	}

	@Override
	public void onPlayed(String url, int playState) {
		TSApplication app = TSApplication.getApplication();
		
		// When a saved last record exists, the first finished item switches the config to a random
		// station before the next URL is chosen. This happens at most once per player, because
		// isPlayLastRecord is one-shot.
		if (TSApplication.player.isPlayLastRecord()) {
			AppPlayerConfig.setToRandomStationInfo();
		}
		
		String nextUrl = AppPlayerConfig.getNextPlayerUrl();
		Log.d(TAG, "prev url played, then play next url:" + nextUrl);
		// An empty next URL means playback simply ends after this item.
		if (!TextUtils.isEmpty(nextUrl)) {
			app.playNetworkMusic(nextUrl);
		}
		
		MobclickAgent.onKVEventEnd(app,
				UMEvents.Media_play_total_time,
				"media");
	}

	@Override
	public void onPaused(String url, int playState) {
		TSApplication app = (TSApplication) TSApplication.mContext;
		
		app.savePlaySnapshot();

		MobclickAgent.onKVEventEnd(app,
				UMEvents.Media_play_total_time,
				"media");
	}

	@Override
	public void onStoping(String url, int playState) {
	}

	@Override
	public void onStoped(String url, int playState) {
		TSApplication app = (TSApplication) TSApplication.mContext;
		
		app.savePlaySnapshot();
		
		MobclickAgent.onKVEventEnd(app,
				UMEvents.Media_play_total_time,
				"media");
	}

	@Override
	public void onBuffering(String url, int playState) {
		TSApplication app = (TSApplication) TSApplication.mContext;
		// Buffering saves a snapshot but does not end the analytics event, so its timing keeps
		// running.
		app.savePlaySnapshot();
	}

}
