/*
 * Shows search results from the PoiItem list it is given, so changes the owner makes to that list
 * appear after notifyDataSetChanged. Each row shows a number starting at 1, the title, and the
 * snippet under an address label. Rows reuse inflated views through a ViewHolder stored in the
 * view's tag.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

import com.amap.api.search.poisearch.PoiItem;

import java.util.ArrayList;

public class SearchSureListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<PoiItem> mList;
	
	public SearchSureListAdapter(Context context, ArrayList<PoiItem> poiItemList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = poiItemList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order, not identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem item = mList.get(position);
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_sure_list_item, null);
	
			holder = new ViewHolder();
			holder.index_text = (TextView) convertView.findViewById(R.id.index_text);
			holder.name_text = (TextView) convertView.findViewById(R.id.search_sure_list_item_name);
			holder.address_text = (TextView) convertView.findViewById(R.id.search_sure_list_item_address);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are numbered from 1, so position 0 shows "1".
		holder.index_text.setText((position + 1) + "");
		holder.name_text.setText(item.getTitle());
		holder.address_text.setText("地址：" + item.getSnippet());
		
		return convertView;
	}

	private final class ViewHolder {
        public TextView address_text;
        public TextView name_text;
        public TextView index_text;
    }
}
