/*
 * Holds one collected place with its name, creation time and numeric position.
 */
package cn.dorlavik.lukuang.info;

/**
 * A place the user has collected, from the "poies" array of poi/list.
 */
public class MyPoiCollectionInfo {
	private String user_id;
	private String type;
	private String create_time;
	private String modify_time;
	private String name;
	/**
	 * Coordinates are doubles, already parsed, unlike the text coordinates of the route classes.
	 */
	private double longitude;
	private double latitude;
	/**
	 * The id is an int here, while most info classes keep ids as text.
	 */
	private int id;

	public MyPoiCollectionInfo(String user_id, String type, String create_time,
			String modify_time, String name, double longitude, double latitude,
			int id) {
		super();
		this.user_id = user_id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}
	public String getName() {
		return name;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public int getId() {
		return id;
	}
}
