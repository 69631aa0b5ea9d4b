/*
 * A chat bubble for outgoing voice messages that inflates voice_to_layout and moves between
 * loading, playing and stopped displays. lodingStatus replaces the play icon with a spinning
 * loader, playingStatus clears the loader and starts the outgoing play animation, and
 * stopPlayStatus stops it and restores the static outgoing icon. setVoiceWidth and setVoiceTime
 * set the bubble width and the duration text.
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

public class VoiceOutLayout extends RelativeLayout {
	private ImageView mVoicePlay;
	private ImageView mLoading;
	private TextView mTime;
	private LinearLayout mVoiceContent;

	public VoiceOutLayout(Context context) {
		super(context);
		init(null);
	}

	public VoiceOutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);

	}

	public VoiceOutLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * The inflate must happen before the lookups, because the four child views only exist under
	 * this layout afterwards.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.voice_to_layout, this);
		mVoicePlay = (ImageView) findViewById(R.id.voice_play);
		mLoading = (ImageView) findViewById(R.id.loading);
		mTime = (TextView) findViewById(R.id.time);	
		mVoiceContent = (LinearLayout) findViewById(R.id.voice_content);
	}

	public void setVoiceWidth(int width) {
		// lp.width is in pixels unless it is a LayoutParams constant, and passing the params back
		// to setLayoutParams triggers a new layout.
		ViewGroup.LayoutParams lp = mVoiceContent.getLayoutParams();
		lp.width = width;
		mVoiceContent.setLayoutParams(lp);		
	}

	public void setVoiceTime(String time) {
		mTime.setText(time);
	}

	/**
	 * Hides the play icon and starts the loading view animation; playingStatus is the method that
	 * clears it.
	 */
	public void lodingStatus() {
		mVoicePlay.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
		mLoading.setVisibility(View.VISIBLE);
		mLoading.startAnimation(anim);
	}

	public void playingStatus() {
		mLoading.setVisibility(View.GONE);
		// Hiding alone would not stop the view animation from lodingStatus, so it is cleared
		// explicitly.
		mLoading.clearAnimation();		
		// voice_to_play_animation must be an animation list, since the next lines cast the
		// resulting drawable to AnimationDrawable and start it.
		mVoicePlay.setImageResource(R.anim.voice_to_play_animation);
		mVoicePlay.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) mVoicePlay.getDrawable();
		anim.start();
	}

	public void stopPlayStatus() {
		Drawable dra = mVoicePlay.getDrawable();
		// The drawable is an AnimationDrawable only after playingStatus, so the cast is guarded.
		if(dra instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) dra;
			anim.stop();
		}
		// mLoading is not touched here, so stopping while loading leaves the loader visible and
		// the play icon hidden.
		mVoicePlay.setImageResource(R.drawable.chatto_voice_playing);
	}
	
}
