package cn.dorlavik.lukuang.info;

/**
 * A topic the user has posted in (station/userbbs) or the current topic of a station
 * (station/topic): the fields of a station notice without logo and banner, which stay null.
 */
public class JsonMyStationUserBbsInfo extends JsonStationBbsInfo {

	public JsonMyStationUserBbsInfo(String content, String station_id,
			String week_range, String effect_start, String effect_end,
			String public_type, String effect_day, String station_name,
			String id, String type, String create_time, String modify_time) {
		super(content, station_id, week_range, effect_start, effect_end,
				public_type, effect_day, station_name, id, type, create_time,
				modify_time, null, null);
	}
}
