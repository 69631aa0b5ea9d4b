/*
 * A chat bubble for incoming voice messages that inflates voice_from_layout and switches between
 * three display states. lodingStatus hides the play icon and spins the loading image,
 * playingStatus hides the loader and runs the frame animation on the play icon, and stopPlayStatus
 * stops that animation and shows the static icon. setVoiceWidth and setVoiceTime resize the bubble
 * and set its duration label.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;

public class VoiceInLayout extends RelativeLayout {
	private ImageView mVoicePlay;
	private ImageView mLoading;
	private TextView mTime;
	private LinearLayout mVoiceContent;

	public VoiceInLayout(Context context) {
		super(context);
		init();
	}

	public VoiceInLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public VoiceInLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.voice_from_layout, this);
		mVoicePlay = (ImageView) findViewById(R.id.voice_play);
		mLoading = (ImageView) findViewById(R.id.loading);
		mTime = (TextView) findViewById(R.id.time);	
		mVoiceContent = (LinearLayout) findViewById(R.id.voice_content);
	}

	public void setVoiceWidth(int width) {
		// The width is in pixels, or a LayoutParams constant such as WRAP_CONTENT; voice_content
		// already has params because it was inflated into this layout.
		ViewGroup.LayoutParams lp = mVoiceContent.getLayoutParams();
		lp.width = width;
		mVoiceContent.setLayoutParams(lp);		
	}

	public void setVoiceTime(String time) {
		mTime.setText(time);
	}

	/**
	 * Starts the loading animation as a view animation on mLoading; only playingStatus clears it.
	 */
	public void lodingStatus() {
		mVoicePlay.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		mLoading.setVisibility(View.VISIBLE);
		mLoading.startAnimation(anim);
	}

	public void playingStatus() {
		mLoading.setVisibility(View.GONE);
		// clearAnimation is needed because hiding mLoading does not stop the view animation
		// started in lodingStatus.
		mLoading.clearAnimation();		
		// The cast below relies on voice_from_play_animation inflating to an AnimationDrawable;
		// the frames only advance after start.
		mVoicePlay.setImageResource(R.anim.voice_from_play_animation);
		mVoicePlay.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) mVoicePlay.getDrawable();
		anim.start();
	}

	public void stopPlayStatus() {
		Drawable dra = mVoicePlay.getDrawable();
		// The check is needed because before any playingStatus call the drawable is the static
		// icon, not an AnimationDrawable.
		if(dra instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) dra;
			anim.stop();
		}
		// Only the play icon changes here; mLoading is left as it is, so calling this during
		// loading leaves the loader showing.
		mVoicePlay.setImageResource(R.drawable.chatfrom_voice_playing);
	}
	
}
