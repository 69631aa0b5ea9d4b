/*
 * Defines the fm_local table of local FM entries (frequency, province, city) and converts between
 * JsonRadioFmInfo and rows for FmLocalDao.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.dorlavik.lukuang.info.JsonRadioFmInfo;

public class FmLocalColumns implements BaseColumns {
	
	// table schema
    public static String TABLE_NAME = "fm_local";
    
    public static final String MHZ   = "mhz";			
    public static final String PROVINCE = "province";
    public static final String CITY = "city";	
    
    
    // table schema
    public static void createFmLocalTable (SQLiteDatabase db) {
        // mhz is stored as an integer, while parseCursor hands it back to JsonRadioFmInfo as a
        // decimal string, so 971 comes back as "971".
        String s =  " (" + _ID + " integer primary key autoincrement, "
                    + MHZ + " integer, "
                    + PROVINCE + " text, "
                    + CITY + " text );";
        db.execSQL("create table " + TABLE_NAME + s);
    }
    /**
     * 删除表，重新创建
     * @param db
     */
    public static void resetFmLocalTable(SQLiteDatabase db){
    	try {
			// Dropping a table that does not exist throws SQLException, which is ignored so the
			// create below still runs; on a fresh database reset simply creates the table.
			db.execSQL("drop table " + TABLE_NAME);
		} catch (SQLException e) {
			
		}
    	createFmLocalTable(db);
    }
    
    /**
     * Content Value
     * @param info
     * @return
     */
    public static ContentValues makeValues(JsonRadioFmInfo info){
    	ContentValues cv=new ContentValues();
    	cv.put(MHZ, info.getFm());
    	cv.put(PROVINCE, info.getProvince());
    	cv.put(CITY, info.getCity());
    	
    	return cv;
    }
    
    
    /**
     * Cursor 到  JsonRadioFmInfo
     * @param cursor
     *  查询列顺序须为 mhz, province, city
     * @return
     */
    public static JsonRadioFmInfo parseCursor( Cursor cursor){

		// Reads by position, not by name: the cursor must list mhz, province, city in that order,
		// as fetchAllFmLocals' projection does.
		int fmlocal = cursor.getInt(0);
		String province = cursor.getString(1);
		String city = cursor.getString(2);
		
		JsonRadioFmInfo info = new JsonRadioFmInfo(province, city, Integer.toString(fmlocal));
    	
    	return info;
    }
}
