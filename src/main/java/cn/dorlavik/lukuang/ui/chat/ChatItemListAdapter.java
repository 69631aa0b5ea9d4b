/*
 * Binds a list of chat messages to rows that show either an outgoing or an incoming bubble, chosen
 * by whether the message's user id equals AppConfig.user_id. Each row is inflated once from
 * chat_list_item and reused through a ViewHolder, and getView picks text or voice rendering from
 * the content type. The owner sets the current audio URL and play status through the two setters
 * and then refreshes the list. Only the row whose media URL equals that URL shows a playing or
 * loading state, and every other voice row shows stopped.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.ui.widget.ChatListItemInLayout;
import cn.dorlavik.lukuang.ui.widget.ChatListItemOutLayout;
import cn.dorlavik.lukuang.ui.widget.OnVoiceBtnClickListener;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.VoiceLayoutWidthUtil;

import java.util.ArrayList;

public class ChatItemListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<JsonTrafficInfo> mList;
	private OnVoiceBtnClickListener mListener;

	/**
	 * URL of the voice message the owner reports as current; when it is null or empty, no row is
	 * highlighted.
	 */
	private String mAudioPlayUrl;

	/**
	 * Applies only to the row whose media URL matches mAudioPlayUrl; it starts as stop.
	 */
	private AudioPlayStatus mAudioPlayStatus = AudioPlayStatus.stop;
	
	
	public enum AudioPlayStatus{
		stop , loding , playing
	}

	
	public ChatItemListAdapter(Context context, ArrayList<JsonTrafficInfo> list_data, OnVoiceBtnClickListener listener) {
		super();
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list_data;
		this.mContext = context;
		mListener = listener;
	}

	
	/**
	 * Rows read this value in getView, so a change appears only after the owner calls
	 * notifyDataSetChanged.
	 */
	public void setAudioPlayUrl(String url){
		mAudioPlayUrl = url;
	}


	
	/**
	 * Like the URL, this takes effect only on the next redraw of the rows.
	 */
	public void setAudioPlayStatus(AudioPlayStatus status){
		mAudioPlayStatus = status;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public JsonTrafficInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonTrafficInfo item = mList.get(position);
		ViewHolder viewHolder;
		// The listener is attached only when a row is first inflated, and recycled rows keep it.
		// Both bubbles get it because either one may be shown.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.chat_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.chatListItemInLayout = (ChatListItemInLayout) convertView.findViewById(R.id.chat_list_item_in_layout);
			viewHolder.chatListItemOutLayout = (ChatListItemOutLayout) convertView.findViewById(R.id.chat_list_item_out_layout);
			viewHolder.chatListItemOutLayout.setOnVoiceBtnClickListener(mListener);
			viewHolder.chatListItemInLayout.setOnVoiceBtnClickListener(mListener);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled view still holds the previous item's values.
		viewHolder.time_text.setText(item.getCreateTime());
	
		// Any content type other than exactly "text" is treated as voice; a null type throws here.
		if(item.getContentType().equals("text")){//type值为text类型
			setTextMessage(item , viewHolder);
		}else{//语音
			setAudioMessage(item , viewHolder);
			
		}
		return convertView;
	}


	private void setTextMessage(JsonTrafficInfo item , ViewHolder viewHolder){
		// Each row holds both layouts. One is shown and the other hidden on every bind, so a
		// recycled row never keeps a stale bubble.
		if(item.getUserId().equals(AppConfig.user_id)){
			viewHolder.chatListItemOutLayout.setTextData(null, item.getDescription());
			viewHolder.chatListItemOutLayout.setVisibility(View.VISIBLE);
			viewHolder.chatListItemInLayout.setVisibility(View.GONE);
		}else{
			viewHolder.chatListItemInLayout.setTextData(null, item.getDescription());
			viewHolder.chatListItemOutLayout.setVisibility(View.GONE);
			viewHolder.chatListItemInLayout.setVisibility(View.VISIBLE);
		}
	}
	


	
	private void setAudioMessage(JsonTrafficInfo item , ViewHolder viewHolder){
		// Duration stays 0 when the media duration is null or not a number, for example "abc", and
		// the width is then computed for 0.
		int duration = 0;
		try {
			duration = Integer.valueOf(item.getMediaDuration());
		} catch (Exception e) {
		}
		// The bubble width comes from VoiceLayoutWidthUtil for this duration and is truncated to
		// an int pixel count.
		int layoutWidthInt = (int) VoiceLayoutWidthUtil.getPortraitWidth(mContext.getResources() , duration);
		if(item.getUserId().equals(AppConfig.user_id)){
			viewHolder.chatListItemOutLayout.setVoiceData(null, item.getMediaUrl() , layoutWidthInt , item.getMediaDuration());
			viewHolder.chatListItemInLayout.setVisibility(View.GONE);
			viewHolder.chatListItemOutLayout.setVisibility(View.VISIBLE);
			
			// A row is highlighted only when both URLs are non-empty and equal. For example, with
			// mAudioPlayUrl "a.amr", item URL "a.amr" and status loding, this row shows loading
			// while every other row shows stopped.
			if(!TextUtils.isEmpty(mAudioPlayUrl) && !TextUtils.isEmpty(item.getMediaUrl()) && mAudioPlayUrl.equals(item.getMediaUrl())){
				switch (mAudioPlayStatus) {
				case playing:
					viewHolder.chatListItemOutLayout.playingStatus();
					break;

				case loding:
					viewHolder.chatListItemOutLayout.lodingStatus();
					break;

				default:
					viewHolder.chatListItemOutLayout.stopPlayStatus();
					break;
				}
			}else{
				viewHolder.chatListItemOutLayout.stopPlayStatus();
			}
			
		}else{
			// Incoming voice rows use the same URL match as outgoing ones, with the state applied
			// to the incoming layout.
			viewHolder.chatListItemInLayout.setVoiceData(null, item.getMediaUrl() , layoutWidthInt  , item.getMediaDuration());
			viewHolder.chatListItemOutLayout.setVisibility(View.GONE);
			viewHolder.chatListItemInLayout.setVisibility(View.VISIBLE);
			
			if(!TextUtils.isEmpty(mAudioPlayUrl) && !TextUtils.isEmpty(item.getMediaUrl()) && mAudioPlayUrl.equals(item.getMediaUrl())){
				viewHolder.chatListItemInLayout.playingStatus();
				switch (mAudioPlayStatus) {
				case playing:
					viewHolder.chatListItemInLayout.playingStatus();
					break;

				case loding:
					viewHolder.chatListItemInLayout.lodingStatus();
					break;

				default:
					viewHolder.chatListItemInLayout.stopPlayStatus();
					break;
				}
			}else{
				viewHolder.chatListItemInLayout.stopPlayStatus();
			}
			
		}
	}
	
	
	

	/**
	 * Caches the three views of a row so that recycling skips findViewById.
	 */
	private final class ViewHolder{
		public TextView time_text;
		public ChatListItemInLayout chatListItemInLayout;
		public ChatListItemOutLayout chatListItemOutLayout;
		
	}

}
