/*
 * Lists MyPoiCollectionInfo rows and deletes them through PoiRemoveAsync. onClick reads the row's
 * item from the delete button's tag and starts the task with that item as its tag.
 * onPoiRemoveAsync removes the item from the shared list and refreshes only when the server
 * reports success; either way it shows a toast.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.async.PoiRemoveAsync;
import cn.dorlavik.lukuang.info.MyPoiCollectionInfo;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;

/**
 * Saved places with name and save time. Each row's delete button removes the place on the server
 * and, when that succeeds, from the list.
 */
public class MyPoiCollectionAdapter extends BaseAdapter implements View.OnClickListener,
		PoiRemoveAsync.OnPoiRemoveAsyncListener {
	private Context mContext;
	private ArrayList<MyPoiCollectionInfo> mData;

	public MyPoiCollectionAdapter(Context context, ArrayList<MyPoiCollectionInfo> data) {
		mContext = context;
		// Kept by reference and must not be null; removals in onPoiRemoveAsync also change the
		// caller's list.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MyPoiCollectionInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_poi_collection_item, null);
			// The listener is attached once per inflated row; only the tag set below changes on
			// each bind.
			convertView.findViewById(R.id.btn_delete).setOnClickListener(this);
		}
		MyPoiCollectionInfo item = mData.get(position);
		((TextView) convertView.findViewById(R.id.title_text)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.time_text)).setText(item.getCreate_time());
		// The button carries its row's place, read back in onClick.
		convertView.findViewById(R.id.btn_delete).setTag(item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		MyPoiCollectionInfo item = (MyPoiCollectionInfo) v.getTag();
		// The item itself is passed as the task's tag, so the callback can find which entry to
		// drop.
		new PoiRemoveAsync(AppConfig.user_id, item.getName(), String.valueOf(item.getLongitude()),
				String.valueOf(item.getLatitude()), item, this).execute();
	}

	@Override
	public void onPoiRemoveAsync(Object tag, String name, String longitude, String latitude, boolean removed) {
		if (removed) {
			// ArrayList.remove(Object) drops the first element equal to the tag given to the task
			// in onClick; on failure the list is left untouched.
			mData.remove(tag);
			notifyDataSetChanged();
		}
		Toast.makeText(mContext, removed ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
	}
}
