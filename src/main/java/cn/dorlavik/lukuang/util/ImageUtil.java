/*
 * Helpers for image cache files: a .dat name suffix, a size-bounded decode of a file, and an HTTP
 * download into memory.
 */
package cn.dorlavik.lukuang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * 解码后图片的最大边长
	 */
	private static final int MAX_SIZE = 480;

	/**
	 * 缓存文件名：加上.dat后缀
	 */
	public static String appendDat(String name) {
		return name + ".dat";
	}

	/**
	 * 解码dirPath/fileName，过大的图片按2的幂缩小到MAX_SIZE以内
	 */
	public static Bitmap getFitBitmap(String dirPath, String fileName) {
		String path = new File(dirPath, fileName).getAbsolutePath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubling continues until both sides fit: a 2000 by 1000 image gives 2, 4, then 8,
		// decoding at about 250 by 125. An unreadable file reports no positive size, so sample
		// stays 1 and the final decode returns null.
		while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 下载url的全部内容，HTTP状态不是200时返回null
	 */
	public static byte[] getBytesFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read waits are bounded at 10 and 20 seconds; a timeout reaches the caller as
		// an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any other status returns null instead of throwing, so callers must check for null as
			// well as catch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
