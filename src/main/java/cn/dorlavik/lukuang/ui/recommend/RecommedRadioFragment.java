/*
 * Shows recommended stations in a grid and plays or opens the one that is tapped.
 * onActivityCreated builds an empty list shared with RecommedRadioAdapter, registers a broadcast
 * receiver and, when the network is up, starts LoadNetworkAsync, whose result replaces the list's
 * contents. Tapping a playable type toggles or switches playback through TSApplication.player and
 * fetches the station timeline with LoadMediaAsync, which stores it in AppPlayerConfig; other
 * types open activities chosen by child id. The receiver is unregistered in onDestroyView.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommedRadioFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private RecommedRadioAdapter mAdapter;
	public List<JsonCatalogInfo> stationData;
	private Broadcast mBroadcast;
	private GridView menuGrid;
	public static Handler handler;

	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        View view = inflater.inflate(R.layout.recommedradio_layout,null);          
        return view;  
    }  
	
	public void displayRecommedRadioFragment(){
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		menuGrid = (GridView)getView().findViewById(R.id.recommedradio_defult_griview);
		// The adapter keeps a reference to this same list instance, so later loads must fill it in
		// place rather than replace it.
		stationData = new ArrayList<JsonCatalogInfo>();
		mAdapter = new RecommedRadioAdapter(getActivity(), stationData);
		menuGrid.setAdapter(mAdapter);
		
		IntentFilter filter = new IntentFilter();
		// Both actions are delivered, but the receiver reacts only to the dismiss action.
		filter.addAction("cn.dorlavik.tingshuo.action.red.see");
		filter.addAction("cn.dorlavik.tingshuo.action.red_dissmiss");
		mBroadcast = new Broadcast();
		getActivity().registerReceiver(mBroadcast, filter);
		menuGrid.setOnItemClickListener(this);
		// Without a network the user sees a toast and the grid stays empty; nothing here retries
		// the load later.
		if(!ToolUtils.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		}else {
			new LoadNetworkAsync().execute();
		}
		
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated; a view created without that call would
		// fail here.
		getActivity().unregisterReceiver(mBroadcast);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JsonCatalogInfo data = stationData.get(position);
		// Types 2 and 3 share the playback branch; every other type is routed by numeric child id.
		int type = JsonItemType.getType(data.getChild_type());
		try {
			switch (type) {
			//电台类型
			case 2:
			case 3:
				// There are three paths. If the same id is current, a playing stream pauses and a
				// stopped one restarts from getPlayerUrl. If a different id is current, the player
				// stops and the new station loads. If nothing is current, the new station loads
				// without a stop.
				if(AppPlayerConfig.id!=null){
					if(AppPlayerConfig.id.equals(data.getChild_child_id()+"")){
						if(TSApplication.player.isPlaying()){
							TSApplication.player.playPause();
						}else{
							TSApplication.player.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
						}
					}else{
						TSApplication.player.playStop();
						// A Radio item starts streaming its digital URL at once. Other items wait
						// for LoadMediaAsync, which plays only if the timeline's type is
						// "Station".
						if(data.getType().equals("Radio")){
							AppPlayerConfig.title = data.getCurrentProgram_name();
							AppPlayerConfig.radioUrl = data.getDigital_url();
							TSApplication.player.playNetworkMusic(data.getDigital_url());
						}
						new LoadMediaAsync(data.getChild_child_id()+"").execute();
					}
				}else{
					if(data.getType().equals("Radio")){
						AppPlayerConfig.title = data.getCurrentProgram_name();
						AppPlayerConfig.radioUrl = data.getDigital_url();
						TSApplication.player.playNetworkMusic(data.getDigital_url());
					}
					new LoadMediaAsync(data.getChild_child_id()+"").execute();
				}
				// Redraws the grid so that the current-cell markers and icons move to the new
				// state.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				// A child id that is not numeric throws NumberFormatException here; the catch
				// below prints it and the tap does nothing.
				int childId = Integer.parseInt(data.getChild_child_id());
				switch (childId) {
				//汽车店铺
				case 49116:
					Intent intent = new Intent(getActivity(), CarServiceCategoriesActivity.class);
					// The id is passed as an int extra under "store_id".
					intent.putExtra( "store_id", childId);
					intent.putExtra("name", data.getChild_name());
					startActivity(intent);
					break;
				//有声书
				case 307:
					Intent soundlibrary = new Intent(getActivity(), RadioLibraryActivity.class);
					startActivity(soundlibrary);
					break;
				//汽车服务
				case -1:
					Intent car_service = new Intent(getActivity(), CarServiceActivity.class);
					startActivity(car_service);
					break;
				//车粉
				case -2:
					Intent car_fans = new Intent(getActivity(), CarFansActivity.class);
					startActivity(car_fans);
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any exception thrown while handling the tap is printed and dropped.
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the station just loaded in place of what plays now. It never uses its argument and
	 * always plays AppPlayerConfig.getPlayerUrl().
	 */
	private void play(String digital_url){
		TSApplication.player.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
	}
	private class Broadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// This redraw makes each cell read AppConfig.isRed again, which hides or shows the red
			// dot.
			if(intent.getAction().equals("cn.dorlavik.tingshuo.action.red_dissmiss")){
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	private  class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCatalogInfo>>{
		@Override
		protected List<JsonCatalogInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				String url = new StringBuffer()
				.append("http://api.radio-service.example/v3/recommendations/station?user_id="+AppConfig.user_id)
				.append("&channel=0").toString();
				result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request returns null, and onPostExecute then keeps the old list.
			return result!=null?JsonStationTool.catalogfistcategory(result):null;
		}
		@Override
		protected void onPostExecute(List<JsonCatalogInfo> result) {
			if(result!=null){
				// The list is refilled in place with clear and addAll, because the adapter holds
				// this exact instance.
				stationData.clear();
				stationData.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	private class LoadMediaAsync extends AsyncTask<Void, Void, JsonStationInfo>{

		private String _stationId ;
		public LoadMediaAsync(String stationId){
			_stationId = stationId;
		}
		
		
		@Override
		protected JsonStationInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			// The request carries the user id, the adcode and the station id as query parameters.
			String url = new StringBuffer()
			.append("http://api.radio-service.example/v3/station/timeline")
			.append("?user_id="+AppConfig.user_id)
			.append("&adcode="+AppConfig.adcode)
			.append("&station_id="+_stationId).toString();
			try {
				result =  client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result != null?JsonStationTool.station(result):null;
		}
	    
		@Override
		protected void onPostExecute(JsonStationInfo result) {
			// A cancelled task changes nothing; a null result, from a failed request, only shows
			// an error toast.
			if(!isCancelled()){
				if(result == null){
					// The fragment may have left its activity by now, so the toast takes the app's context.
					Toast.makeText(TSApplication.mContext, "服务器错误", Toast.LENGTH_SHORT).show();
				}else {
					// The timeline must be stored before play runs, because play reads the URL
					// from AppPlayerConfig.getPlayerUrl rather than from its argument.
					AppPlayerConfig.playType = 1;
					AppPlayerConfig.setPlayingContent(result, 0);
					// Only "Station" results start playback here; Radio items were already started
					// in onItemClick.
					if(result.getType_station().equals("Station")){
							play(AppPlayerConfig.getPlayerUrl());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}

	/**
	 * Lets code outside the fragment redraw the grid.
	 */
	public void adapterNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
}
