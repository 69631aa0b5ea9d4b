/*
 * Binds each programme of a station's timeline to a row with its name, start time and a play
 * switch, and marks the programme whose time window contains the device's current time. The play
 * switch is shown only on a row marked this way. Its state reflects whether the global player is
 * playing and whether the player's current station id equals this adapter's station. Tapping the
 * switch either toggles the running player, or loads this station's timeline and stream url into
 * AppPlayerConfig and starts network playback.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import java.util.Date;
import java.util.List;

public class StationDetailAdapter extends BaseAdapter implements SwitchButton.OnSwitchButtonClickListener {
    int count = 0;
	private Context mContext;
	/**
	 * This is the caller's list, not a copy; getCount and getView read it live, so changes appear
	 * after notifyDataSetChanged.
	 */
	private List<JsonStationTimelineItemInfo> mData;
	private String mDefaultLogo;
	/**
	 * Holds the row bound by the most recent getView call and is overwritten on every call.
	 */
	JsonStationTimelineItemInfo item;
	 private String mStationId;// 点击playlist的逻辑是需要把stationID传进来
	 private String playurl;
	 boolean isPlaying ;
	 int mystatus ;
	 JsonStationInfo mJsonStationInfo ;
	 String mStationName ;
	public StationDetailAdapter(Context context, List<JsonStationTimelineItemInfo> data,String stationId,String play_url,String stationName ) {
		mStationId = stationId;
		mContext = context;
		mData = data;
		playurl=play_url;
		mStationName=stationName;
	}

	public void setDefaultLogo(String defaultLogo) {
		mDefaultLogo = defaultLogo;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonStationTimelineItemInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item = mData.get(position);
		// The holder caches the four child views in the row's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stationdetail_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.playImage = (SwitchButton) convertView.findViewById(R.id.stationdetail_play);
			viewHolder.name_text = (TextView) convertView.findViewById(R.id.stationdetail_name);
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.stationdetail_time);
			viewHolder.nowPlay= (ImageView) convertView.findViewById(R.id.stationdetail_logo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Player state counts only when the player's current station is this one; rows of any
		// other station show the switch closed.
		if (mStationId.equals(AppPlayerConfig.id))
		{
			
		isPlaying  = TSApplication.player.isPlaying();
		}else{
			isPlaying =false ;
		}
		viewHolder.playImage.setImageResource(R.drawable.button_playbill_pause,R.drawable.button_playbill_play);
		viewHolder.playImage.setOpen(isPlaying);
		// The position stored here is read back in OnSwitchButtonClick to find the tapped
		// programme.
		viewHolder.playImage.setTag(position);
		viewHolder.playImage.setOnSwitchButtonClickListener(this);
		viewHolder.name_text.setText(item.getName());
		// The start time must hold at least five characters, e.g. "08:30:00" shows as "08:30"; a
		// shorter value throws.
		viewHolder.time_text.setText(item.getStart_time().substring(0, 5));
		// The programme airing now is drawn in red, labelled "现在" and given the visible play
		// switch and the now-playing icon.
		if (isPlaying(item.getStart_time(), item.getEnd_time())) {
			viewHolder.name_text.setTextColor(Color.RED);
			viewHolder.time_text.setTextColor(Color.RED);
			viewHolder.time_text.setText("现在");
			viewHolder.playImage.setVisibility(View.VISIBLE);
			viewHolder.nowPlay.setImageResource(R.drawable.icon_timeline_nowplaying);
			if (mStationId.equals(AppPlayerConfig.id))
			{
				
				if (TingShuoPlayer.PlayStatus.playing.ordinal()==mystatus)
				{
					isPlaying =true;
				}
			}
			
			viewHolder.playImage.setOpen(isPlaying);
		} else {
			// Every other row hides the switch and goes back to black text, so a recycled row
			// loses any earlier highlight.
			viewHolder.playImage.setVisibility(View.GONE);
			viewHolder.name_text.setTextColor(Color.BLACK);
			viewHolder.time_text.setTextColor(Color.BLACK);
			viewHolder.time_text.setText(item.getStart_time().substring(0, 5));
			viewHolder.playImage.setImageResource(R.drawable.button_playbill_play);
			viewHolder.nowPlay.setImageResource(R.drawable.icon_timeline);
		}

		return convertView;
	}

	private boolean isPlaying(String start, String end) {
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			return false;
		}
		// Hours are read from characters 0-1 and minutes from 3-4, so both times need an "HH:MM"
		// prefix, or parseInt or substring throws.
		int start_hour = Integer.parseInt(start.substring(0, 2));
		int start_minute = Integer.parseInt(start.substring(3, 5));
		int end_hour = Integer.parseInt(end.substring(0, 2));
		int end_minute = Integer.parseInt(end.substring(3, 5));
		Date date = new Date();
		// Date.getHours and getMinutes use the device's default time zone.
		int now_hours = date.getHours();
		int now_minutes = date.getMinutes();
		// compare as minutes since midnight, end time exclusive; an end not after the start is on
		// the next day, e.g. "20:00" to "00:00"
		int now = now_hours * 60 + now_minutes;
		int from = start_hour * 60 + start_minute;
		int to = end_hour * 60 + end_minute;
		// E.g. 08:00 to 09:30 gives from 480 and to 570: 09:29 (569) is inside and 09:30 (570) is
		// not; for 20:00 to 00:00, to is 0, so 21:15 (1275) passes the second test.
		return to > from ? now >= from && now < to : now >= from || now < to;
	}

	private class ViewHolder {
		TextView name_text;
		TextView time_text;
		SwitchButton playImage;
		ImageView nowPlay;
	}
	ViewHolder viewHolder;
	
	public void OnSwitchButtonClick(View v,boolean isOpen) {
		// The tag is the row position set in getView; this adapter registers itself as the
		// listener on every bind.
		int pos = (Integer)v.getTag();
		JsonStationTimelineItemInfo info = mData.get(pos);
		// When the switch is open, playback already belongs to this station and is only toggled.
		// Otherwise this station's content is loaded from index 0 and its stream url is set and
		// played.
		if(isOpen){
			TSApplication.player.playPause();
		}else{
			// 进来播放特定的电台并显示图片
			AppPlayerConfig.playType = 1;
			// The whole mData timeline is passed along with the tapped row's logo and banner, and
			// setPlayingContent starts at index 0 whichever row was tapped.
			mJsonStationInfo = new JsonStationInfo(mStationName, info.getLogo(), "", mStationId, "Station", "", "", "", "", "", info.getBinner(), mData);
				AppPlayerConfig.setPlayingContent(mJsonStationInfo, 0);
				AppPlayerConfig.setPlayingRadioInfo("", playurl);
				TSApplication.player.playNetworkMusic(playurl);
		}
		
	}
}
