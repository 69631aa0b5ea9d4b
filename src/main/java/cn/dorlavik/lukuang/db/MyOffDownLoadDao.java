/*
 * Works on the my_offdownload table through one lazily created instance and the mDb database
 * inherited from BaseDao. Inserts are deduplicated on the creation time, deletes remove whole
 * albums by album id, and clearing drops and recreates the table. Reads turn a select-all cursor
 * ordered by album id into JsonMyOffDownLoadInfo objects via MyOffDownLoadColumns.parseCursor. The
 * update method returns 0 without touching the database.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.dorlavik.lukuang.info.JsonMyOffDownLoadInfo;
import cn.dorlavik.lukuang.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载表的操作类
 */
public class MyOffDownLoadDao extends BaseDao {
    private static final String TAG = MyOffDownLoadDao.class.getSimpleName();
    /**
     * Holds the shared instance that getInstance hands out.
     */
    private static MyOffDownLoadDao instance = null;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static MyOffDownLoadDao getInstance() {
        if (instance == null) {
            instance = new MyOffDownLoadDao();
        }
        return instance;
    }

    /**
     * Private, so instances are made only through getInstance; the constructor also records itself
     * as the shared instance.
     */
    private MyOffDownLoadDao() {
        instance = this;
    }

    /***
     * 添加JsonMyOffDownLoadInfo记录
     *
     * @param info
     *            添加的记录对象
     * @return 添加的记录号，已存在或失败时为-1
     */
    public long insertMyOffDown(JsonMyOffDownLoadInfo info) {
        // Starts at -1 so both a duplicate and a failed insert return -1; on success it holds the
        // new row id.
        long ret = -1;

        // For example, two infos with creation time 1000 give a row id for the first and -1 for
        // the second.
        if (isMyOffDownExist(info.getTimeCreateToDownload())) {
            LogUtil.d(TAG, "insert " + TAG + " failed, insertTrafficChat: is Need update");
        } else {
            ContentValues values = MyOffDownLoadColumns.makeValues(info);
            ret = mDb.insert(MyOffDownLoadColumns.TABLE_NAME, null, values);
            if (-1 == ret) {
                LogUtil.d(TAG, "insert " + TAG + " failed, ret:" + ret);
            }
        }
        return ret;
    }

    /**
     * 修改记录（未实现）
     *
     * @return 始终为0
     */
    public int updateMyOffDown(String freq, JsonMyOffDownLoadInfo info) {
        return 0;
    }

    /**
     * Deletes by album id, so every row of that album goes at once. The result is true only when
     * the returned cursor has a first row, and a null markStrid becomes the text "null" through
     * String.valueOf.
     */
    public boolean deleteMyOffDown(String markStrid) {
        boolean bret = false;

        String sql = String.format("delete from %s where %s=?", MyOffDownLoadColumns.TABLE_NAME,
                MyOffDownLoadColumns.COLUMN_MYOFFDOWNLOAD_ALBUM_ID);
        Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(markStrid) });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bret = true;
            }
            cursor.close();
        }

        return bret;
    }

    public void deleteAllMyOffDowns() {
        // Drops and recreates the table, so all rows and their ids are discarded.
        MyOffDownLoadColumns.resetMyOffDownLoadTable(mDb);
    }

    public boolean isMyOffDownExist(long createTime) {
        boolean bret = false;

        // %d gives a quoted literal such as '1000'. The column's numeric affinity makes SQLite
        // compare it as the number 1000 against stored values.
        String sql = String.format("select %s from %s where %s='%d'",
                MyOffDownLoadColumns.COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD,
                MyOffDownLoadColumns.TABLE_NAME,
                MyOffDownLoadColumns.COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD, createTime);
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bret = true;
            }
            cursor.close();
        }

        return bret;
    }

    public long getAllMyOffDownCounts() {
        long ret = 0;
        String sql = String.format("select %s from %s", MyOffDownLoadColumns.COLUMN_MYOFFDOWNLOAD_TIMECREATE_TODOWNLOAD,
                MyOffDownLoadColumns.TABLE_NAME);

        // getCount gives the number of result rows, which is the number of rows in the table; an
        // empty table leaves 0.
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor.getCount();
            }
            cursor.close();
        }

        return ret;
    }

    public List<JsonMyOffDownLoadInfo> fetchAllMyOffDowns() {
        List<JsonMyOffDownLoadInfo> infos = new ArrayList<JsonMyOffDownLoadInfo>();

        // album_id is text, so rows sort as strings, for example "10" before "9", and rows of one
        // album come out next to each other.
        String sql = String.format("select * from %s order by %s", MyOffDownLoadColumns.TABLE_NAME,
                MyOffDownLoadColumns.COLUMN_MYOFFDOWNLOAD_ALBUM_ID);

        Cursor cursor = mDb.rawQuery(sql, null);

        if (cursor != null) {
            // The first row is read before moving on, so one stored row yields one item and an
            // empty table an empty list.
            if (cursor.moveToFirst()) {
                do {
                    JsonMyOffDownLoadInfo info = MyOffDownLoadColumns.parseCursor(cursor);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return infos;
    }

}
