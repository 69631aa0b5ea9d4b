/*
 * Opens the prebuilt adcode.db that TaskManagerImpl copies from assets; onCreate and onUpgrade do
 * nothing, so the schema comes entirely from that file. Instance caches the first helper it
 * creates, and later calls reuse it whatever context they pass.
 */
package cn.dorlavik.lukuang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ADCodeDBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "adcode.db";
	private static final int    VERSION = 1;
	
	private static ADCodeDBHelper helper=null;

	public static ADCodeDBHelper Instance(Context context) {
		if (helper==null)
			helper = new ADCodeDBHelper(context);
		
		return helper;
	}

	public ADCodeDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nop
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
