/*
 * Runs a place search across two swipeable pages: page 0 is SearchDefaultFragment and page 1 is
 * SearchSureFragment, which shows results. Two tab icons mark the current page, and both tab
 * clicks and page swipes call the same select methods, so the icons stay in step. The keyboard's
 * search key, or a call to the public searchPoint, clears old results, moves to page 1 and starts
 * a search in the current AppConfig.city. A receiver registered in onCreate closes the screen when
 * the go-to-POI broadcast arrives, and onDestroy unregisters it.
 */
package cn.dorlavik.lukuang.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ViewPagerFragmentAdapter;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;

public class SearchActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,TextView.OnEditorActionListener
{
	/**
	 * Registered in onCreate; unregistered and set to null in onDestroy, so it is never
	 * unregistered twice.
	 */
	private Broadcast			mBroadcast;
	private ImageView			mMoRen;
	private ImageView			mSureList;
	private ViewPager			mViewPager;
	//搜索的编辑框
	private EditText            mSearchEdit ;
	/**
	 * Kept so searchPoint can reach the results page directly.
	 */
	private SearchSureFragment  mSearchSureFragment ;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		//返回按钮
		findViewById(R.id.search_list_back).setOnClickListener(this);
		//搜索框
		mSearchEdit = (EditText)findViewById(R.id.search_list_Edit) ;
		//设置搜索的软键盘
		mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// With the IME action set above and plain text input, the keyboard's action key reports
		// IME_ACTION_SEARCH to onEditorAction.
		mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mSearchEdit.setOnEditorActionListener(this); 
		//设置mViewPager
		mViewPager = (ViewPager) findViewById(R.id.search_list_viewPager);
		//确定搜索
		mSureList = (ImageView) this.findViewById(R.id.search_list_sure_search);
		mSureList.setOnClickListener(this);
		mMoRen = (ImageView)this.findViewById(R.id.search_list_moren);
		mMoRen.setOnClickListener(this);
		
		// List order fixes the page indexes that onClick and onPageSelected rely on: 0 is the
		// default page and 1 is the results page.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		//初步搜索
		SearchDefaultFragment tempMoRen = new SearchDefaultFragment(); 
		// The default page gets a reference to this Activity.
		tempMoRen.setDelegate(this);
		list.add(tempMoRen); 
		//确定搜索
		mSearchSureFragment = new  SearchSureFragment();
		list.add(mSearchSureFragment);
		
		mViewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), list));
		// Starts on page 0, and the line below highlights that page's tab to match.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		
		
		mMoRen.setBackgroundResource(R.drawable.thumb_focus);
		mViewPager.setOnPageChangeListener(this);
		
		mBroadcast = new Broadcast();
		IntentFilter filter = new IntentFilter();
		// The same action string is checked again in Broadcast.onReceive.
		filter.addAction("cn.dorlavik.tingshuo.action.player_go_poi");
		this.registerReceiver(mBroadcast, filter);
	}

	@Override
	protected void onDestroy()
	{
		if (mBroadcast != null)
		{
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		//返回
		case R.id.search_list_back:
			finish() ;
			break ;
			
		case R.id.search_list_moren:
			selectMoRen();
			// When the page actually changes, setCurrentItem also fires onPageSelected, which runs
			// the same select method again.
			mViewPager.setCurrentItem(0);
			break;
			//确定搜索
		case R.id.search_list_sure_search:
		{
			selectSureSearch() ;
			mViewPager.setCurrentItem(1);
			break;
		}

		default:
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int paramInt)
	{
		
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
	{
	}

	@Override
	public void onPageSelected(int paramInt)
	{
		// Keeps the tab icons in step with swipes; the positions follow the order of the fragment
		// list.
		switch (paramInt)
		{
		case 0:
			selectMoRen();
			break;

		case 1:
			selectSureSearch();
			break;

		default:
			break;

		}
	}
	
	@Override
	protected void onResume() {
		// On every resume the keyboard is forced open and focus returns to the search box.
		showInputmethod() ;
		mSearchEdit.requestFocus(); ;
		super.onResume();
	}
	
	//确定搜索
	private void  selectSureSearch()
	{
		mMoRen.setImageResource(R.drawable.thumb_unfocus);
		mSureList.setImageResource(R.drawable.thumb_focus);
	
	}
	
	private void  selectMoRen(){
		mSureList.setImageResource(R.drawable.thumb_unfocus);
		mMoRen.setImageResource(R.drawable.thumb_focus);
	
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// The query is trimmed, so "  park " is searched as "park".
			String searchString = mSearchEdit.getText().toString().trim() ;
			searchPoint(searchString) ;
			break;

		default:
			break;
		}		
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
	
	
	
	/**
	 * Public entry point for a search with any text; it writes the text back into the search box
	 * so the box shows what was searched.
	 */
	public void searchPoint(String str) {
		
		mSearchEdit.setText(str);
		hiddenInputmethod() ;
		// Old results are cleared before switching pages, so they never show under the new query.
		mSearchSureFragment.clearData() ;
		selectSureSearch() ;
		mViewPager.setCurrentItem(1);
		// The second argument is always empty, and the city comes from the shared AppConfig.city
		// at the moment of the call.
		mSearchSureFragment.searchPoit(str, "",AppConfig.city) ;
	}

	private void showInputmethod()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the keyboard to open even though the user has not tapped the field.
		imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);
	}
	
	private void hiddenInputmethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so the keyboard attached to this window is closed.
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	private class Broadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context paramContext, Intent paramIntent)
		{
			// Closes the search screen when the go-to-POI action arrives.
			if (paramIntent.getAction().equals("cn.dorlavik.tingshuo.action.player_go_poi"))
			{
				finish();
			}
		}
	}
 }
