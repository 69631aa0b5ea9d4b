/*
 * Reads and writes the my_collection table through the mDb database inherited from BaseDao, using
 * MyCollectionColumns for column names and row conversion. Records are keyed by media id. An
 * insert first checks whether that id exists and refuses duplicates, and replacing a record means
 * a delete by id followed by an insert. Lists come from a select-all cursor whose rows are each
 * passed to parseCursor, and each method closes its cursor before returning.
 */
package cn.dorlavik.lukuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import cn.dorlavik.lukuang.info.JsonMyCollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏表的操作类
 */
public class MyCollectionDao extends BaseDao {
    private static final String TAG = MyCollectionDao.class.getSimpleName();

    /***
     * 添加JsonMyCollectionInfo记录
     * @param info 添加的记录对象
     * @return 添加的记录号，已存在或失败时为-1
     */
    public long insertMyCollection(JsonMyCollectionInfo info) {
        // Starts at -1, so a duplicate and a failed insert both return -1. On success it holds the
        // row id returned by SQLiteDatabase.insert.
        long ret = -1;

        // For example, inserting media id "42" twice returns a row id the first time and -1 the
        // second, leaving one row.
        if (isMyCollectionExist(info.getMedia_id())) {
            Log.e(TAG, "insert " + TAG + " failed, isMyCollectionExist: is Need update");
        } else {
            ContentValues values = MyCollectionColumns.makeValues(info);
            ret = mDb.insert(MyCollectionColumns.TABLE_NAME, null, values);
            if (-1 == ret) {
                Log.e(TAG, "insert " + TAG + " failed, ret:" + ret);
            }
        }
        return ret;
    }

    /**
     * 修改记录
     * @param info JsonMyCollectionInfo记录对象
     * @return 添加的记录号
     */
    protected long updateMyCollection(JsonMyCollectionInfo info) {

    	// The delete must come first because insertMyCollection refuses a media id that still
    	// exists; the replacement row gets a new autoincrement _id.
    	deleteMyCollection(info.getMedia_id());
    	return insertMyCollection(info);
    }

    protected long updateMyCollection(String mediaid, JsonMyCollectionInfo info) {
    	// Removes the row with the given id, then inserts info under its own media id. If another
    	// row already holds that id, the insert returns -1 and nothing replaces the removed row.
    	deleteMyCollection(mediaid);

    	return insertMyCollection(info);
    }

    /***
     * 功能描述：删除指定记录
     *
     * @param mediaid 媒体id
     * @return 查询结果非空时为true，否则false
     */
    public boolean deleteMyCollection(String mediaid) {
    	boolean bret = false;
        String sql = String.format("delete from %s where %s=?", MyCollectionColumns.TABLE_NAME,
        		MyCollectionColumns.COLUMN_COLLECTION_MEDIA_ID);
        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows that store that text.
        Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(mediaid) });
        if (cursor != null) {
            // The result is true only when the cursor returned for the statement has a first row.
            if (cursor.moveToFirst()) {
            	bret = true;
            }
            cursor.close();
        }

        return bret;
    }

    /***
     * 功能描述：删除所有记录（重建表）
     *
     * @return 始终为0
     */
    public long deleteAllMyCollections() {

    	// The table is dropped and recreated, so the constant 0 says nothing about how many rows
    	// were removed.
    	long ret = 0;
    	MyCollectionColumns.resetMyCollectionTable(mDb);

    	return ret;
    }


    /***
     * 功能描述：判断指定记录是否存在
     *
     * @param mediaid 媒体id
     * @return 存在true，否则false
     */
    public boolean isMyCollectionExist(String mediaid) {
    	boolean bret = false;

        // Selecting the single media id column is enough because only whether a row exists is
        // tested.
        String sql = String.format("select %s from %s where %s=?", MyCollectionColumns.COLUMN_COLLECTION_MEDIA_ID,
        		MyCollectionColumns.TABLE_NAME,MyCollectionColumns.COLUMN_COLLECTION_MEDIA_ID);

        Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(mediaid) });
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
    public long getAllMyCollectionCounts() {
    	long ret = 0;
        String sql = String.format("select %s from %s", MyCollectionColumns.COLUMN_COLLECTION_MEDIA_ID,
        		MyCollectionColumns.TABLE_NAME);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            // getCount counts every row of the result. For an empty table moveToFirst fails and 0
            // is kept; three rows give 3.
            if (cursor.moveToFirst()) {
            	ret = cursor.getCount();
            }
            cursor.close();
        }

    	return ret;
    }


    /***
     * 功能描述：获取所有记录
     *
     * @return 记录列表
     */
    public List<JsonMyCollectionInfo> fetchAllMyCollections() {
        List<JsonMyCollectionInfo> infos = new ArrayList<JsonMyCollectionInfo>();

        // There is no order by, so the list follows SQLite's scan order.
        String sql = String.format("select * from %s", MyCollectionColumns.TABLE_NAME);

        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The do-while handles the first row before advancing, so a one-row table yields
                // one item and an empty table an empty list.
                do {
                	JsonMyCollectionInfo info = MyCollectionColumns.parseCursor(cursor);
                    infos.add(info);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return infos;
    }
}
