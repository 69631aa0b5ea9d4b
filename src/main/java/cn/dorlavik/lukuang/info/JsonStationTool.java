/*
 * Turns JSON response strings into lists or single instances of the info model classes, with one
 * static method per response shape. Each public method that takes a String builds a JSONObject
 * from the text, walks a named top-level array or object, and passes the fields to a model
 * constructor. Fields read with optString may be absent; fields read with getString, getInt or
 * getDouble are required. Parse errors are caught inside each method, so callers get the entries
 * collected before the failure, or null from the single-object methods. stationtimeline and locfm
 * take an already parsed JSONArray and throw JSONException instead; station and
 * catalogfistcategory reuse them. No state is shared between calls.
 */
package cn.dorlavik.lukuang.info;

import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStationTool {
	/**
	 * Log tag; in the shown code only catalogfistcategory's catch block passes it to LogUtil.e.
	 */
	private static final String TAG = "JsonStationTool";
	/*电台 - 首页 - 第一个栏目解析*/
	public static List<JsonCatalogInfo> catalogfistcategory(String str){
		// Builds one JsonCatalogInfo per element of the required "items" array. Elements whose
		// "child" is missing or JSON null are skipped, so the result can be shorter than the
		// array. The list is created before the try so that a parse failure still returns the
		// entries added so far: if the third item throws, the first two are returned.
		List<JsonCatalogInfo> data = new ArrayList<JsonCatalogInfo>();
		try {
			// Malformed text throws here and is caught below, so the caller gets an empty list.
			JSONObject obj = new JSONObject(str);
			JSONArray items = obj.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj0 = items.getJSONObject(i);
				// getString makes "type" required, so an item without it throws and ends the loop.
				// The optString fields instead fall back to an empty string.
				String type = obj0.getString("type");
				String parent_id = obj0.optString("parent_id");
				String child_id = obj0.optString("child_id");
				String id = obj0.optString("id");
				String create_time = obj0.optString("create_time");
				String modify_time = obj0.optString("modify_time");
				if(!obj0.isNull("child")){
					JSONObject child = obj0.getJSONObject("child");
					String child_name = child.optString("name");
					String child_logo = child.optString("logo");
					String banner = child.optString("banner");
					String description = child.optString("description");
					String tags = child.optString("tags");
					String child_orders = child.optString("orders");
					String child_child_id = child.optString("id");
					String child_type  = child.optString("type");
					String child_create_time = child.optString("create_time");
					String child_modify_time = child.optString("modify_time");
					String digital_url = child.optString("digital_url");
					// optBoolean yields false when "is_following" is absent, so absent and
					// not-following look the same.
					boolean isFollowing = child.optBoolean("is_following");
					// This default empty list means the constructor gets a list even when "loc_fm"
					// is absent or not an array, the two cases in which optJSONArray returns null.
					// Only otherwise is the array parsed by locfm.
					List<JsonRadioFmInfo> loc_fm = new ArrayList<JsonRadioFmInfo>();
					if(child.optJSONArray("loc_fm")!=null){
						loc_fm = locfm(child.getJSONArray("loc_fm"));
					}
					
					// The constructor overload depends on whether a current program is present.
					// When it is, its id, type, create_time and modify_time are required via
					// getString, and a missing one throws and stops processing of this and all
					// remaining items.
					if(!child.isNull("currentProgram")){
						JSONObject currentProgram = child.getJSONObject("currentProgram");
						String currentProgram_name = currentProgram.optString("name");
						String currentProgram_id = currentProgram.getString("id");
						String currentProgram_type = currentProgram.getString("type");
						String currentProgram_create_time = currentProgram.getString("create_time");
						String currentProgram_modify_time = currentProgram.getString("modify_time");
						data.add(new JsonCatalogInfo(type, parent_id, child_id, create_time, modify_time, 
								child_name, child_orders, child_type, child_create_time, child_modify_time, 
								child_logo, description, tags, digital_url, loc_fm, isFollowing, 
								banner, child_child_id, id, currentProgram_name, currentProgram_id, 
								currentProgram_type, currentProgram_create_time, currentProgram_modify_time));
					}else{
						data.add(new JsonCatalogInfo(type, parent_id, child_id, create_time, modify_time, 
								child_name, child_orders, child_type, child_create_time, child_modify_time, 
								child_logo, description, tags, digital_url, loc_fm, isFollowing, 
								banner, child_child_id, id));
					}
				}
			}
		} catch (Exception e) {
			// Besides printing the stack trace, this parser also logs through LogUtil, the only
			// method in this class that does so.
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}
		return data;
	}
	
	
	public static List<JsonTrafficInfo> trafficJsonAnalysis(String json) 
	{
		// Parses the optional "traffics" array; when it is absent or not an array the result is an
		// empty list rather than an error.
		List<JsonTrafficInfo> list = new ArrayList<JsonTrafficInfo>();
		try {
			JSONObject root = new JSONObject(json);
			JSONArray traffics = root.optJSONArray("traffics");
			if(traffics!=null)
			{
				JSONObject item ;
				// Walks backwards, so the list is in reverse of the JSON order: elements [a, b, c]
				// come out as [c, b, a].
				for(int i = traffics.length()-1; i>=0; i--)
				{
					item = traffics.getJSONObject(i);
					String id = item.getString("id");
					String userId = item.getString("user_id");
					String latitude = item.getString("latitude");
					String longitude = item.getString("longitude");
					String contentType = item.getString("content_type");
					// These stay null for whichever content kind does not use them, so consumers
					// must check contentType before reading either group.
					String mediaUrl = null;
					String mediaDuration = null;
					String description = null;
					// The comparison ignores case, so "Media" or "MEDIA" also selects this branch
					// and requires media_url and media_duration. Every other value, including an
					// empty string, is treated as text and requires "description".
					if(contentType.equalsIgnoreCase("media")){
						mediaUrl = item.getString("media_url");
						mediaDuration = item.getString("media_duration");
					}
					else{
						description = item.getString("description");
					}
					String type = item.getString("traffic_type");
					String createTime = item.getString("create_time");
					String modifyTime = item.getString("modify_time");
					JsonTrafficInfo info = new JsonTrafficInfo(id,userId,description,latitude,longitude,
							mediaUrl,mediaDuration,type,createTime,modifyTime,contentType);
					list.add(info);
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as a missing required key, keeps only the elements taken from the
			// end of the array before it.
			e.printStackTrace();
		}
		return list;
	}
	

	/*电台电台首页和Home页面*/
	public static JsonStationInfo station(String str){
		// Returns null when "station" is missing or null, or when parsing fails, so callers must
		// check for null.
		try {
			JSONObject obj = new JSONObject(str);
			if(!obj.isNull("station")){
				JSONObject station = obj.getJSONObject("station");

				String name = station.optString("name");
				String logo = station.optString("logo");
				String description_station = station.optString("description");
				String cover = station.optString("cover");
				String id = station.optString("id");
				String type_station = station.optString("type");
				String tags = station.optString("tags");
				// The station's "digital_url" value is passed in the play_way position of the
				// constructor.
				String play_way = station.optString("digital_url");
				String create_time = station.optString("create_time");
				String modify_time = station.optString("modify_time");
				String binner = station.optString("banner");
				// A missing or null "timeline" gives an empty schedule instead of failing. Any
				// other non-array value makes optJSONArray return null, and the exception that
				// follows is caught below, giving null.
				if(!obj.isNull("timeline")){
					List<JsonStationTimelineItemInfo> timeline = stationtimeline(obj.optJSONArray("timeline"));
					return new JsonStationInfo(name, logo, description_station, id, type_station, 
							tags, play_way, create_time, modify_time, cover, binner, timeline);
				}else{
					List<JsonStationTimelineItemInfo> timeline = new ArrayList<JsonStationTimelineItemInfo>();
					return new JsonStationInfo(name, logo, description_station, id, type_station, 
							tags, play_way, create_time, modify_time, cover, binner, timeline);
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/*电台日程*/
	public static List<JsonStationTimelineItemInfo> stationtimeline(JSONArray timeline) throws JSONException{
		// Helper for station that adds one item per timeline element, in array order. Each element
		// must have a "content" object; otherwise the JSONException propagates to the caller,
		// which in station becomes a null result.
		List<JsonStationTimelineItemInfo> data = new ArrayList<JsonStationTimelineItemInfo>();
		for (int i = 0; i < timeline.length(); i++) {
			JSONObject obj0 = timeline.getJSONObject(i);
			String orders = obj0.optString("orders");
			String start_time = obj0.optString("start_time");
			String end_time = obj0.optString("end_time");
			String station_id = obj0.optString("station_id");
			String week_range = obj0.optString("week_range");
			String content_id = obj0.optString("content_id");
			JSONObject obj1 = obj0.getJSONObject("content");
			String title = obj1.optString("title");
			String name = obj1.optString("name");
			String singer = obj1.optString("singer");
			String mediaUrl = obj1.optString("mediaUrl");
			String img = obj1.optString("img");
			String id = obj1.optString("id");
			String type = obj1.optString("type");
			String create_time = obj1.optString("create_time");
			String modify_time = obj1.optString("modify_time");
			// The favourite flag defaults to false when "is_favorite" is missing.
			boolean isFollow = obj1.optBoolean("is_favorite");
			String cover = obj1.optString("cover");
			String binner = obj1.optString("banner");
			String source = obj1.optString("source");
			data.add(new JsonStationTimelineItemInfo(title, singer, mediaUrl, img, id, type, create_time, 
					modify_time,isFollow,orders,start_time,end_time,station_id,week_range,content_id,name,cover,binner,source));
		}
		return data;
	}
	/*电台频率*/
	public static List<JsonRadioFmInfo> locfm(JSONArray loc_fm) throws JSONException{
		// Helper for catalogfistcategory. Province, city and fm are all required, so one
		// incomplete entry throws, and the caller loses that whole catalog item and every item
		// after it.
		List<JsonRadioFmInfo> data = new ArrayList<JsonRadioFmInfo>();
		for (int i = 0; i < loc_fm.length(); i++) {
			JSONObject obj1 = loc_fm.getJSONObject(i);
			String province = obj1.getString("province");
			String city = obj1.getString("city");
			String fm = obj1.getString("fm");
			data.add(new JsonRadioFmInfo(province, city, fm));
		}
		return data;
	}
	
	public static List<JsonMyConcernListInfo> RelationRadio(String str){
		// Reads the required "followings" array. Each element needs user_id, following_id,
		// create_time and modify_time, and entries whose nested "following" is missing or null are
		// skipped.
		List<JsonMyConcernListInfo> data = new ArrayList<JsonMyConcernListInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray followings = obj.getJSONArray("followings");
			for (int i = 0; i < followings.length(); i++) {
				JSONObject obj1 = followings.getJSONObject(i);
				String user_id = obj1.getString("user_id");
				String followings_id = obj1.getString("following_id");
				String create_time = obj1.getString("create_time");
				String modify_time = obj1.getString("modify_time");
				if(!obj1.isNull("following")){
					JSONObject following = obj1.getJSONObject("following");
					String name = following.optString("name");
					String description = following.optString("description");
					String logo = following.optString("logo");
					String play_way = following.optString("play_way");
					// optInt gives 0 when "id" is absent or cannot be converted to a number. This
					// id belongs to the nested object and is separate from the string following_id
					// read from the outer entry.
					int following_id = following.optInt("id");
					String type = following.optString("type");
					String binner = following.optString("banner");
					data.add(new JsonMyConcernListInfo(user_id,followings_id,create_time,modify_time,name,
							description,logo,play_way,type,following_id,binner));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data; 
	}
	/*电台收藏*/
	public static List<JsonMyCollectionInfo> CollectionRadio(String str){
		// Unlike RelationRadio, this method still adds an entry that has no "station", with every
		// station field left as an empty string.
		List<JsonMyCollectionInfo> data = new ArrayList<JsonMyCollectionInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray favorites = obj.getJSONArray("favorites");
			for (int i = 0; i < favorites.length(); i++) {
				// These are reset on every pass, so a favourite without a station does not inherit
				// the previous entry's station values.
				String Station_name = "";
				String Station_description = "";
				String Station_logo = "";
				String Station_tags = "";
				String Station_play_way = "";
				String Station_id = "";
				String Station_type = "";
				String Station_create_time = "";
				String Station_modify_time = "";
				JSONObject obj1 = favorites.optJSONObject(i);
				 String favorites_user_id = obj1.optString("user_id");
				 String favorites_station_id = obj1.optString("station_id");
				 String favorites_content_id = obj1.optString("content_id");
				 // The "content" object and its type, create_time and modify_time are required,
				 // while title, singer, mediaUrl, img and id fall back to empty strings.
				 JSONObject content = obj1.getJSONObject("content");
				 
				 String Media_title = content.optString("title");
				 String Media_singer = content.optString("singer");
				 String Media_mediaUrl = content.optString("mediaUrl");
				 String Media_img = content.optString("img");
				 String Media_id = content.optString("id");
				 String media_type = content.getString("type");
				 String media_create_time = content.getString("create_time");
				 String media_modify_time = content.getString("modify_time");
				 if(!obj1.isNull("station")){
					 JSONObject station = obj1.getJSONObject("station");
					 
					 Station_name = station.optString("name");
					 Station_description = station.optString("description");
					 Station_logo = station.optString("logo");
					 Station_tags = station.optString("tags");
					 Station_play_way = station.optString("play_way");
					 Station_id = station.optString("id");
					 Station_type = station.optString("type");
					 Station_create_time = station.optString("create_time");
					 Station_modify_time = station.optString("modify_time");
				 }
				 data.add(new JsonMyCollectionInfo(Media_title, Media_singer, Media_mediaUrl, Media_img, 
						 Media_id, media_type, media_create_time, media_modify_time, favorites_user_id, 
						 favorites_station_id, favorites_content_id, Station_name, Station_description, 
						 Station_logo, Station_tags, Station_play_way, Station_id, Station_type, 
						 Station_create_time,Station_modify_time));
			}
		} catch (JSONException e) {
			// Only JSONException is handled here; the entries added before the failure are still
			// returned.
			e.printStackTrace();
		}
		return data;
	}
	/*相关路线*/
	public static List<JsonRelationRouteListInfo> RelationRute(String str){
		// Every route field is read with getString, so a route missing any of them throws and ends
		// parsing, returning only the routes before it.
		List<JsonRelationRouteListInfo> data = new ArrayList<JsonRelationRouteListInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray routes = obj.getJSONArray("routes");
			for (int i = 0; i < routes.length(); i++) {
				JSONObject obj1 = routes.getJSONObject(i);
				String user_id = obj1.getString("user_id");
				String start = obj1.getString("start");
				String start_longitude = obj1.getString("start_longitude");
				String start_latitude = obj1.getString("start_latitude");
				String end = obj1.getString("end");
				String end_longitude = obj1.getString("end_longitude");
				String end_latitude = obj1.getString("end_latitude");
				String is_push = obj1.getString("is_push");
				String push_date = obj1.getString("push_date");
				String push_start_time = obj1.getString("push_start_time");
				String push_end_time = obj1.getString("push_end_time");
				String id = obj1.getString("id");
				String create_time = obj1.getString("create_time");
				String modify_time = obj1.getString("modify_time");
				data.add(new JsonRelationRouteListInfo(user_id, start, start_longitude, start_latitude, 
						end, end_longitude, end_latitude, is_push, push_date, push_start_time, 
						push_end_time, id, create_time, modify_time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data; 
	}
	/*车迷会接口*/
	public static List<JsonCarFansInfo> CarFans(String str){
		// All fields are optional strings, so only a missing "stations" array or a non-object
		// element stops parsing. is_following is kept as text rather than a boolean.
		List<JsonCarFansInfo> data = new ArrayList<JsonCarFansInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray stations = obj.getJSONArray("stations");
			for (int i = 0; i < stations.length(); i++) {
				JSONObject obj1 = stations.getJSONObject(i);
				String address = obj1.optString("address");
				String name = obj1.optString("name");
				String description = obj1.optString("description");
				String is_following = obj1.optString("is_following");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time= obj1.optString("modify_time");
				data.add(new JsonCarFansInfo(address,name,description,is_following,type,
						create_time,modify_time,id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data; 
	}
	/*车服务-电台*/
	public static List<JsonCarServiceInfo> CarService(String str){
		// This is the same shape as CarFans plus longitude and latitude, which are kept as
		// strings; absent fields become empty strings.
		List<JsonCarServiceInfo> data = new ArrayList<JsonCarServiceInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray stations = obj.getJSONArray("stations");
			for (int i = 0; i < stations.length(); i++) {
				JSONObject obj1 = stations.getJSONObject(i);
				String name = obj1.optString("name");
				String address = obj1.optString("address");
				String description = obj1.optString("description");
				String longitude = obj1.optString("longitude");
				String latitude = obj1.optString("latitude");
				String is_following = obj1.optString("is_following");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time = obj1.optString("modify_time");
				data.add(new JsonCarServiceInfo(address,name,description,longitude,latitude,is_following,
						id,type,create_time,modify_time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/*车服务-电台 - 栏目分类*/
	public static List<JsonCarServiceCategoriesInfo> CarServiceCategories(String str){
		// Reads the required "categories" array; every field is optional and defaults to an empty
		// string.
		List<JsonCarServiceCategoriesInfo> data = new ArrayList<JsonCarServiceCategoriesInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray categories = obj.getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject obj1 = categories.getJSONObject(i);
				String name = obj1.optString("name");
				String orders = obj1.optString("orders");
				String station_id= obj1.optString("station_id");
				String child_type = obj1.optString("child_type");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time = obj1.optString("modify_time");
				data.add(new JsonCarServiceCategoriesInfo(name,orders,station_id,child_type,id,type,
						create_time,modify_time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/*车服务-电台 - 内容*/
	public static List<JsonCarServiceContentInfo> CarServiceContent(String str){
		// Each element must hold a nested "content" object. Its fields and the element's own
		// fields are all optional, and the two ids are passed separately as content_id and id.
		List<JsonCarServiceContentInfo> data = new ArrayList<JsonCarServiceContentInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray contents = obj.getJSONArray("contents");
			for (int i = 0; i < contents.length(); i++) {
				JSONObject obj1 = contents.getJSONObject(i);
				JSONObject content = obj1.getJSONObject("content");
				 String content_content = content.optString("content");
				 String content_title = content.optString("title");
				 String content_is_favorite = content.optString("is_favorite");
				 String content_id = content.optString("id");
				 String content_type = content.optString("type");
				 String content_create_time = content.optString("create_time");
				 String content_modify_time = content.optString("modify_time");
				 
				 String id = obj1.optString("id");
				 String create_time = obj1.optString("create_time");
				 String modify_time = obj1.optString("modify_time");
				 String station_id= obj1.optString("station_id");
				 String category_id = obj1.optString("category_id");
				data.add(new JsonCarServiceContentInfo(content_content, content_title, content_is_favorite, 
						content_type, content_create_time, content_modify_time, 
						station_id, category_id, create_time, modify_time, content_id, id));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/*Poi收藏*/
	public static List<MyPoiCollectionInfo> PoiCollection(String str){
		// All fields are required. id must convert to an int and longitude and latitude to
		// doubles; otherwise a JSONException ends parsing with the entries read so far.
		List<MyPoiCollectionInfo> data = new ArrayList<MyPoiCollectionInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray poies = obj.getJSONArray("poies");
			for (int i = 0; i < poies.length(); i++) {
				JSONObject obj1 = poies.getJSONObject(i);
				String user_id = obj1.getString("user_id");
				int id = obj1.getInt("id");
				String type = obj1.getString("type");
				String create_time = obj1.getString("create_time");
				String modify_time  = obj1.getString("modify_time");
				String name = obj1.getString("name");
				double longitude = obj1.getDouble("longitude");
				double latitude = obj1.getDouble("latitude");
				data.add(new MyPoiCollectionInfo(user_id, type, create_time, modify_time, name,
						longitude, latitude, id));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/*web论坛*/
	public static List<JsonStationBbsInfo> StationBbs(String str){
		// Every topic field is optional; logo and banner are the extra fields this parser passes
		// compared with MyStationUserBbs.
		List<JsonStationBbsInfo> data = new ArrayList<JsonStationBbsInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray topics = obj.getJSONArray("topics");
			for (int i = 0; i < topics.length(); i++) {
				JSONObject obj1 = topics.getJSONObject(i);
				String content = obj1.optString("content");
				String station_id = obj1.optString("station_id");
				String week_range = obj1.optString("week_range");
				String effect_start = obj1.optString("effect_start");
				String effect_end = obj1.optString("effect_end");
				String public_type = obj1.optString("public_type");
				String effect_day = obj1.optString("effect_day");
				String station_name = obj1.optString("station_name");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time = obj1.optString("modify_time");
				String binner = obj1.optString("banner");
				String logo = obj1.optString("logo");
				data.add(new JsonStationBbsInfo(content,station_id,week_range,
						effect_start,effect_end,public_type,effect_day,station_name,id,
						type,create_time,modify_time,logo,binner));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/*论坛详情*/
	public static List<JsonStationTopicCommentInfo> StationTopicComment(String str){
		// The comment timeline is read from the last element to the first, so the list reverses
		// the JSON order: with three entries, index 2 is added first and index 0 last.
		List<JsonStationTopicCommentInfo> data = new ArrayList<JsonStationTopicCommentInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray timeline = obj.getJSONArray("timeline");
			for (int i = timeline.length()-1; i >= 0; i--) {
				JSONObject obj1 = timeline.getJSONObject(i);
				String content = obj1.optString("content");
				String topic_id = obj1.optString("topic_id");
				String user_id = obj1.optString("user_id");
				String station_id = obj1.optString("station_id");
				String user_nickname = obj1.optString("user_nickname");
				String user_logo = obj1.optString("user_logo");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time = obj1.optString("modify_time");
				String content_type = obj1.optString("content_type");
				String mediaDuration = obj1.optString("media_duration");
				String mediaUrl = obj1.optString("media_url");
				data.add(new JsonStationTopicCommentInfo(content,topic_id,user_id,station_id,
						user_nickname,user_logo,id,type,create_time,modify_time,content_type,mediaDuration,
						mediaUrl));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/*我的 - 用户论坛*/
	public static List<JsonMyStationUserBbsInfo> MyStationUserBbs(String str){
		// Uses the same field set as StationBbs, without logo and banner, and every field defaults
		// to an empty string.
		List<JsonMyStationUserBbsInfo> data = new ArrayList<JsonMyStationUserBbsInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray topics = obj.getJSONArray("topics");
			for (int i = 0; i < topics.length(); i++) {
				JSONObject obj1 = topics.getJSONObject(i);
				String content = obj1.optString("content");
				String station_id = obj1.optString("station_id");
				String week_range = obj1.optString("week_range");
				String effect_start = obj1.optString("effect_start");
				String effect_end = obj1.optString("effect_end");
				String public_type = obj1.optString("public_type");
				String effect_day = obj1.optString("effect_day");
				String station_name = obj1.optString("station_name");
				String id = obj1.optString("id");
				String type = obj1.optString("type");
				String create_time = obj1.optString("create_time");
				String modify_time = obj1.optString("modify_time");
				data.add(new JsonMyStationUserBbsInfo(content,station_id,week_range,
						effect_start,effect_end,public_type,effect_day,station_name,id,
						type,create_time,modify_time));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/*我的 - 用户论坛发帖*/
	public static JsonMyStationUserBbsInfo MyStationTopic(String str){
		// Parses a single "topic" object with the same fields as MyStationUserBbs. Returns null
		// when the topic is missing or null, or when the text is not valid JSON.
		try {
			JSONObject obj = new JSONObject(str);
			if(!obj.isNull("topic")){
				JSONObject topic = obj.getJSONObject("topic");
				String content = topic.optString("content");
				String station_id = topic.optString("station_id");
				String week_range = topic.optString("week_range");
				String effect_start = topic.optString("effect_start");
				String effect_end = topic.optString("effect_end");
				String public_type = topic.optString("public_type");
				String effect_day = topic.optString("effect_day");
				String station_name = topic.optString("station_name");
				String id = topic.optString("id");
				String type = topic.optString("type");
				String create_time = topic.optString("create_time");
				String modify_time = topic.optString("modify_time");
				return new JsonMyStationUserBbsInfo(content, station_id, week_range, effect_start, 
						effect_end, public_type, effect_day, station_name, id, type, create_time, modify_time);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
