/*
 * Stores and reads traffic chat entries in traffic_chat through the inherited mDb, using one
 * shared instance. Rows are written with TrafficChatColumns.makeValues and read back with
 * TrafficChatColumns.parseCursor. userId is the key for the duplicate check on insert and the sort
 * order when fetching, so insertTrafficChat stores at most one entry per userId.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.dorlavik.lukuang.info.JsonTrafficInfo;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TrafficChatDao extends BaseDao {
	
	private static final String TAG = MyOffDownLoadDao.class
			.getSimpleName();
	private static TrafficChatDao instance=null;
	/**
	 * Creates the single instance on the first call. The private constructor also records itself
	 * in instance.
	 */
	public static TrafficChatDao getInstance(){
		if(null==instance){
			instance = new TrafficChatDao();
		}
		return instance;
	}
	private TrafficChatDao(){
		super();
		instance = this;
	}
	
	/**
	 * 功能：向数据库中插入数据
	 * @param info
	 * @return
	 */
	public long insertTrafficChat(JsonTrafficInfo info) {
		// When any row already has this userId, nothing is written and -1 is returned. A failed
		// insert also returns -1. Otherwise the new row id comes back.
		long ret = -1;
		if (isTrafficChatExist(info.getUserId())) {
			LogUtil.d(TAG, "insert " + TAG
					+ " failed, insertMyOffDown: is Need update");
			ret = -1;
		} else {
			ContentValues values = TrafficChatColumns.makeValues(info);
			ret = mDb.insert(TrafficChatColumns.TABLE_NAME, null, values);
			if (-1 == ret) {
				LogUtil.d(TAG, "insert " + TAG + " failed, ret:" + ret);
			}
		}
		return ret;
	}
	
	public int updateTrafficChat(String freq, JsonTrafficInfo info) {
		return 0;
	}
	
	public int deleteTrafficChat(String markStrid) {
		return 0;
	}
	
	/**
	 * 功能：清空数据库
	 */
	public void deleteAllTrafficChat() {
		// Drops and rebuilds the table, so every entry is removed.
		TrafficChatColumns.resetTrafficChatTable(mDb);
	}
	
	public boolean isTrafficChatExist(String userId) {
		boolean bret = false;
		String sql = String.format("select %s from %s where %s=?",
				TrafficChatColumns.COLUMN_TRAFFIC_CHAT_USER_ID,
				TrafficChatColumns.TABLE_NAME,
				TrafficChatColumns.COLUMN_TRAFFIC_CHAT_USER_ID);
		// A null userId is searched as the literal text "null" because of String.valueOf.
		Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(userId) });
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				bret = true;
			}
			cursor.close();
		}
		return bret;
	}
	
	public long getAllTrafficChatCounts() {
		long ret = 0;
		String sql = String.format("select %s from %s",
				TrafficChatColumns.COLUMN_TRAFFIC_CHAT_USER_ID,
				TrafficChatColumns.TABLE_NAME);
		// The count equals the number of result rows. It stays 0 on an empty table because
		// moveToFirst fails.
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
	public List<JsonTrafficInfo> fetchAllTrafficChats() {
		List<JsonTrafficInfo> infos = new ArrayList<JsonTrafficInfo>();
		// Sorting by userId groups entries by user. An empty table returns an empty list.
		String sql = String.format("select * from %s order by %s",
				TrafficChatColumns.TABLE_NAME,TrafficChatColumns.COLUMN_TRAFFIC_CHAT_USER_ID);
		Cursor cursor = mDb.rawQuery(sql, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					JsonTrafficInfo info = TrafficChatColumns.parseCursor(cursor);
					infos.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return infos;
	}
}
