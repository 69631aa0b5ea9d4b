/*
 * Shows the user's collected media items as rows with a cover, a title and a singer, and starts
 * playback when a cover is tapped. A tap wraps the item in a one-program station, hands it to
 * AppPlayerConfig, plays the resulting URL through TSApplication.player and broadcasts the row
 * index and URL. Each bound row registers its cover with NoticePlayStatusChanged so it reacts to
 * those broadcasts. Every live receiver is tracked in mReceivers so the owner can drop them all
 * with unregisterPlayStatusChangedListeners. When a row is bound, its cover starts as stopped and
 * is switched to playing or paused only if the player's current URL equals the item's media URL.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.info.JsonMyCollectionInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ImageViewWithPlayStatus;
import cn.dorlavik.lukuang.util.NoticePlayStatusChanged;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter
{
	protected String TAG = MyCollectionAdapter.class.getSimpleName();

	private Context mContext;

	/**
	 * The caller's list, held by reference; getCount treats null as empty, but getItem and getView
	 * index it directly.
	 */
	private List<JsonMyCollectionInfo> mData;

	/**
	 * Holder of the row most recently bound by getView; it is overwritten on every call.
	 */
	ViewHolder holder;

	private Drawable mDefultDrawable;

	/**
	 * The playing and paused drawables and the loading animation are static, so every adapter
	 * instance shares them and each constructor reloads them.
	 */
	private static Drawable drawablePlaying;

	private static Drawable drawablePaused;

	private static Animation mAnimation;

	NoticePlayStatusChanged notice;

	/**
	 * Item of the row most recently bound; the click listener does not use it and looks its item
	 * up by the view's tag instead.
	 */
	JsonMyCollectionInfo item;

	JsonStationInfo mJsonStationInfo;

	/**
	 * Receivers currently registered by getView; one is removed here when its view is rebound to
	 * another row.
	 */
	private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

	public MyCollectionAdapter(Context context, List<JsonMyCollectionInfo> data)
	{
		mContext = context;
		mData = data;
		// The default cover is used only in the fallback branch of getView.
		mDefultDrawable = mContext.getResources().getDrawable( R.drawable.icon_defaultcover );// 使用默认大图片
		drawablePlaying = mContext.getResources().getDrawable( R.drawable.playing );
		drawablePaused = mContext.getResources().getDrawable( R.drawable.button_pause );
		mAnimation = AnimationUtils.loadAnimation( mContext, R.anim.loading );

		// The notifier is obtained with the application object rather than mContext and is shared
		// by all rows.
		notice = NoticePlayStatusChanged.getInstance( TSApplication.getApplication() );
	}

	@Override
	public int getCount()
	{
		return mData == null ? 0 : mData.size();
	}

	@Override
	public JsonMyCollectionInfo getItem( int position )
	{
		return mData.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		item = mData.get( position );

		if (convertView == null)
		{
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.my_progorm_collection_list_item, null );

			holder = new ViewHolder();

			// The cover and both text views are looked up inside the toggle_view container, not
			// the row root.
			RelativeLayout toggle_view = (RelativeLayout) convertView.findViewById( R.id.toggle_view );
			holder.logo = (ImageViewWithPlayStatus) toggle_view.findViewById( R.id.logo_img );
			holder.music_name = (TextView) toggle_view.findViewById( R.id.title_text );
			holder.music_singer = (TextView) toggle_view.findViewById( R.id.singer_text );

			convertView.setTag( holder );

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is stored on the cover so the click handler can find its item; it is set
		// again after the state reset further down.
		holder.logo.setTag( Integer.valueOf( position ) );
		holder.logo.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View arg0 )
			{

				ImageViewWithPlayStatus imageview = (ImageViewWithPlayStatus) arg0;
				// The tapped cover is switched to playing right away, before playback is
				// requested.
				imageview.setIsPalying( drawablePlaying, drawablePaused, mAnimation );

				int index = (Integer) imageview.getTag();
				JsonMyCollectionInfo collect = mData.get( index );

				AppPlayerConfig.playType = 3;

				// The media id fills both id slots, and the station name and logo are copied onto
				// the program.
				JsonStationTimelineItemInfo info = new JsonStationTimelineItemInfo(   //节目对象时间轴里面那个
						collect.getMedia_id(), 
						collect.getMedia_title(), collect.getMedia_mediaUrl(),	collect.getMedia_img(), 
						collect.getMedia_type(), collect.getMedia_id(),	collect.getStation_name(),
						collect.getStation_logo(), true );
					
				AppConfig.getInstance( mContext ).setFollow( true );
				List<JsonStationTimelineItemInfo> timelines = new ArrayList<JsonStationTimelineItemInfo>();   //时间轴集合
				// The timeline holds just this one program, so index 0 passed below selects it.
				timelines.add( info );// 添加节目，这个房间里面只有一个节目
				mJsonStationInfo = new JsonStationInfo(   //房间对象 
						collect.getStation_name(), "", "", collect.getStation_id(),
						"Station", "", "", "", "", "", collect.getStation_logo(),	timelines );
				
				// The URL is read back from AppPlayerConfig after the content is set, rather than
				// taken from the item directly.
				AppPlayerConfig.setPlayingContent( mJsonStationInfo, 0 );
				String url = AppPlayerConfig.getPlayerUrl();
				TSApplication.player.playNetworkMusic( url );

				// Index and URL go out in the broadcast so the covers registered through the
				// notifier can update their own state.
				Bundle bundle = new Bundle(); // 用于向外发广播 存放参数的包
				bundle.putInt( NoticePlayStatusChanged.PLAY_STATUS_INDEX, index );
				bundle.putString( NoticePlayStatusChanged.PLAY_STATUS_URL, url );
				Intent intent = new Intent( NoticePlayStatusChanged.IMAGEVIEW_PLAY_STATUS_CHANGED ); // 广播
				intent.putExtras( bundle );
				mContext.sendBroadcast( intent );
			}
		} );

		// The recycled cover is cleared first so the previous row's image does not show while the
		// new one loads.
		holder.logo.getImageView().setImageDrawable( null );
		if (holder.logo != null)
		{
			TSApplication.asyncLoadImage( item.getMedia_img(), holder.logo.getImageView() ); // 异步加载网络图片
		}
		else
		{
			holder.logo.getImageView().setImageDrawable( mDefultDrawable );// 使用默认的图片
		}

		// When the title is null, both texts keep whatever the recycled view showed before.
		if (item.getMedia_title() != null)
		{
			holder.music_name.setText( item.getMedia_title() );
			holder.music_singer.setText( item.getMedia_singer() );
		}

		// A recycled view still carries the receiver registered for its previous row; dropping it
		// first keeps one receiver per view, so mReceivers stays bounded while scrolling.
		if (holder.broadcast != null)
		{

			notice.unregisterPlayStatusChangedListener( holder.broadcast );
			mReceivers.remove( holder.broadcast );
		}
		holder.broadcast = notice.registerPlayStatusChangedListener( holder.logo );
		mReceivers.add( holder.broadcast );

		// The cover is reset to stopped so a recycled view does not keep another row's playing
		// state.
		holder.logo.setIsStoped();
		holder.logo.setTag( Integer.valueOf( position ) );

		// Rows are matched to the player by URL, and only when the current content type is not
		// Radio; the status is compared with the enum ordinals.
		if (AppPlayerConfig.id != null && AppPlayerConfig.type != AppPlayerConfig.Radio
				&& AppPlayerConfig.getPlayerUrl().equals( item.getMedia_mediaUrl() ))
		{
			int status = TSApplication.player.getPlayStatus();
			if (status == TingShuoPlayer.PlayStatus.playing.ordinal())
			{
				holder.logo.setIsPalying( drawablePlaying, drawablePaused, mAnimation );
			}
			else if (status == TingShuoPlayer.PlayStatus.paused.ordinal())
			{
				holder.logo.setIsPaused();
			}
			else
			{
				holder.logo.setIsStoped();
			}

		}

		return convertView;
	}

	/**
	 * Unregisters the play-status listeners of all rows; the screen calls this when it is destroyed.
	 */
	public void unregisterPlayStatusChangedListeners()
	{
		// Each tracked receiver is unregistered, then the list is emptied, so a second call does
		// nothing.
		for (BroadcastReceiver br : mReceivers)
		{
			notice.unregisterPlayStatusChangedListener( br );
		}
		mReceivers.clear();
	}

	public class ViewHolder
	{
		ImageViewWithPlayStatus logo;
		private TextView music_name;
		private TextView music_singer;
		/**
		 * Null means no receiver has been registered for this view yet.
		 */
		BroadcastReceiver broadcast = null;
	}
}
