/*
 * Keeps bitmaps in two tiers under one string key: an LRU memory cache counted in kilobytes, and
 * one compressed file per key in a cache directory. Adding fills both tiers, and reading from disk
 * decodes the file and puts it back in memory, so callers try memory first, then disk. The
 * constructor reads memCacheSize once, while format and quality are read on each write.
 */
package cn.dorlavik.lukuang.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片缓存：内存(LRU)加磁盘两级
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> mMemoryCache;
	private ImageCacheParams mParams;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entry cost is in KB so it matches the KB capacity, and the +1 makes even a tiny
				// bitmap cost at least 1. For example, a 100x100 ARGB_8888 bitmap has 400 row
				// bytes, 400*100/1024 = 39, plus 1 gives 40.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
		// Created up front so the FileOutputStream in addBitmapToCache has a directory to write
		// into.
		params.diskCacheDir.mkdirs();
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
		File file = new File(mParams.diskCacheDir, key);
		if (file.exists()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
		} catch (IOException e) {
			Log.e(TAG, "addBitmapToCache - " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 从磁盘缓存读取，读到的同时放入内存缓存
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = new File(mParams.diskCacheDir, key);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	public void clearCache() {
		mMemoryCache.evictAll();
		File[] files = mParams.diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		/** 内存缓存大小(KB) */
		public int memCacheSize = 1024 * 5;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public int compressQuality = 70;

		public ImageCacheParams(Context context, String uniqueName) {
			File cacheDir = context.getExternalCacheDir();
			if (cacheDir == null) {
				cacheDir = context.getCacheDir();
			}
			diskCacheDir = new File(cacheDir, uniqueName);
		}

		/**
		 * 内存缓存占应用可用内存的比例
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// memClass is in megabytes, so *1024 gives KB; for example, 0.25 of 64 MB is 16384 KB.
			memCacheSize = Math.round(percent * memClass * 1024);
		}
	}
}
