/*
 * Stand-in for the Sina Weibo SDK's RequestListener: hears the answer (a JSON text) to a call to
 * the Weibo service, or the fault that ended it.
 */
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
