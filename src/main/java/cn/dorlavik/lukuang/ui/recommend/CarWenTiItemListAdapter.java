/*
 * Adapts a list of HashMap rows to items built from the car_service_xiangqing_wenti_item layout,
 * each with an image view and a text view. Item ids are the positions. Recycled rows reuse their
 * looked-up views through a ViewHolder stored in the tag.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CarWenTiItemListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so its changes appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	
	public CarWenTiItemListAdapter(Context context,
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
		// The id is the position, so it shifts when rows are inserted or removed earlier in the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none can be recycled. Its image and text views are
		// looked up once and cached in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_service_xiangqing_wenti_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.car_service_wenti_item_imgage);
			holder.context_text = (TextView) convertView.findViewById(R.id.car_service_wenti_item_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	/**
	 * Holds one row's child views and is attached with setTag so recycled rows can skip
	 * findViewById.
	 */
	private final class ViewHolder{
		public TextView  context_text;
		public ImageView  image;
		
	}

}
