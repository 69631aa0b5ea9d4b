/*
 * Defines the my_route table and converts between JsonRouteInfo objects and its rows.
 * createMyRouteTable builds the table, and resetMyRouteTable drops and rebuilds it. makeValues
 * turns an object into ContentValues for an insert, and parseCursor turns the current row of a
 * select * cursor back into an object. The positional reads in parseCursor depend on the column
 * order written in createMyRouteTable, so the two must change together.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonRouteInfo;

public class MyRouteColumns implements BaseColumns {
	
	/**
	 * Not final, so create, drop and every DAO query use whatever value this holds at the moment
	 * of the call.
	 */
	public static String TABLE_NAME = "my_route";  
	public static final String COLUMN_MYROUTE_ACTIVITYDATE = "activitydate";
	public static final String COLUMN_MYROUTE_ACTIVITYTIME = "activitytime";
	public static final String COLUMN_MYROUTE_COORDS = "coords";
	public static final String COLUMN_MYROUTE_ENDX = "endx";
	public static final String COLUMN_MYROUTE_ENDY = "endy";
	public static final String COLUMN_MYROUTE_LCODES = "lcodes";
	public static final String COLUMN_MYROUTE_REMINDERTYPE = "remindertype";
	public static final String COLUMN_MYROUTE_STARTX = "startx";
	public static final String COLUMN_MYROUTE_STARTY = "starty";
	public static final String COLUMN_MYROUTE_STRID = "strid";
	public static final String COLUMN_MYROUTE_TITLE = "title";
	public static final String COLUMN_MYROUTE_ROUTELENGTH = "routelength";
	public static final String COLUMN_MYROUTE_STARTTITLE = "starttitle";
	public static final String COLUMN_MYROUTE_ENDTITLE = "endtitle";
	

	/**
	 * Every data column is declared text. _id is the autoincrement key that SQLite fills in, and
	 * it is position 0 when the table is read back with select *.
	 */
	public static void createMyRouteTable(SQLiteDatabase db) {
		String schema = " (_id integer primary key autoincrement, "
				+ COLUMN_MYROUTE_ACTIVITYDATE + " text,"
				+ COLUMN_MYROUTE_ACTIVITYTIME + " text,"
				+ COLUMN_MYROUTE_COORDS + " text,"
				+ COLUMN_MYROUTE_ENDX + " text,"
				+ COLUMN_MYROUTE_ENDY + " text,"
				+ COLUMN_MYROUTE_LCODES + " text,"
				+ COLUMN_MYROUTE_REMINDERTYPE + " text,"
				+ COLUMN_MYROUTE_STARTX + " text,"
				+ COLUMN_MYROUTE_STARTY + " text,"
				+ COLUMN_MYROUTE_STRID + " text,"
				+ COLUMN_MYROUTE_TITLE + " text,"
				+ COLUMN_MYROUTE_ROUTELENGTH + " text,"
				+ COLUMN_MYROUTE_STARTTITLE + " text,"
				+ COLUMN_MYROUTE_ENDTITLE + " text )";

		db.execSQL("create table " + TABLE_NAME + schema);
	}

	public static void resetMyRouteTable(SQLiteDatabase db) {
		// The drop throws SQLException when the table does not exist yet. Swallowing it lets a
		// reset also serve as a first-time create. When the table does exist, all stored routes
		// are lost.
		try {
			db.execSQL("drop table " + TABLE_NAME);
		} catch (SQLException e) {
		}
		createMyRouteTable(db);
	}

	/**
	 * Keys are column names, so the order of the puts does not matter. _id is never set and is
	 * left to the autoincrement key.
	 */
	public static ContentValues makeValues(JsonRouteInfo info) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_MYROUTE_ACTIVITYDATE, info.getActivityDate());
		cv.put(COLUMN_MYROUTE_ACTIVITYTIME, info.getActivityTime());
		
		cv.put(COLUMN_MYROUTE_COORDS, info.getCoords());
		cv.put(COLUMN_MYROUTE_ENDX, info.getEndX());
		cv.put(COLUMN_MYROUTE_ENDY, info.getEndY());
		cv.put(COLUMN_MYROUTE_LCODES, info.getLcodes());
		cv.put(COLUMN_MYROUTE_REMINDERTYPE, info.getReminderType());
		cv.put(COLUMN_MYROUTE_STARTX, info.getStartX());
		cv.put(COLUMN_MYROUTE_STARTY, info.getStartY());
		cv.put(COLUMN_MYROUTE_STRID, info.getStrId());
		cv.put(COLUMN_MYROUTE_TITLE, info.getTitle());
		cv.put(COLUMN_MYROUTE_ROUTELENGTH, info.getRouteLength());
		cv.put(COLUMN_MYROUTE_STARTTITLE, info.getStartTitle());
		cv.put(COLUMN_MYROUTE_ENDTITLE, info.getEndTitle());
		
		return cv;
	}

	/**
	 * Reads the row the cursor currently points at by position, so the query must be select * on
	 * this table. Index 0 is _id, and 1 to 14 follow the declaration order in createMyRouteTable:
	 * for example, 10 is strid and 11 is title. Inserting or moving a column there shifts every
	 * later index.
	 */
	public static JsonRouteInfo parseCursor(Cursor cursor) {
		int index_id = cursor.getInt(0);
		String activityDate = cursor.getString(1);
		String activityTime = cursor.getString(2);
		String coords = cursor.getString(3);
		String endX = cursor.getString(4);
		String endY = cursor.getString(5);
		String lcodes = cursor.getString(6);
		String reminderType = cursor.getString(7);
		String startX = cursor.getString(8);
		String startY = cursor.getString(9);
		String strId = cursor.getString(10);
		String title = cursor.getString(11);
		String routeLength = cursor.getString(12);
		String startTitle = cursor.getString(13);
		String endTitle = cursor.getString(14);
		

		// The constructor takes the row id first, then the fields in the same order as the
		// columns.
		JsonRouteInfo info = new JsonRouteInfo(index_id,activityDate,activityTime, coords,
				endX,endY, lcodes,reminderType,startX,startY, strId,title,routeLength,startTitle,endTitle);
		return info;
	}
	
}
