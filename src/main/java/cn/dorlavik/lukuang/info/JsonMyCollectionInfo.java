/*
 * Carries one favorites record as twenty String fields: a media item, the ids linking the favorite
 * to a user, a station and a content, and the station's own details. The constructor fills every
 * field at once, and each field then has a plain getter and setter. No value is parsed, checked or
 * derived from another, so the record holds exactly what the caller passed.
 */
package cn.dorlavik.lukuang.info;

public class JsonMyCollectionInfo {
	/**
	 * Arguments follow field declaration order: eight media values, three favorites ids, then nine
	 * station values. The Media_ and Station_ fields start with a capital letter, so they differ
	 * from the lowercase parameters and can be assigned without this. The favorites_ fields share
	 * their parameter names and need this, or each parameter would be assigned to itself.
	 */
	public JsonMyCollectionInfo(String media_title, String media_singer, String media_mediaUrl, String media_img, String media_id, String media_type, String media_create_time, String media_modify_time, String favorites_user_id, String favorites_station_id, String favorites_content_id, String station_name, String station_description, String station_logo, String station_tags, String station_play_way, String station_id, String station_type, String station_create_time, String station_modify_time) {
		Media_title = media_title;
		Media_singer = media_singer;
		Media_mediaUrl = media_mediaUrl;
		Media_img = media_img;
		Media_id = media_id;
		Media_type = media_type;
		Media_create_time = media_create_time;
		Media_modify_time = media_modify_time;
		this.favorites_user_id = favorites_user_id;
		this.favorites_station_id = favorites_station_id;
		this.favorites_content_id = favorites_content_id;
		Station_name = station_name;
		Station_description = station_description;
		Station_logo = station_logo;
		Station_tags = station_tags;
		Station_play_way = station_play_way;
		Station_id = station_id;
		Station_type = station_type;
		Station_create_time = station_create_time;
		Station_modify_time = station_modify_time;
	}
	
	//media的标题
	private String Media_title;

	//演唱者
	private String Media_singer;

	//多媒体服务内容链接
	private String Media_mediaUrl;

	//媒体的图片
	private String Media_img;

	//媒体的id
	private String Media_id;

	//媒体的类型
	private String Media_type;

	//媒体创建时间
	private String Media_create_time;

	//媒体更新时间
	private String Media_modify_time;

	//所属用户ID
	private String favorites_user_id;

	//所属电台ID
	private String favorites_station_id;

	//收藏的内容ID
	private String favorites_content_id;

	//电台的名称
	private String Station_name;

	//电台描述
	private String Station_description;

	//电台的标识/头像
	private String Station_logo;

	//电台标签
	private String Station_tags;

	//电台播放方式
	private String Station_play_way;

	//电台id
	private String Station_id;

	//电台存储类型
	private String Station_type;

	//电台创建时间
	private String Station_create_time;

	//电台更新时间
	private String Station_modify_time;

	/**
	 * Setters replace the stored value with no validation, so null or empty text is accepted and
	 * later returned unchanged by the getter.
	 */
	public String getMedia_title() {
		return Media_title;
	}

	public void setMedia_title(String media_title) {
		Media_title = media_title;
	}

	public String getMedia_singer() {
		return Media_singer;
	}

	public void setMedia_singer(String media_singer) {
		Media_singer = media_singer;
	}

	/**
	 * The media URL is stored as plain text, and nothing here checks that it is a well-formed
	 * link.
	 */
	public String getMedia_mediaUrl() {
		return Media_mediaUrl;
	}

	public void setMedia_mediaUrl(String media_mediaUrl) {
		Media_mediaUrl = media_mediaUrl;
	}

	public String getMedia_img() {
		return Media_img;
	}

	public void setMedia_img(String media_img) {
		Media_img = media_img;
	}

	public String getMedia_id() {
		return Media_id;
	}

	public void setMedia_id(String media_id) {
		Media_id = media_id;
	}

	public String getMedia_type() {
		return Media_type;
	}

	public void setMedia_type(String media_type) {
		Media_type = media_type;
	}

	public String getMedia_create_time() {
		return Media_create_time;
	}

	public void setMedia_create_time(String media_create_time) {
		Media_create_time = media_create_time;
	}

	public String getMedia_modify_time() {
		return Media_modify_time;
	}

	public void setMedia_modify_time(String media_modify_time) {
		Media_modify_time = media_modify_time;
	}

	public String getFavorites_user_id() {
		return favorites_user_id;
	}

	public void setFavorites_user_id(String favorites_user_id) {
		this.favorites_user_id = favorites_user_id;
	}

	/**
	 * favorites_station_id and Station_id are independent fields, so updating one through its
	 * setter leaves the other as it was.
	 */
	public String getFavorites_station_id() {
		return favorites_station_id;
	}

	public void setFavorites_station_id(String favorites_station_id) {
		this.favorites_station_id = favorites_station_id;
	}

	/**
	 * No code in this class ties favorites_content_id to Media_id, so the two may differ.
	 */
	public String getFavorites_content_id() {
		return favorites_content_id;
	}

	public void setFavorites_content_id(String favorites_content_id) {
		this.favorites_content_id = favorites_content_id;
	}

	public String getStation_name() {
		return Station_name;
	}

	public void setStation_name(String station_name) {
		Station_name = station_name;
	}

	public String getStation_description() {
		return Station_description;
	}

	public void setStation_description(String station_description) {
		Station_description = station_description;
	}

	public String getStation_logo() {
		return Station_logo;
	}

	public void setStation_logo(String station_logo) {
		Station_logo = station_logo;
	}

	/**
	 * Tags are kept as one string, and this class does no splitting.
	 */
	public String getStation_tags() {
		return Station_tags;
	}

	public void setStation_tags(String station_tags) {
		Station_tags = station_tags;
	}

	public String getStation_play_way() {
		return Station_play_way;
	}

	public void setStation_play_way(String station_play_way) {
		Station_play_way = station_play_way;
	}

	public String getStation_id() {
		return Station_id;
	}

	public void setStation_id(String station_id) {
		Station_id = station_id;
	}

	public String getStation_type() {
		return Station_type;
	}

	public void setStation_type(String station_type) {
		Station_type = station_type;
	}

	public String getStation_create_time() {
		return Station_create_time;
	}

	public void setStation_create_time(String station_create_time) {
		Station_create_time = station_create_time;
	}

	public String getStation_modify_time() {
		return Station_modify_time;
	}

	public void setStation_modify_time(String station_modify_time) {
		Station_modify_time = station_modify_time;
	}
	
	

}
