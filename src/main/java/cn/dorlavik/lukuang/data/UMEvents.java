package cn.dorlavik.lukuang.data;

/**
 * 友盟《统计服务》 点击事件名称集合
 */
public  final class UMEvents {
	
	/** 切换自动跳转频恭喜道 */
	public static final String Category_switch   = "view_switch_media_category";			
	
	
	/** 电台被跟随时选择回复电台界面 */
	public static final String Media_follow   = "function_media_follow";
	
	/** 电台缓存功能 */
	public static final String Media_cache    = "function_media_cache";
	
	/** 单个电台内缓存中歌曲播放功能 */
	public static final String Media_single_cache = "function_media_single_cache";
	
	/** 媒体收藏 */
	public static final String Map_media_collect = "function_media_gesture_collect";
	
	/** 点击按钮摇一摇找电台*/
	public static final String Map_shake = "function_media_shake_music";
	
	/** 播放前台媒体播放器状态 */
	public static final String Media_player_state_changed = "function_mediaplayer_state_changed";
	
	/** 地图首页路况开关 */
	public static final String Map_road_switch = "function_switch_road_condition";
	
	/** 地图首页重新定位点击 */
	public static final String Map_relocation = "function_map_relocation";
	
	/** 地图首页左边菜单打开时点击的次数 */
	public static final String Map_goto_leftmenu = "view_page_radio_library";
	
	/** 地图首页换音乐点击的次数 */
	public static final String Map_yueting = "view_page_music_model";
	
	/** 地图首页搜索地点 */
	public static final String Map_search_poi = "view_page_search_point";
	
	/** 地图首页语音播报开关 */
	public static final String Map_voice_switch = "function_switch_voice_broadcast";
	
	/** 地图首页显示路线中途径点 */
	public static final String Map_show_route= "function_map_route";
	
	/** 地图首页查看路况点击 */
	public static final String Map_show_traffic = "function_map_traffic_play";
	
	/** 下月电台总时长 */
	public static final String Media_play_total_time   = "function_media_play_total_time";
	
	/** 地图首页聊天进频恭喜道点击次数 */
	public static final String Map_chat          = "view_page_chat";
	
	/** 地图界面收藏兴趣点次数 */
	public static final String Map_goto_poi_collect = "view_page_map_collect";
	
	/** 镜像手机注册点击数 */
	public static final String Setting_register = "function_setting_register_account"; 
	
	/** 绑定微博 */
	public static final String Setting_bindweibo = "function_setting_bind_weibo";		
	
	/** 应用推荐点击数 */				
	public static final String Setting_recommendapp = "function_setting_app_recommend";   
	
	/** 首页退出函数,通过两次回退事件实现 */
	public static final String App_twice_exit = "function_manual_exit_app";
	
	
	/** 前台媒体总播放时长测试打点 */
	public static final String Map_music_detail = "Map_music_detail";
	
}
