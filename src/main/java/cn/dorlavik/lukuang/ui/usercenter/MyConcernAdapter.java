/*
 * Binds followed items to rows that show a name and an image, and opens the page for an item's
 * type when its image is tapped. The image URL comes from the logo, or from the banner when the
 * type is "Store" and a banner is present. Data arrives through the constructor or setData, and
 * getView reads it by position.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Context;
import android.content.Intent;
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
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonMyConcernListInfo;

import java.util.List;

public class MyConcernAdapter extends BaseAdapter {

	private Context mContext;

	private Drawable mDefultDrawable = null;

	private List<JsonMyConcernListInfo> mData;

	/**
	 * This constructor leaves mData null, so the list shows no rows until setData is called.
	 */
	public MyConcernAdapter(Context context) {
		mContext = context;

		mDefultDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_defaultcover);

	}

	public MyConcernAdapter(Context context, List<JsonMyConcernListInfo> data) {
		mContext = context;
		mData = data;

		mDefultDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_defaultcover);
	}

	/**
	 * The reference is stored as is; the caller calls notifyDataSetChanged afterwards, as
	 * MyConcernActivity does.
	 */
	public void setData(List<JsonMyConcernListInfo> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public JsonMyConcernListInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_concern_layout_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final JsonMyConcernListInfo item = mData.get(position);
		// The URL stays null when both logo and banner are empty.
		String url = null;

		if (!TextUtils.isEmpty(item.getLogo())) {
			url = item.getLogo();
		}
		// A Store with a banner prefers the banner: with logo "a" and banner "b", a Store row
		// loads "b" while any other type loads "a".
		if (!TextUtils.isEmpty(item.getBinner())) { // 专营店类型

			if (item.getFollowing_type().equals("Store")) {
				url = item.getBinner();
			}
		}

		// The recycled image is cleared so the previous row's picture does not linger while the
		// new one loads.
		holder.logo.setImageDrawable(null);
		if (holder.logo != null && !"".equals(holder.logo)) {
			TSApplication.asyncLoadImage(url, holder.logo);
		} else {
			holder.logo.setImageDrawable(mDefultDrawable);
		}
		// A null name leaves the recycled row's previous title in place.
		if (item.getName() != null)
			holder.title.setText(item.getName());

		// The listener is recreated on every bind and captures this row's final item, so a
		// recycled view opens the right item.
		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = JsonItemType.getTypeAction(mContext,
						item.getFollowing_type());
				// 未知类型没有对应页面
				if (intent == null) {
					return;
				}
				// The id is sent both as a string and in its original form under store_id,
				// together with the name.
				intent.putExtra("id", "" + item.getFollowing_id());
				intent.putExtra("is_follow", true);
				intent.putExtra("store_id", item.getFollowing_id());
				intent.putExtra("name", item.getName());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView logo;
		public TextView title;
	}

}
