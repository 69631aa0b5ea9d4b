package cn.dorlavik.lukuang.util;

import android.util.Log;

/**
 * Log操作类
 * */
public class LogUtil {

	private static int DEBUG = 1;/** 日志输出开关，为1时输出所有日志 */

	/**
	 * 输出log调试状态信息
	 * @param tag 用于区分log
	 * @param msg log信息
	 */
	public static void d(String tag, String msg) {
		switch (DEBUG) {
		case 1:
			Log.d(tag, msg);
			break;
		}
	}

	/**
	 * 输出log错误状态信息
	 * @param tag 用于区分log
	 * @param msg log信息
	 */
	public static void e(String tag, String msg) {
		switch (DEBUG) {
		case 1:
			Log.e(tag, msg);
			break;
		}
	}

	/**
	 * 输出log详细状态信息
	 * @param tag 用于区分log
	 * @param msg log信息
	 */
	public static void i(String tag, String msg) {
		switch (DEBUG) {
		case 1:
			Log.i(tag, msg);
			break;
		}
	}

	/**
	 * 输出log繁琐状态信息
	 * @param tag 用于区分log
	 * @param msg log信息
	 */
	public static void v(String tag, String msg) {
		switch (DEBUG) {
		case 1:
			Log.v(tag, msg);
			break;
		}
	}

	/**
	 * 输出log警告类型状态信息
	 * @param tag 用于区分log
	 * @param msg log信息
	 */
	public static void w(String tag, String msg) {
		switch (DEBUG) {
		case 1:
			Log.w(tag, msg);
			break;
		}
	}
}
