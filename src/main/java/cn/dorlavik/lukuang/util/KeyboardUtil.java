/*
 * Hides or shows the soft keyboard for an EditText through the input method service. showKeyboard
 * first makes the field focusable and gives it focus, because showSoftInput works on the focused
 * view.
 */
package cn.dorlavik.lukuang.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

	/** 关闭(隐藏)软键盘 */
	public static void hideKeyboard(Activity activity, EditText edit) {
		InputMethodManager im = (InputMethodManager) edit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
		im.hideSoftInputFromWindow(edit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 打开软键盘 */
	public static void showKeyboard(EditText edit) {
		 edit.setFocusable(true); 
		 edit.setFocusableInTouchMode(true); 
		 edit.requestFocus(); 
		 edit.requestFocusFromTouch();
		InputMethodManager im = (InputMethodManager) edit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(edit, 0);
	}
}
