/*
 * Hosts the map and player fragments of the main screen and starts playback once station data
 * arrives. On a fresh start it hides the player, then, if the network is up, LoadNetworkAsync
 * fetches the station timeline in the background. onPostExecute fills the shared AppPlayerConfig
 * fields, putting any saved last-played item ahead of the timeline, and play hands the chosen URL
 * and saved position to the app's player. The other public methods forward UI state to one or both
 * child fragments, and the back key hides a visible player.
 */
package cn.dorlavik.lukuang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.ui.map.MapFragment;
import cn.dorlavik.lukuang.ui.player.PlayerFragment;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class AppMainFragment extends Fragment implements SlidingFragmentActivity.OnKeyUpSlidingFragmentActivityListener {

	private static final String TAG = "AppMainFragment";
	private PlayerFragment mPlayFragment;
	private MapFragment mMapFragment;
	private ProgressDialog dilog ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_main_layout, null);
		

		
		
		return view;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated...");
		// Both children are found by id in this fragment manager and given a back reference so
		// they can call the methods below.
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
		mPlayFragment = (PlayerFragment) getFragmentManager().findFragmentById(R.id.play_fragment);
		mMapFragment.setAppMainFragment(this);
		mPlayFragment.setAppMainFragment(this);
		// The hiding of the player and the first network load run only on a fresh start, not
		// after a state restore.
		if (savedInstanceState == null) {
			hidePlayFragment();
			
			if (!ToolUtils.isNetworkAvailable(getActivity())){
				Toast.makeText(getActivity(), "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
			}else{
				new LoadNetworkAsync().execute();
			}
			

		}
		
		
		Log.d(TAG, "onActivityCreated!!!");
	}
	private  void initDialog(){
		dilog = new ProgressDialog(getActivity()) ;
		dilog.setMessage("正在加载中，请稍候........");
		dilog.show();
	}
	/**
	 * Shows the map view before fading the player out.
	 */
	public void  hidePlayFragment () {
		mMapFragment.displayMapView();
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		
		
		ft.hide(mPlayFragment);
		ft.commit();

	}
	public void  showPlayFragment () {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.show(mPlayFragment);
		ft.commit();
	}

	/**
	 * Network or parse failures come back as null, which onPostExecute reports with a toast and
	 * then stops.
	 */
	private class LoadNetworkAsync extends AsyncTask<Void, Void, JsonStationInfo> {
		
		@Override
		protected JsonStationInfo doInBackground(Void... arg0) {
			Log.d(TAG, "Get station timeline...");
			QHttpClient httpClient = new QHttpClient();
			String jsonStr = null;

			StringBuffer url = new StringBuffer();
			// The query carries the user id and area code held in AppConfig.
			url.append("http://api.radio-service.example/v3/station/timeline?" + "user_id="
					+ AppConfig.user_id + "&" + "adcode="
					+ AppConfig.adcode);

			try {
				jsonStr = httpClient.httpGet(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "Get station timeline!!!");
			return jsonStr != null ? JsonStationTool.station(jsonStr) : null;
		}

		@Override
		protected void onPostExecute(JsonStationInfo result) {

			if (!isCancelled()) {
				Log.d(TAG, "Post station timeline...");
				if (result == null) {
					Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Saved position from preferences, passed on to play whichever branch is chosen.
				long position = TSApplication.helper.getLong(PreferenceHelper.PreferenceType.last_play_pos);
				int index =0;

				// resume the last played item first when one was saved
				JsonStationTimelineItemInfo data =TSApplication.player.getLastPlaySnapshot();
				// Without a snapshot the list is just the timeline, and the station id comes from
				// the response.
				if (data==null) {
					AppPlayerConfig.playType = 1;
					AppPlayerConfig.type = AppPlayerConfig.Station;
					AppPlayerConfig.binner = result.getBinner();
					AppPlayerConfig.logo = result.getLogo();
					AppPlayerConfig.name = result.getName();
					AppPlayerConfig.id = result.getId();
					AppPlayerConfig.playList.clear();
					AppPlayerConfig.playList.addAll(result.getTimeline());
					AppPlayerConfig.radioUrl = result.getPlay_way();
					// Index 0 selects the first item, or -1 when the list is empty.
					AppPlayerConfig.index = AppPlayerConfig.playList.size() <= 0 ? -1 : index;
					AppPlayerConfig.title = AppPlayerConfig.getStationTitle();
				}else {
					AppPlayerConfig.playType = 1;
					AppPlayerConfig.type = AppPlayerConfig.Station;
					// With a snapshot, the response's station details are cached and the
					// snapshot's details are shown, with the snapshot first in the list and its
					// station id used.
					AppPlayerConfig.cacheRandomStationInfo(result.getName(),result.getLogo(),result.getBinner());
					AppPlayerConfig.binner = data.getBinner();
					AppPlayerConfig.logo = data.getLogo();
					AppPlayerConfig.name = data.getName();
					AppPlayerConfig.playList.clear();
					AppPlayerConfig.playList.add(data);
					AppPlayerConfig.playList.addAll(result.getTimeline());
					AppPlayerConfig.index = AppPlayerConfig.playList.size() <= 0 ? -1 : index;
					AppPlayerConfig.id = data.getStation_id();
					AppPlayerConfig.title = AppPlayerConfig.getStationTitle();
				}
				// A saved snapshot, or the exact type "Station", plays the player URL. Anything else
				// plays radioUrl with type 2.
				if (data != null || result.getType_station().equals("Station")) {
					AppPlayerConfig.type = AppPlayerConfig.Station;
					play(AppPlayerConfig.getPlayerUrl(),position);
				}else {
					AppPlayerConfig.type = AppPlayerConfig.Radio;
					play(AppPlayerConfig.radioUrl,position);
				}
				
				Log.d(TAG, "Post station timeline!!!");
				
				
			}
		}
	}
	/**
	 * Does nothing if the fragment is detached or the player is already playing, so an ongoing
	 * session is never restarted here.
	 */
	private void play(String digital_url,long position) {
		Activity activity = getActivity();
		if (activity==null) {
			return;
		}
		if (TSApplication.player.isPlaying()) {
			return;
		}
		Log.d(TAG, "play network url"+digital_url+", position:"+position);
		TSApplication.player.playNetworkUrl2(digital_url,position);
		
	}
	
	
	public void setUIData(int type) {
		mMapFragment.setUIData(AppPlayerConfig.name,AppPlayerConfig.title,AppPlayerConfig.binner,type,AppPlayerConfig.playType);
		mPlayFragment.setUIData(type);
	}
	/**
	 * Updates the play button in both fragments; the 1 and 2 variants below update only the map or
	 * only the player.
	 */
	public void setIsTrafficeAudioPlayBtn(boolean isPlay) {
		mMapFragment.setIsTrafficeAudioPlayBtn(isPlay);
		mPlayFragment.setIsTrafficeAudioPlayBtn(isPlay);
	}
	
	
	public void setIsTrafficeAudioPlayBtn1(boolean isPlay) {
		LogUtil.i("", "改变map");
		mMapFragment.setIsTrafficeAudioPlayBtn(isPlay);
	}
	
	public void setIsTrafficeAudioPlayBtn2(boolean isPlay) {
		LogUtil.i("", "改变player");
		mPlayFragment.setIsTrafficeAudioPlayBtn(isPlay);
	}



	/**
	 * Back while the player is visible hides it and consumes the key; any other case returns false
	 * so the activity handles it.
	 */
	@Override
	public boolean OnKeyUpSlidingFragmentActivity(int keyCode, KeyEvent event) {
		if ( !mPlayFragment.isHidden()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hidePlayFragment();
				return true;
			}
		}
		return false;
	}
	
	public void setIsFollow(boolean isFollow){
		mPlayFragment.setIsFollow(isFollow);
	}
}
