/*
 * Shows the comments on one station board topic and lets the user post text or recorded voice
 * replies. The handler's message 1 starts a StationBbsTopicCommentAsync, keyed by the last loaded
 * comment's time and id. Its completion appends the results and schedules the next poll 30 seconds
 * later, and finishing a post triggers an immediate reload. Only one load runs at a time, tracked
 * by mLoadNetWorkAsync. Voice playback is handed to a service by intent, and the service's status
 * broadcasts update the adapter's URL and state so the list highlights the message being played.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.StationBbsCreateasync;
import cn.dorlavik.lukuang.async.StationBbsTopicCommentAsync;
import cn.dorlavik.lukuang.info.JsonStationTopicCommentInfo;
import cn.dorlavik.lukuang.ui.widget.ChatEditBar;
import cn.dorlavik.lukuang.ui.widget.OnVoiceBtnClickListener;
import cn.dorlavik.lukuang.ui.widget.Recording_bbs_View;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.RecordingUtil;
import cn.dorlavik.lukuang.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class StationBbsContentActivity extends Activity implements
		View.OnClickListener, ChatEditBar.OnChatEditBarListener, RecordingUtil.OnRecordingListener,
		Recording_bbs_View.OnRecordingClickListener, StationBbsCreateasync.OnSubmitDisconteListener,
		StationBbsTopicCommentAsync.OnStationTopicCommentDataListener , OnVoiceBtnClickListener{

	private static final String TAG = "StationBbsContentFragment";

	/**
	 * Poll delay in milliseconds, 30 * 1000 = 30000. It is used after each load and after a failed
	 * network check.
	 */
	private static final int TIME_INTTERVAL_BETWEEN = 30 * 1000;

	private ListView mListView;
	private ArrayList<JsonStationTopicCommentInfo> mListData;
	private StationBbsContentAdapter mAdapter;
	/**
	 * Non-null while a load is running, and loadNetWorkAsync does nothing in that case. The
	 * completion callback clears it.
	 */
	private StationBbsTopicCommentAsync mLoadNetWorkAsync;
	/**
	 * Message 1 means load the next page. When the network is down the load is skipped and the
	 * next poll is scheduled.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!ToolUtils.isNetworkAvailable(StationBbsContentActivity.this)) {
					Toast.makeText(StationBbsContentActivity.this, "网络不可用，请检查网络。",
							Toast.LENGTH_LONG).show();
					mHander.sendEmptyMessageDelayed(1, TIME_INTTERVAL_BETWEEN);
					break;
				}
				loadNetWorkAsync();
				break;

			default:
				break;
			}
		};
	};

	private ChatEditBar mChatEditBar;
	private Recording_bbs_View mRecordingView;
	private RecordingUtil mRecordingUtil;
	/**
	 * Read from the launching intent in onCreate: topic_id keys both loads and posts, and
	 * station_id is sent with posts.
	 */
	String topic_id, station_id, content;
	public static final String KEY_CONTENT = "content";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_STATION_ID = "station_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationbbscontent_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListData = new ArrayList<JsonStationTopicCommentInfo>();
		mAdapter = new StationBbsContentAdapter(this, mListData , this);
		mChatEditBar = (ChatEditBar) findViewById(R.id.feed_back_layout);
		mChatEditBar.setOnChatEditBarListener(this);
		mListView.setAdapter(mAdapter);
		mRecordingView = (Recording_bbs_View) findViewById(R.id.recording_view);
		mRecordingView.setOnRecordingClickListener(this);
		// The message is queued rather than handled now, so the first load runs after onCreate
		// returns, by which point topic_id has been read from the intent below.
		mHander.sendEmptyMessage(1);
		Intent intent = getIntent();
		topic_id = intent.getStringExtra(KEY_ID);
		station_id = intent.getStringExtra(KEY_STATION_ID);
		content = intent.getStringExtra(KEY_CONTENT);
		String text_name = intent.getStringExtra(KEY_NAME);
		TextView name = (TextView) findViewById(R.id.title_text);
		name.setText(text_name);
		// Registered here and unregistered in onDestroy, so status broadcasts update the list only
		// while the activity exists.
		registerReceiver();
		
	}

	@Override
	public void onDestroy() {
		// Drops any pending poll and cancels a running load, so no load starts after the activity
		// is gone.
		mHander.removeMessages(1);
		if (mLoadNetWorkAsync != null) {
			mLoadNetWorkAsync.cancel(true);
		}
		if (mRecordingUtil != null) {
			mRecordingUtil.stop();
		}

		unregisterReceiver();
		TSApplication app = (TSApplication)getApplication();
		Context context = app.getApplicationContext();
		// Asks the play service to stop any voice message, then calls playContinue, the
		// counterpart of the playPause issued when recording starts.
		Intent intent = new Intent("com.tingshuo.audioMessagePlayService.action_stop");
		context.startService(intent);		
		app.playContinue();
		super.onDestroy();
	}

	private void loadNetWorkAsync() {
		// A request made while a load is running is dropped, not queued.
		if (mLoadNetWorkAsync == null) {
			String time_cursor = null;
			String id_cursor = null;
			// With no comments loaded, both cursors are passed as null. Otherwise the last loaded
			// comment's create time and id are passed.
			if (mListData.size() != 0) {
				JsonStationTopicCommentInfo item = mListData.get(mListData
						.size() - 1);
				time_cursor = item.getCreate_time();
				id_cursor = item.getId();
			}
			mLoadNetWorkAsync = new StationBbsTopicCommentAsync(AppConfig.user_id,
			topic_id, AppConfig.longitude,
			 AppConfig.latitude, AppConfig.radius + "", time_cursor,
					id_cursor, this);
			mLoadNetWorkAsync.execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onChatEditSubmit(ChatEditBar view, ChatEditBar.ChatEditSubmitBase content) {
		String description, content_type, duration;
		// Type 1 is text, and its body is sent both as content and as description. Any other type
		// is sent as media, with its time as the duration and an empty description.
		if (content.type == 1) {
			description = content.body;
			content_type = "text";
			duration = "";
		} else {
			description = "";
			content_type = "media";
			duration = content.time + "";
		}
		StationBbsCreateasync async = new StationBbsCreateasync(
				content.body, AppConfig.longitude,
				AppConfig.latitude, duration, description, station_id,
				topic_id, content_type, this);
		async.execute();
	}

	@Override
	public void onChatEditVoiceClick() {
		// The recorder is created on the first voice click and reused after that; onDestroy stops
		// it if it exists.
		if (mRecordingUtil == null) {
			mRecordingUtil = RecordingUtil.newRecordingUtil(this);
		}
		mRecordingUtil.start();
		mRecordingView.setVisibility(View.VISIBLE);
		((TSApplication) getApplication()).playPause();// 录音时暂停播放

	}

	@Override
	public void onRecordingComplete(String filePath, long time) {// 录音完成后回调
		// A recording is always posted as media. The file path goes where a text post puts its
		// body, the reported time becomes the duration, and the description is empty.
		String content = "", content_type, duration;
		content_type = "media";
		duration = time + "";
		StationBbsCreateasync async = new StationBbsCreateasync(
				filePath, AppConfig.longitude,
				AppConfig.latitude, duration, content, station_id,topic_id,
				content_type, this);
		async.execute();
		
		
		
	}

	@Override
	public void onRecordingError(Exception e) {
		Toast.makeText(this, "录音出现错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnRecordingViewAnythingClick(View v) {// 用户触摸了录音界面中task
														// 布局之外的区域
		mRecordingUtil.stop();
		// Unlike the close button, this path calls returnData after stopping the recorder.
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getApplication()).playContinue();// 录音完成后恢复播放

	}

	@Override
	public void OnRecordingViewCloseClick(View v) {// 用户触摸了关闭按键
		// Closing stops the recorder without calling returnData.
		mRecordingUtil.stop();
		mRecordingView.setVisibility(View.GONE);
		((TSApplication) getApplication()).playContinue();
	}

	@Override
	public void onSubmitDisconteComplete(boolean enable_submit) {
		// Removing the pending poll first keeps two load messages from being queued, and the
		// reload runs at once instead of waiting up to 30 seconds. If a load is already running,
		// the message does nothing, and that load's completion schedules the next poll.
		mHander.removeMessages(1);
		mHander.sendEmptyMessage(1);

	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////// start voice message play //////////////////////////////////////////////////////////////////////////////////////////////////
	private String mAudioPlayUrl;
	
	@Override
	public void OnVoiceBtnClick(View v, String url) {
		// Clicking a different message, or any message while none is active, starts playing it.
		// Clicking the active message again, or passing an empty URL, stops playback and clears
		// the highlight. For example, with "a" active, clicking "b" plays b, and clicking "b"
		// again stops it.
		if(!TextUtils.isEmpty(url) && (TextUtils.isEmpty(mAudioPlayUrl) || (!mAudioPlayUrl.equals(url)))){
			mAudioPlayUrl = url;
			mAdapter.setAudioPlayUrl(mAudioPlayUrl);
			sendStartPlayService();
		}else{
			sendStopPlayService();
			mAdapter.setAudioPlayStatu(StationBbsContentAdapter.AudioPlayStatu.stop);
			mAudioPlayUrl = null;
			mAdapter.setAudioPlayUrl(mAudioPlayUrl);
					}
		
		// Redraws the rows so the highlight follows the new URL and status.
		mAdapter.notifyDataSetChanged();
	}

	
	
	/**
	 * Receives the play service's status broadcasts while the activity exists.
	 */
	private Broadcast mBroadcast;

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.tingshuo.audioMessagePlayService.action_status_play");
		intentFilter
				.addAction("com.tingshuo.audioMessagePlayService.action_status_stop");
		intentFilter
				.addAction("com.tingshuo.audioMessagePlayService.action_status_loding");
		mBroadcast = new Broadcast();

		registerReceiver(mBroadcast, intentFilter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(mBroadcast);
	}

	private void sendStartPlayService() {
		Intent intent = new Intent(
				"com.tingshuo.audioMessagePlayService.action_play");
		// The service gets the URL to play as the "url" extra.
		intent.putExtra("url", mAudioPlayUrl);
		startService(intent);
	}

	private void sendStopPlayService() {
		Intent intent = new Intent(
				"com.tingshuo.audioMessagePlayService.action_stop");
		intent.putExtra("url", mAudioPlayUrl);
		// OnVoiceBtnClick calls this before nulling mAudioPlayUrl, so the extra still holds the
		// URL being stopped.
		startService(intent);
	}

	private class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.tingshuo.audioMessagePlayService.action_status_play")) {
				// 开始播放
				
				mAdapter.setAudioPlayUrl(mAudioPlayUrl);
				// Passes the activity's URL again so that the clicked row is highlighted once the
				// service reports it playing.
				mAdapter.setAudioPlayStatu(StationBbsContentAdapter.AudioPlayStatu.playing);

			} else if (action
					.equals("com.tingshuo.audioMessagePlayService.action_status_stop")) {
				// 停止播放
				mAudioPlayUrl = null;
				// A stop status clears the URL in both the activity and the adapter, so the next
				// click on the same message plays it again.
				mAdapter.setAudioPlayUrl(mAudioPlayUrl);
				mAdapter.setAudioPlayStatu(StationBbsContentAdapter.AudioPlayStatu.stop);
			}else if (action
					.equals("com.tingshuo.audioMessagePlayService.action_status_loding")) {
				// 加载中
				mAdapter.setAudioPlayStatu(StationBbsContentAdapter.AudioPlayStatu.loding);
			}
			// Runs for every received action so the list shows the new state.
			mAdapter.notifyDataSetChanged();
			
		}

	}

	// ///////////////////////////////////////////////////////////////////////////////////////// end voice message play //////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onStationTopicCommentDataComplete(
			List<JsonStationTopicCommentInfo> result) {
		// New comments are appended after the existing ones, and the list then jumps to the last
		// row.
		mListData.addAll(result);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListData.size() - 1);
		// Cleared before the next poll is scheduled, so that the next message 1 can start a new
		// load.
		mLoadNetWorkAsync = null;
		mHander.sendEmptyMessageDelayed(1, TIME_INTTERVAL_BETWEEN);
	}
}
