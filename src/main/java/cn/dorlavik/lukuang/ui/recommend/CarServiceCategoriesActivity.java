/*
 * Shows one tab per service category of a store, each tab being a CarServiceCategoryFragment for
 * that category. onCreate reads the store id and title from the intent. It attaches a
 * FragmentPagerAdapter backed by two parallel lists, CONTENT for tab titles and mListFragment for
 * pages, and links a TabPageIndicator to the pager. Both lists start empty, so the pager begins
 * with no pages. The AsyncTask then fetches the store's categories and collects their names in the
 * background. On the main thread it refills both lists together and notifies the adapter and the
 * indicator, keeping titles and pages in step.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCarServiceCategoriesInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import com.viewpagerindicator.TabPageIndicator;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

public class CarServiceCategoriesActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private CarServiceCategoriesAdapter mAdapter;
	
	/**
	 * Holds the tab titles, and its size is the page count. getItem and getPageTitle both index by
	 * position, so it must stay the same length as mListFragment.
	 */
	private ArrayList<String> CONTENT;
	private ArrayList<Fragment> mListFragment ;
	/**
	 * Assigned by the background task and read in onPostExecute to get each category's id. It is
	 * in the same order as the task's _content.
	 */
	private List<JsonCarServiceCategoriesInfo> resultList;
	/**
	 * Holds the id of the category most recently handled in onPostExecute. Each fragment keeps its
	 * own copy in its arguments.
	 */
	private int id;
	private int store_id;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.car_service_categories_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		TextView  title = (TextView) findViewById(R.id.title_text);
		title.setText(this.getIntent().getStringExtra("name"));
		
		// If the extra is missing this is 0, which is then sent as store_id=0.
		store_id = getIntent().getIntExtra("store_id", 0);
		CONTENT = new ArrayList<String>();
		ViewPager viewpager = (ViewPager) findViewById(R.id.car_service_categories_pager);
		mListFragment = new ArrayList<Fragment>();
		// CONTENT was just created empty, so this loop adds nothing. Pages are created in
		// onPostExecute instead.
		for (int i = 0; i < CONTENT.size(); i++) {
			mListFragment.add(new CarServiceCategoryFragment(id,store_id));
		}
		mAdapter = new CarServiceCategoriesAdapter(getSupportFragmentManager());
		viewpager.setAdapter(mAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.car_service_category_indicator);
		indicator.setViewPager(viewpager);
		// The task starts after the adapter and indicator exist, so its refresh can notify both.
		new LoadNetworkAsync(store_id).execute();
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
		
	}
	private class CarServiceCategoriesAdapter extends FragmentPagerAdapter{
		public CarServiceCategoriesAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions below getCount(). While both lists have equal size
			// the modulo leaves the position unchanged, for example 2 % 4 = 2.
			return mListFragment.get(position % CONTENT.size());
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}
		@Override
		public int getCount() {
			return CONTENT.size();
		}
		
	}
	
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCarServiceCategoriesInfo>> {
        /**
         * This is the store id captured when the task was constructed; the request URL uses this
         * copy.
         */
        private int _store_id;

        public LoadNetworkAsync(int _store_id){
            this._store_id = _store_id;
        }
		/**
		 * _status and _content are filled in doInBackground and read in onPostExecute, which
		 * AsyncTask runs after it.
		 */
		private int _status;
		private ArrayList<String> _content;
		@Override
		protected List<JsonCarServiceCategoriesInfo> doInBackground(Void... params) {
			// The status starts as OK and becomes 500 only when httpGet throws. doInBackground
			// returns null on every path, so onPostExecute checks _status, not its argument.
			_status = HttpStatus.SC_OK;
			_content = new ArrayList<String>();
			QHttpClient client = new QHttpClient();
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("http://api.roadinfo.example/v3/autoservice/category");
			stringBuffer.append("?user_id=").append(AppConfig.user_id);
			stringBuffer.append("&store_id=").append(_store_id);
			String result;
			try {
				result = client.httpGet(stringBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
				_status = HttpStatus.SC_INTERNAL_SERVER_ERROR;
				return null;
			}
			 // Names are copied in list order, so index i of _content matches index i of
			 // resultList. onPostExecute relies on this match.
			 resultList = JsonStationTool.CarServiceCategories(result);
			for (int i = 0; i < resultList.size(); i++) {
				JsonCarServiceCategoriesInfo info = resultList.get(i);
				
				_content.add(info.getName());
				LogUtil.d("namenamenamename", "" + info.getName());
				LogUtil.d("sizesizesize", "" + _content.size());
			}
			return null;
		}
		@Override
		protected void onPostExecute(
				List<JsonCarServiceCategoriesInfo> result) {
			if (_status != HttpStatus.SC_OK) {
				// This toast appears only when the request threw.
				Toast.makeText(CarServiceCategoriesActivity.this, "服务器无数据返回",
						Toast.LENGTH_SHORT).show();
			} else {
				// Titles and fragments are rebuilt together. For example, 3 categories give 3
				// titles and 3 fragments, each holding its own category id and the store id.
				CONTENT.clear();
				CONTENT.addAll(_content);
				mListFragment.clear();
				for (int i = 0; i < _content.size(); i++) {
					JsonCarServiceCategoriesInfo info = resultList.get(i);
					// The category id arrives as a string and must be numeric, because
					// Integer.parseInt throws NumberFormatException otherwise.
					id = Integer.parseInt(info.getId());
					mListFragment.add(new CarServiceCategoryFragment(id,store_id));
				}
				// The indicator rebuilds its tabs from the adapter only through its own
				// notifyDataSetChanged, so both calls are needed.
				mAdapter.notifyDataSetChanged();
				TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.car_service_category_indicator);
				indicator.notifyDataSetChanged();
			}
		}
	}
}
