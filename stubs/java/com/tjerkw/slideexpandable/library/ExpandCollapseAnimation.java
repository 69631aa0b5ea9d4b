/*
 * Stand-in for SlideExpandableListView's ExpandCollapseAnimation: grows a view from nothing to its
 * full height (EXPAND) or shrinks it away (COLLAPSE), leaving it VISIBLE or GONE at the end.
 */
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private final View mView;
	private final int mType;
	private final int mFullHeight;
	/** The height the layout gave the view, put back at the end. */
	private final int mLayoutHeight;

	public ExpandCollapseAnimation(View view, int type) {
		mView = view;
		mType = type;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		mLayoutHeight = lp.height;
		if (type == EXPAND) {
			View parent = (View) view.getParent();
			int width = parent == null ? 0
					: parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mFullHeight = view.getMeasuredHeight();
			// Starts shown at no height, so the view is drawn and the animation runs.
			lp.height = 0;
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
		} else {
			mFullHeight = view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		if (interpolatedTime < 1.0f) {
			float part = mType == EXPAND ? interpolatedTime : 1.0f - interpolatedTime;
			lp.height = (int) (mFullHeight * part);
		} else {
			lp.height = mLayoutHeight;
			mView.setVisibility(mType == EXPAND ? View.VISIBLE : View.GONE);
		}
		mView.requestLayout();
	}
}
