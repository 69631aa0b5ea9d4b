/*
 * Opens media.db and creates or rebuilds every app table through each table's Columns helper.
 * onCreate creates each table once for a new database. onUpgrade resets the same tables, which
 * drops their stored rows.
 */
package cn.dorlavik.lukuang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "media.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing media.db. Here
	 * onUpgrade drops and rebuilds each table regardless of oldVersion.
	 */
	private static final int VERSION = 3;
	private static OpenHelper instance;

	public OpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MediaHistoryColumns.createMediaHistoryTable(db);//历史记录
		FmLocalColumns.createFmLocalTable(db);//本地音乐
		MyCollectionColumns.createMyCollectionTable(db);//我的收藏
		MyConcernColumns.createMyConcernTable(db);//我的订制
		MyRouteColumns.createMyRouteTable(db);//我的路线
		MyOffDownLoadColumns.createMyOffDownLoadTable(db);//离线下载
		TimeLineColumns.createTimeLineTable(db);//时间轴
	}

	/**
	 * Lazily creates a shared helper on the first call. The context passed on later calls is
	 * ignored.
	 */
	public static OpenHelper Instance(Context context) {
		if (null == instance) {
			instance = new OpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MediaHistoryColumns.resetMediaHistoryTable(db);
		FmLocalColumns.resetFmLocalTable(db);
		MyCollectionColumns.resetMyCollectionTable(db);
		MyConcernColumns.resetMyConcernTable(db);
		MyRouteColumns.resetMyRouteTable(db);
		MyOffDownLoadColumns.resetMyOffDownLoadTable(db);
		TimeLineColumns.resetTimeLineTable(db);
	}
}
