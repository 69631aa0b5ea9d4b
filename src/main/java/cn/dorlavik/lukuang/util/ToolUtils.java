/*
 * Static helpers that query device state through Android system services. They report whether a
 * Wi-Fi or mobile network is up, whether the GPS location provider is enabled, and the
 * UMENG_CHANNEL meta-data value from the app's manifest. The methods share no state and can be
 * called in any order.
 */
package cn.dorlavik.lukuang.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class ToolUtils {
	
	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkAvailable(Context ctx) {
    	boolean is_available = false;
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service it falls back to Wi-Fi, which counts as available only
        // when Wi-Fi is enabled and has a nonzero IP address, since 0 means no address is
        // assigned.
        if (cm == null) {
        	WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo winfo = wm.getConnectionInfo();
    		int ip = 0;
    		if(winfo != null) {
    			ip = winfo.getIpAddress();
    		}
        	if(wm.isWifiEnabled() && ip != 0)
        		is_available = true;
        }else {	
        	NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
            	// Only an available active network of Wi-Fi or mobile type yields true, so other
            	// types such as Ethernet return false.
            	if (ni.isAvailable()) {
            		int current_type = ni.getType();
            		if(current_type == ConnectivityManager.TYPE_WIFI)
            			is_available = true;
            		else if(current_type == ConnectivityManager.TYPE_MOBILE)
            			is_available = true;
            	}
            }
        }
        return is_available;
    }
    
    public static boolean isGPSOpen(Context ctx){
    	boolean isEnable = false;
    	ContentResolver resolver = ctx.getContentResolver();
		isEnable = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
		return isEnable;
	}
	
	public static String getChannelId(Context mContext) {
		String channelId = "";
		try {
			ApplicationInfo appinfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// When the package lookup fails, the empty default set above is returned.
			channelId = appinfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}
}
