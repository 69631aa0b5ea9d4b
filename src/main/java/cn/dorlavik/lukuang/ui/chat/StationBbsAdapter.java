/*
 * Shows station board entries as list rows holding a station name, content text and a logo. Each
 * row is inflated from station_bbs_item once and reused through a ViewHolder kept as the view tag.
 * getView stores the current entry in the shared field item and fills the row from it. A logo with
 * a non-empty banner URL is loaded asynchronously through TSApplication; otherwise the default
 * cover drawable is shown.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonStationBbsInfo;

import java.util.List;

public class StationBbsAdapter extends BaseAdapter {
	private Context mContext;
	private List<JsonStationBbsInfo> mData;
	/**
	 * Shared across calls; it refers to whichever row getView bound last.
	 */
	ViewHolder viewHolder;
	private Drawable mDefultFMDrawable;
	private Drawable mDefultDrawable;
	
	public StationBbsAdapter(Context mContext, List<JsonStationBbsInfo> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		// Both default drawables are loaded once here rather than once per row.
		mDefultFMDrawable = mContext.getResources().getDrawable(R.drawable.default_radio_banner);
		mDefultDrawable = mContext.getResources().getDrawable(R.drawable.icon_defaultcover);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonStationBbsInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item = mData.get(position);
		// A new view gets a fresh holder stored as its tag, and a recycled one reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.station_bbs_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mStationName = (TextView) convertView
					.findViewById(R.id.station_name);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.station_content);
			
			viewHolder.mPeopleNumber = (TextView) convertView
					.findViewById(R.id.people_number);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Clearing the image first stops a recycled row from showing the previous entry's logo
		// while the new one loads.
		viewHolder.logo.setImageDrawable(null);
		if(viewHolder.logo != null){
			if(!TextUtils.isEmpty(item.getBinner())){
				TSApplication.asyncLoadImage(item.getBinner() , viewHolder.logo);	
			}else {
				viewHolder.logo.setImageDrawable(mDefultDrawable);
			}
		}
		// Name and content are set on every bind, so recycled rows never keep old text.
		viewHolder.mStationName.setText(item.getStation_name());
		viewHolder.mContent.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder{
		TextView mStationName;
		TextView mContent;
		TextView mPeopleNumber;
		ImageView logo;
	}
	
	/**
	 * Set at the start of each getView and read only within that call.
	 */
	JsonStationBbsInfo item;

}
