/*
 * Keeps app-wide playback state in static fields: the current station's id and images, a shared
 * playlist of timeline items with a cursor, and whether playback is live (Station) or on demand
 * (Radio). setPlayingContent fills this state from a station record, and setPlayingRadioInfo
 * supplies the on-demand title and URL. The getters read the item at the cursor, and
 * getNextPlayerUrl moves the cursor forward.
 */
package cn.dorlavik.lukuang.util;

import android.text.TextUtils;

import cn.dorlavik.lukuang.info.JsonStationInfo;
import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;

import java.util.ArrayList;

public class AppPlayerConfig {
	public static int type = 0;
	public final static int Station = 1;//直播
	public final static int Radio = 2;//点播
	public static int playType = 1;//播放相对地址1,还是绝对地址2，通常默认播放相对地址1
	/**
	 * Is -1 until setPlayingContent sets it. While playList is non-empty it must stay in
	 * 0..size-1, because the getters call get(index) without a range check.
	 */
	public static int index = -1;
	public static String id;	//	info.getId()	电台ID
	public static String name;	//	info.getName()	电台名字
	public static String logo;	//	info.getLogo()	电台Logo图片URL地址
	public static String binner;	//	info.getBinner()	电台导航背景图片URL地址
	
	public static String title;	//	param	不定
	public static String radioUrl;	//	param	不定

	public final static int SourceJustListen = 2;// 只听看到结果就返回

	public final static int SourceRecommedRadio = 1;	//首页听说界面推荐
	public final static int SourceRecommedCatalog = 3;	//首页听说推荐下各分类结果
	public final static int SourceSearchRadio = 4;	//搜索
	public final static int SourceMap = 8;
	public final static int SourcePersonCollection = 5;
	public final static int SourcePersonAttention = 7;
	public final static int SourcePersonOfflineDown = 6;	//个人中心-〉离线收听列表
	public static ArrayList<JsonStationTimelineItemInfo> playList = new ArrayList<JsonStationTimelineItemInfo>();
	
	private static String newName;
	private static String newLogo;
	private static String newBinner = "";
	
	public static boolean rootIsFollow;//true:电台根的关注状态为关注点击后直接取消关注；false：电台根的关注状态为取消关注需先执行关注请求
	
	public static JsonStationTimelineItemInfo getStationPlay() {
		if(!playList.isEmpty()){
			return playList.get(index);
		}
		return null;
	}

	public static String getPlayerUrl() {
		if (type == Radio) {
			return radioUrl;
		} else if(!playList.isEmpty()){
			return playList.get(index).getMediaUrl();
		}
		return "";
	}
	public static String getPlayerId() {
		if(!playList.isEmpty()){
			return playList.get(index).getContent_id();
		}
		return "";
	}

	/**
	 * Moves the cursor forward, wrapping at the end, and copies the new item's title. For example,
	 * with three items index 2 becomes 3 and resets to 0. In Radio mode the cursor stays put.
	 */
	public static String getNextPlayerUrl() {
		if (type == Radio) {
			return radioUrl;
		} else if(!playList.isEmpty()){
			index++;
			if(index >= playList.size()){
				index =0 ;
			}
			title = playList.get(index).getTitle();
			return playList.get(index).getMediaUrl();
		}
		return "";
	}

	public static String getStationTitle() {
		String stitle = "";
		if(!playList.isEmpty()){
			// Radio uses the item's name and Station uses its title; any other type, or an empty
			// list, gives an empty string.
			if (type == Radio) {
				stitle = playList.get(index).getName();
			} else if (type == Station) {
				stitle = playList.get(index).getTitle();
			}
		}
		return stitle;
	}
	
	/**
	 * 获取电台根的关注状态
	 */
	public static boolean isRootIsFollow(){
		return rootIsFollow;
	}
	/**
	 * 设置电台根的关注状态
	 * @param rootIsFollow
	 */
	public static void setRootIsFollow(boolean rootIsFollow){
		AppPlayerConfig.rootIsFollow = rootIsFollow;
	}
	
	
	/**
	 * 保存当前播放的电台信息、播放列表、播放位置和资源类型
	 * @param info
	 * @param position
	 */
	public static void setPlayingContent(JsonStationInfo info,int position) {

		name = info.getName();			//	电台名字
		logo = info.getLogo();			//	电台Logo图片URL地址
		binner = info.getBinner();		//	电台导航背景图片URL地址
		// The list is cleared and refilled in place, so any code holding this same list object
		// sees the new items.
		playList.clear();
		id = info.getId();				//	电台ID
		index = position;
		
		if(info.getTimeline().size()>0){
			playList.addAll(info.getTimeline());
		}
		// type is set before getStationTitle is called because that method picks its field by
		// type. A type_station other than these two strings leaves the previous type unchanged.
		if (info.getType_station().equals("Station")) {
			type = Station;
			title = getStationTitle();	
		} else if (info.getType_station().equals("Radio")) {
			type = Radio;		
		}

	}
	/*
	 * 设置点播点击列表
	 */
	public static void setPlayingRadioInfo(String title,String digitalurl){
		AppPlayerConfig.title = title;		
		radioUrl = digitalurl;
	}
	/**
	 * 将缓存的电台信息设为当前电台信息
	 */
	public static void setToRandomStationInfo() {

		// An empty staged name means nothing was cached, so the current name and images are kept.
		if(!TextUtils.isEmpty(newName)) {
			binner = newBinner;			//	电台导航背景图片URL地址
			logo = newLogo;				//	电台Logo图片URL地址
			name = newName;				//	电台名字
		}
	}
	
	public static void cacheRandomStationInfo(String name, String logo, String binner) {
		newName = name;
		newLogo = logo;			
		newBinner = binner;
	}

	public static boolean isCurrentPlayItem(String stationid,String contentid){
		// Both arguments must be non-null. The content id it compares with is an empty string when
		// the list is empty.
		return stationid.equals(id) && contentid.equals(AppPlayerConfig.getPlayerId());
	}
}
