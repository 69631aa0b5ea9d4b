/*
 * Bundles one media item with the album it belongs to into one flat record of plain fields. One
 * constructor takes every value as given, including index_id and download_state. The other copies
 * fields out of a JsonStationInfo and one of its JsonStationTimelineItemInfo entries, stamps the
 * given time and starts download_state at 0. After construction, each field can be read and
 * replaced on its own through its getter and setter, with no checks on any value.
 */
package cn.dorlavik.lukuang.info;

public class JsonMyOffDownLoadInfo {
	/**
	 * Not set by the station-based constructor, so it stays 0 there until setIndex_id is called.
	 */
	private int 	   index_id ;
	/**
	 * Set from the caller's timeStampNow in the station-based constructor; no unit is fixed here.
	 */
	private long timeCreateToDownload;
	private String album_id ;
	private String album_name ;
	private String album_description ;
	private String album_logo ;
	private String album_play_way ;
	private String album_create_way ;
	private String album_banner ;
	private String album_day_range ;
	private String album_cover ;
	private String album_type ;
	private String album_create_time ;
	private String media_id ;
	private String media_title ;
	private String media_singer ;
	private String media_Url ;
	private String media_img ;
	/**
	 * Read and written as a raw int; nothing in this class limits it to 0 or 1.
	 */
	private int    media_is_favorite ;
	private String media_type ;
	/**
	 * Plain int with no range check, so any value passed to the constructor or to
	 * setDownload_state is kept as is.
	 */
	private int     download_state; //是否已下载标志 未下载 1：正在下载 2:下载成功
	
	/**
	 * Takes all twenty-one values in field order with no defaults or checks, so a null string
	 * argument stays null in the record.
	 */
	public JsonMyOffDownLoadInfo(int index_id, long timeCreateToDownload,
			String album_id, String album_name,
			String album_description, String album_logo,
			String album_play_way, String album_create_way,
			String album_banner, String album_day_range,
			String album_cover, String album_type,
			String album_create_time, String media_id,
			String media_title, String media_singer,
			String media_Url, String media_img,
			int media_is_favorite, String media_type,
			int download_state) {
		super();
		this.index_id = index_id;
		this.timeCreateToDownload = timeCreateToDownload;
		this.album_id = album_id;
		this.album_name = album_name;
		this.album_description = album_description;
		this.album_logo = album_logo;
		this.album_play_way = album_play_way;
		this.album_create_way = album_create_way;
		this.album_banner = album_banner;
		this.album_day_range = album_day_range;
		this.album_cover = album_cover;
		this.album_type = album_type;
		this.album_create_time = album_create_time;
		this.media_id = media_id;
		this.media_title = media_title;
		this.media_singer = media_singer;
		this.media_Url = media_Url;
		this.media_img = media_img;
		this.media_is_favorite = media_is_favorite;
		this.media_type = media_type;
		this.download_state = download_state;
	}
	
	/**
	 * Builds a record from a station and one of its timeline items; both must be non-null, or the
	 * first getter call throws NullPointerException. index_id is left at its default of 0.
	 */
	public JsonMyOffDownLoadInfo(long timeStampNow,JsonStationInfo jsonStationInfo,
			JsonStationTimelineItemInfo jsonStationtimeLineItemInfo) {
		this.timeCreateToDownload = timeStampNow;
		this.album_id = jsonStationInfo.getId();
		this.album_name = jsonStationInfo.getName();
		this.album_description = jsonStationInfo.getDescription_station();
		this.album_logo = jsonStationInfo.getLogo();
		this.album_play_way = jsonStationInfo.getPlay_way();
		// Fields with no source in JsonStationInfo get the empty string, so unlike the copied
		// fields they are never null after this constructor.
		this.album_create_way = "";
		// album_banner takes the value of the station's binner field.
		this.album_banner = jsonStationInfo.getBinner();
		this.album_day_range = "";
		this.album_cover = jsonStationInfo.getCover();
		this.album_type = "";
		this.album_create_time = jsonStationInfo.getCreate_time();
		this.media_id = jsonStationtimeLineItemInfo.getId();
		this.media_title = jsonStationtimeLineItemInfo.getTitle();
		this.media_singer = jsonStationtimeLineItemInfo.getSinger();
		this.media_Url = jsonStationtimeLineItemInfo.getMediaUrl();
		this.media_img = jsonStationtimeLineItemInfo.getImg();
		// Turns the boolean into the int flag: getIsFollow() true gives media_is_favorite 1, false
		// gives 0.
		this.media_is_favorite = jsonStationtimeLineItemInfo.getIsFollow()?1:0;
		this.media_type = jsonStationtimeLineItemInfo.getType();
		// New records start at 0, which is neither the 1 nor the 2 listed on the field.
		this.download_state =  0;
	}

