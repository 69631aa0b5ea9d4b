/*
 * Defines the my_concern table and maps its rows to and from JsonMyConcernListInfo objects. Nine
 * text columns and two integer columns follow the _id key. The create statement, makeValues and
 * parseCursor all use that order, and parseCursor reads positions 1 to 11. The integer columns
 * hold a numeric following id and a follow flag, and the flag is read back as a boolean.
 * resetMyConcernTable drops and recreates the table.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonMyConcernListInfo;

/**
 * 我的关注数据库表字段定义
 */
public class MyConcernColumns implements BaseColumns {
	public final static String COLUMN_MYCONCERN_USER_ID 	        = "user_id";
	public final static String COLUMN_MYCONCERN_FOLLOWINGS_ID 	        = "followings_id";
	public final static String COLUMN_MYCONCERN_CREATE_TIME          	= "create_time";
	public final static String COLUMN_MYCONCERN_MODIFY_TIME             = "modify_time";
	public final static String COLUMN_MYCONCERN_NAME              	    = "name";
	public final static String COLUMN_MYCONCERN_DESCRIPTION             = "description";
	public final static String COLUMN_MYCONCERN_LOGO              	    = "logo";
	public final static String COLUMN_MYCONCERN_PLAY_WAY                = "play_way";
	public final static String COLUMN_MYCONCERN_FOLLOWING_TYPE          = "following_type";
	public final static String COLUMN_MYCONCERN_FOLLOWING_ID            = "following_id";
	/**
	 * The flag column; it is stored as an integer and turned into a boolean only in parseCursor.
	 */
	public final static String COLUMN_MYCONCERN_ISFOLLOW                = "isFollow";

    /**
     * Used by every statement here and in MyConcernDao; it is not final, so reassigning it would
     * redirect all of them.
     */
    public static String TABLE_NAME = "my_concern";

    /**
     * 实现方法
     *
     * 创建我的关注表
     * @param db SQLiteDatabase对象
     */
    public static void createMyConcernTable(SQLiteDatabase db) {
        // This order fixes parseCursor's positions, from user id at 1 to the follow flag at 11.
        // Following id is declared integer, which lets MyConcernDao's quoted-literal lookup
        // compare numerically.
        String columnInfo = " (" +
                _ID + " integer primary key autoincrement, " +
                COLUMN_MYCONCERN_USER_ID + " text," +
                COLUMN_MYCONCERN_FOLLOWINGS_ID + " text," +
                COLUMN_MYCONCERN_CREATE_TIME + " text," +
                COLUMN_MYCONCERN_MODIFY_TIME + " text," +
                COLUMN_MYCONCERN_NAME + " text," +
                COLUMN_MYCONCERN_DESCRIPTION + " text," +
                COLUMN_MYCONCERN_LOGO + " text," +
                COLUMN_MYCONCERN_PLAY_WAY + " text," +
                COLUMN_MYCONCERN_FOLLOWING_TYPE + " text," +
                COLUMN_MYCONCERN_FOLLOWING_ID + " integer," +
                COLUMN_MYCONCERN_ISFOLLOW + " integer" + " )";
        // No if-not-exists clause, so SQLite raises an error if the table already exists; reset
        // drops it first.
        db.execSQL("create table " + TABLE_NAME + columnInfo);
    }

    /**
     * 实现方法
     *
     * 重建我的关注表，先删除再创建
     * @param db SQLiteDatabase对象
     */
    public static void resetMyConcernTable(SQLiteDatabase db) {
        // A missing table makes the drop raise SQLException; ignoring it lets the table be created
        // either way.
        try {
            db.execSQL("drop table " + TABLE_NAME);
        } catch (SQLException e) {
            // ignore
        }
        createMyConcernTable(db);
    }

    /**
     * 实现方法
     *
     * 将JsonMyConcernListInfo类型转为等价的ContentValues
     * @param info JsonMyConcernListInfo对象，待转换成ContentValues
     * @return 对应的ContentValues数据
     */
    public static ContentValues makeValues(JsonMyConcernListInfo info) {
        // _id is omitted so SQLite assigns it on insert.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_MYCONCERN_USER_ID, info.getUser_id());
        cv.put(COLUMN_MYCONCERN_FOLLOWINGS_ID, info.getFollowings_id());
        cv.put(COLUMN_MYCONCERN_CREATE_TIME, info.getCreate_time());
        cv.put(COLUMN_MYCONCERN_MODIFY_TIME, info.getModify_time());
        cv.put(COLUMN_MYCONCERN_NAME, info.getName());
        cv.put(COLUMN_MYCONCERN_DESCRIPTION, info.getDescription());
        cv.put(COLUMN_MYCONCERN_LOGO, info.getLogo());
        cv.put(COLUMN_MYCONCERN_PLAY_WAY, info.getPlay_way());
        cv.put(COLUMN_MYCONCERN_FOLLOWING_TYPE, info.getFollowing_type());
        cv.put(COLUMN_MYCONCERN_FOLLOWING_ID, info.getFollowing_id());
        // Android stores a boolean value as the integer 1 or 0, which parseCursor turns back with
        // a greater-than-zero test.
        cv.put(COLUMN_MYCONCERN_ISFOLLOW, info.isFollow());

        return cv;
    }


    /**
     * Needs a cursor positioned on a row of a select-all query; index 0 (_id) is not read and is
     * lost from the result.
     */
    public static JsonMyConcernListInfo parseCursor(Cursor cursor) {
		String user_id = cursor.getString(1);
		String followings_id  = cursor.getString(2);
		String create_time = cursor.getString(3);
		String modify_time  = cursor.getString(4);
		String name  = cursor.getString(5);
		String description = cursor.getString(6);
		String logo  = cursor.getString(7);
		String play_way = cursor.getString(8);
		String following_type  = cursor.getString(9);
		int following_id  = cursor.getInt(10);
		// Any value above 0 counts as followed: 1 gives true, 0 gives false.
		boolean isFollow = (cursor.getInt(11)>0);

        // The argument order matches the column order; the string parameters would accept a swap
        // without a compile error.
        JsonMyConcernListInfo info = new JsonMyConcernListInfo(user_id, followings_id, create_time,
        		modify_time, name, description, logo, play_way, following_type, following_id, isFollow);
        return info;
    }
}
