/*
 * Inflates a panel with five buttons and an animated image into this LinearLayout, and forwards
 * each button's click to its own method on one registered listener. Every constructor calls init,
 * so the children and the image animation exist however the view is built. Visibility changes run
 * a 200 ms scale animation pivoted on the view's bottom-right corner. Clicks that arrive before a
 * listener is set are ignored.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import cn.dorlavik.lukuang.R;

public class RecordingView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "RecordingView";
	private OnRecordingViewClickListener mListener;
	
	/**
	 * Has one method per button in recording_view; each method receives the clicked button, not
	 * this panel.
	 */
	public interface OnRecordingViewClickListener {
		public void OnRecordingViewAccidentClick(View view);
		
		public void OnRecordingViewControlClick(View view);
		
		public void OnRecordingViewAnythingClick(View view);
		
		public void OnRecordingViewManagerClick(View view);
		
		public void OnRecordingViewCloseClick(View view);
	}

	public RecordingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
		
	}

	public RecordingView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Inflating with this as the root attaches the layout's children directly under this view, so
	 * the findViewById calls that follow only work after the inflate.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recording_view, this);
		findViewById(R.id.accident_btn).setOnClickListener(this);
		findViewById(R.id.control_btn).setOnClickListener(this);
		findViewById(R.id.anything_btn).setOnClickListener(this);
		findViewById(R.id.manager_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		// The animation starts on recording_img as soon as the view is built, and nothing in this
		// class stops it.
		Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.gradually);
		findViewById(R.id.recording_img).startAnimation(ani);
	}
	
	public void setOnRecordingViewClickListener(OnRecordingViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id other than the five buttons falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.accident_btn:
			if(mListener != null) {
				mListener.OnRecordingViewAccidentClick(v);
			}						
			break;
        case R.id.control_btn:
        	if(mListener != null) {
				mListener.OnRecordingViewControlClick(v);
			}
			break;
        case R.id.anything_btn:
        	if(mListener != null) {
				mListener.OnRecordingViewAnythingClick(v);
			}
			break;
        case R.id.manager_btn:
        	if(mListener != null) {
				mListener.OnRecordingViewManagerClick(v);
			}
			break;
        case R.id.close_btn:
        	if(mListener != null) {
				mListener.OnRecordingViewCloseClick(v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * VISIBLE grows the view from 10% to full size, while every other value (INVISIBLE or GONE)
	 * shrinks it from full size to 10%. The animation starts before super.setVisibility applies
	 * the new state, and it plays even when the visibility does not change.
	 */
	@Override
	public void setVisibility(int visibility) {
		Animation anim;
		switch (visibility) {
        case View.VISIBLE:
        	anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 
        			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        	break;

		default:
			anim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			break;
		}
		anim.setDuration(200);
		startAnimation(anim);
		super.setVisibility(visibility);
	}
}
