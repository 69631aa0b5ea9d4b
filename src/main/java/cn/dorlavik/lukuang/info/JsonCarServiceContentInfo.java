/*
 * Carries one content entry of a car service category as twelve String fields. The constructor
 * fills all of them at once, and each field then has its own getter and setter. Nothing is parsed
 * or checked, so the favorite flag, the ids and the timestamps all stay as the text supplied, and
 * any of them may be null.
 */
package cn.dorlavik.lukuang.info;

public class JsonCarServiceContentInfo {
    /**
     * Arguments are assigned in field declaration order, so callers must pass them by position:
     * content text, title, favorite flag, type, the two content times, station id, category id,
     * the entry's own two times, content_id and finally id.
     */
    public JsonCarServiceContentInfo(String content_content, String content_title, String content_is_favorite, String content_type, String content_create_time, String content_modify_time, String station_id, String category_id, String create_time, String modify_time, String content_id, String id) {
        this.content_content = content_content;
        this.content_title = content_title;
        this.content_is_favorite = content_is_favorite;
        this.content_type = content_type;
        this.content_create_time = content_create_time;
        this.content_modify_time = content_modify_time;
        this.station_id = station_id;
        this.category_id = category_id;
        this.create_time = create_time;
        this.modify_time = modify_time;
        this.content_id = content_id;
        this.id = id;
    }

    private String content_content;		//车联网服务类别详情的内容
    private String content_title;       //车联网服务类别详情的标题
    private String content_is_favorite;	//车联网服务类别详情当前内容是否被收藏
    private String content_type;		//车联网服务类别详情的内容类别
    private String content_create_time;	//车联网服务类别详情存储时刻
    private String content_modify_time;	//车联网服务类别详情修改时刻
    private String station_id;			//车联网服务类别详情所属电台ID
    private String category_id;			//车联网服务类别详情所属类别ID
    private String create_time;			//车联网服务类别详情本身存储时刻
    private String modify_time;			//车联网服务类别详情本身修改时刻
    private String content_id;			//车联网服务类别详情ID
    private String id;					//车联网服务类别详情本身ID

    public String getContent_content() {
        return content_content;
    }

    public void setContent_content(String content_content) {
        this.content_content = content_content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    /**
     * Returns the flag text exactly as given, and no boolean conversion happens here, so callers
     * decide which string means favorited.
     */
    public String getContent_is_favorite() {
        return content_is_favorite;
    }

    public void setContent_is_favorite(String content_is_favorite) {
        this.content_is_favorite = content_is_favorite;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_create_time() {
        return content_create_time;
    }

    public void setContent_create_time(String content_create_time) {
        this.content_create_time = content_create_time;
    }

    public String getContent_modify_time() {
        return content_modify_time;
    }

    public void setContent_modify_time(String content_modify_time) {
        this.content_modify_time = content_modify_time;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * create_time and modify_time are separate from content_create_time and content_modify_time,
     * and setting one pair leaves the other unchanged.
     */
    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    /**
     * id and content_id are independent fields, and neither getter falls back to the other when
     * its own field is null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
