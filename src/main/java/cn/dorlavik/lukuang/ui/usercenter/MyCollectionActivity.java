/*
 * Lists the user's favourites. LoadNetworkAsync fetches the list for AppConfig.user_id, and
 * JsonStationTool.CollectionRadio parses it. onPostExecute copies the result into MyCollectionDao,
 * records the fetch time and replaces mData, which backs MyCollectionAdapter. onCreate starts a
 * load with a progress dialog only when the network is available. onResume reloads when AppConfig
 * says a refresh is due or the list is empty, cancelling any running load first. onItemClick stops
 * the shared player and plays the item's media url. onDestroy cancels the load, unregisters the
 * adapter's listeners and clears the data.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.db.MyCollectionDao;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonMyCollectionInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCollectionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected static String TAG = MyCollectionActivity.class.getSimpleName();
	/**
	 * getInstance runs during construction, before onCreate, with this activity as the context.
	 */
	private AppConfig appconfig = AppConfig.getInstance(this);
	private TextView mTitle;
	private ArrayList<JsonMyCollectionInfo> mData;
	private MyCollectionAdapter mAdapter;
	private MyCollectionDao mMyCollectionDao;
	private ProgressDialog dilog;
	/**
	 * Holds only the latest load, so cancleLoadNetworkAsync can stop it; every new load overwrites
	 * it.
	 */
	private AsyncTask<Void, Void, List<JsonMyCollectionInfo>> mTask = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_progorm_collection_layout);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("我的收藏");
		findViewById(R.id.back_btn).setOnClickListener(this);
		ActionSlideExpandableListView mlistView = (ActionSlideExpandableListView) findViewById(R.id.list_view);
		mData = new ArrayList<JsonMyCollectionInfo>();
		mAdapter = new MyCollectionAdapter(this, mData);
		mlistView.setAdapter(mAdapter, R.id.play_btn, R.id.follow_btn);
		if (!ToolUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		} else {
			mTask = new LoadNetworkAsync().execute();
			// The dialog is shared through the field, so whichever task finishes first dismisses
			// it.
			initDialog();
		}
	}

	private void initDialog() {
		dilog = new ProgressDialog(this);
		dilog.setMessage("正在加载中，请稍候........");
		dilog.show();
	}

	@Override
	protected void onDestroy() {
		cancleLoadNetworkAsync();
		mAdapter.unregisterPlayStatusChangedListeners();
		cleanUserData();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// On first start onResume follows onCreate while mData is still empty, so the task
		// onCreate began is cancelled if still running and replaced. This branch does not check
		// the network.
		if (true == appconfig.isMyCollectionNeedRequestNow()) {
			cancleLoadNetworkAsync();
			mTask = new LoadNetworkAsync().execute();

		} else {
			if (mData == null || mData.size() <= 0) {
				cancleLoadNetworkAsync();
				mTask = new LoadNetworkAsync().execute();
			}
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void cancleLoadNetworkAsync() {
		AsyncTask<Void, Void, List<JsonMyCollectionInfo>> mTmpTask = mTask;
		// Only a RUNNING task is cancelled. cancel(true) interrupts the worker, and a cancelled
		// AsyncTask gets onCancelled instead of onPostExecute, so its result never reaches mData.
		if (mTmpTask != null
				&& mTmpTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTmpTask.cancel(true);
		}
	}

	private void cleanUserData() {
		if (mData != null) {
			mData.clear();
		}

		// Dropping the DAO makes the next load create a fresh one.
		if (mMyCollectionDao != null) {
			mMyCollectionDao = null;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	private class LoadNetworkAsync extends
			AsyncTask<Void, Void, List<JsonMyCollectionInfo>> {
		@Override
		protected List<JsonMyCollectionInfo> doInBackground(final Void... params) {

			if (null == mMyCollectionDao) {
				mMyCollectionDao = new MyCollectionDao();
			}
			// Local copies are deleted before the request, so a failed fetch leaves the DAO empty
			// while mData still shows the last list.
			mMyCollectionDao.deleteAllMyCollections();

			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				String url = new StringBuffer()
						.append("http://api.radio.example/v3/favorites/list?" + "user_id="
								+ AppConfig.user_id)
						.toString();
				result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null here, from a failed or throwing request, leads to the server-error toast.
			return null == result ? null : JsonStationTool.CollectionRadio(result);
		}

		@Override
		protected void onPostExecute(final List<JsonMyCollectionInfo> result) {
			// Runs on the main thread, so mData and the adapter change only here. A null result
			// from the parser also leads to the server-error toast.
			if (null == result) {
				Toast.makeText(MyCollectionActivity.this, "服务器错误",
						Toast.LENGTH_SHORT).show();
			} else {
				Iterator<JsonMyCollectionInfo> iterator = result.iterator();
				JsonMyCollectionInfo info;
				while (iterator.hasNext()) {
					info = iterator.next();
					mMyCollectionDao.insertMyCollection(info);
				}

				// The timestamp is updated only on success, so a failure keeps the previous fetch
				// time.
				long timenow = System.currentTimeMillis();
				appconfig.setTimestamp_MyCollection(timenow);

				mData.clear();
				mData.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			// dilog is null when onCreate skipped loading because the network was unavailable.
			if (null != dilog) {
				dilog.dismiss();
			}

		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// position indexes mData directly, the same list the adapter was built over.
		String playerUrl = mData.get(position).getMedia_mediaUrl();
		// The player is shared by the whole app, so stopping it first ends any current playback
		// before the new url starts.
		TSApplication.player.playStop();
		TSApplication.player.playNetworkMusic(playerUrl);
	}
}
