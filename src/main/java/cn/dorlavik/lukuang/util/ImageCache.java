/*
 * A process-wide bitmap cache keyed by string that holds soft references, so the garbage collector
 * can reclaim bitmaps under memory pressure. put ignores null keys and bitmaps. Once a reference
 * is cleared, get returns null and containsKey returns false, although the map entry remains.
 */
package cn.dorlavik.lukuang.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();  
	
	public static synchronized void put(String key, Bitmap bmp) {
		if(key != null && bmp != null)  
			imageCache.put(key, new SoftReference<Bitmap>(bmp));
	}
	
	public static Bitmap get(String key) {
		SoftReference<Bitmap> soft = imageCache.get(key);
		return soft == null ? null : soft.get();
	}
	
	public static boolean containsKey(String key) {
		SoftReference<Bitmap> soft = imageCache.get(key);
		return soft != null && soft.get() != null;
	}
	
}
