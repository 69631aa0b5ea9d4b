/*
 * Lists the items of one catalog and plays stations from it. onCreate reads the catalog id and
 * title from the intent and, if the network is up, shows a progress dialog and runs
 * LoadNetworkAsync, which fetches the catalog items into mData. A row click either toggles
 * playback of the station already loaded in AppPlayerConfig or runs LoadMediaAsync. That task
 * fetches the station timeline, copies it into AppPlayerConfig's static fields and starts network
 * playback; mAdapter is refreshed after these changes.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys that callers use to pass the catalog id and title to this activity.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	private ArrayList<JsonCatalogInfo> mData;
	private ListAdapter mAdapter;
	/**
	 * Created only when a network load starts; LoadNetworkAsync dismisses it after a non-cancelled
	 * load.
	 */
	private ProgressDialog dilog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);

		mData = new ArrayList<JsonCatalogInfo>();
		mAdapter = new ListAdapter(this, mData);
		ActionSlideExpandableListView listView = (ActionSlideExpandableListView) findViewById(R.id.list_view);
		// The two ids name the view that toggles a row and the layout that expands beneath it.
		listView.setAdapter(mAdapter, R.id.arrow_img, R.id.expandable_layout);

		findViewById(R.id.back_btn).setOnClickListener(this);

		TextView name = (TextView) findViewById(R.id.title_text);
		Intent intent = getIntent();
		String id = intent.getStringExtra(KEY_ID);
		name.setText(intent.getStringExtra(KEY_TITLE));

		// Without a network no load starts, the list stays empty, and no dialog is created.
		if (!ToolUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		} else {
			initDialog();
			new LoadNetworkAsync(id).execute();
		}

	}

	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCatalogInfo>> {
		private String _id;

		public LoadNetworkAsync(String id) {
			this._id = id;
		}

		@Override
		protected List<JsonCatalogInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				StringBuffer sb = new StringBuffer();
				String url = sb
						.append("http://api.roadradio.example/v3/catalog/items?user_id="
								+ AppConfig.user_id)
						.append("&adcode=")
						.append(AppConfig.adcode)
						.append("&catalog_id=")
						.append(_id).toString();

				// A failed request is printed and leaves result null, which is still handed to
				// catalogfistcategory.
				result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<JsonCatalogInfo> temp = JsonStationTool
					.catalogfistcategory(result);
			return temp;
		}

		@Override
		protected void onPostExecute(List<JsonCatalogInfo> result) {
			// Results apply only if the task was not cancelled; the list contents are replaced as
			// a whole.
			if (!isCancelled()) {
				mData.clear();
				mData.addAll(result);
				mAdapter.notifyDataSetChanged();
				dilog.dismiss();
			}
		}
	}

	private class LoadMediaAsync extends AsyncTask<Void, Void, JsonStationInfo> {
		private String _stationId;

		public LoadMediaAsync(String stationId) {
			this._stationId = stationId;
		}

		@Override
		protected JsonStationInfo doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			StringBuffer sb = new StringBuffer();
			String url = sb
					.append("http://api.roadradio.example/v3/station/timeline"
							+"?user_id=" + AppConfig.user_id).append("&adcode=" + AppConfig.adcode)
					.append("&station_id=" + _stationId).toString();
			try {
				 result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response becomes a null station, which onPostExecute reports with a toast.
			JsonStationInfo temp = result != null ? JsonStationTool
					.station(result) : null;
			return temp;

		}

		@Override
		protected void onPostExecute(JsonStationInfo result) {
			if (!isCancelled()) {
				if (result == null) {
					Toast.makeText(ListActivity.this, "服务器错误", Toast.LENGTH_SHORT)
							.show();
				} else {
					AppPlayerConfig.binner = result.getBinner();
					AppPlayerConfig.logo = result.getLogo();
					AppPlayerConfig.name = result.getName();
					// playList is cleared and refilled in place, so the shared list object stays
					// the same.
					AppPlayerConfig.playList.clear();
					AppPlayerConfig.playList.addAll(result.getTimeline());
					// The index points at the first timeline entry, or at -1 when the timeline is
					// empty, e.g. three entries give 0 and none give -1.
					AppPlayerConfig.index = AppPlayerConfig.playList.size() <= 0 ? -1
							: 0;
					AppPlayerConfig.title = AppPlayerConfig.getStationTitle();
					AppPlayerConfig.radioUrl = result.getPlay_way();
					AppPlayerConfig.id = result.getId() + "";
					// A type_station of "Station" plays the address from getPlayerUrl; any other
					// value plays play_way directly as a radio stream.
					if (result.getType_station().equals("Station")) {
						AppPlayerConfig.type = AppPlayerConfig.Station;
						play(AppPlayerConfig.getPlayerUrl());
					} else {
						AppPlayerConfig.type = AppPlayerConfig.Radio;
						play(AppPlayerConfig.radioUrl);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts network playback of the given URL, the station just loaded, in place of what plays
	 * now.
	 */
	private void play(String digital_url) {
		TSApplication.player.playNetworkMusic(digital_url);
	}

	private void initDialog() {
		dilog = new ProgressDialog(this);
		dilog.setMessage("正在加载中，请稍候........");
		dilog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("DevLog", "_____2013年07月25日01:00:28" + position);
		JsonCatalogInfo item = mData.get(position);
		// Type 2 toggles playback only when the clicked item is the station already loaded; its
		// timeline is not loaded again.
		int itemType = JsonItemType.getType(item.getChild_type());
		switch (itemType) {
		case 2:
			// AppPlayerConfig.id holds the last loaded station id as text, so the child id is
			// turned into a string before comparing.
			if (AppPlayerConfig.id.equals("" + item.getChild_child_id())) {
				// If the loaded station is playing it is paused; otherwise playback restarts from
				// getPlayerUrl.
				if (TSApplication.player.isPlaying()) {
					TSApplication.player.playPause();
				} else {
					TSApplication.player.playNetworkMusic(AppPlayerConfig
							.getPlayerUrl());
				}
				mAdapter.notifyDataSetChanged();
				return;
			}
			mAdapter.notifyDataSetChanged();
			break;
		}

		// Any other click loads the station timeline, whatever the item type.
		LoadMediaAsync async = new LoadMediaAsync(item.getChild_child_id() + "");
		async.execute();

	}
}
