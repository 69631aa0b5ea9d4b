/*
 * Registers a new account from the name and password typed into two fields. The register button
 * starts LoadUserRegister, which posts the name, the MD5 of the password and the current
 * AppConfig.user_id to the register endpoint on a worker thread. A reply with code 0 saves the
 * name, the typed password and the user id into AppConfig, then finishes the activity. Any
 * "reason" in the reply goes through mMsgHandler to the main thread and is shown as a toast.
 * Analytics sessions follow onResume and onPause.
 */
package cn.dorlavik.lukuang.ui.setting;

import android.app.Activity;
import android.content.Context;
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

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserRagisterActivity extends Activity implements View.OnClickListener{
	protected static String TAG = UserLogInActivity.class.getSimpleName();
	
	
	private EditText mNameText;
	private EditText mPassWordText;
	private TextView mTitle;
	
	protected Context mContext;
	/**
	 * Created during construction on the main thread, so the Handler binds to the main looper. It
	 * holds the activity only weakly, so a queued message does not keep a finished activity alive.
	 */
	MyHandler mMsgHandler = new MyHandler(this);
	/**
	 * Both public fields are overwritten on every click, including the back button.
	 */
	public String user_name;
	public String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		setContentView(R.layout.user_ragister_layout);
		mNameText = (EditText) findViewById(R.id.user_log_in_textName);
		mPassWordText = (EditText) findViewById(R.id.user_log_in_textPassword);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText("用户注册");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.user_log_in_register).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		user_name = mNameText.getText().toString();
		String pass = mPassWordText.getText().toString();
		// password holds only the MD5.toMD5 result of the typed text. The emptiness check below
		// tests the raw text pass rather than this hash.
		password = MD5.toMD5(pass);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.user_log_in_register:
			if (!TextUtils.isEmpty(user_name)&&!TextUtils.isEmpty(pass)) {
				// The hash is what the server receives; the raw text goes along only to be stored
				// locally on success.
				new LoadUserRegister("https://api.radio.example/v3/user/register", user_name,password,AppConfig.user_id,pass).execute();
				MobclickAgent.onEvent(this, "function_setting_register_account");
			}else {
				Toast.makeText(mContext, "请输入用户名/密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
	
	private void infoUser(Message msg){
		// Concatenating with "" turns any message object into its string form for the toast.
		Toast.makeText(mContext, msg.obj+"", Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Static, so it carries no hidden reference to the activity.
	 */
	static class  MyHandler extends Handler {
		/**
		 * handleMessage toasts every message it receives, whatever its what code.
		 */
		WeakReference<UserRagisterActivity> mActivity;
		
		MyHandler(UserRagisterActivity activity){
			mActivity = new WeakReference<UserRagisterActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			UserRagisterActivity theActivity = mActivity.get();
			theActivity.infoUser(msg);
		}
	}
	/**
	 * pass holds the hash and realpwd holds the typed text; only realpwd reaches AppConfig.
	 */
	private class LoadUserRegister extends AsyncTask<Void, Void, Void>{
		private String url;
		private String name;
		private String pass;
		private String user_id;
		private String realpwd;
		public LoadUserRegister(String url,String user_name,String password,String user_id,String passworddisplay){
			this.url  = url;
			this.name = user_name;
			this.pass = password;
			this.user_id = user_id;
			this.realpwd = passworddisplay;
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {
			QHttpClient client = new QHttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_name", name));
			nameValuePairs.add(new BasicNameValuePair("password", pass));
			nameValuePairs.add(new BasicNameValuePair("user_id",this.user_id));
			LogUtil.d(TAG," url:"+url+" name:"+name);
			String str =client.httpPost(url, nameValuePairs);
			LogUtil.d(TAG, "Ret:"+str);
			// On an empty or null reply nothing is saved, no toast appears and the activity stays
			// open.
			if (!TextUtils.isEmpty(str)) {
				try {
					AppConfig appconfig = AppConfig.getInstance(mContext);
					JSONObject json = new JSONObject(str);
					// Falls back to the id that was sent when the reply has no user_id or it is
					// JSON null.
					String userid = this.user_id;
					if(!json.isNull("user_id")){
						userid = json.getString("user_id");
					}

					Message msg;
					// getInt throws if code is missing; the catch below then skips both saving and
					// the toast. For example, {"code":0,"user_id":"42"} stores user id "42" and
					// finishes, while {"code":1,"reason":"x"} leaves the config alone and toasts
					// "x".
					if(json.getInt("code")==0){
						appconfig.setUserName(name);
						appconfig.setUserPwd(realpwd);
						appconfig.setUserid(userid);
						appconfig.saveAppConfig();
						finish();
					}	
					// This check is independent of code, so a success that also carries a reason
					// still shows its toast.
					if(!json.isNull("reason")){
						String reason = json.getString("reason");
						LogUtil.d(TAG, "Lose:"+reason+" Name:"+name);
						msg= UserRagisterActivity.this.mMsgHandler.obtainMessage(1, reason);
						UserRagisterActivity.this.mMsgHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}		
	}

}
