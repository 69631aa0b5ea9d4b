/*
 * Looks up a city's adcode in the adcode table through a readable database opened once in the
 * constructor.
 */
package cn.dorlavik.lukuang.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.dorlavik.lukuang.TSApplication;

public class ADCodeDao {
	
	private SQLiteDatabase db = null;
	
	public ADCodeDao(){
		ADCodeDBHelper helper = ADCodeDBHelper.Instance( TSApplication.mContext );
		db = helper.getReadableDatabase();
		
	}
	
	public String getADCode(String city){
		
		// Stays empty for a null or empty city and for a city with no row; with several matching
		// rows only the first is returned.
		String adcode = "";
		
		if (TextUtils.isEmpty(city)) return adcode;
		
		Cursor c = db.rawQuery("SELECT adcode FROM adcode WHERE city=?", new String[]{ city });
		if(c!=null){
			if(c.moveToFirst()){
				adcode = c.getString(0);
			}
			c.close();
		}
		
		return adcode;
	}
}
