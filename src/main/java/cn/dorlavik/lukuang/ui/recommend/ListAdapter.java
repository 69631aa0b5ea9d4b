/*
 * Binds a list of catalog rows to row views, each with a play logo, a title, a follow button, a
 * download button and an arrow. getView reuses row views through a ViewHolder and writes the row
 * position into each clickable view's tag. Click handlers read that tag back to find their row in
 * mData. Play taps compare the row's child id with AppPlayerConfig.id, drive the shared
 * TSApplication.player and broadcast the tapped index and URL. Follow taps start follow or
 * unfollow tasks whose callbacks update the row and refresh the list, and download taps load the
 * station timeline and queue each item for offline caching.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.RelationshipFollowAsync;
import cn.dorlavik.lukuang.async.RelationshipUnfollowAsync;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.lukuang.util.ImageViewWithPlayStatus;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.NoticePlayStatusChanged;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The adapter is its own follow and unfollow callback; each task gets the row position as a tag
 * and hands it back with the station id and the outcome.
 */
public class ListAdapter extends BaseAdapter implements
		RelationshipFollowAsync.OnRelationshipFollowAsyncListener,
		RelationshipUnfollowAsync.OnRelationshipUnfollowAsyncListener {

	private List<JsonCatalogInfo> mData;
	private Context mContext;
	/**
	 * Holds the holder of the row bound last by getView; click handlers don't read it, they look
	 * rows up through view tags.
	 */
	ViewHolder viewHolder;
	private Drawable mDefultFMDrawable;
	private Drawable mDefultDrawable;
	private Animation mAnimation;
	/**
	 * A download tap first sets this to a placeholder station, and LoadMediaAsync.onPostExecute
	 * then replaces it with the loaded station before the download loop records it.
	 */
	private JsonStationInfo jsonStationInfoRef;
	/**
	 * One shared notifier, taken from the application context, that registers play-status
	 * receivers for row logos.
	 */
	NoticePlayStatusChanged notice;

	public ListAdapter(Context context, List<JsonCatalogInfo> data) {
		mContext = context;
		mData = data;

		mDefultFMDrawable = mContext.getResources().getDrawable(
				R.drawable.default_radio_banner);
		mDefultDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_defaultcover);
		// These two drawables are static, so every construction reloads them and all instances
		// share the last loaded pair.
		drawablePlaying = context.getResources().getDrawable(R.drawable.playing);
		drawablePaused = context.getResources().getDrawable(
				R.drawable.button_pause);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading);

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
		// Ids are plain positions, so they follow the row order of mData rather than the rows
		// themselves.
		return position;
	}
	/**
	 * Set to the tapped row by a logo tap; -1 means no logo has been tapped yet.
	 */
	int clickedIndex = -1;
	/**
	 * Overwritten by every getView call, so click handlers never use it and fetch their own row by
	 * tag instead.
	 */
	JsonCatalogInfo item;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		item = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (ImageViewWithPlayStatus) convertView.findViewById(R.id.list_logo_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title_text);
			viewHolder.follow = (ImageButton) convertView
					.findViewById(R.id.follow_btn);
			viewHolder.download = (ImageButton) convertView
					.findViewById(R.id.download_btn);
			viewHolder.expandableLayout = convertView
					.findViewById(R.id.expandable_layout);
			viewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled views keep their listeners' closures, so the current position must go into the
		// tag for the handler to find the right row.
		viewHolder.logo.setTag(position);
		viewHolder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ImageViewWithPlayStatus imageview=(ImageViewWithPlayStatus) arg0;
				int index=(Integer) imageview.getTag();
				JsonCatalogInfo itemtmp=mData.get(index);
				clickedIndex=index;
				// Three cases follow: with no player URL the row is loaded and played; with a
				// matching id playback toggles; otherwise the current playback stops and the new
				// row loads. For example, with AppPlayerConfig.id "12", a tapped row id "12" and
				// the player playing, the logo shows paused and playPause is called.
				String nowUrl=AppPlayerConfig.getPlayerUrl();
				String nowId= AppPlayerConfig.id;
				String playId=mData.get(index).getChild_child_id();
				// 如果在播放出的playerUrl为空则直接播放
				if(nowUrl==null){
					imageview.setIsPalying(drawablePlaying, drawablePaused, mAnimation);
					new LoadMediaAsync(itemtmp, true).execute();
				}else if(nowId!=null){			
					// 点击列表的正是正在播放的节目
					if(nowId.equals(playId)){
						// 此时正在播放
						if(TSApplication.player.isPlaying()){
							imageview.setIsPaused();
							TSApplication.player.playPause();
						}else{
							imageview.setIsPalying(drawablePlaying, drawablePaused, mAnimation);
							// Resuming a Station replays the URL already held by AppPlayerConfig,
							// while a Radio row restarts its own stream URL; other types only
							// change the icon.
							if("Station".equals(itemtmp.getType())){
							TSApplication.player.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
							}else if("Radio".equals(itemtmp.getType())){
								TSApplication.player.playNetworkMusic(itemtmp.getDigital_url());
							}

						}
					}else{
						TSApplication.player.playStop();
						imageview.setIsPalying(drawablePlaying, drawablePaused, mAnimation);
						//如果为电台类型
						if(itemtmp.getType().equals("Radio")){
							TSApplication.player.playNetworkMusic(itemtmp.getDigital_url());
						}
						new LoadMediaAsync(itemtmp, true).execute();
					}
				}else {
					imageview.setIsPalying(drawablePlaying, drawablePaused, mAnimation);
					//如果为电台类型
					if(itemtmp.getType().equals("Radio")){
						TSApplication.player.playNetworkMusic(itemtmp.getDigital_url());
					}
					new LoadMediaAsync(itemtmp, true).execute();
				}
				// LoadMediaAsync finishes later on the main thread, so after a fresh load this
				// still reads the previous URL, which may be null.
				String url = AppPlayerConfig.getPlayerUrl();
				Bundle extras = new Bundle();
				extras.putInt(NoticePlayStatusChanged.PLAY_STATUS_INDEX, index);
				extras.putString(NoticePlayStatusChanged.PLAY_STATUS_URL, url);
				Intent intent = new Intent(NoticePlayStatusChanged.IMAGEVIEW_PLAY_STATUS_CHANGED);
				intent.putExtras(extras);
				mContext.sendBroadcast(intent);		
			}
		});
		
		// Clearing first keeps a recycled view from showing the previous row's cover; the fallback
		// order is banner, then the radio default for a Radio child type, then the generic cover.
		viewHolder.logo.getImageView().setImageDrawable(null);
		if (viewHolder.logo != null) {
			if (!TextUtils.isEmpty(item.getBanner())) {
				TSApplication.asyncLoadImage(item.getBanner(),
						viewHolder.logo.getImageView());
			} else if(item.getChild_type().equals("Radio")){
				viewHolder.logo.getImageView().setImageDrawable(mDefultFMDrawable);
			}else{
				viewHolder.logo.getImageView().setImageDrawable(mDefultDrawable);
			}
		}
		viewHolder.title.setText(item.getChild_name());
		//将正在播放的ImageViewStatus注册
		
		if(viewHolder.broadcast!=null){
			notice.unregisterPlayStatusChangedListener(viewHolder.broadcast);
		}
		viewHolder.broadcast=notice.registerPlayStatusChangedListener(viewHolder.logo);

		// Every row resets to stopped, and only the row whose child id equals AppPlayerConfig.id
		// takes its icon from the player status ordinal, e.g. a paused status gives the paused
		// icon.
		viewHolder.logo.setIsStoped();
		viewHolder.logo.setTag(position);
		if(AppPlayerConfig.id!=null){
			ImageViewWithPlayStatus imageview =viewHolder.logo;
			if(AppPlayerConfig.id.equals(item.getChild_child_id())){
				LogUtil.e("", AppPlayerConfig.id+"  "+item.getChild_child_id());
				int type= TSApplication.player.getPlayStatus();

				if(type==TingShuoPlayer.PlayStatus.playing.ordinal()){
					imageview.setIsPalying(drawablePlaying, drawablePaused, mAnimation);
					LogUtil.e("显示", "显示");

				}else if (type==TingShuoPlayer.PlayStatus.paused.ordinal()){
					imageview.setIsPaused();
					 
				}else {
					imageview.setIsStoped();
				}
			}
		} 

		viewHolder.follow.setTag(position);
		viewHolder.follow.setImageResource(item.isFollowing() ? R.drawable.button_chanel_follow_highlight
				: R.drawable.button_chanel_follow);
		viewHolder.follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int index = (Integer) v.getTag();
				JsonCatalogInfo itemtmp = mData.get(index);
				ImageButton imageBnt = (ImageButton) v;
				if (itemtmp.isFollowing()) {
					new RelationshipUnfollowAsync(AppConfig.user_id,
							"" + itemtmp.getChild_child_id(),
							position, ListAdapter.this).execute();
					// The button image changes at once, before the request result is known; the
					// callback's refresh binds it from the row's follow state again.
					imageBnt.setImageResource(R.drawable.button_chanel_follow);
				} else {
					new RelationshipFollowAsync(AppConfig.user_id,
							"" + itemtmp.getChild_child_id(),
							position, ListAdapter.this).execute();
					imageBnt.setImageResource(R.drawable.button_chanel_follow_highlight);
					// After starting the follow request the row's detail screen opens with
					// is_follow true, without waiting for the result.
					Intent intent = JsonItemType
							.getTypeAction(mContext, itemtmp.getChild_type());
					intent.putExtra("id", "" + itemtmp.getChild_child_id());
					intent.putExtra("is_follow", true);
					mContext.startActivity(intent);
					
				}
			}
		});

		viewHolder.download.setTag(position);
		viewHolder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = (Integer) v.getTag();
				JsonCatalogInfo itemtmp = mData.get(index);
				// Only the station id and banner are known here; the other fields stay empty until
				// the load replaces this station.
				jsonStationInfoRef = new JsonStationInfo("", "", "",  itemtmp.getChild_child_id(), "", "", "", "", "",
						"", itemtmp.getBanner(), null);
				// 加载节目列表
				
				new LoadMediaAsync(itemtmp, false) {
					@Override
					protected void onPostExecute(JsonStationInfo result) {
						super.onPostExecute(result);
						// A null result has already been reported by the parent's toast, so
						// nothing is queued.
						if (result == null) {
							return;
						}
						MyOffDownLoadDao dao=MyOffDownLoadDao.getInstance();
						// Each entry of the loaded station's timeline starts a download service call
						// and inserts an offline record.
						for (int i = 0; i < result.getTimeline().size(); i++) {

							final JsonStationTimelineItemInfo itema = result.getTimeline()
									.get(i);
							String cacheDir = FileUtil.getCacheMusicDir();
							// Items whose titled path resolves outside the cache dir are skipped;
							// with cacheDir "/c", a title "../x" resolves to "/x" and is skipped,
							// and an empty title resolves to "/c" itself and is skipped too.
							String filePath = String.format("%s/%s",
									cacheDir, itema.getTitle());
							if (!isInsideDir(cacheDir, filePath)) {
								continue;
							}
							Intent serverintent = new Intent();
							serverintent
									.setAction("com.tingshuo.service.CatalogFistCategory");
							serverintent.putExtra("url", itema.getMediaUrl());
							serverintent.putExtra("destpath", filePath);
							mContext.startService(serverintent);
							Toast.makeText(mContext, "正在为您缓存至个人中心...",
									Toast.LENGTH_SHORT).show();
							// Each record pairs the loaded station with the timeline item, keyed
							// by the current time in milliseconds.
							dao.insertMyOffDown(new JsonMyOffDownLoadInfo(
									System.currentTimeMillis(), jsonStationInfoRef,
									itema));
						}
					}
				}.execute();
			}
		});
	
		viewHolder.title.setTag(position);
		viewHolder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int index = (Integer) v.getTag();
				JsonCatalogInfo itemtmp = mData.get(index);
				// The detail screen gets the row's id, follow state, stream URL, name and banner
				// under the extra keys as they stand.
				Intent intent = JsonItemType.getTypeAction(mContext,
						itemtmp.getChild_type());
				
				intent.putExtra("id", itemtmp.getChild_child_id());
				intent.putExtra("is_follow", itemtmp.isFollowing());
				intent.putExtra("playurl", itemtmp.getDigital_url());
				intent.putExtra("stationname", itemtmp.getChild_name());
				intent.putExtra("title_name", itemtmp.getChild_name());
				intent.putExtra("binner", itemtmp.getBanner());

				mContext.startActivity(intent);
			}
		});

		// The arrow only mirrors the expandable layout's current visibility; nothing in this
		// adapter changes that visibility.
		int id = (viewHolder.expandableLayout.getVisibility() == View.VISIBLE) ? R.drawable.icon_arrow_up
				: R.drawable.icon_arrow_down;

		viewHolder.arrow.setImageResource(id);
		
		return convertView;
	}

	@Override
	public void onRelationshipFollowAsync(Object tag, String stationId,
			boolean isSuccess) {
		if (tag != null) {
			// The tag is the row position at click time; the id comparison keeps a changed list
			// from marking the wrong row, and the refresh runs even on failure so the button is
			// bound again from the row's real follow state.
			int position = (Integer) tag;
			JsonCatalogInfo item = getItem(position);

			if (("" + item.getChild_child_id()).equals(stationId) && isSuccess) {
				item.setFollowing(true);
				// Also sets the shared root follow flag, which code outside this adapter may read.
				AppPlayerConfig.rootIsFollow = true;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onRelationshipUnfollowAsync(Object tag, String stationId,
			boolean isSuccess) {
		if (tag != null) {
			int position = (Integer) tag;
			JsonCatalogInfo item = getItem(position);

			if (("" + item.getChild_child_id()).equals(stationId) && isSuccess) {
				item.setFollowing(false);
				AppPlayerConfig.rootIsFollow = false;
			}
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {

		/**
		 * The receiver registered for this holder's logo, kept so the next bind can unregister it.
		 */
		BroadcastReceiver broadcast=null;
		ImageViewWithPlayStatus   logo;
		TextView title;
		ImageButton follow;
		ImageButton download;
		ImageView arrow;
		View expandableLayout;
	}

	private static Drawable drawablePlaying;
	private static Drawable drawablePaused;

	/**
	 * Fetches the timeline of the tapped row's station off the main thread. On success, for a play
	 * logo tap, it updates the shared player config and plays it.
	 */
	private class LoadMediaAsync extends AsyncTask<Void, Void, JsonStationInfo> {

		private String _stationId;
		private JsonCatalogInfo _row;
		private boolean _play;

		public LoadMediaAsync(JsonCatalogInfo row, boolean play) {
			// The station id is taken at construction, so later changes to the row don't alter the
			// request.
			this._stationId = row.getChild_child_id();
			this._row = row;
			this._play = play;
		}

		@Override
		protected JsonStationInfo doInBackground(Void... params) {

			QHttpClient client = new QHttpClient();
			String result = null;
			// The request carries the user id, area code and station id from the shared config and
			// row.
			String url = new StringBuffer()
					.append("http://api.traffic-radio.example/v3/station/timeline")
					.append("?user_id=")
					.append(AppConfig.user_id)
					.append("&adcode="+AppConfig.adcode)
					.append("&station_id=").append(_stationId).toString();
			// Any exception leaves result null, which reaches onPostExecute as a null station and
			// shows the error toast.
			try {
				result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result != null ? JsonStationTool.station(result) : null;
		}

		@Override
		protected void onPostExecute(JsonStationInfo result) {
			// A cancelled task neither toasts nor changes the player state.
			if (!isCancelled()) {
				if (result == null) {
					Toast.makeText(mContext, "服务器错误",
							Toast.LENGTH_SHORT).show();
				} else {
					// Set on both play and download loads, so a download subclass sees the loaded
					// station by the time its own loop runs.
					jsonStationInfoRef = result;
					// On a play logo tap the station becomes the current playing content, starting
					// at index 0; a download leaves what plays as it is.
					if (_play) {
						AppPlayerConfig.setPlayingContent(result, 0);
						// A live radio row's programme and stream URL become the radio info; a
						// timeline station plays its first item under its title.
						if ("Radio".equals(_row.getType())) {
							AppPlayerConfig.setPlayingRadioInfo(_row.getCurrentProgram_name(), _row.getDigital_url());
						} else {
							play(_row.getDigital_url());
						}
					}
				}
			}
		}
	}

	/**
	 * Checks that path resolves to an entry strictly inside baseDir once both are made canonical.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir + "/").getCanonicalPath();
			// The trailing separator keeps a sibling such as "/c2/x" from passing as inside "/c".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String target = new File(path).getCanonicalPath();
			// The length check rejects the base directory itself, and an IOException while
			// resolving counts as outside.
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Starts the URL from AppPlayerConfig, the station just loaded, in place of what plays now.
	 */
	private void play(String digital_url) {
		// Relies on setPlayingContent having just stored the station, so getPlayerUrl returns the
		// loaded station's URL.
		TSApplication.player.playNetworkMusic(AppPlayerConfig.getPlayerUrl());
	}

}
