/*
 * Hosts two chat fragments in a ViewPager with a clickable text tab for each; a tap moves the
 * pager and every page change recolours both tabs, so tabs and pages stay in step.
 */
package cn.dorlavik.lukuang.ui.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ViewPagerFragmentAdapter;

import java.util.ArrayList;

/**
 * Chat rooms: nearby traffic chat on page 0 and the station boards on page 1, with one tab each.
 * The selected tab's text is blue and the other is black.
 */
public class ChatRoomsActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private TextView mTrafficText;
	private TextView mBbsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_rooms_layout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("聊天室");

		mTrafficText = (TextView) findViewById(R.id.chat_traffic_text);
		mTrafficText.setOnClickListener(this);
		mBbsText = (TextView) findViewById(R.id.chat_bbs_text);
		mBbsText.setOnClickListener(this);

		// List order fixes the page index: traffic chat is page 0 and the station board page 1,
		// matching the indexes used in onClick and onPageSelected.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new TrafficDiscontentFragment());
		list.add(new StationBbsFragment());
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), list));
		mViewPager.setOnPageChangeListener(this);
		// The pager does not report its first page to the listener, so the tab colours are set
		// here by hand for page 0.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.chat_traffic_text:
			// setCurrentItem triggers onPageSelected when the page changes, which recolours the
			// tabs; onClick itself sets no colours.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.chat_bbs_text:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		mTrafficText.setTextColor(position == 0 ? Color.BLUE : Color.BLACK);
		mBbsText.setTextColor(position == 1 ? Color.BLUE : Color.BLACK);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
