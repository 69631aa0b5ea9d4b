/*
 * Checks that FileUtil.copyAssetFileToAnywhere either unpacks a zipped asset or copies it
 * unchanged, as its last argument asks. Each test writes under a TemporaryFolder root that JUnit
 * makes fresh before the test and deletes after it, so no test sees another's files.
 */
package cn.dorlavik.lukuang.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zippedAssetIsUnpackedIntoNewFolder() {
		// The tts folder does not exist yet, so the copy must create it.
		File dest = new File(tmp.getRoot(), "tts");

		assertTrue(FileUtil.copyAssetFileToAnywhere(RuntimeEnvironment.getApplication(),
				"Resource.irf.zip", dest.getPath(), true));

		File res = new File(dest, "Resource.irf");
		assertTrue(FileUtil.isExist(res.getPath()));
		assertTrue(res.length() > 0);
		// Unpacking keeps only the extracted entry; the zip itself is not left beside it.
		assertFalse(new File(dest, "Resource.irf.zip").exists());
	}

	@Test
	public void assetIsCopiedAsIsWithoutUnzip() {
		File dest = tmp.getRoot();

		assertTrue(FileUtil.copyAssetFileToAnywhere(RuntimeEnvironment.getApplication(),
				"Resource.irf.zip", dest.getPath(), false));

		assertTrue(new File(dest, "Resource.irf.zip").length() > 0);
		assertFalse(new File(dest, "Resource.irf").exists());
	}
}
