/*
 * Shows remote images in ImageViews. loadImage answers from the memory cache on the calling
 * thread; otherwise it shows the loading resource and starts a LoadTask, which tries the disk
 * cache, then downloads, decodes with subsampling and stores the result. mViewUrls holds the
 * latest url per view, weakly keyed, so a task that finishes after its view was given another url
 * leaves the view alone. addImageCache must be called before loading for any caching to happen.
 */
package cn.dorlavik.lukuang.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dorlavik.lukuang.util.ImageUtil;
import cn.dorlavik.lukuang.util.MD5;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片到ImageView：先查缓存，没有则下载并缩放到imageSize左右
 */
public class ImageFetcher {

	private int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;
	/**
	 * 每个ImageView当前要显示的url，下载完成时url已变的不再设置
	 */
	private Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			// Dropping the entry makes any pending task for this view fail the url check in
			// onPostExecute.
			mViewUrls.remove(imageView);
			imageView.setImageResource(mLoadingImage);
			return;
		}
		mViewUrls.put(imageView, url);
		// Same MD5 key as LoadTask uses, so memory and disk entries line up.
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(MD5.toMD5(url));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	/**
	 * 解码并按2的幂缩小，使宽高都不小于imageSize的一半
	 */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// Halves while both halved sides stay at least mImageSize: with 100 and an 800x600 image,
		// 400x300 and 200x150 pass and 100x75 fails, so sample is 4 and the result is 200x150.
		while (opts.outWidth / (sample * 2) >= mImageSize && opts.outHeight / (sample * 2) >= mImageSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private ImageView mView;

		LoadTask(String url, ImageView view) {
			mUrl = url;
			mView = view;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String key = MD5.toMD5(mUrl);
			Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(key);
			if (bitmap != null) {
				return bitmap;
			}
			try {
				byte[] data = ImageUtil.getBytesFromUrl(mUrl);
				if (data == null || data.length == 0) {
					return null;
				}
				bitmap = decode(data);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mUrl.equals(mViewUrls.get(mView))) {
				mView.setImageBitmap(bitmap);
			}
		}
	}
}
