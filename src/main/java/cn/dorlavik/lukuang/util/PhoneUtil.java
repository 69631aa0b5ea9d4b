/*
 * Reads the SIM serial number through the telephony service; it can be null when unavailable and
 * needs phone-state permission.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	//获取SIM卡串号
	public static String getSimSerialNumber(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
}
