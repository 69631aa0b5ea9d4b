/*
 * Searches points of interest with the AMap search API and lists the hits. Tapping a hit opens
 * PoiActivity with its id, coordinates, title and snippet. searchPoit runs a background task that
 * fetches the first page of up to ten results; onPostExecute replaces the contents of mListData,
 * the list shared with SearchSureListAdapter, and notifies the adapter. mListData and mAdapter are
 * created only in onActivityCreated, so clearData and result delivery need it to have run first.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.util.LogUtil;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类主要需实现以下功能
 *   1.传入搜索词条，通用api搜索该词条
 * 
 */
public class SearchSureFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SearchSureListAdapter mAdapter;
	private ListView mlistView;
	public ArrayList<PoiItem> mListData;
	private PoiSearchAsyncTask mPoiSearchAsyncTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_sure_list_layout, null);
		return view;
	}
	
	public void searchPoit(String text,String ctgr,String city) {
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			// With AsyncTask, a cancelled task gets onCancelled instead of onPostExecute, so a
			// slower earlier search cannot overwrite newer results.
			if (mPoiSearchAsyncTask != null) {
				mPoiSearchAsyncTask.cancel(true);
			}
			mPoiSearchAsyncTask = new PoiSearchAsyncTask(getActivity(), text,ctgr,city);
			mPoiSearchAsyncTask.execute();
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mlistView = (ListView) getView().findViewById(R.id.search_sure_list_ListView);
        // The adapter keeps this list object itself, so the clear and addAll calls made here are
        // what it displays. The field must not be reassigned to a new list.
        mListData = new ArrayList<PoiItem>();
        mAdapter = new SearchSureListAdapter(getActivity(), mListData);
        mlistView.setAdapter(mAdapter);
        mlistView.setOnItemClickListener(this);
    }
	
	public void clearData() {
		mListData.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View view,
			int position, long id) {
		// The position indexes mListData directly; it matches the displayed row because the
		// adapter reads the same list.
		PoiItem poi = mListData.get(position);
		Intent intent = new Intent(getActivity(), PoiActivity.class);
		intent.putExtra("id", poi.getPoiId());
		intent.putExtra("latitude", poi.getPoint().getLatitude());
		intent.putExtra("longitude", poi.getPoint().getLongitude());
		intent.putExtra("title", poi.getTitle());
		intent.putExtra("snippet", poi.getSnippet());	
		LogUtil.e("searchsurefragment", poi.getPoiId()+"           "+poi.getPoint().getLatitude()+"            "+poi.getPoint().getLongitude()+poi.getTitle()+"     "+poi.getSnippet());
		this.startActivity(intent);
	}
	
	private class PoiSearchAsyncTask extends AsyncTask<Void, Void, List<PoiItem>> {
		private Context _context;
		private String _query;
		private String _city;
		private String _ctgr;
		
		private PoiSearchAsyncTask(Context context,String query,String ctgr,String city) {
			_context = context;
			_query = query;
			_city = city;
			_ctgr = ctgr;
		}

		@Override
		protected List<PoiItem> doInBackground(Void... params) {
			List<PoiItem> poiItems = null;
			try {
				PoiSearch poiSearch = new PoiSearch(_context, new PoiSearch.Query(_query, _ctgr, _city));
				// With a page size of 10 and only page 1 fetched, at most ten results are shown.
				poiSearch.setPageSize(10);
				PoiPagedResult result = poiSearch.searchPOI();
				if (result.getPageCount() > 0) {
					poiItems = result.getPage(1);
				}
			} catch (AMapException e) {
				e.printStackTrace();
			}
			return poiItems;
		}

		@Override
		protected void onPostExecute(List<PoiItem> result) {
			// The list is cleared before adding, so results replace the old ones; a null result
			// leaves the list empty.
			mListData.clear();
			if (result != null) {
				mListData.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
