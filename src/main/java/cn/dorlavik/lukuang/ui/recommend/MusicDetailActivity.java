/*
 * Shows one station's detail screen: its name, introduction, cover and an expandable timeline,
 * with buttons to follow or unfollow, open an offline download dialog and expand or collapse the
 * introduction. onCreate reads the id, follow flag, logo and title from the intent and gives the
 * adapter a placeholder station. If the network is up, it starts a timeline fetch and a topic
 * fetch together with a progress dialog. The timeline fetch fills the shared list, marks the item
 * now playing and replaces the placeholder. A receiver for player state changes re-marks the
 * current item each time playback changes.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.async.RelationshipFollowAsync;
import cn.dorlavik.lukuang.async.RelationshipUnfollowAsync;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonMyStationUserBbsInfo;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.ui.widget.OfflineDownDialog;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ExpandCollapseAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MusicDetailActivity extends Activity implements
		View.OnClickListener, RelationshipFollowAsync.OnRelationshipFollowAsyncListener,
		RelationshipUnfollowAsync.OnRelationshipUnfollowAsyncListener {
	private static final String TAG = "MusicDetailActivity";
	
	public static final String KEY_TITLE_NAME = "title_name";
	/**
	 * Read as a string extra; LogoAndTitleListAdapter passes the child id with "" + so it arrives
	 * as a string.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_LOGO = "logo";
	public static final String KEY_IS_FOLLOW = "is_follow";

	private ActionSlideExpandableListView mlistview;
	private MusicDetailAdapter mAdapter;
	private ArrayList<JsonStationTimelineItemInfo> mData;
	private TextView mName;
	private Button mFollowBtn;
	private TextView mIntroduction;
	private ImageView logo;
	private boolean mIsFollow = false;
	private String mId;
	private String mTopoic_id;
	private String mLogo;
	private String mStationName;
	private ProgressDialog dilog;
	private AsyncTask<Void, Void, JsonStationInfo> mLoadNetworkAsync;
	private AsyncTask<Void, Void, JsonMyStationUserBbsInfo> mLoadStationTopickAsync;
	
	private JsonStationInfo mJsonStationInfo;
	private BroadcastReceiver broadcastRecever;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mId = intent.getStringExtra(KEY_ID);
		// A missing flag counts as not followed, so the button starts as "关注".
		mIsFollow = intent.getBooleanExtra(KEY_IS_FOLLOW, false);
		mLogo = intent.getStringExtra(KEY_LOGO);
		String binner = intent.getStringExtra("binner");
		mStationName=intent.getStringExtra(KEY_TITLE_NAME);
		setContentView(R.layout.music_detail_layout);
		findViewById(R.id.stationdetail_button_chanelinfo).setOnClickListener(
				this);
		findViewById(R.id.stationdetail_button_down).setOnClickListener(this);
		mlistview = (ActionSlideExpandableListView) findViewById(R.id.stationdetail_layout_listview);
		mFollowBtn = (Button) findViewById(R.id.stationdetail_button_follow);
		mFollowBtn.setOnClickListener(this);
		String follow_str = "";
		if (mIsFollow) {
			follow_str = "取消关注";
		} else {
			follow_str = "关注";
		}
		mFollowBtn.setText(follow_str);
		mName = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mIntroduction = (TextView) findViewById(R.id.stationdetail_layout_introduction);
		mData = new ArrayList<JsonStationTimelineItemInfo>();
		logo = (ImageView) findViewById(R.id.stationdetail_layout_station_logo);
		mAdapter = new MusicDetailAdapter(this, mData);
		mlistview.setAdapter(mAdapter, R.id.statondetail_linear,
				R.id.expandable_layout);
		// The placeholder holds only the logo and id, so the adapter, the download dialog and the
		// receiver have a station before the fetch returns.
		mJsonStationInfo = new JsonStationInfo("", mLogo, "", mId, "", "", "", "", "", "", "", null);
		mAdapter.setStationInfo(mJsonStationInfo);
		// Without a network no task starts and no dialog is created, so dilog stays null and
		// onDestroy skips cancelling.
		if(!ToolUtils.isNetworkAvailable(MusicDetailActivity.this)){
			Toast.makeText(MusicDetailActivity.this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		}else{
			mLoadNetworkAsync = new LoadNetworkAsync().execute();
			mLoadStationTopickAsync = new LoadStationTopickAsync().execute();
			initDialog();
			
		}
		// The receiver stays registered until onDestroy, so timeline marks follow the player while
		// the screen exists.
		broadcastRecever = new PlayerBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dorlavik.tingshuo.player.playstatechanged");
		registerReceiver(broadcastRecever, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastRecever != null) {
			unregisterReceiver(broadcastRecever);
			broadcastRecever = null;
		}
		// dilog is set exactly when the tasks were started. Their onPostExecute would touch this
		// screen's dialog and views after it is gone.
		if (dilog != null) {
			mLoadNetworkAsync.cancel(true);
			mLoadStationTopickAsync.cancel(true);
			dilog.dismiss();
		}
	}
	
	//初始化对话框
	private void initDialog(){
		 dilog = new ProgressDialog(this);
	        dilog.setMessage("正在加载中，请稍候........");
	        // Outside touches do not close the dialog; it is dismissed by the fetch results or in
	        // onDestroy.
	        dilog.setCanceledOnTouchOutside(false);
	        dilog.show();
	        		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.stationdetail_button_follow:
			// The button stays disabled until the follow or unfollow callback runs, which blocks a
			// second request in between.
			mFollowBtn.setEnabled(false);
			if (mIsFollow) {
				new RelationshipUnfollowAsync(AppConfig.user_id,""+ mId,this)
						.execute();
			} else {
				new RelationshipFollowAsync(AppConfig.user_id,"" + mId, this)
						.execute();
			}
			MobclickAgent.onEvent(this, "function_media_follow");
			break;
		case R.id.stationdetail_button_down:
			// The dialog gets the live timeline list and the current station, which is still the
			// placeholder if loading has not finished.
			OfflineDownDialog downDialog = new OfflineDownDialog(this, mData,R.style.OfflineDownloadDilaog);
			downDialog.setJsonStationInfo( mJsonStationInfo);
			downDialog.show();
			MobclickAgent.onEvent(this, "function_media_cache");
			break;
		case R.id.stationdetail_button_chanelinfo:
			// A visible introduction collapses, a hidden one expands
			int type = mIntroduction.getVisibility() == View.VISIBLE ? ExpandCollapseAnimation.COLLAPSE
					: ExpandCollapseAnimation.EXPAND;
			animateView(mIntroduction, type);
			break;
		}
	}

	@Override
	public void onRelationshipUnfollowAsync(Object tag, String stationId,
			boolean isSuccess) {
		// The button is re-enabled either way, but the flag, the global rootIsFollow and the label
		// change only on success.
		mFollowBtn.setEnabled(true);
		if (isSuccess) {
			mIsFollow = false;
			AppPlayerConfig.rootIsFollow = false;
			mFollowBtn.setText("关注");
		}
	}

	@Override
	public void onRelationshipFollowAsync(Object tag, String stationId,
			boolean isSuccess) {
		mFollowBtn.setEnabled(true);
		if (isSuccess) {
			mIsFollow = true;
			AppPlayerConfig.rootIsFollow = true;
			mFollowBtn.setText("取消关注");
		}
	}

	private class LoadNetworkAsync extends
	AsyncTask<Void, Void, JsonStationInfo> {

		@Override
		protected JsonStationInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			StringBuffer url = new StringBuffer();
			// Same query shape as the adapter's station load: user_id, adcode and station_id from
			// mId.
			url.append("http://api.radio-host.example/v3/station/timeline").append("?user_id=")
					.append(AppConfig.user_id).append("&adcode=").append(AppConfig.adcode)
					.append("&station_id=").append(mId);
			try {
				result = client.httpGet(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request passes a null string to the parser.
			return JsonStationTool.station(result);
		}

		@Override
		protected void onPostExecute(JsonStationInfo result) {
			if (isCancelled()) {
				return;
			}
			if (result == null) {
				Toast.makeText(MusicDetailActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
			} else {
				// Clearing before adding keeps repeated loads from duplicating rows in the shared
				// list.
				mData.clear();
				List<JsonStationTimelineItemInfo> timelines = result
						.getTimeline();
				if (timelines != null) {
					// The dialog is dismissed here only when a timeline exists; the topic task
					// also dismisses it when it finishes.
					dilog.dismiss();
					for (JsonStationTimelineItemInfo info : timelines) {
						// Marks each timeline item whose content id AppPlayerConfig reports as now
						// playing for this station.
						if (AppPlayerConfig.isCurrentPlayItem(result.getId(),
								info.getContent_id())) {
							info.isCurrentPlay = true;
						}
					}
					mData.addAll(timelines);
				}
				// Replacing the placeholder gives the download dialog and the receiver the full
				// station.
				mJsonStationInfo = result;
				mAdapter.setStationInfo(mJsonStationInfo);
				mName.setText(result.getName());
				String name = result.getDescription_station();
				// An empty or null description shows "暂无说明......" instead.
				if (TextUtils.isEmpty(name)) {
					mIntroduction.setText("暂无说明......");
				} else {
					mIntroduction.setText(name);
				}
				TSApplication.asyncLoadImage(result.getCover(), logo);
				mAdapter.notifyDataSetChanged();
			}
		}

	}
	
	private void animateView(View target, int type) {
		Animation anim = new ExpandCollapseAnimation(target, type);
		// Expand and collapse run for 330 ms.
		anim.setDuration(330);
		target.startAnimation(anim);
	}

	public class PlayerBroadcastReceiver extends  BroadcastReceiver   {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			if (action.equals("cn.dorlavik.tingshuo.player.playstatechanged")) {
				intent.getIntExtra("play_state", -1);
				// Every item is set true or false, so the mark moves when the playing item
				// changes.
				for (JsonStationTimelineItemInfo info : mData) {
					// Before the timeline loads, this uses the placeholder's id, which is mId from
					// the intent.
					if (AppPlayerConfig.isCurrentPlayItem(mJsonStationInfo.getId(), info.getContent_id())) {
								info.isCurrentPlay = true;							
					} else {
						info.isCurrentPlay = false;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	private class LoadStationTopickAsync extends
	AsyncTask<Void, Void, JsonMyStationUserBbsInfo> {

@Override
protected JsonMyStationUserBbsInfo doInBackground(Void... params) {

	QHttpClient client = new QHttpClient();
	String result = null;
	try {
		StringBuffer url = new StringBuffer();
		// Topics are requested with user_id and station_id only, without adcode.
		url.append(
				"http://api.radio-host.example/v3/station/topic"
						+ "?user_id=" + AppConfig.user_id).append(
				"&station_id=").append(mId);

		result = client.httpGet(url.toString());
	} catch (Exception e) {
		e.printStackTrace();
	}
	// The parsed topics are not used by onPostExecute.
	return JsonStationTool.MyStationTopic(result);

}

@Override
protected void onPostExecute(JsonMyStationUserBbsInfo result) {
	if (isCancelled()) {
		return;
	}
	
	// The dialog is dismissed whether or not the topic fetch succeeded.
	dilog.dismiss();
}

}	
}
