/*
 * Formats the current time for display and parses month-day-hour-minute strings. isShowDate
 * compares two such strings against a three-minute threshold. A parse failure is printed, and then
 * formatDate returns null and isShowDate returns false.
 */
package cn.dorlavik.lukuang.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static long Interval_Time = 3 * 60 * 1000;
	public static String getDate(){
		 Date date = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat( "", Locale.SIMPLIFIED_CHINESE); 
		 sdf.applyPattern("MM-dd    HH:mm");
		 return sdf.format(date);
	}
	public static Date formatDate(String date){    
		DateFormat df = new SimpleDateFormat("MM-dd hh:mm");
		Date date1 = null;
		try {
			date1 = df.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date1;
	} 
	/**
	 * if dateNew - dateOld > 3 min return true
	 */
	public static boolean isShowDate(String dateNew, String dateOld){
		
		boolean result = false;
		DateFormat df = new SimpleDateFormat("MM-dd hh:mm");
		try {
			Date dtNew = df.parse(dateNew);
			Date dtOld = df.parse(dateOld);
				// Neither string carries a year, so both parse into the same default year. For
				// example, 10:00 and 10:04 differ by 240000 ms, which is above 180000, so the
				// result is true.
				long cha = dtNew.getTime() - dtOld.getTime();
				if(cha > Interval_Time){
					result = true;
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
