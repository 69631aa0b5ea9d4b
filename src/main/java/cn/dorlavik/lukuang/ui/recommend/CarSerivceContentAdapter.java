/*
 * Binds each JsonCarServiceContentInfo's title, content and creation time into a
 * car_service_xiangqing_yanghu_item row, inflating only when no recycled row is offered.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonCarServiceContentInfo;

import java.util.ArrayList;

/**
 * Contents of one car service category, shown with title, text and time in the yanghu item
 * layout. The list is kept by reference.
 */
public class CarSerivceContentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JsonCarServiceContentInfo> mData;

	public CarSerivceContentAdapter(Context context, ArrayList<JsonCarServiceContentInfo> data) {
		mContext = context;
		// Stored by reference and must be non-null; changes to the caller's list appear only after
		// notifyDataSetChanged.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonCarServiceContentInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_service_xiangqing_yanghu_item, null);
		}
		JsonCarServiceContentInfo item = mData.get(position);
		((TextView) convertView.findViewById(R.id.car_service_yanghu_item_title)).setText(item.getContent_title());
		((TextView) convertView.findViewById(R.id.car_service_yanghu_item_content)).setText(item.getContent_content());
		((TextView) convertView.findViewById(R.id.car_service_yanghu_item_time)).setText(item.getContent_create_time());
		return convertView;
	}
}
