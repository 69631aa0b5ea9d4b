/*
 * Looks up this app's own PackageInfo through its package name with no extra flags and returns one
 * field of it; a NameNotFoundException is printed and replaced by a fixed default.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class SysUtil {

	/**
	 * 版本名称，取不到时为空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 版本号，取不到时为0
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
