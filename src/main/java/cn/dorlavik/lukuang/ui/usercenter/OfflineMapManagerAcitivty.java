/*
 * Offline map screen with two tab labels above a ViewPager. Tapping a label turns it blue, turns
 * the previously chosen one black, and moves the pager to the matching page. mCurrentTextItem
 * remembers the highlighted label, so each select method only has to restore one colour. Umeng
 * analytics is told of every resume and pause.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ViewPagerFragmentAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OfflineMapManagerAcitivty extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	/**
	 * The label currently shown in blue. It starts as mOfflineDown and is swapped only by the two
	 * select methods.
	 */
	private TextView mCurrentTextItem;
	private ViewPager mViewPager;
	private TextView mOfflineDown;
	private TextView mCityList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map_manager_layout);
        
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("离线地图");
        
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        
        mOfflineDown= (TextView)findViewById(R.id.offline_down_text);
        mOfflineDown.setOnClickListener(this);
        
        mCityList = (TextView)findViewById(R.id.city_list_text);
        mCityList.setOnClickListener(this);
        
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        mViewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), list));
        mViewPager.setCurrentItem(0);
        // This must be set before any click reaches a select method, because those methods
        // recolour it first.
        mCurrentTextItem = mOfflineDown;
        mOfflineDown.setTextColor(Color.BLUE);
        mViewPager.setOnPageChangeListener(this);
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		// The offline-download label maps to page 0 and the city-list label to page 1; the label
		// is highlighted before the page changes.
		case R.id.offline_down_text:
			selectOfflineDown();
			mViewPager.setCurrentItem(0);
			break;
		case R.id.city_list_text:
			selectCityList();
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{}

	@Override
	public void onPageSelected(int position)
	{
	}

	private void selectOfflineDown()
	{
		// The old label is recoloured before the field is reassigned. Clicking the label that is
		// already chosen therefore sets it black and then blue again, leaving it blue.
		mCurrentTextItem.setTextColor(Color.BLACK);
		mOfflineDown.setTextColor(Color.BLUE);
		mCurrentTextItem = mOfflineDown;
		
	}

	private void selectCityList()
	{
		mCurrentTextItem.setTextColor(Color.BLACK);
		mCityList.setTextColor(Color.BLUE);
		mCurrentTextItem = mCityList;
	}
	
}
