/*
 * Renders the comments of a station topic as chat bubbles in a list. getView reuses a cached
 * ViewHolder and binds each row as text or voice depending on its content type. Each binding shows
 * the outgoing bubble when the comment's user id equals AppConfig.user_id, shows the incoming
 * bubble otherwise, and hides the other one. The owner pushes the URL being played and the play
 * status through the two setters and then refreshes the list. Voice rows compare their media URL
 * with that URL to choose the playing, loading or stopped look, and voice button clicks from both
 * bubble types go to the listener given to the constructor.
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
import cn.dorlavik.lukuang.info.JsonStationTopicCommentInfo;
import cn.dorlavik.lukuang.ui.widget.ChatListItemInLayout;
import cn.dorlavik.lukuang.ui.widget.ChatListItemOutLayout;
import cn.dorlavik.lukuang.ui.widget.OnVoiceBtnClickListener;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.VoiceLayoutWidthUtil;

import java.util.ArrayList;

public class StationBbsContentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * 语音播放状态
	 */
	public enum AudioPlayStatu {
		/**
		 * These are the play states a voice row can show. stop is the starting value until the
		 * owner reports another.
		 */
		stop, loding, playing
	}
	/**
	 * This status is shared by the whole list, but only the row whose media URL equals
	 * mAudioPlayUrl shows it. Every other voice row shows stopped.
	 */
	private AudioPlayStatu mAudioPlayStatus = AudioPlayStatu.stop;
	private ArrayList<JsonStationTopicCommentInfo> mList;
	private OnVoiceBtnClickListener mListener;
	private String mAudioPlayUrl;
	private Context mContext;
	
	public StationBbsContentAdapter(Context context, ArrayList<JsonStationTopicCommentInfo> listData,
			OnVoiceBtnClickListener listener) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = listData;
		mContext = context;
		mListener = listener;
	}

	/**
	 * The setters only store the value. Rows change only after the owner calls
	 * notifyDataSetChanged.
	 */
	public void setAudioPlayUrl(String audioPlayUrl) {
		mAudioPlayUrl = audioPlayUrl;
	}

	public void setAudioPlayStatu(AudioPlayStatu status) {
		mAudioPlayStatus = status;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public JsonStationTopicCommentInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows the slot in the list, not the comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonStationTopicCommentInfo item = mList.get(position);
		ViewHolder viewHolder;
		// A new row inflates the item layout once, wires both bubbles to the shared voice
		// listener, and caches the views in a ViewHolder tag. A recycled row reuses that tag, so
		// every binding must set both bubbles' visibility again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.station_topic_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.chatListItemInLayout = (ChatListItemInLayout) convertView.findViewById(R.id.chat_list_item_in);
			viewHolder.chatListItemOutLayout = (ChatListItemOutLayout) convertView.findViewById(R.id.chat_list_item_out);
			viewHolder.chatListItemOutLayout.setOnVoiceBtnClickListener(mListener);
			viewHolder.chatListItemInLayout.setOnVoiceBtnClickListener(mListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.time_text.setText(item.getCreate_time());
		
		// Any content type other than "text" is bound as a voice message.
		if (item.getContent_type().equals("text")) {
			setTextMessage(item, viewHolder);
		} else {
			setAudioMessage(item, viewHolder);
		}
		return convertView;
	}

	private void setTextMessage(JsonStationTopicCommentInfo item,
			ViewHolder viewHolder) {
		if (item.getUser_id().equals(AppConfig.user_id)) {// 说明是当前用户发的
			// Every row holds both bubbles, and exactly one is made visible.
			viewHolder.chatListItemOutLayout.setTextData(null, item.getContent());
			viewHolder.chatListItemOutLayout.setVisibility(View.VISIBLE);
			viewHolder.chatListItemInLayout.setVisibility(View.GONE);
		} else {
			viewHolder.chatListItemInLayout.setTextData(null, item.getContent());
			viewHolder.chatListItemOutLayout.setVisibility(View.GONE);
			viewHolder.chatListItemInLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setAudioMessage(JsonStationTopicCommentInfo item,
			ViewHolder viewHolder) {
		// The content field is parsed as the recording length in the width calculation. For
		// example, "12" gives 12. Text that is not an integer leaves the length at 0.
		int time = 0;
		try {
			time = Integer.valueOf(item.getContent());
		} catch (Exception e) {
		}
		// 根据录音时长生成语音Layout宽度
		int width = (int) VoiceLayoutWidthUtil.getPortraitWidth(mContext.getResources(), time);
		if (item.getUser_id().equals(AppConfig.user_id)) {// 说明是当前用户发的
			viewHolder.chatListItemOutLayout.setVoiceData(null, item.getMediaUrl(),
					width, item.getMediaDuration());
			viewHolder.chatListItemInLayout.setVisibility(View.GONE);
			viewHolder.chatListItemOutLayout.setVisibility(View.VISIBLE);
			// A row counts as the playing clip only when both URLs are non-empty and equal. With
			// mAudioPlayUrl null, every row is reset to stopped, which also clears a playing look
			// left on a recycled view.
			if (!TextUtils.isEmpty(mAudioPlayUrl) && !TextUtils.isEmpty(item.getMediaUrl()) &&
					mAudioPlayUrl.equals(item.getMediaUrl())) {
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
			} else {
				viewHolder.chatListItemOutLayout.stopPlayStatus();
			}
		} else {
			viewHolder.chatListItemInLayout.setVoiceData(null, item.getMediaUrl(), width,
					item.getMediaDuration());
			viewHolder.chatListItemOutLayout.setVisibility(View.GONE);
			viewHolder.chatListItemInLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mAudioPlayUrl) && !TextUtils.isEmpty(item.getMediaUrl()) &&
					mAudioPlayUrl.equals(item.getMediaUrl())) {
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
			} else {
				viewHolder.chatListItemInLayout.stopPlayStatus();
			}
		}
	}
	
	/**
	 * Caches the view lookups of one inflated row, so findViewById runs only when a row is
	 * inflated.
	 */
	private final class ViewHolder {
		public TextView time_text;
		public ChatListItemInLayout chatListItemInLayout;
		public ChatListItemOutLayout chatListItemOutLayout;
	}

}
