/*
 * Stand-in for the Sina Weibo SDK's Weibo entry point: a sign-in service on this device. authorize
 * answers at once with a token and a user id made for this device; no server is asked.
 */
package com.weibo.sdk.android;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class Weibo {
	/** Lifetime of a token handed out here, in seconds (30 days). */
	private static final String EXPIRES_IN = "2592000";
	private static Weibo sInstance;

	private String mAppKey;

	/** The redirect URL matters only to a real sign-in page, so it is not kept. */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		return sInstance;
	}

	/** Signs in as this device's user; the listener hears on the main thread. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		String id = deviceId(context);
		final Bundle values = new Bundle();
		values.putString("access_token",
				UUID.nameUUIDFromBytes((mAppKey + "/" + id).getBytes()).toString());
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", String.valueOf(
				UUID.nameUUIDFromBytes(id.getBytes()).getMostSignificantBits() & Long.MAX_VALUE));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** ANDROID_ID, or else an id made once and kept in the app's preferences. */
	private static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences("weibo_device",
					Context.MODE_PRIVATE);
			id = prefs.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
