/*
 * Holds one played item, built three ways: from a stored row, from a live station, or from a
 * timeline item, which reuses the row constructor with _id 0 and then fills logo and stationId.
 */
package cn.dorlavik.lukuang.info;

/**
 * One row of the media_history table: a played item with the station it was played on.
 */
public class DBMediaInfo {
	/**
	 * Row id; 0 for objects not read from the table, and it has no getter.
	 */
	private long _id;
	private String title;
	private String singer;
	private String mediaUrl;
	private String img;
	private int is_favorite;
	private String media_id;
	private String type;
	private String create_time;
	private String modify_time;
	private String stationId;
	private String name;
	private String logo;
	private String cover;
	private String banner;

	/**
	 * Row read back from the table; logo and stationId are set afterwards.
	 */
	public DBMediaInfo(long _id, String title, String singer, String mediaUrl,
			String img, int is_favorite, String media_id, String type,
			String create_time, String modify_time, String name, String cover,
			String banner) {
		super();
		this._id = _id;
		this.title = title;
		this.singer = singer;
		this.mediaUrl = mediaUrl;
		this.img = img;
		this.is_favorite = is_favorite;
		this.media_id = media_id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.name = name;
		this.cover = cover;
		this.banner = banner;
	}

	/**
	 * A live radio station being played.
	 */
	public DBMediaInfo(String media_id, String title, String mediaUrl,
			String img, String name, String logo, String cover, String banner,
			String stationId) {
		// Fields not passed here keep their defaults: _id and is_favorite are 0, and singer, type
		// and both times are null.
		super();
		this.media_id = media_id;
		this.title = title;
		this.mediaUrl = mediaUrl;
		this.img = img;
		this.name = name;
		this.logo = logo;
		this.cover = cover;
		this.banner = banner;
		this.stationId = stationId;
	}

	/**
	 * A timeline item being played; the item's id is the media_id of the row.
	 */
	public DBMediaInfo(JsonStationTimelineItemInfo item, String name,
			String logo, String cover, String banner, String stationId) {
		// The item's follow flag becomes the int column, e.g. getIsFollow() true gives is_favorite
		// 1 and false gives 0; logo and stationId are set after this call because the row
		// constructor does not take them.
		this(0, item.getTitle(), item.getSinger(), item.getMediaUrl(), item.getImg(),
				item.getIsFollow() ? 1 : 0, item.getId(), item.getType(),
				item.getCreate_time(), item.getModify_time(), name, cover, banner);
		this.logo = logo;
		this.stationId = stationId;
	}

	public String getTitle() {
		return title;
	}
	public String getSinger() {
		return singer;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
	public String getImg() {
		return img;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public String getMedia_id() {
		return media_id;
	}
	public String getType() {
		return type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getModify_time() {
		return modify_time;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getName() {
		return name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getCover() {
		return cover;
	}
	public String getBanner() {
		return banner;
	}
}
