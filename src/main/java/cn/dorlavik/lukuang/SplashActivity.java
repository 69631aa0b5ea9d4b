/*
 * Shows a splash layout, waits two seconds on a background thread, then opens either the help
 * guide or the main screen on the main thread. The worker posts a message through SplashHandler so
 * that startActivity runs on the UI thread. isClosed, set in onDestroy, stops the worker from
 * posting after the activity is gone. Pressing back skips the wait and makes the same choice at
 * once.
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

public class SplashActivity extends Activity {
	private Handler hander;
	/**
	 * Written on the main thread in onDestroy and read by the worker thread after its sleep.
	 */
	private boolean isClosed;
	public String cur_version = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		hander = new SplashHandler();		
		
		doStartWorker();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isClosed = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back does not leave the app here; it jumps straight to the next screen and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doLoadingFinish();
			ret = true;
		}
		return ret;
	}
	
	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only messages carrying the "finish" flag built in doStartWorker trigger the
			// transition.
			if (msg.getData().getBoolean("finish")) {
				doLoadingFinish();
			}
		}
	};
	private void doStartWorker() {
		new Thread() {
			@Override
			public void run() {
				try {
					// show the splash screen for two seconds
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// only continue if the activity is still alive
				if (!isClosed) {
					Message msg = hander.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("finish", true);
					msg.setData(b);
					hander.sendMessage(msg);
				}
			}
		}.start();
	}
	
	public void doLoadingFinish(){
		final PreferenceHelper helper = new PreferenceHelper(getBaseContext());
		String rem_version = helper.getString(PreferenceHelper.PreferenceType.home_guide);
		cur_version = SysUtil.getAppVersionName(getBaseContext());
		
		// The stored guide version must equal the running version name: stored "2.1" with running
		// "2.1" opens the main screen, while a null value or a stored "2.1" after an upgrade to
		// "2.2" opens the help guide.
		if (rem_version!=null&&rem_version.equals(cur_version)){
			Intent intent = new Intent();
			// CLEAR_TOP together with finish() keeps the splash out of the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, TSMainActivity.class);
			startActivity(intent);
			finish();
		}
		else{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
