/*
 * Describes one station with its text and time fields and a list of timeline items.
 * JsonMyOffDownLoadInfo's station-based constructor reads the id, name, description, logo, play
 * way, banner, cover and create time from here. The timeline list is stored and returned by
 * reference, so any change made through getTimeline, or to the list passed in, shows in this
 * object.
 */
package cn.dorlavik.lukuang.info;

import java.util.List;

public class JsonStationInfo {
    private String  name;
    private String  logo;
    private String  description_station;//电台描述
    private String  id;
    private String  type_station;//电台类型
    private String  tags;
    private String  play_way;
    private String  create_time;
    private String  modify_time;
    private String  cover;
    private String  binner;
    /**
     * May be null or empty; nothing here checks it, and the constructor keeps the caller's list
     * itself rather than a copy.
     */
    private List<JsonStationTimelineItemInfo> timeline;
    
    /**
     * Stores every argument as given, in field order, with no null checks.
     */
    public JsonStationInfo(String name, String logo,
			String description_station, String id, String type_station,
			String tags, String play_way, String create_time,
			String modify_time, String cover,String binner,
			List<JsonStationTimelineItemInfo> timeline) {
		super();
		this.name = name;
		this.logo = logo;
		this.description_station = description_station;
		this.id = id;
		this.type_station = type_station;
		this.tags = tags;
		this.play_way = play_way;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.cover = cover;
		this.binner = binner;
		this.timeline = timeline;
	}

	public String getBinner() {
		return binner;
	}

	public void setBinner(String binner) {
		this.binner = binner;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
    
    public String getName() {
		return name;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPlay_way() {
		return play_way;
	}

	public void setPlay_way(String play_way) {
		this.play_way = play_way;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription_station() {
		return description_station;
	}

	public void setDescription_station(String description_station) {
		this.description_station = description_station;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_station() {
		return type_station;
	}

	public void setType_station(String type_station) {
		this.type_station = type_station;
	}

	/**
	 * Returns the stored list itself, so adding or removing items here changes this station's
	 * timeline.
	 */
	public List<JsonStationTimelineItemInfo> getTimeline() {
		return timeline;
	}

	public void setTimeline(List<JsonStationTimelineItemInfo> timeline) {
		this.timeline = timeline;
	}

	/**
	 * Leaves out cover and binner. The timeline is printed through the list's own toString, which
	 * lists each item's toString, and a null timeline prints as null.
	 */
	@Override
	public String toString() {
		return "JsonStationInfo [name=" + name + ", logo=" + logo
				+ ", description_station=" + description_station + ", id=" + id
				+ ", type_station=" + type_station + ", tags=" + tags
				+ ", play_way=" + play_way + ", create_time=" + create_time
				+ ", modify_time=" + modify_time + ", timeline=" + timeline
				+ "]";
	}
}
