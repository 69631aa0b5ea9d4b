/*
 * Handles the my_concern table through the inherited mDb database, with MyConcernColumns supplying
 * names and row conversion. Rows are treated as unique by following id, so an insert looks that id
 * up first and returns -1 instead of adding a second row. Clearing drops and recreates the table,
 * and lists come from a select-all cursor converted row by row. The update and single-delete
 * methods return 0 without touching the database.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.dorlavik.lukuang.info.JsonMyConcernListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注表的操作类
 */
public class MyConcernDao extends BaseDao {
    private static final String TAG = MyConcernDao.class.getSimpleName();

    /***
     * 添加JsonMyConcernListInfo记录
     *
     * @param info 添加的记录对象
     * @return 添加的记录号，已存在或失败时为-1
     */
    public long insertMyConcern(JsonMyConcernListInfo info) {
        // Starts at -1 so both a duplicate and a failed insert return -1; on success it holds the
        // new row id.
        long ret = -1;

        // Uniqueness is checked on following id only: inserting two infos with following id 7
        // keeps the first and returns -1 for the second.
        if (isMyConcernExist(info.getFollowing_id())) {
            Log.e(TAG, "insert " + TAG + " failed, insertMyConcern: is Need update");
        } else {
            ContentValues values = MyConcernColumns.makeValues(info);
            ret = mDb.insert(MyConcernColumns.TABLE_NAME, null, values);
            if (-1 == ret) {
                Log.e(TAG, "insert " + TAG + " failed, ret:" + ret);
            }
        }
        return ret;
    }

    /**
     * 修改记录（未实现）
     *
     * @return 始终为0
     */
    public int updateMyConcern(String freq, JsonMyConcernListInfo info) {
    	return 0;
    }

    /***
     * 功能描述：删除指定记录（未实现）
     *
     * @return 始终为0
     */
    public int deleteMyConcern(String mediaid) {
        return 0;
    }

    /***
     * 功能描述：删除所有记录（重建表）
     *
     * @return 始终为0
     */
    public long deleteAllMyConcerns() {

    	long ret = 0;
    	// The table is dropped and recreated, so the returned 0 is not a count of removed rows.
    	MyConcernColumns.resetMyConcernTable(mDb);

    	return ret;
    }

    /***
     * 功能描述：判断指定记录是否存在
     *
     * @param follow_id 关注对象id
     * @return 存在true，否则false
     */
    public boolean isMyConcernExist(Integer follow_id) {
    	boolean bret = false;

        // %d formats the id into a quoted literal such as '7'. Because the column is declared
        // integer, SQLite applies numeric affinity to the literal, so it matches the stored number
        // 7.
        String sql = String.format("select %s from %s where %s='%d'", MyConcernColumns.COLUMN_MYCONCERN_FOLLOWING_ID,
        		MyConcernColumns.TABLE_NAME, MyConcernColumns.COLUMN_MYCONCERN_FOLLOWING_ID, follow_id);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	bret = true;
            }

            cursor.close();
        }

    	return bret;
    }


    /***
     * 功能描述：获取所有记录的数量
     *
     * @return 记录数
     */
    public long getAllMyConcernCounts() {
    	long ret = 0;
        // getCount counts result rows whatever the user id values are, so the count is the number
        // of rows in the table.
        String sql = String.format("select %s from %s", MyConcernColumns.COLUMN_MYCONCERN_USER_ID,
        		MyConcernColumns.TABLE_NAME);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	ret = cursor.getCount();
            }
            cursor.close();
        }

    	return ret;
    }

    /**
     * Returns every row as an info object in SQLite's scan order; an empty table gives an empty
     * list.
     */
    public List<JsonMyConcernListInfo> fetchAllMyConcerns() {
        List<JsonMyConcernListInfo> infos = new ArrayList<JsonMyConcernListInfo>();

        String sql = String.format("select * from %s", MyConcernColumns.TABLE_NAME);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                	JsonMyConcernListInfo info = MyConcernColumns.parseCursor(cursor);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return infos;
    }
}
