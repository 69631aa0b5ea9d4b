/*
 * Static helpers for files under a tingshuo folder on external storage, plus copying an asset into
 * a directory, either as one file or by unpacking it as a zip. Both copy paths share writeFile,
 * which streams to end of input and closes only the output.
 */
package cn.dorlavik.lukuang.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 应用在SD卡上的根目录
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tingshuo";

	/**
	 * 临时文件目录(录音等)
	 */
	public static String tmpFolderPath = ROOT_PATH + "/tmp";

	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 离线下载的音乐目录，不存在时创建
	 */
	public static String getCacheMusicDir() {
		File dir = new File(ROOT_PATH + "/music");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把assets中的文件拷贝到目录destDir，unzip为true时解压其中的文件到该目录
	 */
	public static boolean copyAssetFileToAnywhere(Context context, String assetName, String destDir, boolean unzip) {
		File dir = new File(destDir);
		// The directory is made first so the plain copy and each unpacked entry have a place to
		// go.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			if (!unzip) {
				writeFile(in, new File(dir, assetName));
				return true;
			}
			ZipInputStream zin = new ZipInputStream(in);
			in = zin;
			String root = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// Entries whose resolved path falls outside destDir, such as names containing ../,
				// are skipped.
				if (!out.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					// writeFile leaves zin open, so the loop can go on to the next entry.
					writeFile(zin, out);
				}
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copy " + assetName + " to " + destDir + " failed", e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void writeFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
