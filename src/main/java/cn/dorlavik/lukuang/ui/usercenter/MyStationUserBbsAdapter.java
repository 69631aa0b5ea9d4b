/*
 * Binds each JsonMyStationUserBbsInfo's station name and content into a station_bbs_item row,
 * reusing recycled rows and finding the text views again on each bind.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonMyStationUserBbsInfo;

import java.util.ArrayList;

/**
 * The user's own board posts in the station board row layout. These posts carry no banner, so
 * every row shows the default cover.
 */
public class MyStationUserBbsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JsonMyStationUserBbsInfo> mData;

	public MyStationUserBbsAdapter(Context context, ArrayList<JsonMyStationUserBbsInfo> data) {
		mContext = context;
		// Stored by reference; a null list fails as soon as getCount reads its size.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonMyStationUserBbsInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when posts are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cover is set only when a row is first inflated; no bind changes it, so recycled
			// rows keep the default image.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.station_bbs_item, null);
			((ImageView) convertView.findViewById(R.id.logo)).setImageResource(R.drawable.icon_defaultcover);
		}
		JsonMyStationUserBbsInfo item = mData.get(position);
		((TextView) convertView.findViewById(R.id.station_name)).setText(item.getStation_name());
		((TextView) convertView.findViewById(R.id.station_content)).setText(item.getContent());
		return convertView;
	}
}
