package cn.dorlavik.lukuang.info;

/**
 * A category (tab) of a car-service shop, from autoservice/category.
 */
public class JsonCarServiceCategoriesInfo {
	private String name;
	private String orders;
	private String station_id;
	private String child_type;
	private String id;
	private String type;
	private String create_time;
	private String modify_time;

	public JsonCarServiceCategoriesInfo(String name, String orders,
			String station_id, String child_type, String id, String type,
			String create_time, String modify_time) {
		super();
		this.name = name;
		this.orders = orders;
		this.station_id = station_id;
		this.child_type = child_type;
		this.id = id;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
	}

	public String getName() {
		return name;
	}
	/**
	 * Numeric text; CarServiceCategoriesActivity parses it into the category id.
	 */
	public String getId() {
		return id;
	}
}
