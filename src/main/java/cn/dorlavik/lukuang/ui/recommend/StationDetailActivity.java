/*
 * Shows one radio station's details: its name, cover, introduction and a timeline of programmes in
 * an expandable list, plus a follow toggle. onCreate takes the station id, follow flag, stream url
 * and name from the launching Intent and hands the shared mData list to StationDetailAdapter. When
 * the network is up, it opens a progress dialog and starts two background loads. LoadNetworkAsync
 * refills mData with the timeline and fills the header views, and LoadStationTopickAsync fetches
 * the station's topic data; both close the same dialog. Follow and unfollow go through async
 * requests whose callbacks re-enable the button and update mIsFollow.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ExpandCollapseAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 电台详细页面
 * 
 * @className StationDetailActivity
 */
public class StationDetailActivity extends Activity implements View.OnClickListener,
		RelationshipFollowAsync.OnRelationshipFollowAsyncListener,
		RelationshipUnfollowAsync.OnRelationshipUnfollowAsyncListener {
	/**
	 * Intent extra keys that launchers such as TodayRecommendedFragment must use; KEY_ID,
	 * KEY_PLAY_URL and KEY_STATION_NAME are read as Strings, KEY_IS_FOLLOW as a boolean that
	 * defaults to false.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_IS_FOLLOW = "is_follow";
	public static final String KEY_PLAY_URL = "playurl";
	public static final String KEY_STATION_NAME = "stationname";
	private ActionSlideExpandableListView mlistview;
	private StationDetailAdapter mAdapter;
	/**
	 * The same list object is given to the adapter, so it is changed in place and never replaced;
	 * the adapter shows new rows after notifyDataSetChanged.
	 */
	private ArrayList<JsonStationTimelineItemInfo> mData;
	/**
	 * Created only in initDialog, so it stays null when the network check fails and no task is
	 * started.
	 */
	private ProgressDialog dilog;
	/**
	 * Both task references are kept so onDestroy can cancel them.
	 */
	private AsyncTask<Void, Void, JsonStationInfo> mLoadNetworkAsync;
	private AsyncTask<Void, Void, JsonMyStationUserBbsInfo> mLoadStationTopickAsync;
	private String mId;
	private Button mFollowBtn;
	/**
	 * Decides which request a follow click sends, and changes only when that request reports
	 * success.
	 */
	private boolean mIsFollow;
	private TextView mIntroduction;
    String mSatationName;
    private TextView mName ;
    private ImageView logo ;
    String mTopoic_id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mId = intent.getStringExtra(KEY_ID);
		mIsFollow = intent.getBooleanExtra(KEY_IS_FOLLOW, false);
		String playure = intent.getStringExtra(KEY_PLAY_URL);
		mSatationName = intent.getStringExtra(KEY_STATION_NAME);
		setContentView(R.layout.stationdetail_layout);
		mlistview = (ActionSlideExpandableListView)this.findViewById(R.id.stationdetail_layout_listview);
		mName = (TextView) findViewById(R.id.title_text);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		mFollowBtn = (Button) findViewById(R.id.stationdetail_button_follow);
		mFollowBtn.setOnClickListener(this);
		// The label starts out matching mIsFollow, and the callbacks keep the two in step
		// afterwards.
		mFollowBtn.setText(mIsFollow ? "取消关注" : "关注");
		mIntroduction = (TextView) findViewById(R.id.stationdetail_layout_introduction);
		//进入频道设置按钮
		this.findViewById(R.id.stationdetail_button_chanelinfo).setOnClickListener(this);
		mData = new ArrayList<JsonStationTimelineItemInfo>();
		logo = (ImageView) findViewById(R.id.stationdetail_layout_station_logo);
		// playure and mSatationName go to the adapter unchanged; it uses them when a row's switch
		// starts playback.
		mAdapter = new StationDetailAdapter(StationDetailActivity.this,mData,mId,playure,mSatationName);
		mlistview.setAdapter(mAdapter);
		// Without a network neither task runs and the dialog is never created, so the list stays
		// empty and only a toast is shown.
		if (!ToolUtils.isNetworkAvailable(StationDetailActivity.this)) {
			Toast.makeText(StationDetailActivity.this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		} else {
			// The dialog must exist before either task starts, because each task's onPostExecute
			// calls dismiss on it.
			initDialog();
			mLoadNetworkAsync = new LoadNetworkAsync().execute();
			mLoadStationTopickAsync = new LoadStationTopickAsync().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking needs onResume and onPause to be paired.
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
		// dilog is set exactly when the tasks were started. Their onPostExecute would touch this
		// screen's dialog and views after it is gone.
		if (dilog != null) {
			mLoadNetworkAsync.cancel(true);
			mLoadStationTopickAsync.cancel(true);
			dilog.dismiss();
		}
	}
	private void initDialog() {
		dilog = new ProgressDialog(StationDetailActivity.this);
		dilog.setMessage("正在加载中，请稍候........");
		dilog.show();
	}

    @Override
    public void onRelationshipUnfollowAsync(Object tag, String stationId, boolean isSuccess) {
        // The button is re-enabled whether or not the request succeeded; on failure the label and
        // mIsFollow keep their old values, so the next click retries the same action.
        mFollowBtn.setEnabled(true);
        if (isSuccess) {
			mIsFollow = false;
			mFollowBtn.setText("关注");
        }
    }

    @Override
    public void onRelationshipFollowAsync(Object tag, String stationId, boolean isSuccess) {
        mFollowBtn.setEnabled(true);
        if (isSuccess) {
            mIsFollow = true;
            mFollowBtn.setText("取消关注");
        }
    }
    
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.stationdetail_button_follow:
				// Disabling the button first blocks a second follow or unfollow request until the
				// callback for this one arrives.
				mFollowBtn.setEnabled(false);
				if (mIsFollow) {
					//取消关注
					new RelationshipUnfollowAsync(AppConfig.user_id,  ""+ mId, StationDetailActivity.this).execute();
				} else {
					new RelationshipFollowAsync(AppConfig.user_id,  ""+ mId, StationDetailActivity.this).execute();
				}
				break;
			case R.id.stationdetail_button_chanelinfo:
			{
			    // A visible introduction collapses and a hidden one expands, so repeated clicks
			    // toggle it.
			    int type = (mIntroduction.getVisibility() == View.VISIBLE) ? ExpandCollapseAnimation.COLLAPSE : ExpandCollapseAnimation.EXPAND;
                animateView(mIntroduction, type);
			}
				break;
		}
	}
    private void animateView(View target,int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        // Each expand or collapse runs for 330 ms.
        anim.setDuration(330);
        target.startAnimation(anim);
    }
	private class LoadStationTopickAsync extends AsyncTask<Void, Void, JsonMyStationUserBbsInfo> {
		@Override
		protected JsonMyStationUserBbsInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				// The topic query is built from the current user and station, and the URL is
				// logged before the request.
				StringBuffer sb = new StringBuffer()
				.append("http://api.radio.example/v3/station/topic?user_id="+AppConfig.user_id)
				.append("&station_id=")
				.append(mId);
				LogUtil.e("", sb.toString());
				result = client.httpGet(sb.toString());
			} catch (Exception e) {
				// A failed request leaves result null, and that null is still handed to the
				// parser.
				e.printStackTrace();
			}
			return  JsonStationTool.MyStationTopic(result);
		}
		@Override
		protected void onPostExecute(JsonMyStationUserBbsInfo result) {
			// On completion this task only dismisses the shared dialog; its parsed topic result is
			// not read.
			if (isCancelled()) {
				return;
			}
			dilog.dismiss();
		}
	}

	private class LoadNetworkAsync extends AsyncTask<Void, Void, JsonStationInfo> {
		@Override
		protected JsonStationInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			// The timeline request also carries AppConfig.adcode, read at the moment the task
			// runs.
			StringBuffer sb = new StringBuffer()
			.append("http://api.radio.example/v3/station/timeline")
			.append("?user_id=")
			.append(AppConfig.user_id)
			.append("&adcode=")
			.append(AppConfig.adcode)
			.append("&station_id=")
			.append(mId);
			try {
				result = client.httpGet(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A network failure leaves result null; a null from the parser is handled in
			// onPostExecute as a server error.
			return JsonStationTool.station(result);
		}
		@Override
		protected void onPostExecute(JsonStationInfo result) {
			if (isCancelled()) {
				return;
			}
			// On a null result the list keeps its old rows and this task does not dismiss the
			// dialog; only the topic task does.
			if (result == null) {
				Toast.makeText(StationDetailActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing before addAll makes a reload replace rows instead of appending to them.
			mData.clear();
			List<JsonStationTimelineItemInfo> timeline = result.getTimeline();
			String description = result.getDescription_station();
			mName.setText(result.getName());
			// An empty description shows placeholder text in the introduction view.
			if (description.equals("")) {
				mIntroduction.setText("暂无说明......");
			} else {
				mIntroduction.setText(description);
			}
			TSApplication.asyncLoadImage(result.getCover(), logo);
			
			// This task dismisses the dialog only when a timeline came back; with a null timeline,
			// mData stays empty after the clear.
			if(timeline!=null){
				mData.addAll(timeline);
				dilog.dismiss();
			}
				// Appends to the global play list rather than replacing it; for a null timeline
				// nothing is added because mData is empty.
				AppPlayerConfig.playList.addAll(mData);
			// The station banner becomes the adapter's default logo before the list is redrawn.
			mAdapter.setDefaultLogo(result.getBinner());
			mAdapter.notifyDataSetChanged();
		}
	}
}
