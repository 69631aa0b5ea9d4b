/*
 * Holds one car-fans club parsed from the server, exposing only its address, name and description.
 */
package cn.dorlavik.lukuang.info;

/**
 * A car-fans club from the "stations" array of carfans/station. is_following stays text.
 */
public class JsonCarFansInfo {
	private String address;
	private String name;
	private String description;
	private String is_following;
	private String type;
	private String create_time;
	private String modify_time;
	private String id;

	/**
	 * All eight parameters are Strings, so swapping two at the call site compiles and silently
	 * stores values in the wrong fields; keep the parser's argument order in step.
	 */
	public JsonCarFansInfo(String address, String name, String description,
			String is_following, String type, String create_time,
			String modify_time, String id) {
		super();
		this.address = address;
		this.name = name;
		this.description = description;
		this.is_following = is_following;
		this.type = type;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.id = id;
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
}
