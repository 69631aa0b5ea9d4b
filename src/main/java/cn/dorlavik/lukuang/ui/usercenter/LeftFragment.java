/*
 * Builds the left-hand panel: a two-page ViewPager fed by ViewPagerFragmentAdapter, two text tabs
 * and a settings button that opens SettingActivity. Page 0 holds a RecommedRadioFragment and is
 * tied to the mPersonal tab; page 1 holds a PersonalFragment and is tied to the mRcommed tab.
 * onPageSelected moves the tab highlight through mCurrentTextItem. The static getLeftFragment
 * exposes the instance whose view was created last, so other code can call the public display and
 * refresh methods. Those methods use fields set in onActivityCreated, so that step must have run
 * first.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.ViewPagerFragmentAdapter;
import cn.dorlavik.lukuang.ui.recommend.RecommedRadioFragment;
import cn.dorlavik.lukuang.ui.setting.SettingActivity;

import java.util.ArrayList;

public class LeftFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView mPersonal;
	private TextView mRcommed;
	private TextView mCurrentTextItem;
	private RecommedRadioFragment mRadioFragment;
	private PersonalFragment mPersonalFragment;
	/**
	 * Set to this in every onCreateView and never reset here, so getLeftFragment returns null
	 * until the first view exists.
	 */
	private static LeftFragment instance = null;
	private ImageView mBnt_Setting;


	public static LeftFragment getLeftFragment() {
		return instance;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.personal_center_layout,
				null);
		instance = this;
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final View view = getView();
		
		view.findViewById(R.id.setting_btn).setOnClickListener(this);
		mViewPager = (ViewPager) view
				.findViewById(R.id.personal_center_viewPager);
		mPersonal = (TextView) view.findViewById(R.id.personal_center_text);
		mPersonal.setOnClickListener(this);
		mRcommed = (TextView) view.findViewById(R.id.recommended_radio_text);
		// Detached placeholder, so the first tab switch has a view whose background it can reset
		// without a null check.
		mCurrentTextItem = new TextView(getActivity());
		mRcommed.setOnClickListener(this);
		final ArrayList<Fragment> list = new ArrayList<Fragment>();
		// After a restore the pager shows the pages the manager kept, under FragmentPagerAdapter's
		// tags, so those are the ones to hold; new ones would never be attached.
		mRadioFragment = (RecommedRadioFragment) getFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.personal_center_viewPager + ":0");
		mPersonalFragment = (PersonalFragment) getFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.personal_center_viewPager + ":1");
		// New pages are made only when the fragment manager holds none under those tags.
		if (mRadioFragment == null) {
			mRadioFragment = new RecommedRadioFragment();
		}
		if (mPersonalFragment == null) {
			mPersonalFragment = new PersonalFragment();
		}

		list.add(mRadioFragment);
		list.add(mPersonalFragment);

		mViewPager.setAdapter(new ViewPagerFragmentAdapter(
				getFragmentManager(), list));
		mPersonal.setBackgroundResource(R.drawable.segment_right_highlight);
		mViewPager.setOnPageChangeListener(this);

		mBnt_Setting = (ImageView) view.findViewById(R.id.setting_btn);
		mBnt_Setting.setOnClickListener(this);

	}

	/**
	 * Resets the pager to page 0 and refreshes both pages. mPersonal becomes the current tab, so
	 * the next page change resets its background.
	 */
	public void displayLefFragment() {
		mViewPager.setCurrentItem(0);
		mRadioFragment.displayRecommedRadioFragment();
		mPersonalFragment.displayPersonalFragment();
		mCurrentTextItem = mPersonal;
	}

	/**
	 * Null-checked, unlike its neighbours, so it can be called even before onActivityCreated has
	 * built the pages.
	 */
	public void updatePersonFragment() {
		if (mPersonalFragment!=null) {
			mPersonalFragment.displayPersonalFragment();
		}	
	}

	public void radioAdapterNotifyDataSetChanged() {
		mRadioFragment.adapterNotifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
		// A tab click only moves the pager; the highlight change follows from onPageSelected.
		switch (v.getId()) {
		case R.id.personal_center_text:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.recommended_radio_text:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.setting_btn:
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Case 1 runs into default, which only breaks.
		switch (position) {
		case 0:
			selectPersonal();
			break;
		case 1:
			selectRcommed();
		default:
			break;
		}
	}

	private void selectPersonal() {
		// Only the outgoing tab and the incoming tab are repainted. mCurrentTextItem then moves,
		// so the next switch resets the correct view.
		mCurrentTextItem.setBackgroundResource(R.drawable.segment_right);
		mPersonal.setBackgroundResource(R.drawable.segment_right_highlight);
		mPersonalFragment.displayPersonalFragment();
		mCurrentTextItem = mPersonal;
	}

	private void selectRcommed() {
		mCurrentTextItem.setBackgroundResource(R.drawable.segment_left);
		mRcommed.setBackgroundResource(R.drawable.segment_left_highlight);
		mCurrentTextItem = mRcommed;
	}
}
