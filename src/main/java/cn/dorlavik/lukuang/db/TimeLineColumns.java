/*
 * Defines the timeline_info table and converts between JsonStationTimelineItemInfo objects and its
 * rows. createTimeLineTable builds the table, and resetTimeLineTable drops and rebuilds it.
 * makeValues maps an item into ContentValues by column name, and parseCursor reads the current row
 * of a select * cursor by position. Positions follow the declaration order in createTimeLineTable,
 * not the order of the constants or of makeValues, so any column change must be made in both
 * places.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;

public class TimeLineColumns implements BaseColumns {

	public static final String TABLE_NAME = "timeline_info";
	public static final String COLUMN_MEDIA_IMG = "media_img";
	public static final String COLUMN_MEDIA_TITLE = "media_title";
	public static final String COLUMN_MEDIA_SINGER = "media_singer";
	public static final String COLUMN_MEDIA_URL = "media_url";
	public static final String COLUMN_MEDIA_TYEP="media_type";
	public static final String COLUMN_MEDIA_ID="media_id";
	public static final String COLUMN_MEDIA_IS_FOLLOW="media_is_follow";
	public static final String COLUMN_CREATE_TIME="create_time";
	public static final String COLUMN_MODIFY_TIME="modify_time";
	public static final String COLUMN_ORDERS="orders";
	public static final String COLUMN_RADIO_START_TIME="radio_start_time";
	public static final String COLUMN_RADIO_END_TIME="radio_end_time";
	public static final String COLUMN_STATION_ID="station_id";
	public static final String COLUMN_WEEK_RANGE="week_range";
	public static final String COLUMN_MEDIA_CONTENT_ID="content_id";
	public static final String COLUMN_STATION_DESCRIPTION="description";
	public static final String COLUMN_STATION_NAME="name";
	public static final String COLUMN_LOGO="logo";
	public static final String COLUMN_COVER="cover";
	public static final String COLUMN_BINNER="binner";
	public static final String COLUMN_SOURCE="source";


	/**
	 * The declaration order here fixes the positions parseCursor reads, and it differs from the
	 * constant order above. For example, media_img comes fourth after media_url, and content_id
	 * sits right after media_id at position 6.
	 */
	public static void createTimeLineTable(SQLiteDatabase db) {
		String schema = " (_id integer primary key autoincrement, "
				+ COLUMN_MEDIA_TITLE + " text," + COLUMN_MEDIA_SINGER + " text,"
				+ COLUMN_MEDIA_URL + " text," + COLUMN_MEDIA_IMG + " text,"
				+ COLUMN_MEDIA_ID + " text," +COLUMN_MEDIA_CONTENT_ID + " text,"+ COLUMN_MEDIA_TYEP + " text,"
				+COLUMN_MEDIA_IS_FOLLOW+" text,"+COLUMN_CREATE_TIME+" text,"+COLUMN_MODIFY_TIME+" text,"
				+COLUMN_ORDERS+" text,"+COLUMN_RADIO_START_TIME+" text,"+COLUMN_RADIO_END_TIME+" text,"
				+COLUMN_STATION_ID+" text,"+COLUMN_STATION_DESCRIPTION+" text,"+COLUMN_STATION_NAME+" text,"
				+COLUMN_WEEK_RANGE+" text,"+COLUMN_LOGO+" text,"+COLUMN_COVER+" text,"
				+COLUMN_BINNER+" text,"+COLUMN_SOURCE+" text )";
		db.execSQL("create table " + TABLE_NAME + schema);
	}

	public static void resetTimeLineTable(SQLiteDatabase db) {
		try {
			// The drop throws SQLException when the table is absent. Catching it lets a reset work
			// on a fresh database, while an existing table loses all its rows.
			db.execSQL("drop table " + TABLE_NAME);

		} catch (SQLException e) {
		}
		createTimeLineTable(db);
	}

	public static ContentValues makeValues(JsonStationTimelineItemInfo info) {

		// _id is never set and is assigned by the autoincrement key. Keys are column names, so the
		// sequence of puts is free.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MEDIA_TITLE, info.getTitle());
		cv.put(COLUMN_MEDIA_SINGER, info.getSinger());
		cv.put(COLUMN_MEDIA_URL, info.getMediaUrl());
		cv.put(COLUMN_MEDIA_IMG, info.getImg());
		cv.put(COLUMN_MEDIA_ID, info.getId());
		cv.put(COLUMN_MEDIA_CONTENT_ID, info.getContent_id());
		cv.put(COLUMN_MEDIA_TYEP, info.getType());

		cv.put(COLUMN_MEDIA_IS_FOLLOW, info.getIsFollow());
		cv.put(COLUMN_CREATE_TIME, info.getCreate_time());
		cv.put(COLUMN_MODIFY_TIME, info.getModify_time());
		cv.put(COLUMN_ORDERS, info.getOrders());
		cv.put(COLUMN_RADIO_START_TIME, info.getStart_time());
		cv.put(COLUMN_RADIO_END_TIME, info.getEnd_time());
		cv.put(COLUMN_STATION_ID, info.getStation_id());
		cv.put(COLUMN_STATION_DESCRIPTION, info.getDescription());
		cv.put(COLUMN_STATION_NAME, info.getName());
		cv.put(COLUMN_WEEK_RANGE, info.getWeek_range());
		cv.put(COLUMN_LOGO, info.getLogo());
		cv.put(COLUMN_COVER, info.getCover());
		cv.put(COLUMN_BINNER, info.getBinner());
		cv.put(COLUMN_SOURCE, info.getSource());
		return cv;
	}

	/**
	 * Index 0 is _id, read as a long. Indices 1 to 21 follow createTimeLineTable: for example, 5
	 * is media_id, 6 is content_id, 7 is media_type, 15 is description and 21 is source.
	 */
	public static JsonStationTimelineItemInfo parseCursor(Cursor cursor) {
		long index_id = cursor.getLong(0);
		String title = cursor.getString(1);
		String singer = cursor.getString(2);
		String mediaUrl = cursor.getString(3);
		String img = cursor.getString(4);
		String id = cursor.getString(5);
		String content_id=cursor.getString(6);
		String type = cursor.getString(7);
		// media_is_follow is declared text but read with getInt, so SQLite converts the stored
		// value to an integer on read.
		int isFollow = cursor.getInt(8);
		String create_time = cursor.getString(9);
		String modify_time = cursor.getString(10);
		String orders = cursor.getString(11);
		String start_time = cursor.getString(12);
		String end_time = cursor.getString(13);
		String station_id = cursor.getString(14);
		String description = cursor.getString(15);
		String name = cursor.getString(16);
		String week_range = cursor.getString(17);
		String logo = cursor.getString(18);
		String cover = cursor.getString(19);
		String binner = cursor.getString(20);
		String source = cursor.getString(21);

		// Arguments are not in column order. description, read from index 15, comes second after
		// the row id, and content_id, read from index 6, goes near the end, so each argument must
		// be matched to the constructor by name.
		JsonStationTimelineItemInfo info = new JsonStationTimelineItemInfo(index_id,
				 description,  title,  singer,
				  mediaUrl,  img,  id,  type,
				  create_time,  modify_time,  isFollow,  orders,
				 start_time,  end_time,  station_id,  week_range,
				 content_id,  name,  logo,  cover,
				 binner,  source);
		return info;
	}

}
