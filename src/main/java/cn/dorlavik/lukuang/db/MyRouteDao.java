/*
 * Stores and reads the user's routes in the my_route table through the mDb handle inherited from
 * BaseDao. Rows are built with MyRouteColumns.makeValues and read back with
 * MyRouteColumns.parseCursor. strid serves as the lookup key for the exist check, the delete and
 * the duplicate guard on insert.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.dorlavik.lukuang.info.JsonRouteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：我的路线类
 */
public class MyRouteDao extends BaseDao {
	private static final String TAG = MyRouteDao.class
			.getSimpleName();
	
	/**
	 * 功能：向数据库中插入数据
	 * @param info
	 * @return
	 */
	public long insertMyRoute(JsonRouteInfo info) {
		// Returns -1 both when a row with the same strid already exists and when the insert itself
		// fails. Otherwise it returns the new row id, so callers cannot tell the two failures
		// apart from the value.
		long ret = -1;
		if (isMyRouteExist(info.getStrId())) {
			Log.e(TAG, "insert " + TAG
					+ " failed, insertMyRoute: is Need update");
			ret = -1;
		} else {
			ContentValues values = MyRouteColumns.makeValues(info);
			ret = mDb.insert(MyRouteColumns.TABLE_NAME, null, values);
			if (-1 == ret) {
				Log.e(TAG, "insert " + TAG + " failed, ret:" + ret);
			}
		}
		return ret;
	}
	
	  /** 
     * 需要更新我的路线信息
     */  
	public int updateMyRoute(String freq, JsonRouteInfo info) {
		return 0;
	}
	
	/**
	 * 功能：清空数据库
	 */
	public void deleteAllMyRoutes() {
		// Drops and recreates the table rather than deleting rows.
		MyRouteColumns.resetMyRouteTable(mDb);
	}
	
	/**
	 * 功能：查看数据库中是否存在该数据
	 * @param markStrid
	 * @return
	 */
	public boolean isMyRouteExist(String markStrid) {
		boolean bret = false;
		String sql = String.format("select %s from %s where %s=?",
				MyRouteColumns.COLUMN_MYROUTE_STRID,
				MyRouteColumns.TABLE_NAME,
				MyRouteColumns.COLUMN_MYROUTE_STRID);
		// String.valueOf turns a null markStrid into the text "null", so a null key is looked up
		// as that literal string instead of failing.
		Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(markStrid) });
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				bret = true;
			}
			cursor.close();
		}
		return bret;
	}
	
	/**
	 * 功能：根据strId 删除该条数据
	 * @param markStrid
	 * @return
	 */
	public boolean deleteMyRoute(String markStrid) {
		boolean bret = false;
		String sql = String.format("delete from %s where %s=?",
				MyRouteColumns.TABLE_NAME,
				MyRouteColumns.COLUMN_MYROUTE_STRID);
		SQLiteStatement statement = mDb.compileStatement(sql);
		statement.bindString(1, String.valueOf(markStrid));
		// Every row whose strid matches is removed. The result is true if at least one row was
		// deleted, and false when none matched.
		bret = statement.executeUpdateDelete() > 0;
		statement.close();
		return bret;
	}
	
	public long getAllMyRouteCounts() {
		long ret = 0;
		String sql = String.format("select %s from %s",
				MyRouteColumns.COLUMN_MYROUTE_STRID,
				MyRouteColumns.TABLE_NAME);
		// The count is the number of rows in the result. On an empty table moveToFirst fails and
		// ret stays 0.
		Cursor cursor = mDb.rawQuery(sql, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				ret = cursor.getCount();
			}
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * 功能：取得数据库中所有信息
	 * @return
	 */
	public List<JsonRouteInfo> fetchAllMyRoutes() {
		List<JsonRouteInfo> infos = new ArrayList<JsonRouteInfo>();
		String sql = String.format("select * from %s",
				MyRouteColumns.TABLE_NAME);
		// Rows come back in no specified order. An empty table yields an empty list, never null.
		Cursor cursor = mDb.rawQuery(sql, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					JsonRouteInfo info = MyRouteColumns.parseCursor(cursor);

					infos.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return infos;
	}
}
