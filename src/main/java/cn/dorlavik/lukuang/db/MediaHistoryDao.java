/*
 * Stores played media in media_history, one row per media_id as long as inserts go through
 * insertMedia, and reads single entries or the whole history back as DBMediaInfo objects.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.dorlavik.lukuang.info.DBMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体播放历史
 */
public class MediaHistoryDao extends BaseDao{
	
	private static final String TAG = "MediaHistoryDao";
	
	
	public long insertMedia(DBMediaInfo media){
		long ret;
		// Returns -1 both for a duplicate media_id and for a failed insert, so callers cannot tell
		// them apart; inserting media_id "42" twice adds one row, and the second call returns -1
		// without touching the table.
		if(isMediaExist( media.getMedia_id()))
			ret = -1;
		else
		{
			ContentValues values = MediaHistoryColumns.makeValues(media);
			ret = mDb.insert(MediaHistoryColumns.TABLE_NAME, null, values);
			if ( -1 == ret ){
				Log.d(TAG, "insert media failed, ret:" + ret);
			}
		}
		return ret;
	}

	
	public boolean isMediaExist(String mediaid){
		
		boolean bret = false;
		String sql = String.format("select %s from %s where %s=?", MediaHistoryColumns.COLUMN_MEDIA_ID, MediaHistoryColumns.TABLE_NAME, MediaHistoryColumns.COLUMN_MEDIA_ID);
		// String.valueOf turns a null id into the text "null", so a null id is searched as that
		// literal string.
		Cursor cursor=  mDb.rawQuery(sql, new String[]{ String.valueOf(mediaid) });
		if (cursor!=null){
			if (cursor.moveToFirst())
				bret = true;
			cursor.close();
		}
		
		return bret;
	}
	
	
	public DBMediaInfo getMediaInfo(String mediaid){
		DBMediaInfo info = null;
		// select * keeps the column order parseCursor expects; the result is null when no row
		// matches and the first row if several do.
		String sql = String.format("select * from %s where %s=?", MediaHistoryColumns.TABLE_NAME, MediaHistoryColumns.COLUMN_MEDIA_ID);
		Cursor cursor = mDb.rawQuery(sql, new String[]{ String.valueOf(mediaid) });
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
				info = MediaHistoryColumns.parseCursor(cursor);
			cursor.close();
		}
		return info;
		
	}
	
	/**
	 * 从数据库获取Media列表
	 * @return
	 */
	public List<DBMediaInfo> fetchAllMediaHisotrys(){
		
		List<DBMediaInfo> infos = new ArrayList<DBMediaInfo>();
		String sql = String.format("select * from %s", MediaHistoryColumns.TABLE_NAME);
		// There is no ORDER BY, so the list order is whatever SQLite returns; an empty table
		// yields an empty list.
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor!=null){
			if (cursor.moveToFirst()){
				do {
					DBMediaInfo info = MediaHistoryColumns.parseCursor( cursor );
					infos.add(info);
				}while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return infos;
	}
	
}
