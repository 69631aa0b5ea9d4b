/*
 * Binds each JsonCarServiceInfo to the same car_station_list_item layout and the same three view
 * ids that CarFansAdapter uses, so both lists look alike.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonCarServiceInfo;

import java.util.ArrayList;

/**
 * Car service stations, one row each with name, address and description. The list is kept by
 * reference, so the caller refills it and calls notifyDataSetChanged.
 */
public class CarServiceAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JsonCarServiceInfo> mData;

	public CarServiceAdapter(Context context, ArrayList<JsonCarServiceInfo> data) {
		mContext = context;
		// Not copied and must not be null, because getCount reads its size on every layout pass.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonCarServiceInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout_ attributes are dropped;
			// recycled rows skip inflation and only rebind text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_station_list_item, null);
		}
		JsonCarServiceInfo item = mData.get(position);
		((TextView) convertView.findViewById(R.id.car_station_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.car_station_address)).setText(item.getAddress());
		((TextView) convertView.findViewById(R.id.car_station_description)).setText(item.getDescription());
		return convertView;
	}
}
