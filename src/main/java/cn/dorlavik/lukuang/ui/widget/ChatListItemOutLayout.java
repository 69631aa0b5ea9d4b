/*
 * Has the same shape as the incoming row, but is built from the outgoing layout with right-side
 * ids and a VoiceOutLayout bubble. A setter picks voice or text and hides the other bubble. A
 * voice click hands the stored URL to the listener, and a click on non-empty text is spoken
 * through the application object. The status methods let the host mirror playback on the bubble.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;

public class ChatListItemOutLayout extends LinearLayout implements
		View.OnClickListener {

	private VoiceOutLayout mVoiceToLayout;
	
	private View mMsgLayout;
	private TextView mMsgText;

	private ImageView mAvatar;

	/**
	 * Null until setVoiceData is called; the listener receives whatever value it holds at click
	 * time.
	 */
	private String mAudioUrl;

	private OnVoiceBtnClickListener mListener;

	public ChatListItemOutLayout(Context context) {
		super(context);
		init();
	}

	public ChatListItemOutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatListItemOutLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.chat_list_item_out, this);

		mAvatar = (ImageView) findViewById(R.id.right_avatar_img);
		mVoiceToLayout = (VoiceOutLayout) findViewById(R.id.right_voice_play_btn);
		mVoiceToLayout.setOnClickListener(this);

		mMsgText = (TextView) findViewById(R.id.right_msg_text);
		mMsgText.setOnClickListener(this);
		mMsgLayout  = findViewById(R.id.right_body_layout);
	}

	/**
	 * Shows the voice row, hides the text row and keeps the URL for playback. The time gets a
	 * seconds mark: "7" shows as 7". A null avatar keeps the portrait shown.
	 */
	public void setVoiceData(Drawable avatar, String voiceUrl, int voiceWidth, String time) {
		if (avatar != null) {
			mAvatar.setImageDrawable(avatar);
		}
		mVoiceToLayout.setVisibility(View.VISIBLE);
		mMsgLayout.setVisibility(View.GONE);
		
		mAudioUrl = voiceUrl;
		mVoiceToLayout.setVoiceWidth(voiceWidth);
		mVoiceToLayout.setVoiceTime(time+"\"");
	}
	
	/**
	 * A null avatar leaves the image as it was; the text row shows and the voice row hides.
	 */
	public void setTextData(Drawable avatar ,String msg) {
		if (avatar != null) {
			mAvatar.setImageDrawable(avatar);
		}
		mVoiceToLayout.setVisibility(View.GONE);
		mMsgLayout.setVisibility(View.VISIBLE);
		mMsgText.setText(msg);
	}

	public void setOnVoiceBtnClickListener(OnVoiceBtnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_voice_play_btn:
			if (mListener != null) {
				mListener.OnVoiceBtnClick(v, mAudioUrl);
			}
			break;
		case R.id.right_msg_text:
			// Needs the application context to be a TSApplication for the cast; empty text is
			// skipped.
			if (!TextUtils.isEmpty(mMsgText.getText())) {
				((TSApplication) getContext().getApplicationContext())
						.startTTSSpeaking(mMsgText.getText().toString());
			}
			break;
		}

	}

	/**
	 * These three only drive the voice bubble's display; this class plays no audio itself.
	 */
	public void lodingStatus() {
		mVoiceToLayout.lodingStatus();
	}

	public void playingStatus() {
		mVoiceToLayout.playingStatus();
	}

	public void stopPlayStatus() {
		mVoiceToLayout.stopPlayStatus();
	}
}
