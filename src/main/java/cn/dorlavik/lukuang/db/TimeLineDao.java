/*
 * Stores and reads timeline items in timeline_info through the inherited mDb. Rows are built with
 * TimeLineColumns.makeValues and read back with TimeLineColumns.parseCursor. content_id is the key
 * for both the duplicate check and the single-item lookup.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.dorlavik.lukuang.info.JsonStationTimelineItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TimeLineDao extends BaseDao {
	private static final String TAG = "TimeLineDao";

	/**
	 * Returns -1 without writing when a row with the same content_id already exists, and also -1
	 * when the insert fails. Otherwise it returns the new row id.
	 */
	public long insertMedia(JsonStationTimelineItemInfo media) {
		long ret = -1;
		if(isMediaExist(media.getContent_id())) {
			return -1;
		}
		ContentValues values = TimeLineColumns.makeValues(media);
		ret = mDb.insert(TimeLineColumns.TABLE_NAME, null, values);
		if (-1 == ret) {
			Log.d(TAG, "insert media failed, ret:" + ret);
		}

		return ret;
	}

	public boolean isMediaExist(String id) {
		boolean bret = false;
		String sql = String.format("select %s from %s where %s=?",
				TimeLineColumns.COLUMN_MEDIA_CONTENT_ID, TimeLineColumns.TABLE_NAME,
				TimeLineColumns.COLUMN_MEDIA_CONTENT_ID);
		// A null id becomes the text "null" through String.valueOf and is matched as that string.
		Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(id) });
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				bret = true;
			}
			cursor.close();
		}
		return bret;
	}

	/**
	 * Matches on content_id. Returns the first matching row, or null when none matches.
	 */
	public JsonStationTimelineItemInfo getTimeLineInfo(String mediaid) {
		JsonStationTimelineItemInfo info = null;
		String sql = String.format("select * from %s where %s=?",
				TimeLineColumns.TABLE_NAME, TimeLineColumns.COLUMN_MEDIA_CONTENT_ID);
		Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(mediaid) });
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				info = TimeLineColumns.parseCursor(cursor);
			}
			cursor.close();
		}
		return info;
	}

	public List<JsonStationTimelineItemInfo> fetchAllTimeline() {
		List<JsonStationTimelineItemInfo> infos = new ArrayList<JsonStationTimelineItemInfo>();
		String sql = String.format("select * from %s", TimeLineColumns.TABLE_NAME);
		// An empty table gives an empty list. The row order is not specified.
		Cursor cursor = mDb.rawQuery(sql, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				do {
					JsonStationTimelineItemInfo info = TimeLineColumns.parseCursor(cursor);
					infos.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return infos;
	}
	
	/**
	 * 清空表
	 */
	public long deleteAllTiemline() {
		// Drops and recreates the table. The result is always 0, whatever the table held.
		long ret = 0;
		TimeLineColumns.resetTimeLineTable(mDb);
		return ret;
	}

}
