/*
 * Feeds a list of traffic reports built from one text string. setTrafficInfo splits the text on
 * full-width semicolons and turns each part into a TrafficInfo; getView turns each entry into a
 * cell whose title, content and background follow that entry. Tapping a cell opens a
 * TrafficBroadcastDialog with the combined text. setParent must be called before any row is drawn,
 * because getView and the click handler use that Activity. setTrafficInfo does not notify the
 * list, so the caller must call notifyDataSetChanged.
 */
package cn.dorlavik.lukuang.ui.map;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ui.widget.TrafficBroadcastDialog;

import java.util.ArrayList;

public class SPTrafficInfoAdapter extends BaseAdapter{
	ArrayList<TrafficInfo> arrayEvents;
	Activity activity;
	
	/* 路径状态 */
	int state;
	
	/* 交通状态标题文字 */
	String strTitle;
	
	/* 交通状态内容文字 */
	String strContent;
	
	/* 未经解析的原始数据 */
	String strInfo;

	public SPTrafficInfoAdapter() {
	
	}
	
	public SPTrafficInfoAdapter setParent(Activity activity){
		this.activity  = activity;
		return this;
	}
	
	public void setTrafficInfo(String trafficInfo)
	{
		// "A；B" gives two parts; a string of only separators, such as "；；", gives an empty array,
		// and then the whole raw string becomes a single entry.
		String[] _array = trafficInfo.split("；");
		// Each call replaces the earlier entries instead of appending.
		arrayEvents = null;
		arrayEvents = new ArrayList<TrafficInfo>();
		
		if (_array.length <= 0)
		{
			TrafficInfo _info = new TrafficInfo();
			_info.setInfoFromString(trafficInfo);
			arrayEvents.add(_info);
		}
		else
		{
			for (int i = 0; i < _array.length; i++)
			{
				TrafficInfo _info = new TrafficInfo();
				_info.setInfoFromString(_array[i]);
				arrayEvents.add(_info);
			}
		}
	}
	
	@Override
	public int getCount() {
		// Zero rows until setTrafficInfo has been called.
		return arrayEvents == null ? 0 : arrayEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficInfo _info = arrayEvents.get(position);
		
		// A new cell is inflated on every call and convertView is not used.
		FrameLayout cellLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.cell_traffic_info_view, null);
		
		ImageView ivBg = (ImageView)cellLayout.findViewById(R.id.cell_iv_bg);
		TextView tvTitle = (TextView)cellLayout.findViewById(R.id.cell_tv_title);
		TextView tvContent = (TextView)cellLayout.findViewById(R.id.cell_tv_content);
		
		
		tvTitle.setText(_info.title);
		tvContent.setText(_info.content);
		
		// States 0 and 1 both use green; any other value leaves the background from the layout.
		switch(_info.state)
		{
		case 0:
			ivBg.setBackgroundResource(R.drawable.bg_traffic_green);
			break;
			
		case 1:
			ivBg.setBackgroundResource(R.drawable.bg_traffic_green);
			break;
			
		case 2:
			ivBg.setBackgroundResource(R.drawable.bg_traffic_orange);
			break;
			
		case 3:
			ivBg.setBackgroundResource(R.drawable.bg_traffic_red);
			break;
		}
		
		// The tag carries the entry, so the shared click logic reads the data of whichever cell
		// was tapped.
		cellLayout.setTag(_info);
		cellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrafficInfo _info = (TrafficInfo) v.getTag();
				
				TrafficBroadcastDialog dialog = new TrafficBroadcastDialog(activity);
				dialog.setTitle("路况播报");
				
				String info = _info.content;
				// With an empty title only the content is shown; otherwise it is "title：content"
				// with a full-width colon.
				if (!TextUtils.isEmpty(_info.title))
				{
					info = String.format("%s：%s", _info.title, _info.content);
				}
				
				dialog.setInfo(info);
				
				dialog.show();
			}
		});
		
		return cellLayout;
	}

}
