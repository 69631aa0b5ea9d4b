/*
 * Shows a splash screen, then after two seconds or on the back key moves on to the guide or the
 * main screen. A worker thread sleeps and posts a message to SplashHandler unless the activity has
 * been destroyed; doLoadingFinish then compares the stored guide version with the app's version
 * name to pick HelpActivity or TSMainActivity and finishes the splash.
 */
package cn.dorlavik.lukuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.dorlavik.lukuang.util.PreferenceHelper;
import cn.dorlavik.lukuang.util.SysUtil;

public class MainActivity extends Activity {
	private Handler handler;
	private boolean isClosed;
	public String cur_version="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler = new SplashHandler();
		doStartWorker();
	}

	@Override  
    public void onDestroy() {  
		super.onDestroy();
        // Read by the worker thread so no message is posted after destruction.
        isClosed = true;  
    }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the remaining wait and leaves the splash at once.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doLoadingFinish();
			return true;
		}
		return false;
	}
	
	private void doStartWorker() {
		new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isClosed) {
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putBoolean("finish", true);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	
	public void doLoadingFinish() {

		
		PreferenceHelper helper = new PreferenceHelper(getBaseContext());
		String rem_version=helper.getString(PreferenceHelper.PreferenceType.home_guide);
		cur_version = SysUtil.getAppVersionName(getBaseContext());
		// show the guide once per app version
		if (rem_version == null || !(rem_version.equals(cur_version))) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, TSMainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private class SplashHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("finish"))
				doLoadingFinish();
		}

	}
}
