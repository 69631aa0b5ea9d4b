/*
 * Lists the items of one catalog, chosen by the id given to the constructor, and opens the
 * matching detail screen when an item is tapped. Once the host activity is created it binds an
 * empty list to LogoAndTitleListAdapter. If the network is available, it then fetches the
 * catalog's items in the background and swaps them into that list. Taps are routed by the item's
 * child type to a list, music detail or station detail activity, and each screen gets the extras
 * it reads.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonItemType;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TodayRecommendedFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private LogoAndTitleListAdapter mAdapter;
	private List<JsonCatalogInfo> mData;
	public static final String TAG = "TodayRecommendedFragment";
	/**
	 * Sent as catalog_id in the items request and fixed for the fragment's life.
	 */
	private int mId;

	@SuppressLint("ValidFragment")
	public TodayRecommendedFragment(int id) {
		this.mId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the list view is looked up later, in onActivityCreated.
		View view = inflater.inflate(R.layout.today_recommended_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookup goes through getView(), which returns the layout inflated in onCreateView.
		listView = (ListView) getView().findViewById(R.id.today_recommended_layout_listview);
		mData = new ArrayList<JsonCatalogInfo>();
		mAdapter = new LogoAndTitleListAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The network check runs once; without a connection the list stays empty and nothing
		// retries.
		if (!ToolUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		} else {
			new LoadNetworkAsync().execute();
		}
	}

	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCatalogInfo>> {
		@Override
		protected List<JsonCatalogInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				StringBuffer sb = new StringBuffer().append("http://api.radio.example/v3/catalog/items")
						.append("?user_id=").append(AppConfig.user_id)
						.append("&adcode=").append(AppConfig.adcode)
						.append("&catalog_id=").append(mId);
				// Exceptions are printed and leave result null, which is still passed to the
				// parser.
				result = client.httpGet(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonStationTool.catalogfistcategory(result);
		}

		@Override
		protected void onPostExecute(List<JsonCatalogInfo> result) {
			if (isCancelled()) {
				return;
			}

			// A null parse result shows a server-error toast and keeps the current rows.
			if (result == null) {
				Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// mData is the adapter's list, so it is refilled in place before notifyDataSetChanged.
			mData.clear();
			mData.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onItemClick(AdapterView<?> parent, View veiw, int position, long id) {
		JsonCatalogInfo item = mData.get(position);
		// JsonItemType.getType maps the child type to a case number; any value other than 1, 2 or
		// 3 is only logged.
		int type = JsonItemType.getType(item.getChild_type());
		switch (type) {
			case 1:
				Intent intent1 = new Intent(getActivity(), ListActivity.class);
				// Type 1 passes the child id as its own type, while types 2 and 3 turn it into a
				// String with ""+.
				intent1.putExtra("id", item.getChild_child_id());
				intent1.putExtra("title", item.getChild_name());
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(getActivity(), MusicDetailActivity.class);
				intent2.putExtra("id", "" + item.getChild_child_id());
				intent2.putExtra("is_follow", item.isFollowing());
				startActivity(intent2);
				break;
			case 3:
				// The extras use StationDetailActivity's key constants, which carry the id, follow
				// flag, stream url and name that the activity reads in onCreate.
				Intent intent3 = new Intent(getActivity(), StationDetailActivity.class);
				intent3.putExtra(StationDetailActivity.KEY_ID, "" + item.getChild_child_id());
				intent3.putExtra(StationDetailActivity.KEY_IS_FOLLOW, item.isFollowing());
				intent3.putExtra(StationDetailActivity.KEY_PLAY_URL, item.getDigital_url());
				intent3.putExtra(StationDetailActivity.KEY_STATION_NAME, item.getChild_name());
				startActivity(intent3);
				break;
			default:
				LogUtil.e(TAG, "getTypeAction() 未知类型!!!");
				break;
		}
	}
}
