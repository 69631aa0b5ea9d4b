/*
 * Gives each DAO the application context, a writable database from OpenHelper and a table name
 * that subclasses may set.
 */
package cn.dorlavik.lukuang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.dorlavik.lukuang.TSApplication;

public class BaseDao{
	
	protected Context           mContext;
	protected SQLiteDatabase    mDb;
	protected String            tableName;
	
	public BaseDao(){
		mContext = TSApplication.mContext;
		// TSApplication.mContext must already be set when any DAO is built, because the database
		// is opened here in the constructor.
		mDb = OpenHelper.Instance(mContext).getWritableDatabase();
		tableName = "";
	}
	
	public BaseDao(String _tableName){
		mContext = TSApplication.mContext;
		mDb = OpenHelper.Instance(mContext).getWritableDatabase();
		tableName = _tableName;
	}
}
