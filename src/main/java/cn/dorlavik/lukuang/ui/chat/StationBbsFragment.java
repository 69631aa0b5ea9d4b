/*
 * Shows the station BBS list and opens a topic's detail screen on tap. onActivityCreated binds an
 * empty list to the adapter and then starts a single background load. When the load finishes, the
 * fetched items replace the list contents on the main thread and the adapter is refreshed. A tap
 * passes that item's id, station name, station id and content to StationBbsContentActivity as
 * extras.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonStationBbsInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StationBbsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ArrayList<JsonStationBbsInfo> mData;
	private StationBbsAdapter mAdapter;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.station_bbs_layout, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// The adapter holds this same list object, so later loads fill it in place rather than
		// replacing it.
		mData = new ArrayList<JsonStationBbsInfo>();
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		mAdapter = new StationBbsAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
		/**
		 * 下载电台BBS列表的数据
		 */
		new LoadNetworkAsync().execute();
	}
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonStationBbsInfo>> {

		@Override
		protected List<JsonStationBbsInfo> doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			String responseStr = null;
			try {
				String url = "http://api.station-service.example/v3/station/bbs?user_id=" +
						AppConfig.user_id;
				// A failed request is only logged. In that case responseStr stays null and is
				// still handed to the parser.
				responseStr = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonStationTool.StationBbs(responseStr);
		}

		@Override
		protected void onPostExecute(List<JsonStationBbsInfo> result) {
			// Results of a cancelled task are dropped. Otherwise clear followed by addAll replaces
			// the whole list with the latest response.
			if (!isCancelled()) {
				mData.clear();
				mData.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Activity activity = getActivity();
		Intent intent = new Intent(activity, StationBbsContentActivity.class);
		// position indexes mData directly, because no header views are added to this ListView.
		intent.putExtra(StationBbsContentActivity.KEY_ID, mData.get(position).getId());
		intent.putExtra(StationBbsContentActivity.KEY_NAME, mData.get(position).getStation_name());
		intent.putExtra(StationBbsContentActivity.KEY_STATION_ID, mData.get(position).getStation_id());
		intent.putExtra(StationBbsContentActivity.KEY_CONTENT, mData.get(position).getContent());
		startActivity(intent);
	}


}
