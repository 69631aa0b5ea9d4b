/*
 * Maps a time count to a layout width in pixels: 100 dp for zero or less, 100 dp plus 5 dp per
 * unit up to 20, and a fixed 200 dp above 20.
 */
package cn.dorlavik.lukuang.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class VoiceLayoutWidthUtil {

	private static final int MIN_WIDTH = 100;
	private static final int MAX_WIDTH = 200;
	
	public static float getPortraitWidth(Resources res, int time){
		float width;
		if(time>20){
			width = getRawSize(res, TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH);
		}else{
			if(time<=0){
				width = getRawSize(res, TypedValue.COMPLEX_UNIT_DIP, MIN_WIDTH);
			}else{
				// For example, time 10 gives 150 dp, and time 20 gives 200 dp, which meets the
				// cap.
				width = getRawSize(res, TypedValue.COMPLEX_UNIT_DIP, MIN_WIDTH+5f*time);
			}
		}
		return width;
	}
	
	private static float getRawSize(Resources res, int unit, float size) {
        return TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
    }
}
