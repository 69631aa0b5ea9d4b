/*
 * Static gate in front of android.util.Log: each of v, d, i, w and e forwards only when the shared
 * level is at or above its own constant, and setLevel changes that level for every caller in the
 * process.
 */
package cn.dorlavik.tingshuo.util;

import android.util.Log;

public abstract class Logger {
	public static final int LOG_LEVEL_NONE = -1;
	public static final int LOG_LEVEL_ERROR = 0;
	public static final int LOG_LEVEL_WARN = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_DEBUG = 3;
	public static final int LOG_LEVEL_VERBOSE = 4;

	/**
	 * Starts at 5, one above VERBOSE, so every call is forwarded until setLevel lowers it; setting
	 * NONE (-1) silences even errors.
	 */
	private static int level = LOG_LEVEL_DEBUG + 2;

	public static final void v(String tag, String msg) {
		if (level >= LOG_LEVEL_VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static final void d(String tag, String msg) {
		if (level >= LOG_LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static final void i(String tag, String msg) {
		if (level >= LOG_LEVEL_INFO) {
			Log.i(tag, msg);
		}
	}

	public static final void w(String tag, String msg) {
		if (level >= LOG_LEVEL_WARN) {
			Log.w(tag, msg);
		}
	}

	public static final void e(String tag, String msg) {
		if (level >= LOG_LEVEL_ERROR) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Logs at a level chosen at runtime; a log_level outside 0 to 4 matches no case and logs
	 * nothing, and INFO and DEBUG go through i() and d(), which check the level again.
	 */
	public static final void log(String tag, String msg, int log_level) {
		if (level >= LOG_LEVEL_ERROR) {
			if (level >= log_level) {
				switch (log_level) {
				case LOG_LEVEL_ERROR:
					Log.e(tag, msg);
					break;
				case LOG_LEVEL_WARN:
					Log.w(tag, msg);
					break;
				case LOG_LEVEL_INFO:
					i(tag, msg);
					break;
				case LOG_LEVEL_DEBUG:
					d(tag, msg);
					break;
				case LOG_LEVEL_VERBOSE:
					Log.v(tag, msg);
					break;
				default:
					break;
				}
			}
		}
	}

	public static final void setLevel(int value) {
		level = value;
	}

	public static final int getLevel() {
		return level;
	}
}
