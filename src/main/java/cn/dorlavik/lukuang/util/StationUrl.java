/*
 * Endpoint URL constants, each built by appending a path to the base host constant. Because they
 * are compile-time constant expressions, Java inlines them into calling classes. Changing the host
 * therefore means recompiling those callers.
 */
package cn.dorlavik.lukuang.util;

public class StationUrl
{
		/**
		 * API请求地址域名
		 */
	private static final String WEB_HOST = "https://api.radio-service.example/v3";
	
	    /**
	     * 测试API请求地址
	     */
		private static final String WEB_HOST_TEST = "http://203.0.113.10:8006/v3";
		
		/**
		 * Account endpoints for registering, logging in and binding a user.
		 */
		public static final String API_USRE_REGISTER = WEB_HOST
				+ "/user/register";// #注册
		public static final String API_USER_LOGIN = WEB_HOST + "/user/login";// 用户登录
		public static final String API_USER_BIND = WEB_HOST + "/user/bind";// 用户绑定
		/**
		 * The two upload constants resolve to the same base and path, so their strings are equal.
		 */
		public static final String API_PUSH_FILE_UPLOAD = WEB_HOST
				+ "/file/upload";// /file/upload
		public static final String API_PUSH_FILE_DOWNLOAD = WEB_HOST
				+ "/file/download";// /file/download
		public static final String API_PUSH_FILE_UPLOAD_TEST = WEB_HOST
				+ "/file/upload";// /file/upload
		/**
		 * Each user resource (POI, favorites, route) has create, list and remove endpoints
		 * following the pattern resource/verb.
		 */
		public static final String API_POI_CREATE = WEB_HOST + "/poi/create";// 创建POI
		public static final String API_POI_LIST = WEB_HOST + "/poi/list";// 获取用户POI列表
		public static final String API_POI_REMOVE = WEB_HOST + "/poi/remove";// 删除用户POI
		public static final String API_FAVORITES_CREATE = WEB_HOST
				+ "/favorites/create";// 创建位置收藏
		public static final String API_FAVORITES_LIST = WEB_HOST
				+ "/favorites/list";// 获取用户收藏列表
		public static final String API_FAVORITES_REMOVE = WEB_HOST
				+ "/favorites/remove";// 删除用户收藏项目
		public static final String API_ROUTE_CREATE = WEB_HOST + "/route/create";// 创建常用路线
		public static final String API_ROUTE_LIST = WEB_HOST + "/route/list";// 获取用户常用路线列表
		public static final String API_ROUTE_REMOVE = WEB_HOST + "/route/remove";// 删除用户常用路线
		/**
		 * Station content endpoints: topic lists, time lists, timelines, BBS messages and comment
		 * records.
		 */
		public static final String API_STATION_TOPIC = WEB_HOST + "/station/topic";// 主题电台列表
		public static final String API_STATION_TIMESTAMP = WEB_HOST
				+ "/station/timestamp";// 时光列表
		public static final String API_STATION_TIMELINE = WEB_HOST
				+ "/station/timeline";// 获取电台Timeline
		public static final String API_STATION_BBS = WEB_HOST + "/station/bbs";// 电台BBS评论
		public static final String API_STATION_USER_BBS = WEB_HOST
				+ "/station/userbbs";// 电台BBS用户发言
		public static final String API_STATION_COMMENT = WEB_HOST
				+ "/station/comment";// 电台评论记录
		/**
		 * Recommendation and search endpoints, which sit outside the station path.
		 */
		public static final String API_RECOMMEN_DATIONS = WEB_HOST
				+ "/recommendations/station";// 主题电台推荐列表
		public static final String API_SEARCH_STATION = WEB_HOST
				+ "/search/station";// 电台搜索
		public static final String API_SEARCH_FAQ = WEB_HOST + "/search/faq";// 提问搜索
		/**
		 * Traffic endpoints, one for reporting conditions and one for fetching them.
		 */
		public static final String API_TRAFFIC_REPORT = WEB_HOST
				+ "/traffic/report";// 上报路况
		public static final String API_TRAFFIC_GET = WEB_HOST + "/traffic/get";// 获取路况
		/**
		 * API_STATUSES_CREATE and API_STATUS_CREATE resolve to the same string.
		 */
		public static final String API_STATUSES_CREATE = WEB_HOST
				+ "/statuses/create";// 发布消息
		public static final String API_STATUS_CREATE = WEB_HOST
				+ "/statuses/create";// 发布消息
		public static final String API_STATUS_GET = WEB_HOST + "/statuses/get";// 获取单条消息详情
		public static final String API_STATUS_REMOVE = WEB_HOST
				+ "/statuses/REMOVE";// 删除指定消息
		public static final String API_CONTENT_GET = WEB_HOST
				+ "/content/get";// 获取消息详情
		public static final String API_TOPIC_COMMENT = WEB_HOST
				+ "/topic/comment";

		/**
		 * Auto service endpoints live under the autoservice path and car fan endpoints under
		 * carfans.
		 */
		public static final String API_CAR_SERVICE_CONTENT = WEB_HOST
				+ "/autoservice/timeline";// 爱车服务消息详情
		public static final String API_CAR_SERVIEW_CATEGORY = WEB_HOST
				+ "/autoservice/category";// 爱车服务主题列表
		public static final String API_CAR_SERVIEW_STATION = WEB_HOST
				+ "/autoservice/station";// 爱车服务电台列表
		public static final String API_CAR_FANS_STATION = WEB_HOST
				+ "/carfans/station";// 主题电台列表
		public static final String API_CAR_FANS_TIMELINE = WEB_HOST
				+ "/carfans/timeline"; //获取主题电台
		/**
		 * Relationship endpoints for listing, following and unfollowing stations.
		 */
		public static final String API_RELATIONSHIP_FOLLOWINGS = WEB_HOST
				+ "/relationship/followings"; //获取关注列表
		
		public static final String API_RELATIONSHIP_FOLLOW = WEB_HOST
				+ "/relationship/follow"; //关注电台
		
		public static final String API_RELATIONSHIP_UNFOLLOW = WEB_HOST
				+ "/relationship/unfollow"; //取消关注电台
		
		public static final String API_USER_ITEMS = WEB_HOST
				+ "/catalog/items"; //catalog/items查询
}
