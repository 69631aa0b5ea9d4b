/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener: hears how a sign-in ended. onComplete
 * gets "access_token", "expires_in" (seconds) and "uid".
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);
}
