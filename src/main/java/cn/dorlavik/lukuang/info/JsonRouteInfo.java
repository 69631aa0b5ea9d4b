/*
 * Carries one saved route between the table and the route list: fifteen stored values come in
 * through the constructor, while the route state is attached later with setRouteStateInfo.
 */
package cn.dorlavik.lukuang.info;

import rsk.TSRouteInfo;

/**
 * One row of the my_route table: a saved route. X is the longitude and Y the latitude, both
 * stored as text. The route state is a cache for the list and is not stored.
 */
public class JsonRouteInfo {
	/**
	 * Row id; set by the constructor but with no getter.
	 */
	private int index_id;
	private String activityDate;
	private String activityTime;
	/**
	 * Kept as the stored text; this class never parses or checks it.
	 */
	private String coords;
	private String endX;
	private String endY;
	private String lcodes;
	private String reminderType;
	private String startX;
	private String startY;
	private String strId;
	private String title;
	private String routeLength;
	private String startTitle;
	private String endTitle;
	/**
	 * Starts null and stays so until setRouteStateInfo is called, so getRouteStateInfo may return
	 * null.
	 */
	private TSRouteInfo routeStateInfo;

	/**
	 * Fourteen String parameters in a row mean a swapped argument compiles, so keep the call site
	 * in the same order as this list.
	 */
	public JsonRouteInfo(int index_id, String activityDate, String activityTime,
			String coords, String endX, String endY, String lcodes,
			String reminderType, String startX, String startY, String strId,
			String title, String routeLength, String startTitle, String endTitle) {
		super();
		this.index_id = index_id;
		this.activityDate = activityDate;
		this.activityTime = activityTime;
		this.coords = coords;
		this.endX = endX;
		this.endY = endY;
		this.lcodes = lcodes;
		this.reminderType = reminderType;
		this.startX = startX;
		this.startY = startY;
		this.strId = strId;
		this.title = title;
		this.routeLength = routeLength;
		this.startTitle = startTitle;
		this.endTitle = endTitle;
	}

	public String getActivityDate() {
		return activityDate;
	}
	public String getActivityTime() {
		return activityTime;
	}
	public String getCoords() {
		return coords;
	}
	public String getEndX() {
		return endX;
	}
	public String getEndY() {
		return endY;
	}
	public String getLcodes() {
		return lcodes;
	}
	public String getReminderType() {
		return reminderType;
	}
	public String getStartX() {
		return startX;
	}
	public String getStartY() {
		return startY;
	}
	public String getStrId() {
		return strId;
	}
	public String getTitle() {
		return title;
	}
	public String getRouteLength() {
		return routeLength;
	}
	public String getStartTitle() {
		return startTitle;
	}
	public String getEndTitle() {
		return endTitle;
	}
	public TSRouteInfo getRouteStateInfo() {
		return routeStateInfo;
	}
	/**
	 * Overwrites any earlier state; passing null clears the cached state.
	 */
	public void setRouteStateInfo(TSRouteInfo routeStateInfo) {
		this.routeStateInfo = routeStateInfo;
	}
}
