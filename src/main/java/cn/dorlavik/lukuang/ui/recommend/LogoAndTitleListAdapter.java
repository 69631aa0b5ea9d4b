/*
 * Binds catalog rows to list items, each with a logo showing play status, a title, and, for Radio
 * rows, the program on air. Tapping a Radio row's logo drives the shared player. It pauses or
 * resumes the current station, or it stops playback and has LoadMediaAsync fetch the new station's
 * timeline, store it in AppPlayerConfig and start playing. Each such tap also broadcasts the row's
 * position and url. A tap on any other row type opens a detail screen chosen by its child type.
 * Every bind re-registers the row's logo as a play-status listener with NoticePlayStatusChanged.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ImageViewWithPlayStatus;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.NoticePlayStatusChanged;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import java.util.List;

public class LogoAndTitleListAdapter extends BaseAdapter {
	private static String TAG = LogoAndTitleListAdapter.class.getSimpleName();

	private List<JsonCatalogInfo> mData;
	JsonCatalogInfo item;
	private Context mContext;
	private Drawable mDefultDrawable;
	private Drawable mDefultFMDrawable;
	/**
	 * Holds the holder of whichever row was bound last; it is reassigned on every getView call.
	 */
	ViewHolder viewHolder;
	private NoticePlayStatusChanged notice;
	/**
	 * These statics are set in the constructor, so each new adapter replaces them for every
	 * instance.
	 */
	private static Animation mAnimation;
	private static Drawable drawablePlaying;
	private static Drawable drawablePaused;
	JsonStationInfo mJsonStationInfo;

	public LogoAndTitleListAdapter(Context context, List<JsonCatalogInfo> data) {
		mContext = context;
		mData = data;
		mDefultDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_defaultcover);
		mDefultFMDrawable = mContext.getResources().getDrawable(
				R.drawable.default_radio_banner);
		drawablePlaying = mContext.getResources()
				.getDrawable(R.drawable.playing);
		drawablePaused = mContext.getResources().getDrawable(
				R.drawable.button_pause);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
		// The NoticePlayStatusChanged instance is obtained with the application context, not the
		// adapter's context.
		notice = NoticePlayStatusChanged
				.getInstance(TSApplication.mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JsonCatalogInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id changes when the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is a shared field, not a local. Each bind and each logo tap overwrites it, so
		// LoadMediaAsync keeps the tapped row itself.
		item = mData.get(position);
		// A view is inflated only when none is recycled, and its holder is cached in the view's
		// tag so recycled rows skip the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.logo_and_title_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (ImageViewWithPlayStatus) convertView
					.findViewById(R.id.logo_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_text);		
			viewHolder.currentProgram = (TextView) convertView
					.findViewById(R.id.radio_now_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The click handler reads the position back from this tag, so a recycled logo acts on the
		// row it shows now.
		viewHolder.logo.setTag(Integer.valueOf(position));
		viewHolder.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				ImageViewWithPlayStatus imageview = (ImageViewWithPlayStatus) v;
				int position = (Integer) imageview.getTag();
				item = mData.get(position);
				String strDigitalUrl = item.getDigital_url();				
				// AppPlayerConfig.id is compared with the row's child id to tell a replay of the
				// current station from a switch to another one.
				String nowId = AppPlayerConfig.id;
				String playId = item.getChild_child_id();
				if (item.getType().equals("Radio")) {
					
					if (strDigitalUrl == null) {
						
						imageview.setIsPalying(drawablePlaying, drawablePaused,
								mAnimation);
						TSApplication.player.playNetworkMusic(strDigitalUrl);
						
					} else if (nowId != null) {//看是否播放过
						// For the current station the tap toggles: pause if playing, otherwise
						// replay the row's url.
						if(nowId.equals(playId)){
							if (TSApplication.player.isPlaying()) {
								imageview.setIsPaused();
								TSApplication.player.playPause();
							} else {
								imageview.setIsPalying(drawablePlaying, drawablePaused,
										mAnimation);
								TSApplication.player
								.playNetworkMusic(strDigitalUrl);
							}
						}
						else{
							// For a different station, the current playback stops, the logo shows
							// playing at once, and LoadMediaAsync starts the new one once the
							// timeline arrives.
							TSApplication.player.playStop();
							new LoadMediaAsync(item).execute();
							imageview.setIsPalying(drawablePlaying, drawablePaused,
									mAnimation);
							AppPlayerConfig.playType = 1;
						}
						
					} else {//第一次播放
						new LoadMediaAsync(item).execute();
						imageview.setIsPalying(drawablePlaying, drawablePaused,
								mAnimation);
						AppPlayerConfig.playType = 1;
					}
					// The broadcast carries the tapped position and url to the listeners
					// registered through NoticePlayStatusChanged.
					data.putInt(NoticePlayStatusChanged.PLAY_STATUS_INDEX,
							position);
					data.putString(NoticePlayStatusChanged.PLAY_STATUS_URL,
							strDigitalUrl);
					Intent intent = new Intent(
							NoticePlayStatusChanged.IMAGEVIEW_PLAY_STATUS_CHANGED);
					intent.putExtras(data);
					mContext.sendBroadcast(intent);
				} else {
					gotoSomeActivity(position);
				}
			}
		});

		// Radio rows get the "正在播放:" prefix before the program name, or empty text so a recycled
		// row drops the previous row's program.
		if (item.getType().equals("Radio")) {
			viewHolder.title.setText(item.getChild_name());

			if (item.getCurrentProgram_name() != null) {
				viewHolder.currentProgram.setText("正在播放:"
						+ item.getCurrentProgram_name());
			} else {
				viewHolder.currentProgram.setText("");
			}
		} else {

			// Other rows get wrap-content params with margins of 10, 45, 5 and 5 pixels (left,
			// top, right, bottom).
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 45, 5, 5);
			viewHolder.title.setLayoutParams(lp);
			viewHolder.title.setText(item.getChild_name());
		}
		// Clearing first stops a recycled row from showing the previous row's logo while the new
		// one loads.
		viewHolder.logo.getImageView().setImageDrawable(null);
		if (item.getType().equals("Radio") && viewHolder.logo == null) {
			viewHolder.logo.getImageView().setImageDrawable(mDefultFMDrawable);
		} else if (viewHolder.logo != null) {
			TSApplication
					.asyncLoadImage(item.getChild_logo(), viewHolder.logo.getImageView());
		} else {
			viewHolder.logo.getImageView().setImageDrawable(mDefultDrawable);
		}
		// Unregistering the receiver from this view's last bind keeps one listener per recycled
		// view.
		if (viewHolder.broadcast != null) {
			notice.unregisterPlayStatusChangedListener(viewHolder.broadcast);
		}
		viewHolder.broadcast = notice.registerPlayStatusChangedListener(viewHolder.logo);
		// The logo is reset to stopped, and the check below restores the playing or paused look
		// only for the row whose id matches AppPlayerConfig.id.
		viewHolder.logo.setIsStoped();
		viewHolder.logo.setTag(Integer.valueOf(position));
		
		// The "" + concatenation compares as a string, so a null child id becomes "null" and does
		// not match.
		if(AppPlayerConfig.id!=null&&AppPlayerConfig.id.equals(""+(mData.get(position).getChild_child_id()))){
			int status = -1;
			if (TSApplication.player.isPlaying()) {
				LogUtil.e("显示","显示");
				viewHolder.logo.setIsPalying(drawablePlaying, drawablePaused,
						mAnimation);
				
			}
			else if (status == TingShuoPlayer.PlayStatus.paused.ordinal()) {
				viewHolder.logo.setIsPaused();
			}
			else{
				viewHolder.logo.setIsStoped();
			}
				
		}

		return convertView;
	}

	private void gotoSomeActivity(int position) {
		// Reads the row again by position rather than from the shared item field.
		JsonCatalogInfo item = mData.get(position);
		Intent gotoSomewhere = null;
		// 1: catalog list, 2: song detail, 3: station detail
		switch (JsonItemType.getType(item.getChild_type())) {
		case 1:
			gotoSomewhere = new Intent(mContext, ListActivity.class);
			gotoSomewhere.putExtra("id",
					item.getChild_child_id());
			gotoSomewhere.putExtra("title",
					item.getChild_name());
			mContext.startActivity(gotoSomewhere);
			break;
		case 2:
			gotoSomewhere = new Intent(mContext, MusicDetailActivity.class);
			gotoSomewhere.putExtra(MusicDetailActivity.KEY_ID, ""
					+ item.getChild_child_id());
			gotoSomewhere.putExtra(MusicDetailActivity.KEY_IS_FOLLOW,
					item.isFollowing());
			mContext.startActivity(gotoSomewhere);
			break;
		case 3:
			gotoSomewhere = new Intent(mContext, StationDetailActivity.class);
			gotoSomewhere.putExtra("id", ""
					+ item.getChild_child_id());
			gotoSomewhere.putExtra("is_follow",
					item.isFollowing());
			mContext.startActivity(gotoSomewhere);
			break;
		default:
			// An unknown type is only logged; no screen opens.
			LogUtil.e(TAG, "getTypeAction() 未知类型!!!");
			break;
		}
	}

	private class ViewHolder {
		TextView title;
		TextView currentProgram;
		ImageViewWithPlayStatus logo;
		BroadcastReceiver broadcast = null;
	}

	/**
	 * Copies the station id and the row at construction, so later binds or taps that overwrite the
	 * shared item cannot change which station is loaded.
	 */
	class LoadMediaAsync extends AsyncTask<Void, Void, JsonStationInfo> {
		private String _stationId;
		private JsonCatalogInfo _row;
		public LoadMediaAsync(JsonCatalogInfo row) {
			_stationId = row.getChild_child_id();
			_row = row;
		}

		@Override
		protected JsonStationInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			StringBuffer url = new StringBuffer();
			// The query carries user_id, adcode and station_id; the same timeline endpoint is used
			// by MusicDetailActivity.
			url.append("http://api.radio-host.example/v3/station/timeline").append("?user_id=")
					.append(AppConfig.user_id).append("&adcode=" + AppConfig.adcode)
					.append("&station_id=").append(_stationId);
			LogUtil.e("", url.toString());
			try {
				// A failed request leaves result null, which becomes a null station and a "服务器错误"
				// toast.
				result = client.httpGet(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (result != null) ? JsonStationTool.station(result) : null;
		}

		@Override
		protected void onPostExecute(JsonStationInfo result) {
			// A cancelled task returns without touching the player or showing a toast.
			if (isCancelled()) {
				return;
			}
			if (result == null) {
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
			} else {
					// The loaded station is stored first, with 0 as the second argument, because
					// play reads its url from AppPlayerConfig.
					AppPlayerConfig.setPlayingContent(result, 0);
					// The program name and url come from the tapped row.
					AppPlayerConfig.setPlayingRadioInfo(_row.getCurrentProgram_name(), _row.getDigital_url());
					play(_row.getDigital_url());
			}
		}
		
	}
	
	/**
	 * Plays AppPlayerConfig.getPlayerUrl(), the station just loaded, not the url argument, in place
	 * of what plays now.
	 */
	private void play(String url)
	{
		TSApplication.player.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
	}
	
	
	
}
