/*
 * Holds one user route as plain text values, from start and end names and coordinates to push
 * settings.
 */
package cn.dorlavik.lukuang.info;

/**
 * A route of the user from the "routes" array; every value, coordinates included, is text.
 */
public class JsonRelationRouteListInfo {
	/**
	 * Fields have package access and no getters, so only code in this package can read them.
	 */
	String user_id;
	String start;
	String start_longitude;
	String start_latitude;
	String end;
	String end_longitude;
	String end_latitude;
	String is_push;
	String push_date;
	String push_start_time;
	String push_end_time;
	String id;
	String create_time;
	String modify_time;

	/**
	 * All fourteen parameters are Strings, so a swapped argument compiles unnoticed; coordinates
	 * stay text and need parsing before use.
	 */
	public JsonRelationRouteListInfo(String user_id, String start,
			String start_longitude, String start_latitude, String end,
			String end_longitude, String end_latitude, String is_push,
			String push_date, String push_start_time, String push_end_time,
			String id, String create_time, String modify_time) {
		super();
		this.user_id = user_id;
		this.start = start;
		this.start_longitude = start_longitude;
		this.start_latitude = start_latitude;
		this.end = end;
		this.end_longitude = end_longitude;
		this.end_latitude = end_latitude;
		this.is_push = is_push;
		this.push_date = push_date;
		this.push_start_time = push_start_time;
		this.push_end_time = push_end_time;
		this.id = id;
		this.create_time = create_time;
		this.modify_time = modify_time;
	}
}
