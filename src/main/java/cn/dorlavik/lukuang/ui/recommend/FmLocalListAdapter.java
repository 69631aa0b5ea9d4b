/*
 * Adapts a list of JsonRadioFmInfo to rows with a logo and the station text, reusing inflated rows
 * through a ViewHolder. The list is held by reference, so its owner changes it and calls
 * notifyDataSetChanged.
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
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonRadioFmInfo;

import java.util.List;

public class FmLocalListAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Caches a row's two child views in the row's tag, so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView text;
	}

	private LayoutInflater mInflater;

	private List<JsonRadioFmInfo> fmlocals;

	public FmLocalListAdapter(Context context, List<JsonRadioFmInfo> data) {
		mContext = context;
		fmlocals = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fmlocals.size();
	}

	@Override
	public JsonRadioFmInfo getItem(int position) {
		return fmlocals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change whenever the list is
		// reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fmlocal_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.title_text);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row requests its logo with an empty address.
		TSApplication.asyncLoadImage("", holder.logo);
		JsonRadioFmInfo info = fmlocals.get(position);
		holder.text.setText(info.getFmText());
		// Items whose playing flag is set get red text.
		if (info.getPlaying()) {
			holder.text.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}
		return convertView;
	}

}
