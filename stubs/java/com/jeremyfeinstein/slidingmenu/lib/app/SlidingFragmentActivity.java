/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity, on the support library's FragmentActivity:
 * the activity's view is a SlidingMenu whose content is what setContentView(int) gives and whose
 * menu is what setBehindContentView gives. A key released goes first to the listener set with
 * setOnKeyUpSlidingFragmentActivityListener; back otherwise closes a shown menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;
	private OnKeyUpSlidingFragmentActivityListener mOnKeyUpListener;

	/** Hears released keys before the activity; returns true when it used the key. */
	public interface OnKeyUpSlidingFragmentActivityListener {
		boolean OnKeyUpSlidingFragmentActivity(int keyCode, KeyEvent event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(layoutResID);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void setOnKeyUpSlidingFragmentActivityListener(OnKeyUpSlidingFragmentActivityListener listener) {
		mOnKeyUpListener = listener;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mOnKeyUpListener != null && mOnKeyUpListener.OnKeyUpSlidingFragmentActivity(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
