package cn.dorlavik.lukuang.info;

/**
 * One programme of a station timeline. id is the media (content) id; content_id is the id of the
 * timeline entry's content, which the player uses to find the item being played. logo and
 * description are not in the timeline JSON and stay null until set or read back from the table.
 */
public class JsonStationTimelineItemInfo {
	private String title;
	private String singer;
	private String mediaUrl;
	private String img;
	private String id;
	private String type;
	private String create_time;
	private String modify_time;
	private String orders;
	private String start_time;
	private String end_time;
	private String station_id;
	private String week_range;
	private String content_id;
	private String name;
	private String cover;
	private String binner;
	private String source;
	private String logo;
	private String description;
	private boolean isFollow;
	/** Set by the screens that mark the item now playing. */
	public boolean isCurrentPlay;

	public JsonStationTimelineItemInfo(String title, String singer, String mediaUrl,
			String img, String id, String type, String create_time,
			String modify_time, boolean isFollow, String orders,
			String start_time, String end_time, String station_id,
			String week_range, String content_id, String name, String cover,
			String binner, String source) {
		super();
		this.title = title;
		this.singer = singer;
		this.mediaUrl = mediaUrl;
		this.img = img;
		this.id = id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.isFollow = isFollow;
		this.orders = orders;
		this.start_time = start_time;
		this.end_time = end_time;
		this.station_id = station_id;
		this.week_range = week_range;
		this.content_id = content_id;
		this.name = name;
		this.cover = cover;
		this.binner = binner;
		this.source = source;
	}

	/**
	 * A favourite played on its own, outside a timeline.
	 */
	public JsonStationTimelineItemInfo(String content_id, String title,
			String mediaUrl, String img, String type, String id, String name,
			String logo, boolean isFollow) {
		super();
		this.content_id = content_id;
		this.title = title;
		this.mediaUrl = mediaUrl;
		this.img = img;
		this.type = type;
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.isFollow = isFollow;
	}

	/**
	 * A row of the timeline_info table; a non-zero isFollow means a favourite.
	 */
	public JsonStationTimelineItemInfo(long index_id, String description,
			String title, String singer, String mediaUrl, String img, String id,
			String type, String create_time, String modify_time, int isFollow,
			String orders, String start_time, String end_time,
			String station_id, String week_range, String content_id,
			String name, String logo, String cover, String binner, String source) {
		this(title, singer, mediaUrl, img, id, type, create_time, modify_time,
				isFollow != 0, orders, start_time, end_time, station_id,
				week_range, content_id, name, cover, binner, source);
		this.description = description;
		this.logo = logo;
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
	public String getId() {
		return id;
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
	public String getOrders() {
		return orders;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getStation_id() {
		return station_id;
	}
	public String getWeek_range() {
		return week_range;
	}
	public String getContent_id() {
		return content_id;
	}
	public String getName() {
		return name;
	}
	public String getCover() {
		return cover;
	}
	public String getBinner() {
		return binner;
	}
	public String getSource() {
		return source;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDescription() {
		return description;
	}
	public boolean getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}
}
