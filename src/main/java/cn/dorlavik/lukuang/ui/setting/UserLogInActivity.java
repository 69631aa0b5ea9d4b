/*
 * Handles sign-in in two ways: an account login posted to the server, and a Sina Weibo login done
 * in a separate activity whose result triggers a bind request. Tapping the confirm button hashes
 * the password with MD5 and runs LoadUserLogIn off the main thread. That task posts the form,
 * stores the returned user id (and on code 0 the login details) in AppConfig, then sends the
 * server code through mMsgHandler so infoUser shows a toast or closes the screen on the main
 * thread. When the Sina activity returns RESULT_OK, onActivityResult sets isNeedBind, and the
 * onResume that follows starts LoadUserBindLogInSSpace. That task posts the stored user id and
 * Sina uid, saves the bind code and closes the screen with RESULT_OK. Public static fields hold
 * the last typed name, password hash and password length.
 */
package cn.dorlavik.lukuang.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.MD5;
import cn.dorlavik.lukuang.util.ToolUtils;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogInActivity extends Activity implements View.OnClickListener,RequestListener
{
    protected static String TAG = UserLogInActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares the returned code
     * to tell the register screen from the Sina screen.
     */
    public static int REQUEST_CODE_USER_LOGIN = 6999;
    public static int REQUEST_CODE_SSPACE_LOGIN = 7000;
    public static int REQUEST_CODE_SINA_LOGIN = 7001;

    /**
     * Set in onActivityResult after a successful Sina login, and read in onResume to choose
     * between starting the bind request and refilling the form.
     */
    private boolean isNeedBind = false;//绑定标识
    
    private AppConfig appconfig;
    private EditText mNameText, mPassWordText;
    private Context mContext;
    /**
     * Static, so shared by every instance. onClick overwrites user_name and password on each
     * click.
     */
    public static String user_name, password, phone_number, email, store_id,nick_name, description, logo, province, city,
            address, follower_count, following_count;
    /**
     * Length of the typed plain-text password, taken before it is hashed.
     */
    public static int passwordLength;
    
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://api.oauth-redirect.example/";
    private Weibo mWeibo;
    /**
     * Set by AuthDialogListener once Weibo authorization completes.
     */
    public static Oauth2AccessToken accessToken;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        appconfig = AppConfig.getInstance(mContext);
        setContentView(R.layout.user_log_in_layout);
        TextView textview = (TextView)findViewById(R.id.title_text);
        textview.setText("用户登录");
        mNameText = (EditText)findViewById(R.id.user_log_in_textName);
        mPassWordText = (EditText)findViewById(R.id.user_log_in_textPassword);
        findViewById(R.id.user_log_in_sure).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.xinglang_lonin).setOnClickListener(this);
    }
    
    /**
     * Holds only the bind task; onResume cancels it if it is still running before possibly
     * starting a new one.
     */
    AsyncTask<Void, Void, Void> mTask = null;
    @Override
    protected void onResume() {
    	// cancel(true) also interrupts the worker thread if the post is in progress.
    	if((mTask != null) && (mTask.getStatus() == AsyncTask.Status.RUNNING)){ 
    		mTask.cancel(true);
    	}
    	if (true == isNeedBind){
    		AppConfig appconfig = AppConfig.getInstance(getBaseContext());
    		// Only the user id and Sina uid are given; the bind task leaves the null fields out of
    		// the form.
    		mTask = new LoadUserBindLogInSSpace(
	    					appconfig.getUserid(), 
	    					null, 
	    					null, 
	    					null, 
	    					appconfig.getUserUID(), 
	    					null).execute();
    	}else{
	    	String name = appconfig.getUserName();
	        LogUtil.i(TAG," :"+appconfig.getUserid()+" :"+appconfig.getUserUID()+
	        		" :"+appconfig.getSinaUserName()+" :"+appconfig.getExpires());
	        // The test passes whenever a name is stored, logged in or not, so the last used name
	        // is refilled; with neither, the field is cleared.
	        if(appconfig.isLogined() || name != null){
	        	mNameText.setText(appconfig.getUserName());
	        }else{
	        	mNameText.setText("");
	        }
	        // The password field is refilled the same way, from the plain text that LoadUserLogIn
	        // stored on success.
	        String pass = appconfig.getUserPwd();
	        if(appconfig.isLogined() || pass != null){
	        	mPassWordText.setText(pass);
	        }else{
	        	mPassWordText.setText("");
	        }
    	}
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * The activity's own RequestListener callbacks are empty; the Sina user lookup uses its own
     * anonymous listener instead.
     */
    @Override
    public void onComplete(String response) {
    	
    }
    @Override
    public void onError(WeiboException e) {
    	
    }
    @Override
    public void onIOException(IOException e) {
    	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG,"User onActivityResult:"+requestCode+" :"+resultCode);
		if(Activity.RESULT_OK == resultCode){
			// The code is compared with UserSinaLogInActivity's constant, not with this class's
			// field of the same name.
			if (UserSinaLogInActivity.REQUEST_CODE_SINA_LOGIN == requestCode){
				isNeedBind = true;
			}else{
				// A successful return from the register screen closes this screen too.
				if(REQUEST_CODE_SSPACE_LOGIN == requestCode){
					finish();
				}
		        super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
    
    @Override
    public void onClick(View v)
    {
        // These reads happen before the switch, so every click, the back button included,
        // overwrites the static name, hash and length.
        user_name = mNameText.getText().toString();
        passwordLength = mPassWordText.getText().length();
        // Only this MD5 hash is sent to the server; the plain text is passed to the task
        // separately.
        password = MD5.toMD5(mPassWordText.getText().toString());
        switch (v.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            case R.id.sure_btn:
            	if(!ToolUtils.isNetworkAvailable(this)){
        			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
        		}else{
                    Intent intent = new Intent(this, UserRagisterActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SSPACE_LOGIN);
                    MobclickAgent.onEvent(this, "function_setting_register_account");
        		}
                break;

            case R.id.xinglang_lonin:
            	if(!ToolUtils.isNetworkAvailable(this)){
        			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
        		}else{
        			startActivityForResult(new Intent(this, UserSinaLogInActivity.class), REQUEST_CODE_SINA_LOGIN);
        		}
                break;
            case R.id.user_log_in_sure:
            	if(!ToolUtils.isNetworkAvailable(this)){
        			Toast.makeText(this, "网络不可用，请检查网络。", Toast.LENGTH_LONG).show();
        		}else{
        			// The task gets the hash for the request and the plain text to store if login
        			// succeeds.
        			new LoadUserLogIn( "https://api.roadapp.example/v3/user/login", user_name, password,mPassWordText.getText().toString()).execute();
        		}
                break;
        }
    }

  
    /**
     * Holds the activity through a weak reference so that a pending message does not keep a
     * finished activity from being collected. It is built in a field initializer on the main
     * thread, so its messages are handled there.
     */
    static class MyHandler extends Handler
    {
        WeakReference<UserLogInActivity> mActivity;

        MyHandler(UserLogInActivity userLogInActivity)
        {
            mActivity = new WeakReference<UserLogInActivity>(userLogInActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // get() returns null once the activity has been collected.
            UserLogInActivity theActivity = mActivity.get();
            theActivity.infoUser(msg);
        }
    }

    MyHandler mMsgHandler = new MyHandler(this);

    private void infoUser(Message msg)
    {
        // msg.what carries the server's code from LoadUserLogIn. 0 closes the screen with
        // RESULT_OK. -3, -6, -7 and -8 each show a toast, and -6 and -7 also clear the wrong
        // field. Any other code shows nothing, and the message text is not read here.
        switch (msg.what)
        {
            case -8:
                Toast.makeText(mContext, "用户已存在", Toast.LENGTH_SHORT).show();
                break;

            case -7:
                Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
                mPassWordText.setText("");
                break;
            case -6:
                Toast.makeText(mContext, "用户名错误", Toast.LENGTH_SHORT).show();
                mNameText.setText("");
                break;
            case -3:
                Toast.makeText(mContext, "请输入用户名/密码", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                backAction();
                break;
        }
    }
    
    /**
     * Runs the account login on a background thread and reports the server's code to mMsgHandler.
     */
    private class LoadUserLogIn extends AsyncTask<Void, Void, Void>
    {
        private String url;
        private String name;
        private String pass;
        private String realpwd;

        public LoadUserLogIn(String url, String user_name, String password,String passworddisplay)
        {
            this.url = url;
            this.name = user_name;
            this.pass = password;
            this.realpwd = passworddisplay;
        }

        @Override
        protected Void doInBackground(Void... unused) 
        {
            Message message;
            QHttpClient client = new QHttpClient();
            String str = null;

            // The form holds the user name and the MD5 hash only.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_name", name));
            nameValuePairs.add(new BasicNameValuePair("password", pass));
            
            LogUtil.d(TAG," url:"+url+
            		" name:"+name);
            str = client.httpPost(url, nameValuePairs);
            
            LogUtil.d(TAG, "Ret:"+str);
            // A null or empty response sends no message, so the screen stays as it is with no
            // feedback.
            if (!TextUtils.isEmpty(str))
            {
                try
                {
                    JSONObject json = new JSONObject(str);
                    AppConfig appconfig = AppConfig.getInstance(getBaseContext());

                    // The user id is saved whenever the response has one, whatever the code turns
                    // out to be.
                    if (!json.isNull("user_id"))
                        appconfig.setUserid(json.getString("user_id"));

                    message = null;
                    // A response without code makes getInt throw, and the catch below drops it
                    // without sending any message.
                    int nRet = json.getInt("code");
                    if (0 == nRet)
                    {
                        // On code 0 the name, the plain-text password and the logged-in flag are
                        // all stored before the message goes out.
                        message = mMsgHandler.obtainMessage(1, "成功登录！");
                        AppConfig.login = 1;
                        appconfig.setUserName(name);
                        appconfig.setUserPwd(realpwd);
                        appconfig.setLogined(true);
                    }

                    str = null;
                    if (!json.isNull("reason"))
                    {
                        str = json.getString("reason");
                        LogUtil.d("SSpace Login:", str);
                    }
                    
                    // A server reason replaces the message text, but what is set from nRet
                    // afterwards, so infoUser still branches on the code; for example, code -7
                    // with a reason still shows the wrong-password toast.
                    if (null != str)
                    {
                        message = mMsgHandler.obtainMessage(1, str);
                    }
                    
                    // a failed login without a reason still reports its code
                    if (null == message)
                    {
                        message = mMsgHandler.obtainMessage(1);
                    }
                    
                    // This overrides the 1 given to obtainMessage, so the server code decides the
                    // branch in infoUser.
                    message.what = nRet;

                    // Called from the worker thread; the handler runs infoUser later on the main
                    // thread.
                    mMsgHandler.sendMessage(message);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Opens the Weibo authorization dialog with the app key and redirect address;
     * AuthDialogListener receives the outcome.
     */
    private void sina() {
    	mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
    	mWeibo.authorize(this, new AuthDialogListener());
    }
    
    class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			LogUtil.i("udi",uid);
	        LogUtil.i("expires_in", expires_in);   
	        // Builds the token from the returned token and expires_in strings.
	        accessToken = new Oauth2AccessToken(token, expires_in);   
	        // The token is kept by AccessTokenKeeper only when it is valid; the AppConfig copy
	        // below depends only on uid being present.
	        if (accessToken.isSessionValid()) {   
	        	AccessTokenKeeper.keepAccessToken(UserLogInActivity.this, accessToken);   
	        }   
	        
	        // Without a uid nothing is saved and no user lookup starts, so the screen stays open.
	        if(uid != null){
	        	// 将新浪账号信息保存本地
	        	AppConfig appconfig = AppConfig.getInstance(mContext);
	        	appconfig.setUserUID(uid);
	        	appconfig.setUserToken(token);
	        	appconfig.setExpires(expires_in);
	        	appconfig.setLogined(true);
	        	
	        	UsersAPI userapi;
	        	userapi = new UsersAPI(accessToken);
	        	// Long.parseLong throws NumberFormatException if uid is not numeric, so the lookup
	        	// then never starts.
	        	userapi.show(Long.parseLong(uid), new RequestListener() {
	        		@Override
	        		public void onIOException(IOException e) { }
	        		
	        		@Override
	        		public void onError(WeiboException e) {
	        			// Finishing without setResult hands the caller RESULT_CANCELED, so
	        			// onActivityResult ignores it.
	        			finish();
	        		}
	        		
	        		@Override
	        		public void onComplete(String response) {
	        			JSONObject obj = null;
	        			try { 
	        				obj = new JSONObject(response);
	        			} catch (JSONException e) {
	        				e.printStackTrace();
	        				obj  = null ;
	        			}
	        			
	        			// Each field has its own try, so a missing name still lets the profile
	        			// image address be saved.
	        			if(obj != null){
	        				AppConfig appconfig = AppConfig.getInstance(mContext);
	        				try {
	        					appconfig.setSinaUserName(obj.getString("name"));
	        					LogUtil.i("name:",obj.getString("name"));
	        				} catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				try {
	        					appconfig.setSinaUserProfileUrl(obj.getString("profile_image_url"));
	        					LogUtil.i("profile_image_url:",obj.getString("profile_image_url"));
	        				} catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				try { obj.getString("avatar_large"); } catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				try { obj.getString("avatar_hd"); } catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				
	        			}
	        			// RESULT_OK is returned even when the response could not be parsed, as
	        			// long as the lookup itself succeeded.
	        			setResult(Activity.RESULT_OK);
	        			finish();
	        		}
	        	});
	        }
		}

		/**
		 * The remaining authorization callbacks are empty, so a failed or cancelled dialog gives
		 * no feedback and leaves the screen open.
		 */
		@Override
		public void onWeiboException(WeiboException e) { }

		@Override
		public void onError(WeiboDialogError e) { }

		@Override
		public void onCancel() { }
    	
	}
    
    /**
     * Posts the bind request for the stored account and Sina uid, records the result code, then
     * closes the screen.
     */
    private class LoadUserBindLogInSSpace extends AsyncTask<Void, Void, Void>
    {
    	 private String url = "http://api.roadapp.example/v3/user/bind";
    	 private String user_id;
    	 private String phone_number;
    	 private String autostore4s;
    	 private String email;
    	 private String sina_uid;
    	 private String tencent_uid;

        public LoadUserBindLogInSSpace(String user_id, 
        		String phone_number, 
        		String autostore4s,
        		String email,
        		String sina_uid,
        		String tencent_uid) {
        	this.user_id      = user_id;      
        	this.phone_number = phone_number; 
        	this.autostore4s  = autostore4s;  
        	this.email        = email;      
        	this.sina_uid     = sina_uid;   
        	this.tencent_uid  = tencent_uid;
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            QHttpClient client = new QHttpClient();
            String str = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // "".endsWith(x) is true only when x is empty, so each field is sent only when it is
            // non-null and non-empty; for example, an email of "" is left out.
            if (null != phone_number && !"".endsWith(phone_number)){
            	nameValuePairs.add(new BasicNameValuePair("phone_number", phone_number));
            }
            if (null != autostore4s && !"".endsWith(autostore4s)){
            	nameValuePairs.add(new BasicNameValuePair("4s_autostore", autostore4s));
            }
            if (null != email && !"".endsWith(email)){
            	nameValuePairs.add(new BasicNameValuePair("email", email));
            }
            if (null != sina_uid && !"".endsWith(sina_uid)){
            	nameValuePairs.add(new BasicNameValuePair("sina_uid", sina_uid));
            }
            if (null != tencent_uid && !"".endsWith(tencent_uid)){
            	nameValuePairs.add(new BasicNameValuePair("tencent_uid", tencent_uid));
            }
            
            LogUtil.d("登录==绑定接口网址", url);
            str = client.httpPost(url, nameValuePairs);
            
            LogUtil.d("登录==绑定接口网址", str);
            // Only null is filtered; an empty string makes the JSONObject constructor throw, and
            // the catch below handles it.
            if (str != null)
            {
                try
                {
                    JSONObject json = new JSONObject(str);
                    if (null != json && !json.isNull("code"))
                    {
                        // The server code is saved as the bind result; a response without code
                        // leaves the stored value as it was.
                        int nRet = json.getInt("code");
                        AppConfig.getInstance(mContext).setIsBindSinaOK(nRet);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            
            // The screen closes with RESULT_OK whatever the bind result was.
            backAction();
            return null;
        }
    }

    /**
     * Called from infoUser on the main thread after a code 0 login, and from the bind task's
     * worker thread.
     */
    private void backAction()
    {
    	setResult(Activity.RESULT_OK);
        finish();
    }
}
