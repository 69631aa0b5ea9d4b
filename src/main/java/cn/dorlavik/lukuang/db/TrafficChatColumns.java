/*
 * Defines the traffic_chat table and converts between JsonTrafficInfo objects and its rows.
 * createTrafficChatTable builds the table, and resetTrafficChatTable drops and rebuilds it.
 * makeValues maps an object to ContentValues by column name, and parseCursor reads the current row
 * of a select * cursor by position. Those positions come from the declaration order in
 * createTrafficChatTable, with _id at 0.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonTrafficInfo;

public class TrafficChatColumns implements BaseColumns {
	
	/**
	 * Not final, so every create, drop and query uses the value held at call time.
	 */
	public static String TABLE_NAME = "traffic_chat";  
	public static final String COLUMN_TRAFFIC_CHAT_ID = "id";
	public static final String COLUMN_TRAFFIC_CHAT_USER_ID = "userId";
	public static final String COLUMN_TRAFFIC_CHAT_DESCRIPTION = "description";
	public static final String COLUMN_TRAFFIC_CHAT_LATITUDE = "latitude";
	public static final String COLUMN_TRAFFIC_CHAT_LONGITUDE = "longitude";
	public static final String COLUMN_TRAFFIC_CHAT_MEDIA_URL = "mediaUrl";
	public static final String COLUMN_TRAFFIC_CHAT_MEDIA_DURATION = "mediaDuration";
	public static final String COLUMN_TRAFFIC_CHAT_TYPE = "type";
	public static final String COLUMN_TRAFFIC_CHAT_CREATETIME = "createTime";
	public static final String COLUMN_TRAFFIC_CHAT_MODIFYTIME = "modifyTime";
	public static final String COLUMN_TRAFFIC_CHAT_CONTENTTYPE = "contentType";
	public static final String COLUMN_TRAFFIC_CHAT_APP_USER_ID = "app_user_id";

	public static void createTrafficChatTable(SQLiteDatabase db) {
		// id is declared long, which gives it numeric affinity in SQLite, while every other column
		// is text. parseCursor still reads id back with getString.
		String schema = " (_id integer primary key autoincrement, "
				+ COLUMN_TRAFFIC_CHAT_ID + " long,"
				+ COLUMN_TRAFFIC_CHAT_USER_ID + " text,"
				+ COLUMN_TRAFFIC_CHAT_DESCRIPTION + " text,"
				+ COLUMN_TRAFFIC_CHAT_LATITUDE + " text,"
				+ COLUMN_TRAFFIC_CHAT_LONGITUDE + " text,"
				+ COLUMN_TRAFFIC_CHAT_MEDIA_URL + " text,"
				+ COLUMN_TRAFFIC_CHAT_MEDIA_DURATION + " text,"
				+ COLUMN_TRAFFIC_CHAT_TYPE + " text,"
				+ COLUMN_TRAFFIC_CHAT_CREATETIME + " text,"
				+ COLUMN_TRAFFIC_CHAT_MODIFYTIME + " text,"
				+ COLUMN_TRAFFIC_CHAT_CONTENTTYPE + " text,"
				+ COLUMN_TRAFFIC_CHAT_APP_USER_ID + " text "+" )";

		db.execSQL("create table " + TABLE_NAME + schema);
	}

	public static void resetTrafficChatTable(SQLiteDatabase db) {
		try {
			// The SQLException thrown when the table does not exist is ignored, so a reset also
			// works as a first create. Existing rows are discarded.
			db.execSQL("drop table " + TABLE_NAME);
		} catch (SQLException e) {
		}
		createTrafficChatTable(db);
	}

	public static ContentValues makeValues(JsonTrafficInfo info) {
		// _id is left for SQLite to assign. The keys match the column constants, so the put order
		// is free.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_TRAFFIC_CHAT_ID, info.getId());
		cv.put(COLUMN_TRAFFIC_CHAT_USER_ID, info.getUserId());
		cv.put(COLUMN_TRAFFIC_CHAT_DESCRIPTION, info.getDescription());
		cv.put(COLUMN_TRAFFIC_CHAT_LATITUDE, info.getLatitude());
		cv.put(COLUMN_TRAFFIC_CHAT_LONGITUDE, info.getLongitude());
		cv.put(COLUMN_TRAFFIC_CHAT_MEDIA_URL, info.getMediaUrl());
		cv.put(COLUMN_TRAFFIC_CHAT_MEDIA_DURATION, info.getMediaDuration());
		cv.put(COLUMN_TRAFFIC_CHAT_TYPE, info.getType());
		cv.put(COLUMN_TRAFFIC_CHAT_CREATETIME, info.getCreateTime());
		cv.put(COLUMN_TRAFFIC_CHAT_MODIFYTIME, info.getModifyTime());
		cv.put(COLUMN_TRAFFIC_CHAT_CONTENTTYPE, info.getContentType());
		cv.put(COLUMN_TRAFFIC_CHAT_APP_USER_ID,info.getApp_user_id());
		
		return cv;
	}

	/**
	 * Index 0 is _id, and 1 to 12 follow createTrafficChatTable: for example, 2 is userId, 6 is
	 * mediaUrl and 12 is app_user_id. Adding a column anywhere but the end shifts every later
	 * index.
	 */
	public static JsonTrafficInfo parseCursor(Cursor cursor) {
		int index_id = cursor.getInt(0);
		String id = cursor.getString(1);
		String userId = cursor.getString(2);
		String description = cursor.getString(3);
		String latitude = cursor.getString(4);
		String longitude = cursor.getString(5);
		String mediaUrl = cursor.getString(6);
		String mediaDuration = cursor.getString(7);
		String type = cursor.getString(8);
		String createTime = cursor.getString(9);
		String modifyTime = cursor.getString(10);
		String contentType = cursor.getString(11);
		String app_user_id=cursor.getString(12);
		// The constructor takes the row id first, then the fields in column order.
		JsonTrafficInfo info = new JsonTrafficInfo(index_id,id, userId, description,
				latitude,longitude, mediaUrl,mediaDuration, type,createTime, 
				modifyTime,contentType,app_user_id);
		return info;
	}
	
	
}
