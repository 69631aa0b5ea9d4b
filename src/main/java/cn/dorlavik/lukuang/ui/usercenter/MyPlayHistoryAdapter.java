/*
 * Binds DBMediaInfo rows with a cover, title and name. The cover shows a playing or paused state
 * when its media URL matches what the shared player is playing. Each cover stores its row position
 * as a tag. onClick reads that tag, wraps the one program in a single-entry JsonStationInfo, hands
 * it to AppPlayerConfig, starts TSApplication.player on the resulting URL, and broadcasts the
 * index and URL. The three status resources are loaded once in the constructor and shared by every
 * row.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.DBMediaInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ImageViewWithPlayStatus;
import cn.dorlavik.lukuang.util.NoticePlayStatusChanged;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Played programs in the collection row layout. As in MyCollectionAdapter, a row's cover is a
 * play button that plays that one program again. A null list shows no rows.
 */
public class MyPlayHistoryAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<DBMediaInfo> mData;
	private Drawable mDrawablePlaying;
	private Drawable mDrawablePaused;
	private Animation mAnimation;
	private NoticePlayStatusChanged mNotice;

	public MyPlayHistoryAdapter(Context context, List<DBMediaInfo> data) {
		mContext = context;
		mData = data;
		mDrawablePlaying = context.getResources().getDrawable(R.drawable.playing);
		mDrawablePaused = context.getResources().getDrawable(R.drawable.button_pause);
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
		mNotice = NoticePlayStatusChanged.getInstance(TSApplication.getApplication());
	}

	@Override
	public int getCount() {
		// Guarding null here means a ListView asks for no rows, so getItem and getView never reach
		// a null list through it.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public DBMediaInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_progorm_collection_list_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageViewWithPlayStatus) convertView.findViewById(R.id.logo_img);
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.name = (TextView) convertView.findViewById(R.id.singer_text);
			holder.logo.setOnClickListener(this);
			// One status receiver per row view, kept while the view is recycled.
			mNotice.registerPlayStatusChangedListener(holder.logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DBMediaInfo item = mData.get(position);
		// The position is refreshed on every bind because recycled covers move between rows;
		// onClick uses it to pick the program.
		holder.logo.setTag(Integer.valueOf(position));
		// Clearing the image first stops a recycled row from showing the previous cover while the
		// new one loads.
		holder.logo.getImageView().setImageDrawable(null);
		TSApplication.asyncLoadImage(item.getImg(), holder.logo.getImageView());
		holder.title.setText(item.getTitle());
		holder.name.setText(item.getName());

		// Every row starts as stopped. Only the row matching current non-radio playback switches
		// to playing or paused; any other player status leaves it stopped.
		holder.logo.setIsStoped();
		if (AppPlayerConfig.id != null && AppPlayerConfig.type != AppPlayerConfig.Radio
				&& AppPlayerConfig.getPlayerUrl().equals(item.getMediaUrl())) {
			int status = TSApplication.player.getPlayStatus();
			if (status == TingShuoPlayer.PlayStatus.playing.ordinal()) {
				holder.logo.setIsPalying(mDrawablePlaying, mDrawablePaused, mAnimation);
			} else if (status == TingShuoPlayer.PlayStatus.paused.ordinal()) {
				holder.logo.setIsPaused();
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ImageViewWithPlayStatus imageview = (ImageViewWithPlayStatus) v;
		// The cover switches to playing at once, before playback has actually started.
		imageview.setIsPalying(mDrawablePlaying, mDrawablePaused, mAnimation);
		int index = (Integer) imageview.getTag();
		DBMediaInfo media = mData.get(index);

		// The program becomes the only entry of a one-program station timeline.
		List<JsonStationTimelineItemInfo> timelines = new ArrayList<JsonStationTimelineItemInfo>();
		// is_favorite of 1 becomes true; any other value becomes false.
		timelines.add(new JsonStationTimelineItemInfo(media.getMedia_id(), media.getTitle(),
				media.getMediaUrl(), media.getImg(), media.getType(), media.getMedia_id(),
				media.getName(), media.getLogo(), media.getIs_favorite() == 1));
		AppPlayerConfig.playType = 1;
		// Index 0 selects the only entry in the timeline just built.
		AppPlayerConfig.setPlayingContent(new JsonStationInfo(media.getName(), media.getLogo(), "",
				media.getStationId(), "Station", "", "", "", "", media.getCover(), media.getBanner(),
				timelines), 0);
		// The URL is read back from AppPlayerConfig after the content is set, and that same value
		// is both played and broadcast.
		String url = AppPlayerConfig.getPlayerUrl();
		TSApplication.player.playNetworkMusic(url);

		Intent intent = new Intent(NoticePlayStatusChanged.IMAGEVIEW_PLAY_STATUS_CHANGED);
		intent.putExtra(NoticePlayStatusChanged.PLAY_STATUS_INDEX, index);
		intent.putExtra(NoticePlayStatusChanged.PLAY_STATUS_URL, url);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Caches a row's three views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageViewWithPlayStatus logo;
		TextView title;
		TextView name;
	}
}
