/*
 * Shows traffic events as a grid of icons, using SPTrafficMarkerAdapter over the list given to the
 * constructor. Tapping an icon sends that event's media URL to a playback service.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;

import java.util.List;

public class SPTrafficMarkerView extends LinearLayout implements AdapterView.OnItemClickListener{
	
	private GridView mGridView;
	
	private List<JsonTrafficInfo> mTraffics;
	
	private SPTrafficMarkerAdapter mAdapter;

	private OnTrafficMarkerViewListener mListener;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SPTrafficMarkerView(Context context,List<JsonTrafficInfo> traffics) {
		super(context);
		
		// 保存数据
		mTraffics = traffics;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly to this view, which
		// the findViewById below depends on.
		inflater.inflate(R.layout.traffic_marker_layout, this);
	
		// 初始化MarkerInfo视图
		mGridView = (GridView)findViewById(R.id.traffic_gridview);
		// The adapter and onItemClick use the same list, so a grid position indexes the same event
		// in both.
		mAdapter = new SPTrafficMarkerAdapter(context, mTraffics);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JsonTrafficInfo trafficInfo = mTraffics.get(position);

		// 触发播放音频事件
		Log.d("SPTrafficMarkerView", "click tucao url:" + trafficInfo.getMediaUrl());
		// The service is addressed by its action string only, and the URL travels as the "url"
		// extra.
		Intent intent = new Intent("com.tingshuo.audioMessagePlayService.action_play");
		intent.putExtra("url", trafficInfo.getMediaUrl());
		// Started through the static application context rather than this view's context.
		TSApplication.mContext.startService(intent);
	}
	
	/**
	 * 回调接口
	 *
	 */
	public static interface OnTrafficMarkerViewListener{
		
	}
	
	/**
	 * 注册
	 * 
	 * @param listener 事件监听
	 */
	public void setOnMarkerInfoViewListener(OnTrafficMarkerViewListener listener){
		mListener = listener;
	}
}
