/*
 * Binds the activity's AlbumBean list to an ExpandableListView. Each album is a group row showing
 * its banner image and name, and each of its MediaBean entries is a child row showing its title.
 * The list is held by reference, so the activity edits it and calls notifyDataSetChanged to
 * redraw. A child row is drawn red when its URL equals the URL AppPlayerConfig reports, and black
 * otherwise.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.ui.usercenter.MyOfflintDownloadActivity.AlbumBean;
import cn.dorlavik.lukuang.ui.usercenter.MyOfflintDownloadActivity.MediaBean;
import cn.dorlavik.lukuang.util.AppPlayerConfig;

import java.util.List;

public class MyOfflintDownloadAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<AlbumBean> mAlbums;

	/**
	 * Leaves mAlbums null, in which case getGroupCount returns 0.
	 */
	public MyOfflintDownloadAdapter(Context context) {
		this.mContext = context;
	}

	public MyOfflintDownloadAdapter(Context context, List<AlbumBean> albums) {
		this.mContext = context;
		this.mAlbums = albums;
	}

	@Override
	public int getGroupCount() {
		return mAlbums != null ? mAlbums.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getGroupCount there is no null guard: mAlbums, the album and its medias list must
		// all exist.
		return mAlbums.get(groupPosition).medias.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mAlbums.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mAlbums.get(groupPosition).medias.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so after a removal the ids shift along with the positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		AlbumBean bean = mAlbums.get(groupPosition);
		// Fresh rows are inflated and their views cached in a holder stored as the tag; recycled
		// rows reuse that holder instead of searching again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.my_offlinedownload_item, null);
			holder = new GroupViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo_img);
			holder.name = (TextView) convertView.findViewById(R.id.singer_text);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The group's image view is loaded from the album's banner URL.
		TSApplication.asyncLoadImage(bean.banner, holder.logo);
		holder.name.setText(bean.name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		MediaBean bean = mAlbums.get(groupPosition).medias.get(childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.my_offlinedownload_child_item,
					null);
			holder = new ChildViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.media_title);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.title.setText(bean.title);
		// bean.url must be non-null, since equals is called on it.
		if(bean.url.equals(AppPlayerConfig.getPlayerUrl()))
		{
			holder.title.setTextColor(Color.RED);
		}
		else
		{
			// Resetting to black is needed because rows are recycled; a row that was red for an
			// earlier item would otherwise stay red.
			holder.title.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupViewHolder {
		ImageView logo;
		public TextView name;

	}

	public class ChildViewHolder {
		public TextView title;
	}

}
