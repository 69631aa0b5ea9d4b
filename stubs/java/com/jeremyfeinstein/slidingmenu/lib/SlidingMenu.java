/*
 * Stand-in for SlidingMenu's SlidingMenu: holds the content ("above") view, a menu behind it
 * (on the left, or on the right in mode 1) and, in mode 2, a secondary menu on the right.
 * Showing a menu makes it visible and moves the content aside, leaving the behind offset of the
 * content in view with the shadow at its edge. Touching that content closes the menu again;
 * with the content shown, a sideways swipe opens a menu where the touch mode above allows it
 * (0 from a screen edge, 1 anywhere, 2 never). There is no dragging: the views jump into place,
 * so the behind scroll scale and the fade degree, which only shape a drag, are kept unused.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int LEFT_RIGHT = 2;
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private float mBehindScrollScale;
	private float mFadeDegree;
	private int mShown = SHOW_CONTENT;

	private final int mTouchSlop;
	/** Width of the screen edges where a swipe starts in touch mode 0. */
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu);
		addView(mSecondaryMenu);
		addView(mContent);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		updateVisibility();
	}

	public void setContent(int layoutRes) {
		mContent.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mContent, true);
	}

	public void setMenu(int layoutRes) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mMenu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryMenu, true);
	}

	/** 0 menu on the left, 1 menu on the right, 2 menu on the left and secondary menu on the right. */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void showMenu() {
		show(SHOW_MENU);
	}

	public void showSecondaryMenu() {
		show(SHOW_SECONDARY);
	}

	public void showContent() {
		show(SHOW_CONTENT);
	}

	public void toggle() {
		show(mShown == SHOW_CONTENT ? SHOW_MENU : SHOW_CONTENT);
	}

	/** True while the menu or the secondary menu is shown. */
	public boolean isMenuShowing() {
		return mShown != SHOW_CONTENT;
	}

	private void show(int what) {
		mShown = what;
		updateVisibility();
		requestLayout();
		invalidate();
	}

	private void updateVisibility() {
		mMenu.setVisibility(mShown == SHOW_MENU ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(mShown == SHOW_SECONDARY ? VISIBLE : INVISIBLE);
	}

	/** Whether the shown menu lies on the right, so the content moves left. */
	private boolean shownOnRight() {
		return mShown == SHOW_SECONDARY || (mShown == SHOW_MENU && mMode == RIGHT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - mBehindOffset);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), h);
		mSecondaryMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), h);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = mMenu.getMeasuredWidth();
		if (mMode == RIGHT) {
			mMenu.layout(width - menuWidth, 0, width, height);
		} else {
			mMenu.layout(0, 0, menuWidth, height);
		}
		mSecondaryMenu.layout(width - menuWidth, 0, width, height);
		int left = mShown == SHOW_CONTENT ? 0 : shownOnRight() ? -menuWidth : menuWidth;
		mContent.layout(left, 0, left + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable shadow = mShown == SHOW_SECONDARY ? mSecondaryShadowDrawable : mShadowDrawable;
		if (mShown == SHOW_CONTENT || shadow == null || mShadowWidth <= 0) {
			return;
		}
		int edge = shownOnRight() ? mContent.getRight() : mContent.getLeft() - mShadowWidth;
		shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
		shadow.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// With a menu shown, a touch on the content in view is taken to close it.
			return mShown != SHOW_CONTENT && mDownX >= mContent.getLeft()
					&& mDownX < mContent.getRight();
		case MotionEvent.ACTION_MOVE:
			return mShown == SHOW_CONTENT && isSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mShown != SHOW_CONTENT) {
				showContent();
			} else if (isSwipe(ev)) {
				boolean towardsRight = ev.getX() > mDownX;
				if (towardsRight && mMode != RIGHT) {
					showMenu();
				} else if (!towardsRight && mMode == RIGHT) {
					showMenu();
				} else if (!towardsRight && mMode == LEFT_RIGHT) {
					showSecondaryMenu();
				}
			}
		}
		return true;
	}

	/** A sideways move past the touch slop that the touch mode above lets open a menu. */
	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mTouchModeAbove == TOUCHMODE_MARGIN
				&& (mDownX < mMarginWidth || mDownX > getWidth() - mMarginWidth);
	}
}
