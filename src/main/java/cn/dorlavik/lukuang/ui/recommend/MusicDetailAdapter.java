/*
 * Binds a station's timeline items into list rows, each with a number, title, play switch,
 * favorite toggle and download button. The adapter is itself the listener for the play and
 * favorite widgets and finds the item through the Integer position stored as each widget's tag.
 * Favorite taps start async create or remove tasks whose callbacks update the item's follow flag
 * and redraw the list, while a tap when not logged in opens the login screen instead. The download
 * button saves an offline record through the DAO and starts a background service with the media
 * URL and destination path. The favorite, play and download paths all read jsonStationInfoRef, so
 * setStationInfo must be called before the user can tap, or those calls throw a
 * NullPointerException.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.FavoritesCreateAsync;
import cn.dorlavik.lukuang.async.FavoritesRemoveAsync;
import cn.dorlavik.lukuang.db.MyOffDownLoadDao;
import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.widget.FollowImage;
import cn.dorlavik.lukuang.ui.widget.SwitchButton;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.lukuang.util.LogUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MusicDetailAdapter extends BaseAdapter implements FavoritesCreateAsync.OnFavoritesCreateAsyncListener,
										FavoritesRemoveAsync.OnFavoritesRemoveAsyncListener,FollowImage.OnImageViewClickListener,
										SwitchButton.OnSwitchButtonClickListener
{
	private Context mContext;
	private List<JsonStationTimelineItemInfo> mData;
	/**
	 * Station the listed items belong to; its id goes into favorite requests, and it is handed to
	 * the player config and to each offline download record.
	 */
	private JsonStationInfo jsonStationInfoRef;
	
	/**
	 * The list is kept by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public MusicDetailAdapter(Context ctx, List<JsonStationTimelineItemInfo> data)
	{
		mContext = ctx;
		mData = data;
	}
	public void setStationInfo(JsonStationInfo jsonstationinfo)
	{
		jsonStationInfoRef = jsonstationinfo;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JsonStationTimelineItemInfo item=mData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.music_detail_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.index_text=(TextView)convertView.findViewById(R.id.stationdetail_item_number);
			viewHolder.title_text=(TextView)convertView.findViewById(R.id.stationdetail_item_title);
			viewHolder.download=(ImageButton)convertView.findViewById(R.id.download_btn);
			viewHolder.play=(SwitchButton)convertView.findViewById(R.id.play_btn);
			viewHolder.follow=(FollowImage)convertView.findViewById(R.id.is_follow_btn);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//play switch
		viewHolder.play.setImageResource(R.drawable.button_chanel_pause,R.drawable.button_chanel_play);
		// The tag carries the position that OnSwitchButtonClick uses to look up the item.
		viewHolder.play.setTag(position);
		viewHolder.play.setOnSwitchButtonClickListener(this);
		viewHolder.index_text.setText(""+(position+1));
		viewHolder.title_text.setText(item.getTitle());
		viewHolder.follow.setImageResource(R.drawable.button_chanel_like_highlight, R.drawable.button_chanel_like);
		// When logged out, every row shows the favorite as off whatever the item's stored flag
		// says.
		if(!AppConfig.getInstance(mContext).isLogined())
		{
			viewHolder.follow.setFollow(false);
		}
		else
		{
			viewHolder.follow.setFollow(item.getIsFollow());
		}
		viewHolder.follow.setTag(position);
		viewHolder.follow.setOnImageViewClickListener(this);
		// The current item is drawn in red, and its switch is opened only while the shared player
		// reports that it is playing.
		if(item.isCurrentPlay)
		{
			if(TSApplication.player.isPlaying())
			{
				viewHolder.play.setOpen(true);
			}
			viewHolder.index_text.setTextColor(Color.RED);
			viewHolder.title_text.setTextColor(Color.RED);
		}
		else
		{
			// Every other row is reset to a closed switch, the play image and black text, which
			// clears state left by a recycled row.
			viewHolder.play.setOpen(false);
			viewHolder.play.setImageResource(R.drawable.button_chanel_play);
			viewHolder.index_text.setTextColor(Color.BLACK);
			viewHolder.title_text.setTextColor(Color.BLACK);
		}
		viewHolder.download.setTag(position);
		// The listener reads the position from the button's tag at click time, not from the
		// bind-time position.
		viewHolder.download.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				int pos=(Integer)(v.getTag());
				JsonStationTimelineItemInfo info = mData.get(pos);
				
				String cacheDir = FileUtil.getCacheMusicDir();
				// The destination is the cache directory plus the item title, so a title with ".."
				// could point elsewhere; for example cacheDir "/sdcard/cache" with title "../x"
				// resolves to "/sdcard/x", fails the check, and the click does nothing.
				String filePath = String.format("%s/%s", cacheDir, info.getTitle());
				if (!isInsideDir(cacheDir, filePath))
				{
					return;
				}
				// The service is reached by action name and reads the "url" and "destpath" extras.
				Intent serverintent=new Intent();
				serverintent.setAction("cn.dorlavik.lukuang.service.CatalogFistCategory");
				serverintent.putExtra("url", info.getMediaUrl());
				serverintent.putExtra("destpath", filePath);
				
				long timeNow = System.currentTimeMillis();
				MyOffDownLoadDao dao = MyOffDownLoadDao.getInstance();		
				// The offline record, stamped with the current time in milliseconds, is written
				// before the service starts.
				dao.insertMyOffDown(new JsonMyOffDownLoadInfo(timeNow,jsonStationInfoRef,info));
				
				// 关键代码,有了start服务就意味着在后台跑了
				mContext.startService(serverintent);
				Toast.makeText(mContext, "后台下载中...", Toast.LENGTH_SHORT).show();	
				MobclickAgent.onEvent(mContext, "function_media_single_cache");
			}
		});  
		return convertView;
	}
	@Override
	public void onFavoritesRemoveAsync(Object tag, String station_id, String media_id,
			boolean is_success) {
		Toast.makeText(mContext, is_success ? "取消收藏成功" : "取消收藏失败", Toast.LENGTH_SHORT).show();
		// The tag is the Integer position handed to the async task. On failure the item keeps its
		// flag, and the redraw puts the tapped button back.
		int position=(Integer)(tag);
		JsonStationTimelineItemInfo info = mData.get(position);
		if (is_success)
		{
			info.setIsFollow(false);
		}
		notifyDataSetChanged();
	}
	@Override
	public void onFavoritesCreateAsync(Object tag, String station_id, String media_id,
			boolean is_success) {
		Toast.makeText(mContext, is_success ? "添加收藏成功" : "添加收藏失败", Toast.LENGTH_SHORT).show();
		// The tag is the Integer position handed to the async task. On failure the item keeps its
		// flag, and the redraw puts the tapped button back.
		int position=(Integer)(tag);
		JsonStationTimelineItemInfo info = mData.get(position);
		if (is_success)
		{
			info.setIsFollow(true);
		}
		notifyDataSetChanged();
	}
	@Override
	public void OnImageViewClick(View v,boolean isOpen) 
	{
		//歌曲的编号
		int position = (Integer) (v.getTag());
		//歌曲的信息
		JsonStationTimelineItemInfo info = mData.get(position);
		// Logged in: the tapped widget's tag (the position) is passed to the async task and comes
		// back as the tag in the matching callback.
		if(AppConfig.getInstance(mContext).isLogined())
		{
			// isOpen is the state after the tap: false removes the favorite, true creates it.
			if (!isOpen)
			{
				new FavoritesRemoveAsync(AppConfig.user_id, jsonStationInfoRef.getId(),info.getId(),
						v.getTag(), this).execute();
			} 
			else
			{
				new FavoritesCreateAsync(AppConfig.user_id, jsonStationInfoRef.getId(),info.getId(),
						v.getTag(), this).execute();
			}
		}
		else
		{
			((FollowImage) v).setFollow(!isOpen);
			Intent intent = new Intent();
			Activity activity = (Activity) mContext;
			intent.setClass(mContext, UserLogInActivity.class);
			activity.startActivityForResult(intent, UserLogInActivity.REQUEST_CODE_USER_LOGIN);
		}
	}
	@Override
	public void OnSwitchButtonClick(View v,boolean isOpen) 
	{
		//歌曲的序号
		int position = (Integer) (v.getTag());
		//歌曲的信息
		JsonStationTimelineItemInfo info = mData.get(position);
		
		LogUtil.e("musicdeatiladapter", isOpen+"");
		// An open switch toggles the shared player's play and pause; a closed one sets this
		// station and position as the playing content, then plays only if the URL the config
		// reports equals this item's media URL.
		if(isOpen)// 开启  暂停
		{
			//具体的播放操作
			TSApplication.player.playPause();
		}
		else //播放
		{
			AppPlayerConfig.setPlayingContent(jsonStationInfoRef, position);
			String url = AppPlayerConfig.getPlayerUrl();
			if(url.compareTo(info.getMediaUrl()) == 0)
			{
				TSApplication.player.playNetworkMusic(url);
			}
			else
			{
				// On a URL mismatch nothing plays; only an error is logged.
				Log.e("MusicDetailAdapter", "播放的目标歌曲不一致");
			}
		}
	}
	/**
	 * Both paths are made canonical, which resolves ".." and symlinks, and the target must start
	 * with the base plus a separator. For example, base "/data/cache" gives the prefix
	 * "/data/cache/", so "/data/cache2/x" and "/data/cache" itself are rejected. An IOException
	 * returns false, which cancels the download.
	 */
	private static boolean isInsideDir(String baseDir, String path)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	private class ViewHolder 
	{
		public TextView index_text;
		public TextView title_text;
		ImageButton download;
		SwitchButton play;
		FollowImage follow;
	}
}
