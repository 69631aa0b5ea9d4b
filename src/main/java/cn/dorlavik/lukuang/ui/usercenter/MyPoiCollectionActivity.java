/*
 * Shows the user's saved places. onCreate binds an empty list to the adapter and starts
 * LoadNetworkAsync, which fetches the list over HTTP on a background thread and parses it with
 * JsonStationTool. onPostExecute then refills that same list in place and refreshes the view, or
 * shows a server-error toast when parsing returns null. Tapping a row only logs its id,
 * coordinates and name.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.info.MyPoiCollectionInfo;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPoiCollectionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private MyPoiCollectionAdapter mAdapter;
	private ArrayList<MyPoiCollectionInfo> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_poi_collection_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("地点收藏");
		ActionSlideExpandableListView mlistView = (ActionSlideExpandableListView) findViewById(R.id.list_view);
		// The adapter keeps this instance, so later loads must clear and refill it instead of
		// assigning a new list.
		mData=new ArrayList<MyPoiCollectionInfo>();
		mAdapter = new MyPoiCollectionAdapter(this,mData);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(this);
		new LoadNetworkAsync().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into mData.
		MyPoiCollectionInfo mModel = mData.get(position);
		LogUtil.e("mypoicollectionactivity",
				mModel.getId() + "    " + mModel.getLatitude()
						+ "           " + mModel.getLongitude()+ mModel.getName());
	}

	private class LoadNetworkAsync extends
			AsyncTask<Void, Void, List<MyPoiCollectionInfo>> {

		@Override
		protected List<MyPoiCollectionInfo> doInBackground(Void... params) {
			QHttpClient httpClient = new QHttpClient();
			// Stays null if the request throws; the exception is only printed and the null still
			// goes to the parser.
			String result = null;
			try {
				StringBuffer urlBuilder = new StringBuffer();
				urlBuilder
						.append("http://api.poi-service.example/v3/poi/list?user_id="
								+ AppConfig.user_id);
				result = httpClient.httpGet(urlBuilder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonStationTool.PoiCollection(result);
		}

		@Override
		protected void onPostExecute(List<MyPoiCollectionInfo> data) {
			// A cancelled task leaves the list and the screen untouched.
			if (isCancelled()) {
				return;
			}
			if (data == null) {
				Toast.makeText(MyPoiCollectionActivity.this, "服务器错误",
						Toast.LENGTH_SHORT).show();
			} else {
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
