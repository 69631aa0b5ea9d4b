/*
 * Main screen: hosts AppMainFragment in a sliding-menu activity with a secondary right menu and
 * routes broadcasts into that fragment. One receiver maps player-state and setting-change actions
 * to fragment setters. A permission-restricted receiver handles HTTP responses and offers an
 * update dialog when the server reports a newer version. The activity also posts an ongoing
 * notification with play and next buttons, runs the shake listener only while resumed, and exits
 * the whole process on a second back press within two seconds. onDestroy unregisters the receivers
 * and cancels the notification.
 */
package cn.dorlavik.lukuang;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.dorlavik.lukuang.data.Constants;
import cn.dorlavik.lukuang.data.UMEvents;
import cn.dorlavik.lukuang.ui.player.SPPlayActionReceiver;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.ui.usercenter.LeftFragment;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.AppPlayerConfig;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.ShakeListener;
import cn.dorlavik.lukuang.util.SysUtil;
import cn.dorlavik.lukuang.util.ToolUtils;
import cn.dorlavik.tingshuo.player.TingShuoPlayer;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TSMainActivity extends BaseActivity implements ShakeListener.OnShakeListener, SlidingFragmentActivity.OnKeyUpSlidingFragmentActivityListener {

	private static final String TAG = "TSMainActivity";
	
	private Broadcast mBroadcast;
	private ShakeListener mShakeListener;
	
	/**
	 * Time of the last back press that showed the exit prompt; 0 means none yet, so the first
	 * press always prompts.
	 */
	private long mExitTime = 0;
	
	private boolean  gpsEnabled;
	private AppMainFragment mainF;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate()...");
		
		getSlidingMenu().setMode(2);
		getSlidingMenu().setTouchModeAbove(2);
		
		setOnKeyUpSlidingFragmentActivityListener(this);
		
		setContentView(R.layout.content_frame);
		
		// On a fresh start the main fragment is created. After recreation the fragment manager has
		// already restored it, so it is looked up rather than added twice.
		if (savedInstanceState == null) {
			mainF = new AppMainFragment();
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame,mainF)
			.commit();
		} else {
			mainF = (AppMainFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
		
		getSlidingMenu().setSecondaryMenu(R.layout.menu_right_frame);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_right_frame, new SampleListFragment())
		.commit();			
		
		/**init shake event*/
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(this);
				
		/**receiver for from TPlayer*/
		IntentFilter filter = new IntentFilter();
		filter.addAction(TingShuoPlayer.PLAYSTATE_CHANGED);
		// The autoplay, autoreceive, background-play and login actions are received but match no
		// branch in Broadcast.onReceive, so they change nothing.
		filter.addAction(AppConfig.NOTIFICE_AUTOPLAY_ROUTETRAFFICCDISCONTENT);
		filter.addAction(AppConfig.NOTIFICE_AUTORECIVE_ROUTETRAFFICCDISCONTENT);
		filter.addAction(AppConfig.NOTIFICE_BACKGROUDPLAY_ROUTETRAFFICCINFO);
		filter.addAction(AppConfig.NOTIFICE_LOGIN_SUCCEED);
		filter.addAction(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO);
		filter.addAction(AppConfig.NOTIFICE_MUSIC_IS_FOLLOW);
		filter.addAction(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO_MAP);
		filter.addAction(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO_PLAYER);
		mBroadcast = new Broadcast();		
		registerReceiver(mBroadcast, filter);	

		respReceiver = new HttpResponseReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constants.URL_HTTP_RESPONSE_BROADCAST);		
		// Only broadcasters holding the HTTP_RESPONSE permission can deliver to respReceiver,
		// which routes task-manager responses by command.
		registerReceiver(respReceiver, filter1, "cn.dorlavik.lukuang.permission.HTTP_RESPONSE", null);
		
		/**actions from the notification's player buttons*/
		IntentFilter filterNotification = new IntentFilter();
		// Registers for the action that the notification's play and next buttons broadcast (see
		// addNotification).
		filterNotification.addAction(SPPlayActionReceiver.PLAY_ACTION);
		registerReceiver(notificationReceiver, filterNotification);
		
		// The update check runs only when online. Its reply comes back as a broadcast, passes
		// through HttpResponseReceiver and reaches onUpdateVersion.
		if (ToolUtils.isNetworkAvailable(TSApplication.mContext)) {
			Log.d(TAG, "check update...");
			TSApplication.getTaskManager().submitTask(Constants.COMMAND_UPDATEVERSION);
		}
		
		MobclickAgent.updateOnlineConfig(this);
		
		addNotification(this);
		
		Log.d(TAG, "onCreate()!!!");

	}
	
	@Override
	public void onShake() {
		// A shake does something only when the setting is on; the current playback is stopped
		// before the next URL starts.
		if(AppConfig.isShakeToSwitchSongs){

			TSApplication.player.playStop();			
			TSApplication.player.playNetworkMusic(AppPlayerConfig.getNextPlayerUrl());
			MobclickAgent.onEvent(this, UMEvents.Map_shake);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The sensor listener runs only between onResume and onPause.
		mShakeListener.start();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
		MobclickAgent.onPause(this);
	}
	
	public LeftFragment getLeftFragment(){
		return mLeftFrag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelNotification(this);
		// Each receiver is set to null after unregistering so a later pass cannot unregister it
		// twice, which Android rejects with an IllegalArgumentException.
		if(mBroadcast!=null){
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
		if(respReceiver!=null){
			unregisterReceiver(respReceiver);
			respReceiver = null;
		}
		if(notificationReceiver!=null){
			unregisterReceiver(notificationReceiver);
			notificationReceiver = null;
		}
	}
	
	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(TingShuoPlayer.PLAYSTATE_CHANGED)) {
				// The value is -1 when play_state is missing and goes to the fragment unchanged;
				// the left menu list is refreshed after it.
				int status = intent.getIntExtra("play_state", -1);
				mainF.setUIData(status);
				mLeftFrag.radioAdapterNotifyDataSetChanged();
				
			} else if(action.equals(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO)){
				// The three open-traffic actions read the same setting, and each passes it to its
				// own fragment setter.
				boolean isOpen=AppConfig.getInstance(TSMainActivity.this).isAutoOpenRouteTrafficcInfo();
				LogUtil.e("tsmain", isOpen +"");
				mainF.setIsTrafficeAudioPlayBtn(isOpen);
			} else if(action.equals(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO_MAP)){
				boolean isOpen=AppConfig.getInstance(TSMainActivity.this).isAutoOpenRouteTrafficcInfo();
				mainF.setIsTrafficeAudioPlayBtn1(isOpen);
			} else if(action.equals(AppConfig.NOTIFICE_OPEN_ROUTETRAFFICCINFO_PLAYER)){
				boolean isOpen=AppConfig.getInstance(TSMainActivity.this).isAutoOpenRouteTrafficcInfo();
				mainF.setIsTrafficeAudioPlayBtn2(isOpen);
			} else if(action.equals(AppConfig.NOTIFICE_MUSIC_IS_FOLLOW)){
				boolean isFollow= AppConfig.getInstance(TSMainActivity.this) .isFollow();
				mainF.setIsFollow(isFollow);
			}

		}		
	}	
	
	private BroadcastReceiver notificationReceiver;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i("Juny", "Mian onActivityResult:"+requestCode+" :"+ resultCode);
		// A cancelled or failed login returns early, before super is called; only RESULT_OK
		// reaches refreshUIForAuthOK.
		if (UserLogInActivity.REQUEST_CODE_USER_LOGIN == requestCode) {
			if (RESULT_OK != resultCode) {
				return;
			}
			refreshUIForAuthOK();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshUIForAuthOK() {
	}
	
	@Override
	public boolean OnKeyUpSlidingFragmentActivity(int keyCode, KeyEvent keyEvent) {
		 boolean ret = true;

		// The fragment sees the key first. Only if it returns false is back handled here; other
		// keys are then reported as unhandled.
		if (!mainF.OnKeyUpSlidingFragmentActivity(keyCode,keyEvent)){
		
			switch (keyEvent.getKeyCode()) {
		
			case KeyEvent.KEYCODE_BACK:			
				// Two presses count as an exit when at most 2000 ms apart. A press at 10,000 ms
				// prompts and records the time; a press at 11,500 ms gives 1,500 and exits, while
				// one at 12,500 ms gives 2,500 and prompts again.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					Toast.makeText(this, "再按一次可退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					realExitApp();
				}
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}	
	
	public void onUpdateVersion(int nCommand,Bundle extrabundle){
		int cur_version = 0;
		try {
			// If the version code cannot be read, cur_version stays 0, so any positive serial_no
			// offers the update.
			cur_version =SysUtil.getAppVersionCode(getApplicationContext());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		String resp = extrabundle.getString("response");
		Log.d(TAG, "http response:"+resp);
		if (!TextUtils.isEmpty(resp)) {
			try {
				JSONObject jresp = new JSONObject(resp);
				// result_code must be the string "ok". A missing data object or field throws
				// JSONException, which is caught here, so no dialog is shown.
				if (jresp.has("result_code") && jresp.get("result_code").equals("ok")) {
					JSONObject jdata = jresp.getJSONObject("data");
					int version= jdata.getInt("serial_no");
					String info = jdata.getString("update_info");
					String url = jdata.getString("down_url");
					Log.d(TAG, "curver:"+cur_version+",nextver:"+version);
					// Compared with the installed version code: serial_no 12 against 11 shows the
					// dialog, while 11 or lower does not.
					if (version > cur_version) {
						showUpdateVersionDialog(this,version,info,url);
					}								
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public static void showUpdateVersionDialog(final Context context,int version,String updateInfo,final String url){
		// The format string receives the version number and the update text, in that order.
		String msg = String.format(context.getResources().getString(R.string.update_version_msg),
				version, updateInfo);
				
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_version);
				
		builder.setPositiveButton(context.getResources().getString(R.string.do_update_version), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download URL opens in whichever app handles ACTION_VIEW for it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.update_version_next_time), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setMessage(msg);
		builder.create().show();
	}
	
	public void realExitApp(){
		cancelNotification(this);
		finish();
		MobclickAgent.onEvent(this, UMEvents.App_twice_exit);
		// The event is logged before app.exit, because exit kills the process.
		TSApplication app = (TSApplication)getApplicationContext();
		app.exit();
	}
	
	private Notification notification;	
	public void addNotification(Context context) {		
		String tickerText = context.getResources().getString(R.string.app_name);
		notification = new Notification(R.drawable.icon,
				tickerText, System.currentTimeMillis());
		// The ongoing and no-clear flags keep the notification up until cancelNotification removes
		// it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;	

		Intent notificationIntent = new Intent();
		notificationIntent.setClass(context,TSMainActivity.class);				
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 	

		notification.contentIntent = contentIntent;
		
		// Above API level 10 the layout with play and next buttons is used; older versions get a
		// text-only layout.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			notification.contentView = new RemoteViews(getPackageName(),R.layout.notification_high_version);
			Intent intent = new Intent(SPPlayActionReceiver.PLAY_ACTION);    
			intent.putExtra("keycode", SPPlayActionReceiver.PLAY_MEDIA);    
			// Request codes 0 and 1 keep the two PendingIntents separate. Both intents share one
			// action and differ only in extras, which Android ignores when matching
			// PendingIntents, so with a single code FLAG_UPDATE_CURRENT would make both buttons
			// send the next keycode.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,    
			                   PendingIntent.FLAG_UPDATE_CURRENT); 
			
			notification.contentView.setOnClickPendingIntent(R.id.notification_btn_play_pause, pi);			
			Intent intent2 = new Intent(SPPlayActionReceiver.PLAY_ACTION);    
			intent2.putExtra("keycode", SPPlayActionReceiver.PLAY_MEDIA_NEXT);    
			PendingIntent pi2 = PendingIntent.getBroadcast(this, 1, intent2,    
			                    PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView.setOnClickPendingIntent(R.id.notification_btn_next, pi2);									
			notification.contentView.setTextViewText(R.id.textView1, getString(R.string.app_name));
			notification.contentView.setTextViewText(R.id.textView2, "");
		}else{
			notification.contentView = new RemoteViews(getPackageName(),R.layout.notification_low_version);
			notification.contentView.setTextViewText(R.id.textView1, getString(R.string.app_name));
			notification.contentView.setTextViewText(R.id.textView2, "");
		}
		
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// R.string.app_name serves as the notification id, and cancelNotification cancels by the
		// same id.
		manager.notify(R.string.app_name, notification);
	}
	
	public void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.string.app_name);
		// cancelAll also removes every other notification this app has posted.
		manager.cancelAll();		
	}
	
	private BroadcastReceiver respReceiver;
	
	
	public class HttpResponseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context paramContext,Intent paramIntent)
		{
			Bundle extra = paramIntent.getExtras();
			int command = extra.getInt(Constants._COMMAND);
				// Only COMMAND_UPDATEVERSION responses are acted on; other commands are ignored.
				switch (command){
				case Constants.COMMAND_UPDATEVERSION:
					onUpdateVersion(command,extra);
					break;
				}	

		}
	}

}
