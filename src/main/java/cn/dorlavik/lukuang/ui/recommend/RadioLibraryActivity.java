/*
 * Shows catalogue categories as tabs in a ViewPager: one TodayRecommendedFragment per category,
 * built with that category's child id, plus a local FM tab when the FM library is loaded. The tabs
 * start empty. With a network, onCreate starts LoadNetworkAsync and shows a progress dialog.
 * onPostExecute refills the title and fragment lists on the main thread, notifies the pager
 * adapter and the tab indicator, dismisses the dialog, clears the red-dot flag and sends a
 * broadcast. CONTENT and mListFragment must keep the same length and order, because the pager
 * adapter maps one position into both.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.info.JsonCatalogInfo;
import cn.dorlavik.lukuang.info.JsonStationTool;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.elberen.fm.FMRadioPlayer;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台库
 */
public class RadioLibraryActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{

	private static final String TAG = RadioLibraryActivity.class.getSimpleName();
	/**
	 * Tab titles; index i is the title of the fragment at index i of mListFragment.
	 */
	private ArrayList<String> CONTENT;
	
    private RadioLibraryAdapter mAdapter;
    private ProgressDialog dilog;
    
    private List<JsonCatalogInfo> resultList;
    /**
     * Holds the child id most recently parsed in onPostExecute.
     */
    private int id;
    private ArrayList<Fragment> mListFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_library_layout);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("类目浏览");
		
		
		CONTENT = new ArrayList<String>();
		
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		mListFragment = new ArrayList<Fragment>();
		TodayRecommendedFragment fragment = null;
		for(int i=0;i<CONTENT.size();i++)
		{
			fragment = new TodayRecommendedFragment(id);
			mListFragment.add(fragment);
		}
        // The adapter reads CONTENT and mListFragment live, so refilling them and calling
        // notifyDataSetChanged changes the pages.
        mAdapter = new RadioLibraryAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
        
        // Without a network no request is made and the pager stays with no tabs.
        if (!ToolUtils.isNetworkAvailable(this)) 
		{
			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
		} else {
			// 开启异步任务
			new LoadNetworkAsync().execute();
			// The dialog is dismissed in onPostExecute, after the catalogue has been applied or the
			// request has failed.
			initDialog();
		}

	}
	@Override
	public void onResume()
	{  
	    super.onResume();          
	    MobclickAgent.onResume(this);   
	}
	@Override  
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);
	    
	}
	// 初始化对话框
	private void initDialog() {
		dilog = new ProgressDialog(this);
		dilog.setMessage("正在加载中，请稍候........");
		dilog.setCanceledOnTouchOutside(false);
		dilog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	private class RadioLibraryAdapter extends FragmentPagerAdapter {

		public RadioLibraryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions from 0 to getCount()-1, so the modulo leaves the
			// position unchanged; with no tabs getCount is 0 and this is not called.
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
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) 
	{
		// The analytics event is sent with the selected tab's title, and only when tabs exist.
		if(!CONTENT.isEmpty())
		{
			StringBuilder selectedTitle = new StringBuilder();
			selectedTitle.append(CONTENT.get(position));
			MobclickAgent.onEvent(this, "view_switch_media_category", selectedTitle.toString());
		}
		
		
	}

	// 自定义封装为异步任务
	private class LoadNetworkAsync extends AsyncTask<Void, Void, List<JsonCatalogInfo>> 
	{
		/**
		 * Titles are gathered here on the background thread and copied into CONTENT only in
		 * onPostExecute, so the lists the adapter reads change only on the main thread.
		 */
		private ArrayList<String> _content;
		private int _status;

		@Override
		protected List<JsonCatalogInfo> doInBackground(Void... params)
		{
			// The status starts as OK and becomes 500 only when the HTTP call throws; that is the
			// only state onPostExecute checks.
			_status = HttpStatus.SC_OK;
			_content = new ArrayList<String>();
			QHttpClient client = new QHttpClient();
			
			// The request carries the user id and adcode as query parameters.
			String url = new StringBuffer()
					.append("http://api.radio-app.example/v3/catalog/items")
					.append("?user_id=").append(AppConfig.user_id)
					.append("&adcode=").append(AppConfig.adcode).toString();
			
			String result;
			try 
			{
				result = client.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
				_status = HttpStatus.SC_INTERNAL_SERVER_ERROR;
				return null;
			}
			// Results are passed through resultList, _content and _status, not through the return
			// value; _content gets one title per catalogue entry, in the same order.
			resultList=JsonStationTool.catalogfistcategory(result);
			for (int i = 0; i < resultList.size(); i++) 
			{
				JsonCatalogInfo item = resultList.get(i);
				_content.add(item.getChild_name());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(List<JsonCatalogInfo> result)
		{
			// On failure a toast is shown, the dialog is dismissed, and the existing tabs stay as
			// they are.
			if (_status != HttpStatus.SC_OK) 
			{
				Toast.makeText(RadioLibraryActivity.this, "服务器无数据返回",Toast.LENGTH_SHORT).show();
				dilog.dismiss();
			} 
			else
			{
				CONTENT.clear();
				CONTENT.addAll(_content);
				
				mListFragment.clear();
				TodayRecommendedFragment fragment = null;
				// _content and resultList have the same length and order, so index i gives the
				// entry for title i; a non-numeric child id makes parseInt throw
				// NumberFormatException.
				for (int i = 0; i < _content.size(); i++) 
				{
					JsonCatalogInfo item = resultList.get(i);
					id = Integer.parseInt(item.getChild_child_id());
					fragment = new TodayRecommendedFragment(id);
					mListFragment.add(fragment);
				}
				// The FM tab is added last, to both lists together, so their lengths still match.
				if(FMRadioPlayer.getIsFMLibraryLoaded())
				{
					CONTENT.add("收音机");
					mListFragment.add(new FmLocalFragment());
				}
				// Both the pager adapter and the tab indicator are notified so that the pages and
				// the tab strip are rebuilt together.
				mAdapter.notifyDataSetChanged();

				TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
				indicator.notifyDataSetChanged();

				dilog.dismiss();
				//红点消失
				AppConfig.isRed = false;
				Intent intent = new Intent("cn.dorlavik.tingshuo.action.red_dissmiss");
				intent.putExtra("isRed", false);
				sendBroadcast(intent);
			}
		}
	}
}
