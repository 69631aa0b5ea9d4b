package cn.dorlavik.lukuang.info;

/**
 * 路况的traffic 结点的解析放在JsonStationTool中
 *
 * A traffic report: a voice message (content_type "media", with mediaUrl and mediaDuration) or a
 * text (description). type is the traffic type: "0" congestion, "1" accident, "2" other. Also a
 * row of the traffic_chat table. Equality stays identity, as the map uses reports as map keys.
 */
public class JsonTrafficInfo {
	private int index_id;
	private String id;
	private String userId;
	private String description;
	private String latitude;
	private String longitude;
	private String mediaUrl;
	private String mediaDuration;
	private String type;
	private String createTime;
	private String modifyTime;
	private String contentType;
	private String app_user_id;
	/** Set while reports close to each other are merged into one marker. */
	public boolean isClustered;

	public JsonTrafficInfo(String id, String userId, String description,
			String latitude, String longitude, String mediaUrl,
			String mediaDuration, String type, String createTime,
			String modifyTime, String contentType) {
		super();
		this.id = id;
		this.userId = userId;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.mediaUrl = mediaUrl;
		this.mediaDuration = mediaDuration;
		this.type = type;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
		this.contentType = contentType;
	}

	public JsonTrafficInfo(int index_id, String id, String userId,
			String description, String latitude, String longitude,
			String mediaUrl, String mediaDuration, String type,
			String createTime, String modifyTime, String contentType,
			String app_user_id) {
		this(id, userId, description, latitude, longitude, mediaUrl,
				mediaDuration, type, createTime, modifyTime, contentType);
		this.index_id = index_id;
		this.app_user_id = app_user_id;
	}

	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getDescription() {
		return description;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
	public String getMediaDuration() {
		return mediaDuration;
	}
	public String getType() {
		return type;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public String getContentType() {
		return contentType;
	}
	public String getApp_user_id() {
		return app_user_id;
	}
}
