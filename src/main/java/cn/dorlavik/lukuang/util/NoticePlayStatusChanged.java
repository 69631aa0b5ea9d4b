/*
 * Relays play-status broadcasts to IImageViewStatusListener callbacks through one shared instance.
 * Each registration creates a receiver for the status action, registers it on the stored context
 * and returns it. The caller must pass that receiver back to unregisterPlayStatusChangedListener.
 * Each broadcast delivers the playing index and, when the index is valid, the URL.
 */
package cn.dorlavik.lukuang.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class NoticePlayStatusChanged
{
	protected final static String TAG = NoticePlayStatusChanged.class.getSimpleName();
	private Context mContext = null;
	
	private static NoticePlayStatusChanged instance = null;
	
	public static NoticePlayStatusChanged getInstance(Context context)
	{
		// Only the context from the first call is kept; contexts passed in later calls are
		// ignored.
		if (instance==null)
		{
			instance = new NoticePlayStatusChanged(context);
		}
		return instance;
	}
	
	public NoticePlayStatusChanged(Context context)
	{
		mContext = context;
	}
	
	public static String IMAGEVIEW_PLAY_STATUS_CHANGED = "imageview_play_status_changed";
	public static String PLAY_STATUS_INDEX  = "index";
	public static String PLAY_STATUS_URL  = "url";
	/**
	 * 注册前台播放状态改变事件
	 */
	public BroadcastReceiver registerPlayStatusChangedListener(IImageViewStatusListener listener)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(IMAGEVIEW_PLAY_STATUS_CHANGED);
		BroadcastReceiverHelperPlayStatus helper = new BroadcastReceiverHelperPlayStatus(mContext, listener);
		helper.registerReceiver(filter);
		return helper;
	}

	/**
	 * 注销前台播放状态改变事件
	 */
	public void unregisterPlayStatusChangedListener(BroadcastReceiver br)
	{
		// Uses the same stored context that the helper registered on; a null receiver is skipped.
		if (br != null)
			mContext.unregisterReceiver(br);
	}
	
	public interface IImageViewStatusListener
	{
		public abstract void onStatusChanged(int indexPlaying, String playUrl);
	}
	
	public class BroadcastReceiverHelperPlayStatus extends BroadcastReceiver
	{
		private IImageViewStatusListener listener = null;
		private Context context = null;
		
		public BroadcastReceiverHelperPlayStatus(Context context, IImageViewStatusListener listener)
		{
			this.context = context;
			this.listener = listener;
		}
		
		public void registerReceiver(IntentFilter filter)
		{
			context.registerReceiver(this, filter);
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			// Broadcasts without extras are dropped. A missing index arrives as -1 with a null
			// URL, and the listener still receives that call.
			if (bundle != null) 
			{
				String action = intent.getAction();
				if (action.equals(IMAGEVIEW_PLAY_STATUS_CHANGED)) 
				{
					int index = 0;
					String url = null;
					index = intent.getIntExtra(PLAY_STATUS_INDEX, -1);

					if(-1 != index)
					{
						url = intent.getStringExtra(PLAY_STATUS_URL);
					}
					listener.onStatusChanged(index, url);
				}
			}
		}
		
	}
}
