/*
 * Stand-in for the Sina Weibo SDK's UsersAPI: answers "show user" for the signed-in user of this
 * device with a name of its own and an avatar picture that the backend stand-in serves; no server
 * is asked.
 */
package com.weibo.sdk.android.api;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** The listener hears a user JSON object (id, name, image urls) on the main thread. */
	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAccessToken == null || !mAccessToken.isSessionValid()) {
					listener.onError(new WeiboException("invalid access token"));
					return;
				}
				JSONObject user = new JSONObject();
				try {
					user.put("id", uid);
					user.put("name", "用户" + (uid % 1000000));
					user.put("profile_image_url", "http://api.oauth-redirect.example/img/weibo" + uid + ".png");
					user.put("avatar_large", "");
					user.put("avatar_hd", "");
				} catch (JSONException e) {
					listener.onIOException(new IOException(e.getMessage()));
					return;
				}
				listener.onComplete(user.toString());
			}
		});
	}
}
