/*
 * Inflates a reduced two-button variant of the recording panel, with the same animated image, into
 * this LinearLayout and routes its two buttons to a two-method listener. All three constructors
 * call init, so children and listeners are wired however the view is created. Showing and hiding
 * go through the same 200 ms corner-pivoted scale animation, and clicks with no listener set are
 * ignored.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import cn.dorlavik.lukuang.R;

@SuppressLint("NewApi")
public class Recording_bbs_View extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "Recording_bbs_View";
	private OnRecordingClickListener mListener;
	
	/**
	 * The view passed to each method is the clicked button, not this panel.
	 */
	public interface OnRecordingClickListener {

		public void OnRecordingViewAnythingClick(View view);
		
		public void OnRecordingViewCloseClick(View view);
	}

	public Recording_bbs_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
		
	}

	public Recording_bbs_View(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The inflate must come first, because the button and image lookups only find children once
	 * recording_station_bbs_view is attached under this view.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recording_station_bbs_view, this);
		findViewById(R.id.anything_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		// The image animation starts at construction time and is never stopped in this class.
		Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.gradually);
		findViewById(R.id.recording_img).startAnimation(ani);
	}
	
	/**
	 * Like the other constructors, this one calls init, so the declaration order of the members
	 * does not matter.
	 */
	public Recording_bbs_View(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();		
	}

	public void setOnRecordingClickListener(OnRecordingClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only anything_btn and close_btn get this class as their listener, so any other id ends
		// in the default branch.
		switch (v.getId()) {
			
		case R.id.anything_btn:
        	if(mListener != null) {
				mListener.OnRecordingViewAnythingClick(v);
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
