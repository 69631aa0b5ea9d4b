/*
 * init records the existing default handler and installs this object in its place. Each uncaught
 * exception is then logged with the thread name and app version and passed on to the recorded
 * handler.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理，记录崩溃信息后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void init(Context context) {
		mContext = context;
		// This must run before the swap below; otherwise the saved handler would be this object.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in thread " + thread.getName() + ", version "
				+ SysUtil.getAppVersionName(mContext), ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
