/*
 * Forwards navigation engine events to a Handler as messages with fixed what codes: 0 route found,
 * 1 route failed, 2 off route, 3 route destroyed, 4 traffic update, 5 car progress, 6 reroute, 7
 * car position with the TSGeoPoint in obj, 8 speech text in obj. The receiving Handler must switch
 * on these codes. Messages are handled on the Handler's own thread. The failure reason, the route
 * info and the progress percentage are not passed on.
 */
package cn.dorlavik.lukuang.ui.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.lukuang.util.LogUtil;

import rsk.IEventCallbackProc;
import rsk.TSGeoPoint;
import rsk.TSRouteInfo;

import tools.MyLog;

public class RSKCallback implements IEventCallbackProc{
	private static final String TAG="RSKCallback";
	Handler handler;
	Activity activity;
	public RSKCallback(Activity activity,Handler handler){
		this.activity=activity;
		this.handler=handler;
	}

	@Override
	public void offRoute() {
		handler.sendEmptyMessage(2);

	}

	@Override
	public void playTrafficSound(String text) {
		// Speech text is sent only when an Activity was given and the AppConfig auto-play setting
		// is on; otherwise it is dropped.
		if(activity!=null){
			AppConfig appConfig=AppConfig.getInstance(activity);
			if(appConfig.isAutoOpenRouteTrafficcInfo()){
				Message msg=new Message();
				msg.what=8;
				msg.obj=text;
				handler.sendMessage(msg);
				LogUtil.d(TAG, "TTS play info:"+text);
			}
		}
	}

	@Override
	public void requestTmcRouteFailed(String reason) {
		handler.sendEmptyMessage(1);

	}

	@Override
	public void requestTmcRouteSuccess(TSRouteInfo routeInfo) {
		MyLog.e("RSK Call Back","Route Request Successful");
		Message msg=new Message();
		msg.what=0;
		handler.sendMessage(msg);
	}

	@Override
	public void rerouteForTMC() {
		handler.sendEmptyMessage(6);

	}

	@Override
	public void routeDestory() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void showTrafficPanel(byte[] info) {


	}

	@Override
	public void updateCarLocation(float percentage) {
		handler.sendEmptyMessage(5);

	}

	@Override
	public void updateCarLocationInMap(TSGeoPoint loc) {
		Message msg=new Message();
		msg.what=7;
		msg.obj=loc;
		handler.sendMessage(msg);

	}

	@Override
	public void updateTMC() {
		handler.sendEmptyMessage(4);

	}

}
