/*
 * A button that holds one of two input modes, keyboard or voice, and shows the background that
 * matches the current mode. init starts it in keyboard mode. setDefaultModel forces a mode, and
 * switchingChattingModel flips it and returns the new one.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import cn.dorlavik.lukuang.R;

public class ChattingModelButton extends Button {
	
	public static final int KEY_KEYBOARD = 0x0001;
	public static final int KEY_VOICE = 0x0002;
	
	private int mModel;
	
	public ChattingModelButton(Context context) {
		super(context);
		init();
	}
	
	public ChattingModelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ChattingModelButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mModel = KEY_KEYBOARD;
		setBackgroundResource(R.drawable.btn_chatting_setmode_keyboard_background);
	}
	
	/**
	 * 初始化 聊天模式按钮，默认为键盘输入模式
	 */
	public void setDefaultModel(int key) {
		// Any key other than the two constants is ignored, leaving the mode and background as they
		// were.
		switch (key) {
			case KEY_KEYBOARD:
				mModel = key;
				setBackgroundResource(R.drawable.btn_chatting_setmode_keyboard_background);
				break;
			case KEY_VOICE:
				mModel = key;
				setBackgroundResource(R.drawable.btn_chatting_setmode_voice_background);
				break;
		}
	}
	
	/**
	 * 切换 键盘与语音模式，切换后返回当前模式
	 */
	public int switchingChattingModel() {
		// Both branches overwrite flag, so 0 is never returned. For example, KEY_VOICE (2) returns
		// KEY_KEYBOARD (1), and any other stored value, including an unknown one, becomes
		// KEY_VOICE (2).
		int flag = 0;
		switch (mModel) {
			case KEY_VOICE:
				mModel = KEY_KEYBOARD;
				setBackgroundResource(R.drawable.btn_chatting_setmode_keyboard_background);
				flag = mModel;
				break;
			case KEY_KEYBOARD:
			default:
				mModel = KEY_VOICE;
				setBackgroundResource(R.drawable.btn_chatting_setmode_voice_background);
				flag = mModel;
				break;
		}
		return flag;
	}
	
	public int getChattingModel() {
		return mModel;
	}
}
