/*
 * Adapts a list of HashMap rows to items built from the car_service_xiangqing_yanghu_item layout,
 * each with time, content and title text views. Item ids are the positions. Recycled rows reuse
 * their looked-up views through a ViewHolder kept in the tag.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CarYangHuItemListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so its later changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	
	public CarYangHuItemListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has none to recycle. Its three text views are
		// looked up once and cached in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_service_xiangqing_yanghu_item, null);
			holder = new ViewHolder();
			holder.time_text = (TextView) convertView.findViewById(R.id.car_service_yanghu_item_time);
			holder.context_text = (TextView) convertView.findViewById(R.id.car_service_yanghu_item_content);
			holder.title_text = (TextView) convertView.findViewById(R.id.car_service_yanghu_item_title);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	/**
	 * Holds one row's child views and is attached to the row with setTag.
	 */
	private final class ViewHolder{
		public TextView  time_text;
		public TextView  context_text;
		public TextView  title_text;
		
	}

}
