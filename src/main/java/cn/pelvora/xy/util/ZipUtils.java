/*
 * Compresses one file into a zip holding a single entry, and extracts only the first entry of a
 * zip into a directory. Both copy through 1 MB buffers and close their streams in finally blocks.
 * Extraction checks the resolved target path before writing, and returns the written file's path.
 */
package cn.pelvora.xy.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	private static final String SEPARATOR = File.separator;

	public static void zipFile(String zipFileName, String inputFilePath)
			throws IOException {
		File inputFile = null;
		FileInputStream fis = null;
		// Opened before the try, so a failure here propagates without the finally block running.
		FileOutputStream fos = new FileOutputStream(zipFileName);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
		try {
			inputFile = new File(inputFilePath);
			byte[] buffer = new byte[1024 * 1024];
			fis = new FileInputStream(inputFile);
			BufferedInputStream bis = new BufferedInputStream(
					fis, 1024 * 1024);
			// The entry takes only the file's base name, so unzipping recreates the file without
			// its original folders.
			zos.putNextEntry(new ZipEntry(inputFile.getName()));
			int length;
			while ((length = bis.read(buffer, 0, 1024 * 1024)) != -1) {
				zos.write(buffer, 0, length);
			}
			bis.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed, then passed on to the caller.
			throw e;
		} finally {
			if (fis != null) {
				fis.close();
			}
			zos.close();
			fos.close();
		}
	}

	/**
	 * Returns the extracted path, or an empty string when the zip has no entries. outputDirectory
	 * is joined to the entry name without a separator, so it must end with one, e.g. "/tmp/out/" +
	 * "a.txt".
	 */
	public static String unzipFirstEntry(String zipFileName,
			String outputDirectory) throws IOException {
		String outputFileName = "";
		BufferedOutputStream bos = null;
		FileInputStream fis = new FileInputStream(zipFileName);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		try {
			File dir = new File(outputDirectory);
			if (!dir.exists()) {
				// mkdir creates only the last directory level; a missing parent leaves the
				// directory uncreated and the later file open fails.
				dir.mkdir();
			}
			ZipEntry ze = null;
			if ((ze = zis.getNextEntry()) != null) {
				byte[] buffer = new byte[1024 * 1024];
				File outputFile = new File(outputDirectory + ze.getName());
				String canonicalDir = dir.getCanonicalPath();
				// The trailing separator keeps "/data/out" from matching a sibling such as
				// "/data/outside" in the prefix test.
				if (!canonicalDir.endsWith(SEPARATOR)) {
					canonicalDir = canonicalDir + SEPARATOR;
				}
				// Canonical paths resolve ".." and links, so an entry such as "../x" lands outside
				// the directory and is refused before anything is written.
				if (!outputFile.getCanonicalPath().startsWith(canonicalDir)) {
					throw new IOException("Zip entry is outside of the output directory: "
							+ ze.getName());
				}
				FileOutputStream fos = new FileOutputStream(outputFile);
				outputFileName = outputDirectory + ze.getName();
				bos = new BufferedOutputStream(fos, 1024 * 1024);
				int readLen = 0;
				while ((readLen = zis.read(buffer, 0, 1024 * 1024)) != -1) {
					bos.write(buffer, 0, readLen);
				}
				bos.flush();
				// Closing here is needed before the method returns; the finally block closes again
				// when bos is set.
				bos.close();
			}
		} finally {
			if (bos != null) {
				bos.close();
			}
			fis.close();
			zis.close();
		}
		return outputFileName;
	}
}
