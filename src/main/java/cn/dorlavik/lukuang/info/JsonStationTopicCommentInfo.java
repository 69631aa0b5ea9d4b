/*
 * Holds one comment of a station topic, text or voice, with getters for the content, author id,
 * id, creation time, kind of content and voice media.
 */
package cn.dorlavik.lukuang.info;

/**
 * One comment of a station topic. content_type "text" carries the text in content; for a voice
 * comment the media fields are set.
 */
public class JsonStationTopicCommentInfo {
	private String content;
	/**
	 * topic_id, station_id, user_nickname, user_logo, type and modify_time are stored but have no
	 * getters.
	 */
	private String topic_id;
	private String user_id;
	private String station_id;
	private String user_nickname;
	private String user_logo;
	private String id;
	private String type;
	private String create_time;
	private String modify_time;
	/**
	 * Compare with equals("text") to tell a text comment; the media fields matter only for the
	 * other kind.
	 */
	private String content_type;
	/**
	 * Duration is kept as text, so it must be parsed before any arithmetic.
	 */
	private String mediaDuration;
	private String mediaUrl;

	/**
	 * Thirteen String parameters: a swapped pair compiles, so keep the caller's order.
	 */
	public JsonStationTopicCommentInfo(String content, String topic_id,
			String user_id, String station_id, String user_nickname,
			String user_logo, String id, String type, String create_time,
			String modify_time, String content_type, String mediaDuration,
			String mediaUrl) {
		super();
		this.content = content;
		this.topic_id = topic_id;
		this.user_id = user_id;
		this.station_id = station_id;
		this.user_nickname = user_nickname;
		this.user_logo = user_logo;
		this.id = id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.content_type = content_type;
		this.mediaDuration = mediaDuration;
		this.mediaUrl = mediaUrl;
	}

	public String getContent() {
		return content;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getId() {
		return id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getContent_type() {
		return content_type;
	}
	public String getMediaDuration() {
		return mediaDuration;
	}
	public String getMediaUrl() {
		return mediaUrl;
	}
}
