/*
 * Lists the content of one category within one store and opens a web view for the tapped row. Both
 * ids arrive through the constructor's argument bundle and are read in onCreate. Once the activity
 * exists, the fragment attaches an empty list to a CarSerivceContentAdapter, registers itself as
 * click listener and starts an AsyncTask. The task's GET carries the user, store and category ids;
 * the reply is parsed in the background and then replaces the shared list on the main thread. A
 * tap reads the row's content type, id and title from that list and passes them to
 * HostPoiWebViewActivity.
 */
package cn.dorlavik.lukuang.ui.recommend;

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
import cn.dorlavik.lukuang.info.JsonCarServiceContentInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CarServiceCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "CarServiceCategoryFragment";

	/**
	 * The category id from the arguments, sent as category_id.
	 */
	private int mId;
	private int store_id;
	private ListView  listView;
	private CarSerivceContentAdapter mAdapter;
	private ArrayList<JsonCarServiceContentInfo> mData;
	/**
	 * Used by the framework when it recreates the fragment; the ids come back from the arguments.
	 */
	public CarServiceCategoryFragment() {
	}
	/**
	 * Both ids are written to the arguments, so they survive a recreation.
	 */
	public CarServiceCategoryFragment(int id, int storeId) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("store_id", storeId);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set, as the two-id constructor does. Missing keys read as 0.
		mId = getArguments().getInt("id");
		store_id = getArguments().getInt("store_id");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without the container. The list view is found afterwards, in
		// onActivityCreated.
		return inflater.inflate(R.layout.today_recommended_layout, null);
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.today_recommended_layout_listview);
		listView.setOnItemClickListener(this);
		// Each call builds a fresh list and adapter and starts a new request, so rows appear only
		// after that request returns.
		mData = new ArrayList<JsonCarServiceContentInfo>();
		mAdapter = new CarSerivceContentAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
		new LoadNetworkAsync().execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mData, the same list the adapter displays.
		JsonCarServiceContentInfo itemInfo = mData.get(position);
		Intent intent = new Intent(getActivity(), HostPoiWebViewActivity.class);
		intent.putExtra("object_type", itemInfo.getContent_type());
		intent.putExtra("content_id", itemInfo.getContent_id());
		intent.putExtra("name", itemInfo.getContent_title());
		startActivity(intent);
	}
	
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCarServiceContentInfo>>{


		@Override
		protected List<JsonCarServiceContentInfo> doInBackground(Void... params) {  

			QHttpClient client = new QHttpClient();
			String result = null;
			try {
				
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://api.roadinfo.example/v3/autoservice/timeline");
				stringBuffer.append("?user_id=").append(AppConfig.user_id);
				// store_id and mId were read in onCreate, which runs before onActivityCreated
				// starts this task.
				stringBuffer.append("&store_id=").append(store_id);
				stringBuffer.append("&category_id=").append(mId);
				result = client.httpGet(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed request result is null, which the parser does not take; onPostExecute
			// then shows the server error.
			List<JsonCarServiceContentInfo> list = result == null ? null : JsonStationTool.CarServiceContent(result);
			
			return list;
		}
		@Override
		protected void onPostExecute(List<JsonCarServiceContentInfo> result) {
			// Once the user has left the screen there is no activity for the toast.
			if(!isCancelled() && getActivity() != null){
				if(result == null){
					Toast.makeText(getActivity(),"服务器错误", Toast.LENGTH_SHORT).show();
					
				}else {
					
					// The list is replaced in place: for example, 4 old rows and 2 fetched leave
					// 2. The adapter then redraws.
					mData.clear();
					mData.addAll(result);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

}
