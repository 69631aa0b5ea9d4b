/*
 * Callback that receives a clicked voice control together with its voice URL string.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.view.View;

public interface OnVoiceBtnClickListener {
	public void OnVoiceBtnClick(View view, String voiceUrl);
}
