/*
 * An ImageButton that flips between two image resources on each click and reports the state it had
 * before the flip to its own listener. It registers itself as its only click listener and ignores
 * outside calls to setOnClickListener, so the toggle cannot be replaced. The resource ids must be
 * given with the two-argument setImageResource before setOpen or a click, or the image is set from
 * id 0.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class SwitchButton extends ImageButton implements View.OnClickListener {
	private int mOpenImg ;
	private int mCloseImg;
	private boolean mIsOpen;
	
	public interface OnSwitchButtonClickListener {
		public void OnSwitchButtonClick(View view, boolean isOpen);
	}

	private OnSwitchButtonClickListener mListener;

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}

	public SwitchButton(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Calls super directly, because this class's own override of setOnClickListener discards
		// its argument.
		super.setOnClickListener(this);
	}
	
	/**
	 * Only stores the two ids; the shown image does not change until setOpen or a click.
	 */
	public void setImageResource(int openRes, int closeRes) {
		mOpenImg = openRes;
		mCloseImg = closeRes;
	}
	
	/**
	 * Any outside click listener is dropped so the internal toggle keeps handling clicks.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {}
	
	public void setOpen(boolean isOpen) {
		setImageResource(isOpen ? mOpenImg : mCloseImg);
		mIsOpen = isOpen;
	}
	
	public boolean isOpen() {
		return mIsOpen;
	}

	public void setOnSwitchButtonClickListener(
			OnSwitchButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null) {
			mListener.OnSwitchButtonClick(v, mIsOpen);
		}
		mIsOpen = !mIsOpen;
		setImageResource(mIsOpen ? mOpenImg : mCloseImg);
	}

}