	public int getIndex_id() {
		return index_id;
	}

	/**
	 * Gives the record its index after construction; records from the station-based constructor
	 * need this, since that constructor never sets index_id.
	 */
	public void setIndex_id(int index_id) {
		this.index_id = index_id;
	}

	public long getTimeCreateToDownload() {
		return timeCreateToDownload;
	}

	public void setTimeCreateToDownload(long timeCreateToDownload) {
		this.timeCreateToDownload = timeCreateToDownload;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_description() {
		return album_description;
	}

	public void setAlbum_description(String album_description) {
		this.album_description = album_description;
	}

	public String getAlbum_logo() {
		return album_logo;
	}

	public void setAlbum_logo(String album_logo) {
		this.album_logo = album_logo;
	}

	public String getAlbum_play_way() {
		return album_play_way;
	}

	public void setAlbum_play_way(String album_play_way) {
		this.album_play_way = album_play_way;
	}

	public String getAlbum_create_way() {
		return album_create_way;
	}

	public void setAlbum_create_way(String album_create_way) {
		this.album_create_way = album_create_way;
	}

	public String getAlbum_banner() {
		return album_banner;
	}

	public void setAlbum_banner(String album_banner) {
		this.album_banner = album_banner;
	}

	public String getAlbum_day_range() {
		return album_day_range;
	}

	public void setAlbum_day_range(String album_day_range) {
		this.album_day_range = album_day_range;
	}

	public String getAlbum_cover() {
		return album_cover;
	}

	public void setAlbum_cover(String album_cover) {
		this.album_cover = album_cover;
	}

	public String getAlbum_type() {
		return album_type;
	}

	public void setAlbum_type(String album_type) {
		this.album_type = album_type;
	}

	public String getAlbum_create_time() {
		return album_create_time;
	}

	public void setAlbum_create_time(String album_create_time) {
		this.album_create_time = album_create_time;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getMedia_title() {
		return media_title;
	}

	public void setMedia_title(String media_title) {
		this.media_title = media_title;
	}

	public String getMedia_singer() {
		return media_singer;
	}

	public void setMedia_singer(String media_singer) {
		this.media_singer = media_singer;
	}

	public String getMedia_Url() {
		return media_Url;
	}

	public void setMedia_Url(String media_Url) {
		this.media_Url = media_Url;
	}

	public String getMedia_img() {
		return media_img;
	}

	public void setMedia_img(String media_img) {
		this.media_img = media_img;
	}

	public int getMedia_is_favorite() {
		return media_is_favorite;
	}

	/**
	 * Accepts any int and getMedia_is_favorite returns it unchanged, so callers that expect 1 or 0
	 * must pass only those.
	 */
	public void setMedia_is_favorite(int media_is_favorite) {
		this.media_is_favorite = media_is_favorite;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public int getDownload_state() {
		return download_state;
	}

	/**
	 * Replaces the state with no check on transitions, so moving from 2 back to 0 is allowed.
	 */
	public void setDownload_state(int download_state) {
		this.download_state = download_state;
	}
	
}
