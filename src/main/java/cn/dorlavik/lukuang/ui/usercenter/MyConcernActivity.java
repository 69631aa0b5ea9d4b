/*
 * Shows the list of things the user follows and opens the matching page when a row is clicked.
 * onCreate sets up the list with a MyConcernAdapter and shows a progress dialog. onResume starts a
 * LoadNetworkAsync if the config asks for a refresh or if no data has been loaded yet. The task
 * empties the local concern table, fetches the following list for AppConfig.user_id over HTTP and
 * parses it; on the UI thread it dismisses the dialog, hands the list to the adapter, records a
 * timestamp and caches each item through MyConcernDao. onDestroy cancels a running task and clears
 * the data.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.db.MyConcernDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonMyConcernListInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyConcernActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected static String TAG = MyCollectionActivity.class.getSimpleName();

	/**
	 * Initialised in a field initializer, so it is created with this activity before onCreate
	 * runs.
	 */
	private AppConfig appconfig = AppConfig.getInstance(this);

	private ActionSlideExpandableListView mListView; // 关注列表

	/**
	 * Null until the first successful load; the same list object is then shared with the adapter.
	 */
	private ArrayList<JsonMyConcernListInfo> mData;

	private MyConcernAdapter mAdapter;

	private MyConcernDao mMyConcernDao;

	/**
	 * The latest load task, kept so it can be cancelled on a new refresh or on destroy.
	 */
	private AsyncTask<Void, Void, List<JsonMyConcernListInfo>> mTask = null;
	
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_concern_layout);

		initView();
	}

	private void initView() {
		mListView = (ActionSlideExpandableListView) this
				.findViewById(R.id.list_view);

		findViewById(R.id.back_btn).setOnClickListener(this);

		TextView mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(R.string.my_track);
		mAdapter = new MyConcernAdapter(this);
		mListView.setAdapter(mAdapter, R.id.play_btn, R.id.download_btn);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载中，请稍候........");
		// The dialog stays up until the first task's onPostExecute dismisses it.
		dialog.show();

	}

	@Override
	protected void onDestroy() {

		cancleLoadNetworkAsync();
		cleanUserData();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// 判断关注数据是否需要重新请求
		if (true == appconfig.isMyConcernNeedRequest()) {
			cancleLoadNetworkAsync();
			mTask = new LoadNetworkAsync().execute();
		}
		// 没有更新本地有数据
		else if (mData != null && mData.size() > 0) {
		}
		// 无数据
		else {
			mTask = new LoadNetworkAsync().execute();
		}
		super.onResume();
		MobclickAgent.onResume( this );
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause( this );
    }

	private void cancleLoadNetworkAsync() {
		// A local copy keeps the status check and the cancel on the same task; tasks that are
		// still pending are not cancelled.
		AsyncTask<Void, Void, List<JsonMyConcernListInfo>> mTmpTask = mTask;
		if (mTmpTask != null
				&& mTmpTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTmpTask.cancel(true);
		}
	}

	private void cleanUserData() {
		// The list is cleared in place, and the adapter holds the same list, so the adapter also
		// sees it empty.
		if (mData != null)
			mData.clear();
		if (mMyConcernDao != null)
			mMyConcernDao = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			this.finish();

			break;

		default:
			break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes mData, the same list the adapter shows; if the following type has
		// no page, a toast names the type instead.
		JsonMyConcernListInfo item = mData.get(position);
		Intent intent = JsonItemType.getTypeAction(this,
				item.getFollowing_type());

		if (intent == null) {
			Toast.makeText(getBaseContext(),
					"未知 收藏 类型:" + item.getFollowing_type(), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The id is passed as a string built by concatenation.
			intent.putExtra("id", "" + item.getFollowing_id());
			intent.putExtra("is_follow", true);
			startActivity(intent);
		}
	}

	private class LoadNetworkAsync extends
			AsyncTask<Void, Void, List<JsonMyConcernListInfo>> {

		@Override
		protected List<JsonMyConcernListInfo> doInBackground(Void... params) {

			// The DAO is created lazily here, and onPostExecute uses the same instance to cache
			// the results.
			if (mMyConcernDao == null)
				mMyConcernDao = new MyConcernDao();

			// The local cache is emptied before fetching; it is refilled only after a non-null
			// result.
			mMyConcernDao.deleteAllMyConcerns();
			String result = null;
			QHttpClient mQHttpClient = new QHttpClient();

			try {
				StringBuffer urlStr = new StringBuffer()
						.append("http://api.radioapp.example/v3/relationship/followings?user_id="
								+ AppConfig.user_id);
				// 获取关注列表
				result = mQHttpClient.httpGet(urlStr.toString());

			} catch (Exception e) {
				// On a network error, result stays null and is still handed to the parser.
				e.printStackTrace();
			}

			// A null list from the parser leads to the server-error toast in onPostExecute.
			return JsonStationTool.RelationRadio(result);
		}

		@Override
		protected void onPostExecute(List<JsonMyConcernListInfo> resultList) {
			dialog.dismiss();
			if (isCancelled()) {
				// 缓存数据
				for (JsonMyConcernListInfo item : resultList) {
					mMyConcernDao.insertMyConcern(item);
				}
			} else if (resultList != null) {
				long timenow = System.currentTimeMillis();
				// Records the time of this successful load in the config.
				appconfig.setTimestamp_MyConcern(timenow); // 更新时间戳
				// 刷新数据窗口
				if (mData != null)
					mData.clear();
				// The old list is cleared before the reference is replaced, and the cast assumes
				// the parser returns an ArrayList.
				mData = (ArrayList<JsonMyConcernListInfo>) resultList;
				mAdapter.setData(mData);
				mAdapter.notifyDataSetChanged();
				// 缓存数据
				for (JsonMyConcernListInfo item : resultList) {
					mMyConcernDao.insertMyConcern(item);
				}
			} else {
				Toast.makeText(getBaseContext(), "服务器错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
