/*
 * Defines the media_history table of played media and maps DBMediaInfo objects to and from its
 * rows for MediaHistoryDao. makeValues writes each field by column name, while parseCursor reads
 * by position and so depends on the column order of the create statement.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.DBMediaInfo;

public class MediaHistoryColumns implements BaseColumns {
	
	// table schema
    public static final String TABLE_NAME = "media_history";
    
	public static final String COLUMN_TITLE       = "title";      //媒体内容标题  
	public static final String COLUMN_SINGER      = "singer";
	/**
	 * The stored column name is "mudiaUrl", so queries have to use this constant rather than a
	 * hand-written name.
	 */
	public static final String COLUMN_MEDIAURL    = "mudiaUrl";
	public static final String COLUMN_MEDIA_ID    = "media_id";
	public static final String COLUMN_IMG         = "img";
	public static final String COLUMN_TYPE        = "type";
	public static final String COLUMN_IS_FAVORITE = "is_favorite";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_MODIFY_TIME = "modify_time";
	public static final String COLUMN_STATIONID = "station_id";
	public static final String COLUMN_NAME      = "name";
	public static final String COLUMN_LOGO      = "logo";
	public static final String COLUMN_COVER      ="cover";
	public static final String COLUMN_BANNER     = "banner";
	/**
	 * 创建媒体历史表
	 */
    public static void createMediaHistoryTable (SQLiteDatabase db) {
        // This column order fixes the indexes parseCursor reads after select *: _ID 0, title 1,
        // singer 2, mudiaUrl 3, media_id 4, img 5, is_favorite 6, type 7, create_time 8,
        // modify_time 9, station_id 10, name 11, logo 12, cover 13, banner 14. Adding or moving a
        // column shifts every later index.
        String s =  " (" + _ID + " integer primary key autoincrement, "
        		+ COLUMN_TITLE + " text," 
        		+ COLUMN_SINGER + " text," 
        		+ COLUMN_MEDIAURL + " text,"
        		+ COLUMN_MEDIA_ID + " text," 
        		+ COLUMN_IMG + " text," 
        		+ COLUMN_IS_FAVORITE + " integer," 
        		+ COLUMN_TYPE + " text," 
        		+ COLUMN_CREATE_TIME + " text,"
        		+ COLUMN_MODIFY_TIME + " text," 
        		+ COLUMN_STATIONID + " text,"
        		+ COLUMN_NAME + " text,"
        		+ COLUMN_LOGO + " text," 
        		+ COLUMN_COVER + " text," 
        		+ COLUMN_BANNER + " text )";
        db.execSQL("create table " + TABLE_NAME + s);
    }
    /**
     * 删除表，重新创建
     * @param db
     */
    public static void resetMediaHistoryTable(SQLiteDatabase db){
    	try {
			// A missing table makes the drop throw SQLException, which is ignored so the table is
			// still created.
			db.execSQL("drop table " + TABLE_NAME);
		} catch (SQLException e) {
			
		}
    	createMediaHistoryTable(db);
    }
    
    /**
     * Content Value
     * @param info
     * @return
     */
    public static ContentValues makeValues(DBMediaInfo info){
    	// _ID is not put, so SQLite assigns it on insert.
    	ContentValues cv=new ContentValues();
    	cv.put(COLUMN_TITLE, info.getTitle());
    	cv.put(COLUMN_SINGER, info.getSinger());
    	cv.put(COLUMN_MEDIAURL, info.getMediaUrl());
    	cv.put(COLUMN_MEDIA_ID, info.getMedia_id());
    	cv.put(COLUMN_IMG, info.getImg());
    	cv.put(COLUMN_IS_FAVORITE, info.getIs_favorite());
    	cv.put(COLUMN_TYPE, info.getType());
    	cv.put(COLUMN_CREATE_TIME, info.getCreate_time());
    	cv.put(COLUMN_MODIFY_TIME, info.getModify_time());
    	cv.put(COLUMN_STATIONID, info.getStationId());
    	cv.put(COLUMN_NAME, info.getName());
    	cv.put(COLUMN_LOGO, info.getLogo());
    	cv.put(COLUMN_COVER, info.getCover());
    	cv.put(COLUMN_BANNER, info.getBanner());
    	return cv;
    }
    
    
    /**
     * Cursor 到  DBMediaInfo
     * @param cursor
     *  列顺序须与建表语句一致
     * @return
     */
    public static DBMediaInfo parseCursor( Cursor cursor){
    	// Index 0 is the autoincrement _ID, so this works only on a query that returns every
    	// column in table order, such as select *.
    	long _id = cursor.getLong(0);
    	String title = cursor.getString(1);
    	String singer = cursor.getString(2);
    	String media_url = cursor.getString(3);
    	String media_id = cursor.getString(4);
    	String media_img = cursor.getString(5);
    	int is_favorite = cursor.getInt(6);
    	String type = cursor.getString(7);
    	String create_time = cursor.getString(8);
    	String modify_time = cursor.getString(9);
    	String stationId = cursor.getString(10);
    	String name = cursor.getString(11);
    	String logo = cursor.getString(12);
    	String cover = cursor.getString(13);
    	String binner = cursor.getString(14);
    	
    	// Image is passed before favorite and media id here, unlike the column order; logo and
    	// station id are set afterwards through setters.
    	DBMediaInfo info = new DBMediaInfo(_id, title, singer, media_url, media_img, is_favorite, media_id, type, create_time, modify_time,name,cover,binner);
    	info.setLogo(logo);
    	info.setStationId(stationId);
    	return info;
    }
}
