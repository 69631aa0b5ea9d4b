/*
 * Loads traffic reports near a point through LoadTrafficDiscontentNetWorkDataAsync and groups them
 * into clusters for the map. executeAsycn starts a load only when no earlier load is pending or
 * running. onLoadTrafficDataComplete receives the reports, groups those within 200 by calcDistance
 * under a head report, and passes the head-to-members map to the listener.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.os.AsyncTask;

import cn.dorlavik.lukuang.async.LoadTrafficDiscontentNetWorkDataAsync;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficDiscontentUtil implements LoadTrafficDiscontentNetWorkDataAsync.OnLoadTrafficDiscontentDataListener {

	private LoadTrafficDiscontentNetWorkDataAsync mAsync;
	private OnTrafficDiscontentListener mListener;
	private long mOlderPlayId = 0;
	private Marker defaultMarker;
	private Context mContext;
	
	public interface OnTrafficDiscontentListener {
		public void onLoadTrafficClusters(Map<JsonTrafficInfo, List<JsonTrafficInfo>> clustersMap);
	}
	
	public TrafficDiscontentUtil(Context context, OnTrafficDiscontentListener listener) {
		this.mListener = listener;
		this.mContext = context;
	}
	
	/**
	 * A call starts a load unless the last one is still running.
	 */
	public void executeAsycn(String userId,String longitude,String latitude,String radius,String timeCursor,String new_id_cursor){
		// While the previous load is pending or running, the call is dropped, not queued.
		if(null == mAsync || mAsync.getStatus() == AsyncTask.Status.FINISHED){
			mAsync = new LoadTrafficDiscontentNetWorkDataAsync(userId, longitude, latitude, radius, timeCursor, new_id_cursor, this);
			mAsync.execute();
		}
	}
	
	
	@Override
	public void onLoadTrafficDataComplete(List<JsonTrafficInfo> result) {
		HashMap<JsonTrafficInfo, List<JsonTrafficInfo>> trafficMap = new HashMap<JsonTrafficInfo, List<JsonTrafficInfo>>();
		// Clustering is greedy: each report not yet flagged becomes a head, and its list includes
		// itself. A later report joins if it is within 200 of that head, not of other members. For
		// example, with B near A and C near B but not A, the result is A→[A,B] and C→[C].
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).isClustered) 
				continue;
			List<JsonTrafficInfo> _ts = new ArrayList<JsonTrafficInfo>();
			JsonTrafficInfo _t1 = result.get(i);
			_ts.add(_t1);
			for (int j = i+1; j < result.size(); j++) {
				if (result.get(j).isClustered) 
					continue;
				JsonTrafficInfo _t2 = result.get(j);
				// Coordinates are strings, so a non-numeric value throws NumberFormatException
				// from here.
				double lonA = Double.parseDouble(_t1.getLongitude());
				double latA = Double.parseDouble(_t1.getLatitude());
				double lonB = Double.parseDouble(_t2.getLongitude());
				double latB = Double.parseDouble(_t2.getLatitude());
				if (calcDistance(lonA, latA, lonB, latB) < 200) {
					// The flag is set on the received objects, so a joined report is skipped both
					// as a later head and as a member.
					_t2.isClustered = true;
					_ts.add(_t2);
				}
			}
			trafficMap.put(_t1, _ts);
		}
		mListener.onLoadTrafficClusters(trafficMap);
	}
	
	/**
	 * 以经度来算距离;
	 */
	private double calcDistance(double lonA, double latA, double lonB, double latB) {
		// The longitude difference is scaled by cos(latA), then the degree distance is multiplied
		// by 3.6E06/32.87 ≈ 109522. For example, a 0.001° latitude gap gives about 109.5, which is
		// under 200.
		double _r = Math.cos(latA * Math.PI / 180);
		return Math.sqrt((lonA - lonB) * (lonA - lonB) * (_r*_r) + (latB - latA) * (latB - latA)) / 32.87 * 3.6E06;
	}
	
}
