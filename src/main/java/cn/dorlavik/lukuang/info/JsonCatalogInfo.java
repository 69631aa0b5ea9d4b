/*
 * Holds one catalog entry together with fields flattened from its nested child and, when present,
 * the child's current programme. The longer constructor calls the shorter one and then sets the
 * five currentProgram_* fields, so both build the same base state. Only isFollowing can change
 * after construction, through setFollowing.
 */
package cn.dorlavik.lukuang.info;

import java.util.List;

/**
 * One entry of the "items" array of a catalog. The fields named child_* come from the nested
 * child object, except child_id, which is the entry's own child_id; child_child_id is the child's
 * id. The currentProgram_* fields stay null when the child has no current programme.
 */
public class JsonCatalogInfo {
	private String type;
	private String parent_id;
	private String child_id;
	private String create_time;
	private String modify_time;
	private String child_name;
	private String child_orders;
	private String child_type;
	private String child_create_time;
	private String child_modify_time;
	private String child_logo;
	private String description;
	private String tags;
	private String digital_url;
	/**
	 * The list passed in is stored as is, not copied, and has no getter here.
	 */
	private List<JsonRadioFmInfo> loc_fm;
	/**
	 * The only mutable field: setFollowing replaces it in place, so every holder of this object
	 * sees the new value.
	 */
	private boolean isFollowing;
	private String banner;
	private String child_child_id;
	private String id;
	private String currentProgram_name;
	private String currentProgram_id;
	private String currentProgram_type;
	private String currentProgram_create_time;
	private String currentProgram_modify_time;

	/**
	 * Base constructor for entries without a current programme; it leaves all currentProgram_*
	 * fields null.
	 */
	public JsonCatalogInfo(String type, String parent_id, String child_id,
			String create_time, String modify_time, String child_name,
			String child_orders, String child_type, String child_create_time,
			String child_modify_time, String child_logo, String description,
			String tags, String digital_url, List<JsonRadioFmInfo> loc_fm,
			boolean isFollowing, String banner, String child_child_id, String id) {
		super();
		this.type = type;
		this.parent_id = parent_id;
		this.child_id = child_id;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.child_name = child_name;
		this.child_orders = child_orders;
		this.child_type = child_type;
		this.child_create_time = child_create_time;
		this.child_modify_time = child_modify_time;
		this.child_logo = child_logo;
		this.description = description;
		this.tags = tags;
		this.digital_url = digital_url;
		this.loc_fm = loc_fm;
		this.isFollowing = isFollowing;
		this.banner = banner;
		this.child_child_id = child_child_id;
		this.id = id;
	}

	public JsonCatalogInfo(String type, String parent_id, String child_id,
			String create_time, String modify_time, String child_name,
			String child_orders, String child_type, String child_create_time,
			String child_modify_time, String child_logo, String description,
			String tags, String digital_url, List<JsonRadioFmInfo> loc_fm,
			boolean isFollowing, String banner, String child_child_id, String id,
			String currentProgram_name, String currentProgram_id,
			String currentProgram_type, String currentProgram_create_time,
			String currentProgram_modify_time) {
		// Delegating first keeps the base fields identical to the short form; the five programme
		// fields are then the only extra state.
		this(type, parent_id, child_id, create_time, modify_time, child_name,
				child_orders, child_type, child_create_time, child_modify_time,
				child_logo, description, tags, digital_url, loc_fm, isFollowing,
				banner, child_child_id, id);
		this.currentProgram_name = currentProgram_name;
		this.currentProgram_id = currentProgram_id;
		this.currentProgram_type = currentProgram_type;
		this.currentProgram_create_time = currentProgram_create_time;
		this.currentProgram_modify_time = currentProgram_modify_time;
	}

	public String getType() {
		return type;
	}
	/**
	 * The entry's own child_id, not the nested child's id, which is getChild_child_id.
	 */
	public String getChild_id() {
		return child_id;
	}
	public String getChild_name() {
		return child_name;
	}
	public String getChild_type() {
		return child_type;
	}
	public String getChild_logo() {
		return child_logo;
	}
	public String getDigital_url() {
		return digital_url;
	}
	public boolean isFollowing() {
		return isFollowing;
	}
	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}
	public String getBanner() {
		return banner;
	}
	public String getChild_child_id() {
		return child_child_id;
	}
	/**
	 * Null when the entry was built with the base constructor; the other currentProgram_* fields
	 * are stored but have no getters.
	 */
	public String getCurrentProgram_name() {
		return currentProgram_name;
	}
}
