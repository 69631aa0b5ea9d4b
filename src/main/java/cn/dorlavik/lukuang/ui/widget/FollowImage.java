/*
 * An image that toggles between two drawables on each click and reports the new state to its own
 * listener. The two resource ids must be set with setImageResource(open, close) before setFollow
 * or a click, because until then both are 0.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FollowImage extends ImageView implements View.OnClickListener {

	private int mCreatImg;
	private int mRemoveImg;
	private boolean mIsOpen;

	private OnImageViewClickListener mListener;

	public FollowImage(Context context) {
		super(context);
		init();
	}

	public FollowImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FollowImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnClickListener(this);
	}

	/**
	 * Only stores the ids; the image on screen changes on the next setFollow or click.
	 */
	public void setImageResource(int openRes, int closeRes) {
		mCreatImg = openRes;
		mRemoveImg = closeRes;
	}

	public void setFollow(boolean isOpen) {

		setImageResource(isOpen ? mCreatImg : mRemoveImg);
		mIsOpen = isOpen;
	}
	
	public boolean isOpen() {
		return mIsOpen;
	}

	public void setOnImageViewClickListener(OnImageViewClickListener listener) {
		mListener = listener;
	}

	/**
	 * Ignores outside listeners, so the toggle installed by init stays in place; use
	 * setOnImageViewClickListener instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {

	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener is called, so the listener receives the new value.
		mIsOpen = !mIsOpen;
		setImageResource(mIsOpen ? mCreatImg : mRemoveImg);

		if (mListener != null) {
			mListener.OnImageViewClick(v, mIsOpen);
		}
	}

	public interface OnImageViewClickListener {
		public void OnImageViewClick(View v, boolean isOpen);
	}

}
