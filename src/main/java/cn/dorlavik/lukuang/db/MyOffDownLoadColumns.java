/*
 * Defines the my_offdownload table and converts between its rows and JsonMyOffDownLoadInfo
 * objects. Each row combines album fields and media fields for one item, along with a creation
 * time, a favourite flag and a download state stored as numbers. parseCursor also reads the _id at
 * position 0 and passes it into the info object; positions 1 to 20 follow the order of the create
 * statement. makeValues omits _id so SQLite assigns it, and resetMyOffDownLoadTable drops and
 * recreates the table.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;

/**
 * 离线下载数据库表字段定义
 */
public class MyOffDownLoadColumns implements BaseColumns {
    /**
     * The key MyOffDownLoadDao uses to reject duplicate inserts, and the first column after _id.
     */
    public final static String COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD = "timeCreate_ToDownload"; //下载创建时间
    /**
     * Album fields at positions 2 to 12; MyOffDownLoadDao deletes by album id and sorts by it.
     */
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_ID = "album_id";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_NAME = "album_name";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_DESCRIPTION = "album_description";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_LOGO = "album_logo";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_PLAY_WAY = "album_play_way";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_WAY = "album_create_way";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_BANNER = "album_banner";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_DAY_RANGE = "album_day_range";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_COVER = "album_cover";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_TYPE = "album_type";
    public final static String COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_TIME = "album_create_time";
    /**
     * Media fields at positions 13 to 19, including the integer favourite flag.
     */
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_ID = "media_id";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_TITLE = "media_title";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_SINGER = "media_singer";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_URL = "media_url";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_IMG = "media_img";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_IS_FAVORITE = "media_is_favorite";
    public final static String COLUMN_MYOFFDOWNLOAD_MEDIA_TYPE = "media_type";
    /**
     * The last column, position 20, stored as an integer.
     */
    public final static String COLUMN_MYOFFDOWNLOAD_DOWNLOAD_STATE = "download_state";



    /**
     * Used by every statement here and in MyOffDownLoadDao; it is not final, so reassigning it
     * would redirect all of them.
     */
    public static String TABLE_NAME = "my_offdownload";

    /**
     * 实现方法
     *
     * 创建表
     *
     * @param db
     *            SQLiteDatabase对象
     */
    public static void createMyOffDownLoadTable(SQLiteDatabase db) {
        // SQLite gives the declared type long numeric affinity, so creation times are stored as
        // integers and a quoted literal compares numerically against them. The favourite flag and
        // download state are integer, and everything else is text.
        String columnInfo = " (" + _ID + " integer primary key autoincrement, " +
                COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD + " long," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_ID + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_NAME + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_DESCRIPTION + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_LOGO + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_PLAY_WAY + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_WAY + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_BANNER + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_DAY_RANGE + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_COVER + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_TYPE + " text," +
                COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_TIME + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_ID + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_TITLE + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_SINGER + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_URL + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_IMG + " text," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_IS_FAVORITE + " integer," +
                COLUMN_MYOFFDOWNLOAD_MEDIA_TYPE + " text," +
                COLUMN_MYOFFDOWNLOAD_DOWNLOAD_STATE + " integer" + " )";
        // No if-not-exists clause, so SQLite raises an error if the table is already there; reset
        // drops it first.
        db.execSQL("create table " + TABLE_NAME + columnInfo);
    }

    /**
     * 实现方法
     *
     * 重建离线下载表，先删除再创建
     *
     * @param db
     *            SQLiteDatabase对象
     */
    public static void resetMyOffDownLoadTable(SQLiteDatabase db) {
        // Dropping a missing table raises SQLException; ignoring it lets the create run on a
        // database without the table.
        try {
            db.execSQL("drop table " + TABLE_NAME);
        } catch (SQLException e) {
            // ignore
        }
        createMyOffDownLoadTable(db);
    }

    /**
     * 实现方法
     *将JsonMyOffDownLoadInfo转换成ContentValues
     *
     *@param info JsonMyOffDownLoadInfo对象，待转换成ContentValues
     *@return 对应的ContentValues数据
     *
     */
    public static ContentValues makeValues(JsonMyOffDownLoadInfo info) {
        // _id is not put, so each insert gets a fresh autoincrement id.
        ContentValues cv = new ContentValues();

        // This value decides uniqueness in MyOffDownLoadDao: an info with the same creation time
        // as a stored row is not inserted.
        cv.put(COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD, info.getTimeCreateToDownload());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_ID, info.getAlbum_id());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_NAME, info.getAlbum_name());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_DESCRIPTION, info.getAlbum_description());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_LOGO, info.getAlbum_logo());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_PLAY_WAY, info.getAlbum_play_way());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_WAY, info.getAlbum_create_way());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_BANNER, info.getAlbum_banner());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_DAY_RANGE, info.getAlbum_day_range());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_COVER, info.getAlbum_cover());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_TYPE, info.getAlbum_type());
        cv.put(COLUMN_MYOFFDOWNLOAD_ALBUM_CREATE_TIME, info.getAlbum_create_time());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_ID, info.getMedia_id());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_TITLE, info.getMedia_title());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_SINGER, info.getMedia_singer());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_URL, info.getMedia_Url());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_IMG, info.getMedia_img());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_IS_FAVORITE, info.getMedia_is_favorite());
        cv.put(COLUMN_MYOFFDOWNLOAD_MEDIA_TYPE, info.getMedia_type());
        cv.put(COLUMN_MYOFFDOWNLOAD_DOWNLOAD_STATE, info.getDownload_state());

        return cv;
    }

    /**
     * 将Cursor对象转换成JsonMyOffDownLoadInfo类型
     *
     * @param cursor
     *            Cursor对象,待转换成JsonMyOffDownLoadInfo对象
     * @return 对应的JsonMyOffDownLoadInfo对象
     */
    public static JsonMyOffDownLoadInfo parseCursor(Cursor cursor) {
        // Position 0 is the autoincrement _id. It is read as an int and passed first to the
        // constructor.
        int index_id = cursor.getInt(0);
        // getLong keeps the full range of the creation time written by makeValues.
        long timeCreateToDownload = cursor.getLong(1);
        String album_id = cursor.getString(2);
        String album_name = cursor.getString(3);
        String album_description = cursor.getString(4);
        String album_logo = cursor.getString(5);
        String album_play_way = cursor.getString(6);
        String album_create_way = cursor.getString(7);
        String album_banner = cursor.getString(8);
        String album_day_range = cursor.getString(9);
        String album_cover = cursor.getString(10);
        String album_type = cursor.getString(11);
        String album_create_time = cursor.getString(12);
        String media_id = cursor.getString(13);
        String media_title = cursor.getString(14);
        String media_singer = cursor.getString(15);
        String media_Url = cursor.getString(16);
        String media_img = cursor.getString(17);
        // The favourite flag and download state are read as plain ints, not turned into booleans
        // or other types.
        int media_is_favorite = cursor.getInt(18);
        String media_type = cursor.getString(19);
        int download_state = cursor.getInt(20);

        // The argument order must match the positions above: the id, then the time, then columns 2
        // to 20 in order.
        JsonMyOffDownLoadInfo info = new JsonMyOffDownLoadInfo(
                index_id,
                timeCreateToDownload,
                album_id,
                album_name,
                album_description,
                album_logo,
                album_play_way,
                album_create_way,
                album_banner,
                album_day_range,
                album_cover,
                album_type,
                album_create_time,
                media_id,
                media_title,
                media_singer,
                media_Url,
                media_img,
                media_is_favorite,
                media_type,
                download_state);

        return info;
    }
}
