/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: every page, event and key-value event
 * it is given is written to the log on this device. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/** Start times of the key-value events begun and not yet ended, by id and flag. */
	private static final Map<String, Long> sKVStarts = new HashMap<String, Long>();

	public static void onResume(Context context) {
		Log.i(TAG, "page start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "page end: " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event: " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event: " + eventId + " = " + label);
	}

	public static synchronized void onKVEventBegin(Context context, String eventId,
			HashMap<String, String> map, String flag) {
		sKVStarts.put(eventId + "/" + flag, SystemClock.elapsedRealtime());
		Log.i(TAG, "kv event begin: " + eventId + "/" + flag + " " + map);
	}

	/** Ends a key-value event; an end without a begin is logged without a duration. */
	public static synchronized void onKVEventEnd(Context context, String eventId, String flag) {
		Long start = sKVStarts.remove(eventId + "/" + flag);
		Log.i(TAG, "kv event end: " + eventId + "/" + flag
				+ (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "online config: none (local stand-in)");
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "process end");
	}
}
