/*
 * Supplies list rows with images by URL without blocking the caller, keyed by the MD5 of the URL
 * passed through ImageUtil.appendDat. loadDrawable answers at once from the in-memory ImageCache;
 * on a miss it returns null and starts a RetrievalFile thread, which decodes a matching file from
 * the external cache directory or else hands off to an ImageDownload thread. That thread fetches
 * the bytes, saves them under the same name and decodes them. Either thread then posts the URL and
 * row index to the handler, which runs the callback on the thread that built this loader so the
 * row can ask loadDrawableCache again. A static set of keys shared by all loaders allows one fetch
 * per key in flight.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdapterAsyncImageLoader {
	private static String TAG = "AdapterAsyncImageLoader";
	/**
	 * Keys with a fetch in progress. The set is synchronized because loader threads and the
	 * handler both change it, and static so two loaders asking for one URL start a single fetch,
	 * whose callback reaches only the loader that started it.
	 */
	private static Set<String> mSearchFile = Collections.synchronizedSet(new HashSet<String>());

	private Context mContext;
	private AdapterAsyncImageLoaderCallback mCallback = null;

	public AdapterAsyncImageLoader(Context context,
			AdapterAsyncImageLoaderCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Returns the cached drawable or null. Example: two rows ask for the same missing URL; the
	 * first add succeeds and starts a thread, the second add fails and gets null with no new
	 * thread, so only the first row's index comes back through the callback.
	 */
	public Drawable loadDrawable(final String imageUrl, final int index) {
		Drawable dra = null;
		if (TextUtils.isEmpty(imageUrl)) {
			dra = null;
		} else {
			LogUtil.i(TAG, "开始读取 imageUrl=" + imageUrl);
			String urlMd5 = ImageUtil.appendDat(MD5.toMD5(imageUrl));
			LogUtil.i(TAG, "MD5=" + urlMd5);

			dra = loadDrawableMD5Cache(urlMd5);
			if (dra == null) {
				if (mSearchFile.add(urlMd5)) {
					new RetrievalFile(index, imageUrl).start();
				}
				dra = null;
			}
		}
		return dra;
	}

	/**
	 * Memory-only lookup that never starts a fetch; the callback can use it to read what a
	 * finished thread put into ImageCache.
	 */
	public Drawable loadDrawableCache(String imageUrl) {
		Drawable drawable = null;
		if (TextUtils.isEmpty(imageUrl)) {
			drawable = null;
		} else {
			String urlMd5 = ImageUtil.appendDat(MD5.toMD5(imageUrl));
			drawable = loadDrawableMD5Cache(urlMd5);
		}
		return drawable;
	}

	public String loadFilePath(String url) {
		return loadFileCachePath(url);
	}
	
	
	/**
	 * Checks only the disk cache, returning the absolute path of the file saved for url, or null
	 * if none has been saved yet.
	 */
	public String loadFileCachePath(String url) {
		
	    	String urlMd5 = ImageUtil.appendDat(MD5.toMD5(url));
	    	
	    	File filePath = mContext.getExternalCacheDir();
                File file = new File(filePath,  urlMd5);
                if(file.exists()) {
                    return file.getAbsolutePath();
                }
                return null;
	}
	

	/**
	 * A drawable is built only when the cached bitmap is non-null and a callback was given; every
	 * other case returns null, the same as a miss.
	 */
	private Drawable loadDrawableMD5Cache(String imageUrlMd5) {
		if (ImageCache.containsKey(imageUrlMd5)) {
			Bitmap bitmap = ImageCache.get(imageUrlMd5);
			if (bitmap != null && mCallback != null) {
				LogUtil.i(TAG, "已获取缓存中的图片+" + imageUrlMd5);
				return new BitmapDrawable(bitmap);
			} else {
				LogUtil.i(TAG, "未获得缓存中的图片:" + imageUrlMd5);
			}
		}
		return null;
	}

	public interface AdapterAsyncImageLoaderCallback {
		void adapterAsyncImageLoaderCallback(int index, String url);
	}

	/**
	 * 线程读取图片
	 * */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// 接收消息
			String[] obj = (String[]) message.obj;
			// Both threads send the message as {url, index as text}, so the index is parsed back
			// here.
			String imageUrl = obj[0];
			int index = Integer.valueOf(obj[1]);
			
			String urlMd5 = ImageUtil.appendDat(MD5.toMD5(imageUrl));
			// The key is released before the callback, so a redraw that still misses can start a
			// new fetch.
			mSearchFile.remove(urlMd5);
			
			Bitmap bmp = ImageCache.get(urlMd5);
			// A set callback fires even when decoding failed and nothing was cached, so a redraw can
			// still get null from loadDrawableCache.
			if (bmp != null && mCallback != null) {
				mCallback.adapterAsyncImageLoaderCallback(index, imageUrl);
			} else {
				if (mCallback != null)
					mCallback.adapterAsyncImageLoaderCallback(index, imageUrl);
				LogUtil.e(TAG, "Handler线程读取图片 错误！！！");
			}
		}
	};

	private class RetrievalFile extends Thread {
		private int mIndex;
		private String mImageUrl;

		public RetrievalFile(int index, String imageUrl) {
			mIndex = index;
			mImageUrl = imageUrl;
		}

		@Override
		public void run() {
			if (mContext != null) {
				File file = mContext.getExternalCacheDir();
				if (file != null) {
					File[] cacheFiles = file.listFiles();
					String urlMd5 = ImageUtil.appendDat(MD5.toMD5(mImageUrl));

					int k;
					// A loop that ends without a break leaves k equal to the array length, which
					// the check below reads as no file on disk.
					for (k = 0; k < cacheFiles.length; k++) {
						if (urlMd5.equals(cacheFiles[k].getName())) {
							LogUtil.i(TAG, "找的此文件，加载到内存中。。。");
							try {
								Bitmap bmp = ImageUtil.getFitBitmap(
										file.getPath(), urlMd5);
								ImageCache.put(urlMd5, bmp);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								System.gc();
							}
							String[] obj = new String[] { mImageUrl,
									String.valueOf(mIndex) };
							Message message = handler.obtainMessage(0, obj);
							handler.sendMessage(message);
							break;
						}
					}
					if (k >= cacheFiles.length) {
						new ImageDownload(mIndex, mImageUrl).start();
					}
				} else {
					new ImageDownload(mIndex, mImageUrl).start();
				}
			}
			return;
		}

	}

	private class ImageDownload extends Thread {
		private String mImageUrl;
		private int mIndex;

		public ImageDownload(int index, String imageUrl) {
			mIndex = index;
			mImageUrl = imageUrl;
		}

		public void run() {

			String urlMd5 = ImageUtil.appendDat(MD5.toMD5(mImageUrl));

			byte[] data = null;

			LogUtil.i(TAG, "开始下载: " + mImageUrl);
			try {
				data = ImageUtil.getBytesFromUrl(mImageUrl);
				// A null or empty response writes no file and sends no callback; the key is dropped so
				// that a later loadDrawable tries again.
				if (data != null && data.length >= 1) {
					if (mContext != null) {
						File file = mContext.getExternalCacheDir();

						// This is the same name that RetrievalFile looks for, so a later memory
						// miss decodes this file instead of downloading again.
						File bitmapfile = new File(file.getAbsoluteFile()
								+ "/" + urlMd5);
						bitmapfile.createNewFile();

						FileOutputStream fos = new FileOutputStream(bitmapfile);
						fos.write(data);
						fos.flush();
						fos.close();

						try {
							Bitmap bmp = ImageUtil.getFitBitmap(
									file.getAbsolutePath(), urlMd5);
							ImageCache.put(urlMd5, bmp);

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						}

						String[] obj = new String[] { mImageUrl,
								String.valueOf(mIndex) };
						Message message = handler.obtainMessage(0, obj);
						handler.sendMessage(message);
					}
				} else {
					LogUtil.e(TAG, "无法下载此图片: " + mImageUrl);
					mSearchFile.remove(urlMd5);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mSearchFile.remove(urlMd5);
			}
		}
	}

}
