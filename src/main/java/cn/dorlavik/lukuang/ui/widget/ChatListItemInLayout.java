/*
 * Builds one incoming chat row with an avatar and either a voice bubble or a text bubble, chosen
 * by whichever of setVoiceData or setTextData was called last. A click on the voice bubble hands
 * the stored audio URL to an outside listener. A click on non-empty text asks the application
 * object to read it aloud. The three status methods pass straight to the voice bubble, so the host
 * can show loading, playing or stopped after it starts playback itself.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.annotation.TargetApi;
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

/**
 * 新的聊天自定义控件
 */
@TargetApi(11)
public class ChatListItemInLayout extends LinearLayout implements
		View.OnClickListener {

	private ImageView mAvatar;
	// 语音
	private VoiceInLayout mVoiceFromLayout;

	// 文本
	private View mMsgLayout;
	private TextView mMsgText;

	/**
	 * Set only by setVoiceData and null until then; it is the value the voice listener receives on
	 * a click.
	 */
	private String mAudioUrl;

	private OnVoiceBtnClickListener mListener;

	public ChatListItemInLayout(Context context) {
		super(context);
		init();
	}

	public ChatListItemInLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatListItemInLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chat_list_item_in, this);

		mAvatar = (ImageView) findViewById(R.id.left_avatar_img);
		mVoiceFromLayout = (VoiceInLayout) findViewById(R.id.voice_play_btn);
		mVoiceFromLayout.setOnClickListener(this);

		mMsgText = (TextView) findViewById(R.id.left_msg_text);
		mMsgText.setOnClickListener(this);
		mMsgLayout = findViewById(R.id.left_body_layout);
	}

	/**
	 * Switches the item to voice mode and keeps the URL for the play click. A seconds mark is
	 * appended to the time: "12" shows as 12". A null avatar keeps the portrait shown.
	 */
	public void setVoiceData(Drawable avatar, String voiceUrl, int voiceWidth,
			String time) {
		if (avatar != null) {
			mAvatar.setImageDrawable(avatar);
		}
		mVoiceFromLayout.setVisibility(View.VISIBLE);
		mMsgLayout.setVisibility(View.GONE);
		mAudioUrl = voiceUrl;
		mVoiceFromLayout.setVoiceWidth(voiceWidth);
		mVoiceFromLayout.setVoiceTime(time + "\"");
	}

	/**
	 * Uses the same avatar rule as setVoiceData; the text bubble replaces the voice bubble.
	 */
	public void setTextData(Drawable avatar, String msg) {
		if (avatar != null) {
			mAvatar.setImageDrawable(avatar);
		}
		mVoiceFromLayout.setVisibility(View.GONE);
		mMsgLayout.setVisibility(View.VISIBLE);
		mMsgText.setText(msg);
	}

	public void setOnVoiceBtnClickListener(OnVoiceBtnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_play_btn:
			if (mListener != null) {
				mListener.OnVoiceBtnClick(v, mAudioUrl);
			}
			break;
		case R.id.left_msg_text:
			// The application context must be a TSApplication or the cast throws; empty text does
			// nothing.
			if (!TextUtils.isEmpty(mMsgText.getText())) {
				((TSApplication) getContext().getApplicationContext())
						.startTTSSpeaking(mMsgText.getText().toString());
			}
			break;
		}

	}

	/**
	 * Each of these three calls only changes the voice bubble's display and leaves the text bubble
	 * alone.
	 */
	public void lodingStatus() {
		mVoiceFromLayout.lodingStatus();
	}

	public void playingStatus() {
		mVoiceFromLayout.playingStatus();
	}

	public void stopPlayStatus() {
		mVoiceFromLayout.stopPlayStatus();
	}
}
