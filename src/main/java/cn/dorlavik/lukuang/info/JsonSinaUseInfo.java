/*
 * Declares private user profile fields only, with no constructor, getters or setters in this
 * class.
 */
package cn.dorlavik.lukuang.info;

public class JsonSinaUseInfo {
	private int id;
	private String name;
	private String screen_name;
	private String province;
	private String city;
	private String  location;
	private String description;
	private String url;
}
