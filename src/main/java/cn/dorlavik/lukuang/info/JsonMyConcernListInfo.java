/*
 * Describes one followed station for a user: text ids, times, name, description, logo, play way
 * and type, plus a numeric station id, a follow flag and a background image. Both constructors
 * hand the shared assignments to init and differ only in whether they receive isFollow or binner.
 */
package cn.dorlavik.lukuang.info;

public class JsonMyConcernListInfo {
	
	//此电台指向的用户的ID
	private String user_id;	
	//和此电台有过联系的用户的ID，所谓联系就是关注、播放等有交互的行为
	private String followings_id;	
	//创建时间
	private String create_time;	
	//修改时间
	private String modify_time;	
	//电台名称
	private String name;	
	//电台描述
	private String description;
	//电台logo
	private String logo;	
	//电台播放方式
	private String play_way;	
	//电台存储类型
	private String following_type;
	//电台ID
	private int following_id;
	//是否关注
	private boolean isFollow;
	//电台的背景图片
	private String binner;
	
	
	

	
	/**
	 * isFollow is set here because init never assigns it. The binner value handed to init is the
	 * field's own default, so binner stays null until setBinner is called.
	 */
	public JsonMyConcernListInfo(String user_id, String followings_id, String create_time,
			String modify_time, String name, String description, String logo,
			String play_way, String following_type, int following_id,
			boolean isFollow) {
		super();
		this.isFollow = isFollow;
		// binner 此时尚未赋值，仍为空
		init(user_id, followings_id, create_time, modify_time, name,
				description, logo, play_way, following_type, following_id,
				binner);
	}

	/**
	 * Nothing assigns isFollow on this path, so objects built this way report not followed until
	 * setFollow(true) is called.
	 */
	public JsonMyConcernListInfo(String user_id, String followings_id, String create_time,
			String modify_time, String name, String description, String logo,
			String play_way, String following_type, int following_id, String binner) {
		super();
		
		// 初始化，isFollow默认设为否
		init(user_id, followings_id, create_time, modify_time, name,
				description, logo, play_way, following_type, following_id,
				binner);
		
	}

	/**
	 * Assigns every field except isFollow, which each constructor handles on its own. A new field
	 * added here must also be added to both constructor calls.
	 */
	private void init(String user_id, String followings_id, String create_time,
			String modify_time, String name, String description, String logo,
			String play_way, String following_type, int following_id, String binner) {
		this.user_id = user_id;
		this.followings_id = followings_id;
		this.create_time = create_time;
		this.modify_time = modify_time;
		this.name = name;
		this.description = description;
		this.logo = logo;
		this.play_way = play_way;
		this.following_type = following_type;
		this.binner = binner;
		this.following_id = following_id;
	}
	
	public String getBinner() {
		return binner;
	}

	public void setBinner(String binner) {
		this.binner = binner;
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFollowings_id() {
		return followings_id;
	}
	public void setFollowings_id(String followings_id) {
		this.followings_id = followings_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getModify_time() {
		return modify_time;
	}
	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPlay_way() {
		return play_way;
	}
	public void setPlay_way(String play_way) {
		this.play_way = play_way;
	}
	public String getFollowing_type() {
		return following_type;
	}
	public void setFollowing_type(String following_type) {
		this.following_type = following_type;
	}
	/**
	 * following_id is an int, separate from the String followings_id, and the two getters read
	 * different fields.
	 */
	public int getFollowing_id() {
		return following_id;
	}
	public void setFollowing_id(int following_id) {
		this.following_id = following_id;
	}
	public boolean isFollow() {
		return isFollow;
	}
	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

}
