/*
 * Defines the SQLite schema of the my_collection table and converts between its rows and
 * JsonMyCollectionInfo objects. The column constants name twenty text columns that follow the _id
 * key. The create statement declares them in that order. makeValues writes an info object into
 * ContentValues by column name for inserts, while parseCursor reads a row back by position 1 to
 * 20. Because parseCursor depends on positions, the create statement's column order and the cursor
 * indices must change together, and the cursor must come from a query that selects all columns.
 * resetMyCollectionTable drops and recreates the table, discarding every stored row.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonMyCollectionInfo;

/**
 * 我的收藏数据库表字段定义
 */
public class MyCollectionColumns implements BaseColumns {
	/**
	 * Media fields of a collected item; the DAO uses the media id column as the key for existence
	 * checks and deletes.
	 */
	public final static String COLUMN_COLLECTION_MEDIA_TITLE 	        = "media_title";
	public final static String COLUMN_COLLECTION_MEDIA_SINGER 	        = "media_singer";
	public final static String COLUMN_COLLECTION_MEDIA_MEDIAURL 	    = "media_mediaurl";
	public final static String COLUMN_COLLECTION_MEDIA_IMG 	            = "media_img";
	public final static String COLUMN_COLLECTION_MEDIA_ID 	            = "media_id";
	public final static String COLUMN_COLLECTION_MEDIA_TYPE 	        = "media_type";
	public final static String COLUMN_COLLECTION_MEDIA_CREATE_TIME 	    = "media_create_time";
	public final static String COLUMN_COLLECTION_MEDIA_MODIFY_TIME 	    = "media_modify_time";
	/**
	 * Favorites fields, stored as text like every other data column of this table.
	 */
	public final static String COLUMN_COLLECTION_FAVORITES_USER_ID 	    = "favorites_user_id";
	public final static String COLUMN_COLLECTION_FAVORITES_STATION_ID 	= "favorites_station_id";
	public final static String COLUMN_COLLECTION_FAVORITES_CONTENT_ID 	= "favorites_content_id";
	/**
	 * Station fields; these are the last columns, ending at position 20 in the row.
	 */
	public final static String COLUMN_COLLECTION_STATION_NAME 	        = "station_name";
	public final static String COLUMN_COLLECTION_STATION_DESCRIPTION 	= "station_description";
	public final static String COLUMN_COLLECTION_STATION_LOGO 	        = "station_logo";
	public final static String COLUMN_COLLECTION_STATION_TAGS 	        = "station_tags";
	public final static String COLUMN_COLLECTION_STATION_PLAY_WAY 	    = "station_play_way";
	public final static String COLUMN_COLLECTION_STATION_ID 	        = "station_id";
	public final static String COLUMN_COLLECTION_STATION_TYPE 	        = "station_type";
	public final static String COLUMN_COLLECTION_STATION_CREATE_TIME 	= "station_create_time";
	public final static String COLUMN_COLLECTION_STATION_MODIFY_TIME 	= "station_modify_time";

    /**
     * Shared by every SQL string here and in MyCollectionDao; it is not final, so assigning it
     * elsewhere would redirect all of them at once.
     */
    public static String TABLE_NAME = "my_collection";

    /**
     * 实现方法
     *
     * 创建我的收藏表
     * @param db SQLiteDatabase对象
     */
    public static void createMyCollectionTable(SQLiteDatabase db) {
        // This order fixes the positions parseCursor reads: _id at 0, media title at 1, and so on
        // through station modify time at 20. All data columns are text, so times and ids are
        // stored and returned as strings.
        String columnInfo = " (" +
                _ID + " integer primary key autoincrement, " +
                COLUMN_COLLECTION_MEDIA_TITLE + " text," +
                COLUMN_COLLECTION_MEDIA_SINGER + " text," +
                COLUMN_COLLECTION_MEDIA_MEDIAURL + " text," +
                COLUMN_COLLECTION_MEDIA_IMG + " text," +
                COLUMN_COLLECTION_MEDIA_ID + " text," +
                COLUMN_COLLECTION_MEDIA_TYPE + " text," +
                COLUMN_COLLECTION_MEDIA_CREATE_TIME + " text," +
                COLUMN_COLLECTION_MEDIA_MODIFY_TIME + " text," +
                COLUMN_COLLECTION_FAVORITES_USER_ID + " text," +
                COLUMN_COLLECTION_FAVORITES_STATION_ID + " text," +
                COLUMN_COLLECTION_FAVORITES_CONTENT_ID + " text," +
                COLUMN_COLLECTION_STATION_NAME + " text," +
                COLUMN_COLLECTION_STATION_DESCRIPTION + " text," +
                COLUMN_COLLECTION_STATION_LOGO + " text," +
                COLUMN_COLLECTION_STATION_TAGS + " text," +
                COLUMN_COLLECTION_STATION_PLAY_WAY + " text," +
                COLUMN_COLLECTION_STATION_ID + " text," +
                COLUMN_COLLECTION_STATION_TYPE + " text," +
                COLUMN_COLLECTION_STATION_CREATE_TIME + " text," +
                COLUMN_COLLECTION_STATION_MODIFY_TIME + " text" + " )";
        // A plain create table with no if-not-exists clause, so SQLite raises an error if the
        // table already exists; resetMyCollectionTable drops it first for that reason.
        db.execSQL("create table " + TABLE_NAME + columnInfo);
    }

