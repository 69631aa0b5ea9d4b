/*
 * Holds one station notice's text, schedule fields and station details, all kept as strings with
 * no parsing. The fields carry no access modifier, so code in the same package can read or change
 * them without the getters and setters. The constructor fills every field, and each field then has
 * its own getter and setter.
 */
package cn.dorlavik.lukuang.info;

public class JsonStationBbsInfo {
	String logo ;
	String  binner;
    String content ;
    String station_id ;
    /**
     * Schedule values such as week_range and the effect dates are stored as given; nothing here
     * checks their format or that effect_start comes before effect_end.
     */
    String week_range ;
    String effect_start ;
    String effect_end ;
    String public_type ;
    String effect_day ;
    String station_name ;
    String id ;
    String type ;
    /**
     * Spelled create_tiem throughout, including getCreate_tiem and setCreate_tiem, so callers must
     * match that name.
     */
    String create_tiem ;
    String modify_time ;
    
	/**
	 * Parameters do not follow field order: content comes first and logo and binner come last, so
	 * callers passing arguments by position must keep that order.
	 */
	public JsonStationBbsInfo(String content, String station_id,
			String week_range, String effect_start, String effect_end,
			String public_type, String effect_day, String station_name,
			String id, String type, String create_tiem, String modify_time,
			String logo,String binner) {
		super();
		this.content = content;
		this.station_id = station_id;
		this.week_range = week_range;
		this.effect_start = effect_start;
		this.effect_end = effect_end;
		this.public_type = public_type;
		this.effect_day = effect_day;
		this.station_name = station_name;
		this.id = id;
		this.type = type;
		this.create_tiem = create_tiem;
		this.modify_time = modify_time;
		this.logo = logo;
		this.binner = binner;
	}
	
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBinner() {
		return binner;
	}

	public void setBinner(String binner) {
		this.binner = binner;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStation_id() {
		return station_id;
	}
	public void setStation_id(String station_id) {
		this.station_id = station_id;
	}
	public String getWeek_range() {
		return week_range;
	}
	public void setWeek_range(String week_range) {
		this.week_range = week_range;
	}
	public String getEffect_start() {
		return effect_start;
	}
	public void setEffect_start(String effect_start) {
		this.effect_start = effect_start;
	}
	public String getEffect_end() {
		return effect_end;
	}
	public void setEffect_end(String effect_end) {
		this.effect_end = effect_end;
	}
	public String getPublic_type() {
		return public_type;
	}
	public void setPublic_type(String public_type) {
		this.public_type = public_type;
	}
	public String getEffect_day() {
		return effect_day;
	}
	public void setEffect_day(String effect_day) {
		this.effect_day = effect_day;
	}
	public String getStation_name() {
		return station_name;
	}
	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreate_tiem() {
		return create_tiem;
	}
	public void setCreate_tiem(String create_tiem) {
		this.create_tiem = create_tiem;
	}
	public String getModify_time() {
		return modify_time;
	}
	/**
	 * Like the other setters, stores the value with no check, null included.
	 */
	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}
	
}
