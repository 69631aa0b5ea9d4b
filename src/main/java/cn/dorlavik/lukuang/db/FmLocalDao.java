/*
 * Reads and writes the fm_local table through the database opened by BaseDao, with FmLocalColumns
 * doing the row mapping.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.dorlavik.lukuang.info.JsonRadioFmInfo;

import java.util.ArrayList;
import java.util.List;

public class FmLocalDao extends BaseDao{
	
	private static final String TAG = "FmLocalDao";
	
	public FmLocalDao(){
		super(FmLocalColumns.TABLE_NAME);
	}
	
	
	public long insertFmLocal(JsonRadioFmInfo info){
		
		ContentValues values = FmLocalColumns.makeValues(info);
		// The null column hack "foo" matters only for an empty ContentValues, and makeValues
		// always fills three columns; a failed insert returns -1 and is logged.
		long ret = mDb.insert(FmLocalColumns.TABLE_NAME, "foo", values);
		
		if ( -1 == ret ){
			Log.d(TAG, "insert fm local failed, ret:" + ret);
		}
		
		return ret;
	}
	
	public int deleteAllFmLocals(){
		
		// A null where clause removes every row in the table.
		int ret = mDb.delete(FmLocalColumns.TABLE_NAME,null, null);
		
		return ret;
	}
	
	public boolean isFmLocalExist(int freq){
		
		boolean bret = false;
		
		// Only the row count is used: true if at least one row has mhz equal to freq.
		Cursor cursor = mDb.query(FmLocalColumns.TABLE_NAME, 
								  null,
								  FmLocalColumns.MHZ + "=?",
								  new String[]{ String.valueOf( freq )},
								  null, null, null);
		if (cursor!=null){
			if (cursor.getCount()>0)
				bret = true;
			cursor.close();
		}
		
		return bret;
	}
	
	/**
	 * 从数据库获取本地FM列表
	 * @return
	 */
	public List<JsonRadioFmInfo> fetchAllFmLocals(){
		
		List<JsonRadioFmInfo> infos = new ArrayList<JsonRadioFmInfo>();
		
		// This projection order is what parseCursor reads by index; an empty table gives an empty
		// list, never null.
		Cursor cursor = mDb.query(FmLocalColumns.TABLE_NAME, 
				                  new String[] {FmLocalColumns.MHZ, 
												FmLocalColumns.PROVINCE,
												FmLocalColumns.CITY,
			                                   },
								  null,null,null, null, null);
		
		if (cursor!=null){
			if (cursor.moveToFirst()){
				do {
					
					JsonRadioFmInfo info = FmLocalColumns.parseCursor(cursor);
					infos.add(info);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return infos;
	}
	
}
