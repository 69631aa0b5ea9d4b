/*
 * Maps item type names to fixed integer codes through one lazily built map, and turns a code into
 * an Intent for the matching screen. getType looks a name up in the map. getTypeAction(Context,
 * String) passes that lookup to the int overload, which picks the target activity class.
 */
package cn.dorlavik.lukuang.info;

import android.content.Context;
import android.content.Intent;

import cn.dorlavik.lukuang.ui.recommend.CarServiceCategoriesActivity;
import cn.dorlavik.lukuang.ui.recommend.ListActivity;
import cn.dorlavik.lukuang.ui.recommend.MusicDetailActivity;
import cn.dorlavik.lukuang.ui.recommend.StationDetailActivity;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.HashMap;

/**
 * item type 查找类
 * */
public class JsonItemType {
	
	private static final String TAG = "JsonItemType" ;	
	
	public static final int Catalog = 1;
	public static final int Station = 2;
	public static final int Radio = 3;
	public static final int Store = 4;
	public static final int User = 5;
	public static final int Media = 6;
	public static final int Activity = 7;
	public static final int Status = 8;
	public static final int Traffic = 9;
	public static final int Knowledge = 10;
	public static final int FAQ = 11;
	public static final int POI = 12;
	public static final int Route = 13;
	public static final int Radioprogram = 14;

	private HashMap<String, Integer> hashType = new HashMap<String, Integer>();

	private static JsonItemType mInstance;

	private JsonItemType(){
		hashType.put("Catalog", Catalog);
		hashType.put("Station", Station);
		hashType.put("Radio", Radio);
		hashType.put("Store", Store);
		hashType.put("User", User);
		hashType.put("Media", Media);
		hashType.put("Activity", Activity);
		hashType.put("Status", Status);
		hashType.put("Traffic",Traffic);
		hashType.put("Knowledge", Knowledge);
		hashType.put("FAQ", FAQ);
		hashType.put("POI", POI);
		hashType.put("Route", Route);
		hashType.put("Radioprogram", Radioprogram);
	}
	
	/**
	 * The map is built on the first call and then reused, since nothing resets mInstance.
	 */
	private static JsonItemType getInstance(){
		if(mInstance == null)
			mInstance = new JsonItemType();
		return mInstance;
	}
	
	/**
	 * The map result is unboxed to int. A null or unmapped name, for example "Song", makes get
	 * return null, and the unboxing then throws NullPointerException instead of returning a code.
	 */
	public static int getType(String string){
		return getInstance().hashType.get(string);
	}
	
	public static Intent getTypeAction(Context context, String type) {
		int jsonItemType = getType(type);
		return getTypeAction(context, jsonItemType);
	}
	
	/**
	 * Only Catalog, Station, Radio and Store get a target class; for example, Store (4) opens
	 * CarServiceCategoriesActivity. Media returns an Intent with no class set. Every other code,
	 * including User and Radioprogram, logs an error and returns null.
	 */
	public static Intent getTypeAction(Context context, int jsonItemType) {
		Intent intent = new Intent();
		switch (jsonItemType) {
		case Catalog:
			intent.setClass(context, ListActivity.class);
			break;
		case Station:
			intent.setClass(context, MusicDetailActivity.class);
			break;
		case Radio:
			intent.setClass(context, StationDetailActivity.class);
			break;
		case Store:
			intent.setClass(context, CarServiceCategoriesActivity.class);
			break;
		case Media:
			break;
		default:
			LogUtil.e(TAG,"getTypeAction() 未知类型!!!");
			intent = null;
			break;
		}
		return intent;
	}

	
}
