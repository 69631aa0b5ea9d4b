/*
 * Device-neutral FM radio API whose base methods do nothing or return fixed failure values.
 * getInstance inspects Build.MANUFACTURER and Build.MODEL, builds the matching vendor subclass
 * once and keeps it in a static field until Destroy clears it. The last tuned frequency is
 * persisted in SharedPreferences, and the action strings at the bottom name the broadcasts that
 * carry scan results.
 */
package com.elberen.fm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class FMRadioPlayer {

	/**
	 * These starts use different scales (87500 vs 8760); HTCFmRadio passes ten times
	 * HUAWEI_FM_BEGIN to its service.
	 */
	public static final int SAMSUNG_S2_FM_BEGIN = 87500;
	public static final int SAMSUNG_S3_FM_BEGIN = 87500;
	public static final int HUAWEI_FM_BEGIN = 8760;
	public static final int CARPAD_FM_BEGIN = 8760;
	public int type = -1;
	/**
	 * Process-wide singleton; null until a supported device first calls getInstance, and null
	 * again after Destroy.
	 */
	private static FMRadioPlayer mInstance = null;
	public int state = -1;
	/**
	 * Returns the cached player whenever one exists, even if the device check fails; on a device
	 * no branch matches and with nothing cached it returns null, so callers must null-check.
	 * Matching is exact and case-sensitive, e.g. MANUFACTURER "samsung" with MODEL "GT-I9300"
	 * yields SamsungFmRadio, while "Samsung" yields null.
	 */
	public static FMRadioPlayer getInstance(Context context) {
		
		String manufacture = Build.MANUFACTURER;
		String model = Build.MODEL;
		Log.d("TAG", "MANUFACTURER---------=" + manufacture);
		Log.d("TAG", "MODEL---------=" + model);
		if ("HTC".equals(manufacture)) {
			
			
			// Any HTC model containing "Desire HD" qualifies, but the plain Desire must equal "HTC
			// Desire" exactly.
			if( model.contains("Desire HD")){
				
				if (mInstance == null) {
					mInstance = new HTCFmRadio(context);
				}
				
			}else if("HTC Desire".equals(model)){
				if (mInstance == null) {
					mInstance = new HTCFmRadio(context);
				}
			}
			

			
			
		} else if ("HUAWEI".equals(manufacture) && "U9200".equals(model)) {
			if (mInstance == null) {
				mInstance = new HUAWEIFmRadio(context);

			}
		} else if ("motorola".equals(manufacture) && "ME865".equals(model)) {
			if (mInstance == null) {
				mInstance = new MotoFmRadio(context);
			}
		}
		
		else if("samsung".equals(manufacture)
				&&   ( "GT-I9100".equals(model)||("GT-I9300".equals(model))
						||"GT-I9100G".equals(model))){
			if (mInstance == null) {
				mInstance = new SamsungFmRadio(context);
			}
		}
		else if("LENOVO".equals(manufacture) && "Lenovo A660".equals(model))
		{
			if (mInstance == null) {
				mInstance = new LenovoRadio(context);
			}
		}

		return mInstance;

	}
	
	/**
	 * Base defaults report failure: false here, -1 from getFrequency and 0 from the count and
	 * volume getters.
	 */
	public boolean turnOnRadio()
	{
		return false;
	}
	
	public void turnOffRadio()
	{
		
	}
	public boolean getRadioIsOn()
	{
		return false;
	}
	
	public void play(int frequency)
	{
		
		Log.d("TAG", "play---------" );
	}
	
	public int getFrequency()
    {
		return -1;
    }

	
	public void searchChannel()
	{
		
	}
	
	public void cancelSearch(){
		
	}
	
	public int getSearchCount(){
		return 0;
	}

	public void seekFmList(OnSearchCompleteListener listener)
	{

	}

	public void tuneRadio(int freq)
	{
		
	}

	public void setFmVolum(int num)
	{
		
	}

	public int getMaxVolue()
	{
		return 0;
	}

	public int getVolue()
	{
		return 0;
	}

	public static boolean getIsFMLibraryLoaded()
	{
		String manufacture = Build.MANUFACTURER;

		String model = Build.MODEL;
		Log.d("TAG", "manufacture:" + manufacture + ", model:" + model);

		// Same device list as getInstance plus any device whose model is "IPND5", for which
		// getInstance builds no player.
		if (("HTC".equals(manufacture) && (model.contains("Desire HD") || model
				.equals("HTC Desire")))
				|| ("HUAWEI".equals(manufacture) && "U9200".equals(model))
				|| ("motorola".equals(manufacture) && "ME865".equals(model))
				|| ("samsung".equals(manufacture) && ("GT-I9100".equals(model)
						|| ("GT-I9300".equals(model) || "GT-I9100G"
								.equals(model)))) || ("IPND5".equals(model))||("LENOVO".equals(manufacture) && "Lenovo A660".equals(model)))
		{
			return true;
		}
		return false;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public static void saveCurrentFreq(Context context, int currentFreq)
	{
		SharedPreferences share = context.getSharedPreferences("CurrentFreq",
				Context.MODE_PRIVATE);

		// commit() writes synchronously on the calling thread.
		share.edit().putInt("freq", currentFreq).commit();
	}
	
	public static int getCurrentFreq(Context context)
	{

		SharedPreferences share = context.getSharedPreferences("CurrentFreq",
				Context.MODE_PRIVATE);

		// Returns 0 when no frequency was ever saved.
		return share.getInt("freq", 0);
	}
	
	
	
	/**
	 * Clears only the shared instance so the next getInstance builds a fresh player; HTCFmRadio
	 * overrides it to also release its service and receiver.
	 */
	public void Destroy()
	{
		mInstance = null;
	}
	
	
	public interface OnSearchCompleteListener {
		void onComplete(int[] frequency);
		void onSeekStation(int frequency);
	}

	/**
	 * HTCFmRadio sends this with an int[] extra "frequency" when a scan ends;
	 * SEEK_SIGNLE_FREQUENCY carries one int under the same key for each station found.
	 */
	public static final String SEEK_FM_STATION_COMPLETE = "com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE";
	public static final String SEEK_FM_ERROR = "com.andlisoft.playsync.player.SEEK_FM_ERROR";
	public static final String SEEK_SIGNLE_FREQUENCY= "com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY";
}
