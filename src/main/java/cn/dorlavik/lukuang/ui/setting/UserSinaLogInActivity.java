/*
 * Signs in with a Weibo account: onCreate starts the SDK's OAuth flow, and
 * AuthDialogListener.onComplete receives the token bundle. A valid token is persisted through
 * AccessTokenKeeper and kept in the static accessToken. When a uid is present, the uid, token and
 * expiry go into AppConfig and the logged-in flag is set. UsersAPI.show then fetches the profile,
 * whose name and image url are stored before the activity returns RESULT_OK and finishes. Cancel,
 * dialog errors and the activity's own RequestListener callbacks do nothing.
 */
package cn.dorlavik.lukuang.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSinaLogInActivity extends Activity implements RequestListener{
	/**
	 * Static, so the value outlives this activity and is replaced by each completed authorization.
	 */
	public static Oauth2AccessToken accessToken;
	private static final String REDIRECT_URL = "http://redirect.radio.example/";
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String TAG = "sinasdk";
	/**
	 * Request code for callers that start this activity for a result; nothing in this class reads
	 * it.
	 */
	public static int  REQUEST_CODE_SINA_LOGIN = 7001;
	private Weibo mWeibo;
	private Context mContext;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.usersinalogin_layout);
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		// authorize returns at once; the outcome arrives later in AuthDialogListener.
		mWeibo.authorize(this, new AuthDialogListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			LogUtil.i("udi", uid);
			LogUtil.i("expires_in", expires_in);
			accessToken = new Oauth2AccessToken(token, expires_in);
			// Only the persisting through AccessTokenKeeper depends on this check; the AppConfig
			// update below depends only on uid being non-null.
			if (accessToken.isSessionValid()) {

				AccessTokenKeeper.keepAccessToken(UserSinaLogInActivity.this, accessToken);

			}
			if (uid!=null) {
				AppConfig appconfig = AppConfig.getInstance(mContext);
				appconfig.setUserUID(uid);
				appconfig.setUserToken(token);
				appconfig.setExpires(expires_in);
				appconfig.setLogined(true);
				
				UsersAPI userapi = new UsersAPI(accessToken);
				// The uid must be a decimal number, because Long.parseLong throws
				// NumberFormatException otherwise.
				userapi.show(Long.parseLong(uid), new RequestListener() {
					
					@Override
					public void onIOException(IOException arg0) {
						
					}
					
					@Override
					public void onError(WeiboException arg0) {
						// The activity finishes without setResult here, so the caller sees the
						// default RESULT_CANCELED.
						UserSinaLogInActivity.this.finish();							
					}
					
					@Override
					public void onComplete(String arg0) {
						
						// An unparsable body leaves obj null, which skips every profile field but
						// still reaches RESULT_OK below.
						JSONObject obj=null;
						try {
							obj = new JSONObject(arg0);
						} catch (JSONException e) {
							e.printStackTrace();	
						}
						if (obj!=null) {
							AppConfig appconfig = AppConfig.getInstance(mContext);
							// Each field has its own try, so a missing name does not stop the
							// image url from being stored.
							try {
								appconfig.setSinaUserName(obj.getString("name"));
								LogUtil.i("name:",obj.getString("name"));
							}  catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								appconfig.setSinaUserProfileUrl(obj.getString("profile_image_url"));
								LogUtil.i("profile_image_url:",obj.getString("profile_image_url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try{
								obj.getString("avatar_large");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try{
								obj.getString("avatar_hd");
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
						UserSinaLogInActivity.this.setResult(RESULT_OK);
						UserSinaLogInActivity.this.finish();
					}
				});
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(WeiboDialogError e) {
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

	}

	

	/**
	 * These activity-level callbacks are empty; the profile request uses its own anonymous
	 * listener.
	 */
	@Override
	public void onComplete(String arg0) {
		

		
	}

	@Override
	public void onError(WeiboException arg0) {
		
		
	}

	@Override
	public void onIOException(IOException arg0) {
		
		
	}

}
