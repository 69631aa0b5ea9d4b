/*
 * Serves ready-made fragments to a ViewPager; the list is kept by reference, not copied, so its
 * order fixes the page order and later changes to it show up in getCount.
 */
package cn.dorlavik.lukuang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments; page i is fragments.get(i).
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;

	public ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
