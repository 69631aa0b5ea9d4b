/*
 * Lists audio items, each with a checkbox-style image, and keeps the selection as a set of titles
 * that belongs to the caller and is changed in place. A click on an item whose title already
 * appears in the offline download records only shows a toast. Otherwise the title is added to or
 * removed from the set, one of two broadcasts is sent, and the list is redrawn from the set.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.ui.widget.FollowImage;

import java.util.List;
import java.util.Set;

public class OfflineDownloadAdapter extends BaseAdapter implements FollowImage.OnImageViewClickListener
{
	private Context mContext;
	private List<JsonStationTimelineItemInfo> mData;
	/**
	 * Selection is keyed by title, so two items with the same title share one selected state.
	 */
	private Set<String> mSelectSet;// 数据被选中或未被选中的定义
	/**
	 * item, isCheck and viewHolder are scratch fields that getView overwrites on each call; they
	 * hold no state between calls.
	 */
	JsonStationTimelineItemInfo item;
	boolean isCheck;
	/**
	 * Offline download records that each click searches for a matching media title.
	 */
	List<JsonMyOffDownLoadInfo> dao_info;
	ViewHolder viewHolder;

	public OfflineDownloadAdapter(Context ctx, List<JsonStationTimelineItemInfo> data,Set<String> selectSet,List<JsonMyOffDownLoadInfo> dao)
	{
		mContext = ctx;
		mData = data;
		mSelectSet = selectSet;
		dao_info=dao; 
	}
	@Override
	public int getCount() 
	{
		return mData.size();// 只是音频的个数的问题不存在其他的
	}
	@Override
	public JsonStationTimelineItemInfo getItem(int position) 
	{
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item=mData.get(position);
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.offline_download_layout_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title=(TextView) convertView.findViewById(R.id.offline_download_layout_item_title);
			viewHolder.checkBoxImage=(FollowImage) convertView.findViewById(R.id.checkbox_item);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkBoxImage.setImageResource(R.drawable.btn_checkbox_selected,R.drawable.btn_checkbox);
		viewHolder.checkBoxImage.setTag(position);
		viewHolder.checkBoxImage.setOnImageViewClickListener(this);
		viewHolder.title.setText(item.getTitle());
		// The checked state comes only from the set, so a recycled row always shows the selection
		// for its own title.
		if(mSelectSet.contains(item.getTitle()))// 某个位置被选中为， 没有存在其列表中为未选中的
		{
			isCheck=true;
		}
		else
		{
			isCheck=false;
		}
		viewHolder.checkBoxImage.setFollow(isCheck);
		return convertView;
	}
	@Override
	public void OnImageViewClick(View v, boolean isOpen) {
		int index = (Integer) (v.getTag());
		JsonStationTimelineItemInfo itemtmp = mData.get(index);
		// A title already in the offline records is not selected again; the click only shows a
		// toast.
		boolean cached = false;
		// A full linear scan compares the item's title with each record's media title; any match
		// marks the item as cached.
		for (int i = 0; i < dao_info.size(); i++)
		{
			if (itemtmp.getTitle().equals(dao_info.get(i).getMedia_title()))
			{
				cached = true;
			}
		}
		if(cached)
		{
			Toast.makeText(mContext, "此歌曲已缓存的歌曲", Toast.LENGTH_SHORT).show();
		}	
		else if(isOpen)
		{
				// Changing the shared set in place lets the caller see the selection; a broadcast
				// follows each select and each deselect.
				mSelectSet.add(itemtmp.getTitle());// 每次取全局的set列表，实现影射
				Intent intent = new Intent("cn.dorlavik.tingshuo.action.is_all_true");// 选中被勾起的场景入口
				mContext.sendBroadcast(intent);
		}
		else 
		{
				mSelectSet.remove(itemtmp.getTitle());
				Intent intent = new Intent("cn.dorlavik.tingshuo.action.all_offline_download");// 未选中之后的场景的入口
				mContext.sendBroadcast(intent); 
		}	
		// The redraw sets each checkbox from the set, so a tap on a cached item, which leaves the
		// set unchanged, is visually undone.
		notifyDataSetChanged();
	}
	private final class ViewHolder
	{
		FollowImage checkBoxImage;
		TextView title;
	}
}
