package cn.dorlavik.lukuang.info;

/**
 * A car-service shop from the "stations" array of autoservice/station. Coordinates and
 * is_following stay text.
 */
public class JsonCarServiceInfo {
	private String address;
	private String name;
	private String description;
	private String longitude;
	private String latitude;
	private String is_following;
	private String id;
	private String type;
	private String create_time;
	private String modify_time;

	public JsonCarServiceInfo(String address, String name, String description,
			String longitude, String latitude, String is_following, String id,
			String type, String create_time, String modify_time) {
		super();
		this.address = address;
		this.name = name;
		this.description = description;
		this.longitude = longitude;
		this.latitude = latitude;
		this.is_following = is_following;
		this.id = id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
	}

	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * The shop id as an int: it is passed on as the int extra "store_id". A non-numeric id
	 * throws NumberFormatException.
	 */
	public int getId() {
		return Integer.parseInt(id);
	}
}
