/*
 * A plain Dialog built from the given context that adds nothing of its own.
 */
package cn.dorlavik.lukuang.ui.widget;

import android.app.Dialog;
import android.content.Context;

public class FavoriteDilog extends Dialog {
	
	public FavoriteDilog(Context context) {
		super(context);
	}

}