    /**
     * 实现方法
     *
     * 重建我的收藏表，先删除再创建
     * @param db SQLiteDatabase对象
     */
    public static void resetMyCollectionTable(SQLiteDatabase db) {
        // Dropping a table that does not exist raises SQLException; swallowing it lets a reset
        // also run on a database where the table is missing, and the create below still runs.
        try {
            db.execSQL("drop table " + TABLE_NAME);
        } catch (SQLException e) {
            // ignore
        }
        createMyCollectionTable(db);
    }

    /**
     * 实现方法
     *
     * 将JsonMyCollectionInfo类型转为等价的ContentValues
     * @param info JsonMyCollectionInfo对象，待转换成ContentValues
     * @return 对应的ContentValues数据
     */
    public static ContentValues makeValues(JsonMyCollectionInfo info) {
        // Only the twenty data columns are put; _id is left out so SQLite assigns it on insert. A
        // null getter result is stored as SQL NULL.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_COLLECTION_MEDIA_TITLE, info.getMedia_title());
        cv.put(COLUMN_COLLECTION_MEDIA_SINGER, info.getMedia_singer());
        cv.put(COLUMN_COLLECTION_MEDIA_MEDIAURL, info.getMedia_mediaUrl());
        cv.put(COLUMN_COLLECTION_MEDIA_IMG, info.getMedia_img());
        cv.put(COLUMN_COLLECTION_MEDIA_ID, info.getMedia_id());
        cv.put(COLUMN_COLLECTION_MEDIA_TYPE, info.getMedia_type());
        cv.put(COLUMN_COLLECTION_MEDIA_CREATE_TIME, info.getMedia_create_time());
        cv.put(COLUMN_COLLECTION_MEDIA_MODIFY_TIME, info.getMedia_modify_time());
        cv.put(COLUMN_COLLECTION_FAVORITES_USER_ID, info.getFavorites_user_id());
        cv.put(COLUMN_COLLECTION_FAVORITES_STATION_ID, info.getFavorites_station_id());
        cv.put(COLUMN_COLLECTION_FAVORITES_CONTENT_ID, info.getFavorites_content_id());
        cv.put(COLUMN_COLLECTION_STATION_NAME, info.getStation_name());
        cv.put(COLUMN_COLLECTION_STATION_DESCRIPTION, info.getStation_description());
        cv.put(COLUMN_COLLECTION_STATION_LOGO, info.getStation_logo());
        cv.put(COLUMN_COLLECTION_STATION_TAGS, info.getStation_tags());
        cv.put(COLUMN_COLLECTION_STATION_PLAY_WAY, info.getStation_play_way());
        cv.put(COLUMN_COLLECTION_STATION_ID, info.getStation_id());
        cv.put(COLUMN_COLLECTION_STATION_TYPE, info.getStation_type());
        cv.put(COLUMN_COLLECTION_STATION_CREATE_TIME, info.getStation_create_time());
        cv.put(COLUMN_COLLECTION_STATION_MODIFY_TIME, info.getStation_modify_time());
        return cv;
    }

    /**
     * Reads the current row by column index and skips index 0, so the _id is not carried into the
     * returned object. The cursor must already be positioned on a row of a select-all query, as in
     * fetchAllMyCollections; getString gives null for a NULL column.
     */
    public static JsonMyCollectionInfo parseCursor(Cursor cursor) {
		String media_title  = cursor.getString(1);
		String media_singer  = cursor.getString(2);
		String media_mediaUrl  = cursor.getString(3);
		String media_img  = cursor.getString(4);
		String media_id  = cursor.getString(5);
		String media_type  = cursor.getString(6);
		String media_create_time  = cursor.getString(7);
		String media_modify_time  = cursor.getString(8);
		String favorites_user_id  = cursor.getString(9);
		String favorites_station_id  = cursor.getString(10);
		String favorites_content_id  = cursor.getString(11);
		String station_name  = cursor.getString(12);
		String station_description  = cursor.getString(13);
		String station_logo  = cursor.getString(14);
		String station_tags  = cursor.getString(15);
		String station_play_way  = cursor.getString(16);
		String station_id  = cursor.getString(17);
		String station_type  = cursor.getString(18);
		String station_create_time  = cursor.getString(19);
		String station_modify_time  = cursor.getString(20);
        // The arguments follow the column order. All of them are strings, so swapping two would
        // still compile while mixing up fields.
        JsonMyCollectionInfo info = new JsonMyCollectionInfo(media_title, media_singer,	media_mediaUrl,	media_img,
        		media_id, 	media_type,	media_create_time,	media_modify_time,	favorites_user_id, 	favorites_station_id,
        		favorites_content_id, 	station_name,	station_description,	station_logo,	station_tags,	station_play_way,
        		station_id,	station_type, 	station_create_time,	station_modify_time);
        return info;
    }
}
