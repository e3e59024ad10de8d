/*
 * Creates temporary files, and folders holding one file each, under a folder that
 * getTemporaryFolder fetches from the container on every call. When that folder is null,
 * File.createTempFile falls back to the system default temporary folder.
 */
package ph.net.telredex.core.util;

import java.io.File;
import java.io.IOException;

import ph.selrabex.Environment;

/**
 * Makes temporary files under the "tmpDir" resource that the Core component
 * sets up and deletes at exit (the system temporary folder when there is no
 * such resource).
 */
public class TemporaryFileUtil {

	private static final String PREFIX = "icn";

	/**
	 * Creates a new empty temporary file.
	 */
	public static File generateTemporaryFile() throws IOException {
		return File.createTempFile(PREFIX, ".tmp", getTemporaryFolder());
	}

	/**
	 * Returns a file named exactly <code>fileName</code>, not yet created, in a
	 * new folder of its own, so files of the same name do not clash.
	 */
	public static File generateTemporaryFile(String fileName) throws IOException {
		// createTempFile reserves a unique name; deleting that file and making a folder of the
		// same name turns the name into a folder of its own.
		File dir = File.createTempFile(PREFIX, "", getTemporaryFolder());
		// Throws if either step fails, e.g. when another process takes the name between the delete
		// and the mkdir.
		if (!dir.delete() || !dir.mkdir()) {
			throw new IOException("Cannot create folder " + dir.getAbsolutePath());
		}
		return new File(dir, fileName);
	}

	private static File getTemporaryFolder() {
		File dir = (File) Environment.getContainer().getResource("tmpDir");
		if (dir != null) {
			// The mkdirs result is ignored: an existing folder stays as it is, and a folder that
			// cannot be made makes the later createTempFile throw an IOException.
			dir.mkdirs();
		}
		return dir;
	}
}
