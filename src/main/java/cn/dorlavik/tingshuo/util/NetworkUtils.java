/*
 * Names the active connection as a short label: Wi-Fi gives "wifi", a cellular link gives its
 * radio technology from TelephonyManager, and every named result is lower-cased before it is
 * returned.
 */
package cn.dorlavik.tingshuo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	@SuppressLint("DefaultLocale")
	public static String getNetworkType(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the result is the empty string, which is distinct from
		// "unknown" below.
		if (cm == null)
			return "";
		NetworkInfo netinfo = cm.getActiveNetworkInfo();

		// Stays the answer when there is no active network, it is unavailable, its type is neither
		// Wi-Fi nor mobile, or the cellular subtype has no case below.
		String typeName = "UNKNOWN";
		if (netinfo != null && netinfo.isAvailable()) {
			int type = netinfo.getType();
			TelephonyManager telmanager = null;
			switch (type) {
			case ConnectivityManager.TYPE_WIFI:
				typeName = "wifi";
				break;
			case ConnectivityManager.TYPE_MOBILE:
				telmanager = (TelephonyManager) con
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Subtypes with no case here, such as LTE, leave typeName as "UNKNOWN".
				int typ = telmanager.getNetworkType();
				switch (typ) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					typeName = "UNKNOWN";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					typeName = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					typeName = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					typeName = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					typeName = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					typeName = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					typeName = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					typeName = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					typeName = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					typeName = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					typeName = "HSPA";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					typeName = "IDEN";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					typeName = "EVDO_B";
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// Lower-cased in the default locale, so "HSDPA" returns "hsdpa" and "1xRTT" returns
		// "1xrtt".
		return typeName.toLowerCase();
	}
}
