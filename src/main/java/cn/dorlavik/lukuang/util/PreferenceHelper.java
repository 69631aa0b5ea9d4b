/*
 * Typed getters and setters over one private preferences file. Each key is the name of a
 * PreferenceType constant. Each setter opens an editor and commits at once, so the write is
 * synchronous.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private Context context;
	private static final String preferenceName = "tingshuo";

	public PreferenceHelper(Context context) {
		this.context = context;
	}

	public void setString(String string, PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(type.name(), string);
		editor.commit();
	}

	public String getString(PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName,0);
		
		// Missing keys give null here, false from getBoolean and 0 from getLong.
		return pref.getString(type.name(), null);
	}
	
	public boolean getBoolean(PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName,0);
		
		return pref.getBoolean(type.name(), false);
	}
	
	public void setBoolean(boolean bflag, PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(type.name(), bflag);
		editor.commit();
	}
	
	public long getLong(PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName,0);
		
		return pref.getLong(type.name(), 0);
	}
	
	public void setLong(long value, PreferenceType type) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(type.name(), value);
		editor.commit();
	}
	
	/**
	 * Constant names are the stored keys, so renaming a constant loses the values saved under its
	 * old name.
	 */
	public enum PreferenceType {

		home_guide,//首页教程是否显示过
		
		last_play_id,
		last_play_pos,
		traffic_enalbed//地图路况选项
	}
}
