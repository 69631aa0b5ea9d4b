/*
 * Shows a short toast from either a literal string or a string resource id, which the int overload
 * resolves through the context.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
	public static void show(Context context, int info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
