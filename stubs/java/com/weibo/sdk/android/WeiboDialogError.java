/*
 * Stand-in for the Sina Weibo SDK's WeiboDialogError: a fault of the sign-in page.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
