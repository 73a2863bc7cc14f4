/*
 * Checks that PathManager's temp and download paths end with a separator and exist as writable
 * directories, and that ensureDirectory creates nested missing folders.
 */
package cn.pelvora.xy.util.path;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathManagerTest {

	@Test
	public void tempAndDownloadDirsEndWithASeparatorAndExist() throws Exception {
		PathManager dirs = new PathManager(RuntimeEnvironment.getApplication());
		for (String dir : new String[] { dirs.getTempPath(), dirs.getDownloadDir() }) {
			assertTrue(dir, dir.endsWith(File.separator));
			assertTrue(dir, new File(dir).isDirectory());
			// Appending a file name directly works only because of the trailing separator;
			// createNewFile fails if the directory is not writable or the file already exists.
			assertTrue(new File(dir + "a.zip").createNewFile());
		}
		File nested = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xy" + File.separator + "image");
		assertTrue(PathManager.ensureDirectory(nested.getPath()).isDirectory());
	}
}
