/*
 * Maps traffic events to icons in a grid. The icon is chosen from each event's type code. Cells
 * are reused through a ViewHolder stored in the view's tag. The list passed to the constructor is
 * held directly, so later changes to it appear once the grid is refreshed.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;

import java.util.List;

public class SPTrafficMarkerAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<JsonTrafficInfo> mTraffics;
	
	/**
	 * Reassigned on every getView call and meaningful only within that call.
	 */
	private ViewHolder holder = null;

	/**
	 * 构造函数
	 * 
	 * @param traffics JsonTrafficInfo
	 */
	public SPTrafficMarkerAdapter(Context context,List<JsonTrafficInfo> traffics){
		mContext = context;
		mTraffics = traffics;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return mTraffics == null ? 0:mTraffics.size();
	}

	@Override
	public JsonTrafficInfo getItem(int position) {
		return mTraffics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		JsonTrafficInfo trafficInfo = mTraffics.get(position);
		
		// A new cell is inflated only when no view is being recycled; a recycled view already
		// carries its holder.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.traffic_gridview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.traffic_logo);
			
			convertView.setTag(holder);
		}
		
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 设置事件图标
		if(trafficInfo.getType().equals("0"))
			holder.icon.setImageResource(R.drawable.ico_map_traffic_event_crowd);
		else if(trafficInfo.getType().equals("1"))
			holder.icon.setImageResource(R.drawable.ico_map_traffic_event_accident);
		else if(trafficInfo.getType().equals("2"))
			holder.icon.setImageResource(R.drawable.ico_map_traffic_event_other);
		
		// The type checks above give the crowd, accident and other icons for "0", "1" and "2"; any
		// other type sets no image, so a recycled cell keeps the icon it had before.
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView icon;
	}

}
