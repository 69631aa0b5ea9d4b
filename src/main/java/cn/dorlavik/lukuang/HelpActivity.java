/*
 * Shows a swipeable first-run guide built in code from three captions, one centered TextView per
 * page, and shows the start button only on the last page. Pressing the button records the current
 * app version name in preferences under home_guide, then opens TSMainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen so Back does not return to the guide.
 */
package cn.dorlavik.lukuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.SysUtil;

/**
 * First-run guide, shown once per app version. The start button on the last page stores the
 * version under home_guide, which the splash screens compare, and opens the main screen.
 */
public class HelpActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Each entry is one page, and the array length drives both getCount and the last-page test in
	 * onPageSelected; the "\n" puts the caption's second line below the first.
	 */
	private String[] mPages = { "收听路况电台\n地图上随时查看身边路况", "一键上报路况\n用语音分享您看到的情况",
			"收藏常走路线\n出门前了解拥堵状况" };
	private Button mStartBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.help_pager);
		pager.setAdapter(new HelpPagerAdapter());
		pager.setOnPageChangeListener(this);
		mStartBtn = (Button) findViewById(R.id.help_start_btn);
		mStartBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new PreferenceHelper(this).setString(SysUtil.getAppVersionName(this),
				PreferenceHelper.PreferenceType.home_guide);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, TSMainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * With three pages the button is shown only at position 2; moving back to 0 or 1 hides it
	 * again with GONE.
	 */
	@Override
	public void onPageSelected(int position) {
		mStartBtn.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class HelpPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the TextView itself as the page key, so identity is the
			// match test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(HelpActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(22);
			page.setText(mPages[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
