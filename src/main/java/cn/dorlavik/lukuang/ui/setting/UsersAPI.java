package cn.dorlavik.lukuang.ui.setting;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The Weibo SDK's user API under this package's name, as the login screens use it: show(uid,
 * listener) answers with the user's JSON.
 */
public class UsersAPI extends com.weibo.sdk.android.api.UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}
}
