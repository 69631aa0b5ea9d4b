/*
 * Runs a traffic chat screen that polls for new traffic posts, sends the user's text or voice
 * posts, and plays voice posts through a separate play service. Message 1 on mHander drives
 * polling: each load starts after the last entry's time and id, appends the results, and schedules
 * the next poll. A completed submit drops any pending poll and asks for one at once. Recording
 * pauses the app's background playback, and the recording view's category buttons tag the clip
 * before it is returned and submitted. A broadcast receiver mirrors the play service's status into
 * the adapter.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.LoadTrafficDiscontentNetWorkDataAsync;
import cn.dorlavik.lukuang.async.SubmitDisconteAsync;
import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.ui.widget.ChatEditBar;
import cn.dorlavik.lukuang.ui.widget.OnVoiceBtnClickListener;
import cn.dorlavik.lukuang.ui.widget.RecordingView;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.RecordingUtil;
import cn.dorlavik.lukuang.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficDiscontentFragment extends Fragment implements
		ChatEditBar.OnChatEditBarListener, RecordingUtil.OnRecordingListener,
		RecordingView.OnRecordingViewClickListener,
		SubmitDisconteAsync.OnSubmitDisconteListener,
		LoadTrafficDiscontentNetWorkDataAsync.OnLoadTrafficDiscontentDataListener,
		OnVoiceBtnClickListener {
	/**
	 * Poll delay in milliseconds: 3 * 10000 = 30000.
	 */
	private static final int TIME_INTTERVAL_BETWEEN = 3 * 10000;// 30秒钟
	private static final String TAG = "TrafficDiscontentFragment";
	private ChatEditBar mChatEditBar;
	private ListView mListView;
	private ArrayList<JsonTrafficInfo> mListData;
	private ChatItemListAdapter mAdapter;
	private RecordingUtil mRecordingUtil;
	private RecordingView mRecordingView;
	private String mAudioPlayUrl;
	private LoadTrafficDiscontentNetWorkDataAsync mLoadNetWorkAsync;
	private Broadcast mBroadcast;
	/**
	 * The handler is created when the fragment is constructed, and message 1 means run a load.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Without a network this skips the load and tries again at the next poll.
				if (!ToolUtils.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用，请检查网络。",Toast.LENGTH_LONG).show();
					mHander.sendEmptyMessageDelayed(1, TIME_INTTERVAL_BETWEEN);
					return;
				}
				loadNetWorkAsync();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.traffic_discontent_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListData = new ArrayList<JsonTrafficInfo>();
		mAdapter = new ChatItemListAdapter(getActivity(), mListData, this);
		mChatEditBar = (ChatEditBar) view.findViewById(R.id.feed_back_layout);
		mChatEditBar.setOnChatEditBarListener(this);
		mListView.setAdapter(mAdapter);
		mRecordingView = (RecordingView) view.findViewById(R.id.recording_view);
		mRecordingView.setOnRecordingViewClickListener(this);
		// The first poll is sent at once. Later polls are chained from onLoadTrafficDataComplete
		// or from the handler's no-network branch.
		mHander.sendEmptyMessage(1);
		// The receiver registered here is removed in onDestroy, so the two calls stay paired.
		registerReceiver();
	}

	/**
	 * 停止语音播放服务，并恢复后台播放
	 */
	@Override
	public void onDestroy() {
		// Pending polls are removed and a running load is cancelled first, so none fires after the
		// fragment is torn down.
		mHander.removeMessages(1);
		if (mLoadNetWorkAsync != null) {
			mLoadNetWorkAsync.cancel(true);
		}
		if (mRecordingUtil != null) {
			mRecordingUtil.stop();
		}
		unregisterReceiver();
		// The stop action goes to the play service first, and then the app's background playback,
		// paused when recording starts, is resumed.
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.getApplicationContext().startService(
				new Intent("com.tingshuo.audioMessagePlayService.action_stop"));
		app.playContinue();
		super.onDestroy();
	}

	private void loadNetWorkAsync() {
		// A null task means no load is running, so a poll that arrives during a load does nothing.
		// The field is cleared only in onLoadTrafficDataComplete, which lets the next poll start.
		if (mLoadNetWorkAsync == null) {
			String time_cursor = null;
			String id_cursor = null;
			// With an empty list both cursors stay null. Otherwise the last entry's create time
			// and id are passed as cursors.
			if (mListData.size() != 0) {
				JsonTrafficInfo item = mListData.get(mListData.size() - 1);
				time_cursor = item.getCreateTime();
				id_cursor = item.getId();
			}
			mLoadNetWorkAsync = new LoadTrafficDiscontentNetWorkDataAsync(
					AppConfig.user_id,
					AppConfig.longitude, 
					AppConfig.latitude, 
					AppConfig.radius + "", 
					time_cursor, 
					id_cursor,
					this);
			mLoadNetWorkAsync.execute();
		}
	}

	@Override
	public void onChatEditSubmit(ChatEditBar view, ChatEditBar.ChatEditSubmitBase content) {
		// Posts from the edit bar always use traffic type "2". A type 1 post is sent as "text"
		// with its body. Any other type is sent as "media" with content.time as the length and an
		// empty text body. content.body is passed as the first argument in both cases.
		String traffic_type = "2";
		String body = "";
		String content_type;
		String length = "";
		if (content.type == 1) {
			body = content.body;
			content_type = "text";
		} else {
			length = content.time + "";
			content_type = "media";
		}
		new SubmitDisconteAsync(
				content.body, 
				AppConfig.longitude, 
				AppConfig.latitude, 
				body, 
				length, 
				content_type, 
				traffic_type, 
				this).execute();
	}
	
	@Override
	public void onChatEditVoiceClick() {
		// 实例化录音工具类
		if (mRecordingUtil == null) {
			mRecordingUtil = RecordingUtil.newRecordingUtil(this);
		}
		mRecordingUtil.start();
		mRecordingView.setVisibility(View.VISIBLE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playPause();
	}

	@Override
	public void onRecordingComplete(String result, long length) {
		// The traffic type is the tag that a recording-view category button set before calling
		// returnData: "0", "1", "2" or "3".
		String traffic_type = (String) mRecordingUtil.getTag();
		String body = "";
		String content_type = "media";
		String length_ = length + "";
		new SubmitDisconteAsync(
				result, 
				AppConfig.longitude, 
				AppConfig.latitude, 
				body, 
				length_, 
				content_type, 
				traffic_type, 
				this).execute();
	}

	@Override
	public void onRecordingError(Exception e) {
		Toast.makeText(getActivity(), "录音出现错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnRecordingViewAccidentClick(View v) {
		// Each category button stops recording, tags the clip with its type and calls returnData.
		// The tag is read back in onRecordingComplete, so it is set before returnData.
		mRecordingUtil.stop();
		mRecordingUtil
				.setTag("1");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playContinue();
	}

	@Override
	public void OnRecordingViewAnythingClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil
				.setTag("2");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playContinue();
	}

	@Override
	public void OnRecordingViewManagerClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil
				.setTag("0");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playContinue();
	}

	@Override
	public void OnRecordingViewControlClick(View v) {
		mRecordingUtil.stop();
		mRecordingUtil
				.setTag("3");
		mRecordingUtil.returnData();
		mRecordingView.setVisibility(View.GONE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playContinue();
	}

	@Override
	public void OnRecordingViewCloseClick(View v) {
		// Closing skips both the tag and returnData.
		mRecordingUtil.stop();
		mRecordingView.setVisibility(View.GONE);
		TSApplication app = (TSApplication) getActivity().getApplication();
		app.playContinue();
	}

	/**
	 * 当用户提交信息完成后重新加载
	 */
	@Override
	public void onSubmitDisconteComplete(boolean result) {
		// Removing the pending poll before sending a new one keeps a single poll chain. If a load
		// is already running, loadNetWorkAsync ignores the new request, and that load's completion
		// schedules the next poll.
		mHander.removeMessages(1);
		mHander.sendEmptyMessage(1);
	}

	/**
	 * 在加载网络数据完成后添加到列表试图
	 */
	@Override
	public void onLoadTrafficDataComplete(List<JsonTrafficInfo> result) {
		// New entries are appended at the end, and the list scrolls to the newest. The next poll
		// is scheduled here, or by the handler while the network is down.
		mListData.addAll(result);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListData.size() - 1);
		// Clearing the task lets the next poll start a new load.
		mLoadNetWorkAsync = null;
		mHander.sendEmptyMessageDelayed(1, TIME_INTTERVAL_BETWEEN);
	}

	/**
	 * 注册播放状态广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tingshuo.audioMessagePlayService.action_status_play");
		filter.addAction("com.tingshuo.audioMessagePlayService.action_status_stop");
		filter.addAction("com.tingshuo.audioMessagePlayService.action_status_loding");
		mBroadcast = new Broadcast();
		getActivity().registerReceiver(mBroadcast, filter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mBroadcast);
	}

	/**
	 * 启动播放服务
	 */
	private void sendStartPlayService() {
		// Both the play and stop requests carry the current mAudioPlayUrl as the "url" extra.
		Intent intent = new Intent("com.tingshuo.audioMessagePlayService.action_play");
		intent.putExtra("url", mAudioPlayUrl);
		getActivity().startService(intent);
	}

	/**
	 * 停止播放服务
	 */
	private void sendStopPlayService() {
		Intent intent = new Intent("com.tingshuo.audioMessagePlayService.action_stop");
		intent.putExtra("url", mAudioPlayUrl);
		getActivity().startService(intent);
	}

	@Override
	public void OnVoiceBtnClick(View v, String url) {
		// A non-empty URL that differs from the current one starts playing that clip. A click on
		// the clip already playing, or with an empty URL, stops playback and clears the URL so no
		// row shows as playing. For example, tapping clip A starts A, and tapping A again stops
		// it.
		if (!TextUtils.isEmpty(url) && (TextUtils.isEmpty(mAudioPlayUrl) || !mAudioPlayUrl.equals(url))) {
			mAudioPlayUrl = url;
			mAdapter.setAudioPlayUrl(mAudioPlayUrl);
			sendStartPlayService();
		} else {
			sendStopPlayService();
			// The row shows stopped at once here instead of waiting for the service's stop
			// broadcast.
			mAdapter.setAudioPlayStatus(ChatItemListAdapter.AudioPlayStatus.stop);
			mAudioPlayUrl = null;
			mAdapter.setAudioPlayUrl(mAudioPlayUrl);
		}
		// 刷新当前界面的图片信息
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 广播接收器，观察播放状态并将列表切换到相应的状态。
	 */
	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A play broadcast marks the current URL as playing, a stop broadcast clears both the
			// URL and the status, and a loading broadcast changes only the status. Every broadcast
			// then refreshes the list.
			String action = intent.getAction();
			if (action.equals("com.tingshuo.audioMessagePlayService.action_status_play")) {
				mAdapter.setAudioPlayUrl(mAudioPlayUrl);
				mAdapter.setAudioPlayStatus(ChatItemListAdapter.AudioPlayStatus.playing);
			} else if (action.equals("com.tingshuo.audioMessagePlayService.action_status_stop")) {
				mAudioPlayUrl = null;
				mAdapter.setAudioPlayUrl(mAudioPlayUrl);
				mAdapter.setAudioPlayStatus(ChatItemListAdapter.AudioPlayStatus.stop);
			} else if (action.equals("com.tingshuo.audioMessagePlayService.action_status_loding")) {
				mAdapter.setAudioPlayStatus(ChatItemListAdapter.AudioPlayStatus.loding);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
