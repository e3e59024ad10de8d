/*
 * A shared, stateless singleton that copies an existing file next to itself under a timestamped
 * name before the file is replaced.
 */
package ph.net.telredex.core.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Keeps a copy of a file before it is written over: <code>name</code> is
 * copied to <code>name.yyyyMMddHHmmss.bak</code> in the same folder (with a
 * counter added when that name is taken).
 */
public class Backup {

	private static final Backup INSTANCE = new Backup();

	public static Backup getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies the file aside if it exists; does nothing otherwise.
	 */
	public void backupFile(File file) throws IOException {
		// A null argument, a missing path or a directory is skipped quietly rather than raising an
		// error.
		if (file == null || !file.isFile()) {
			return;
		}
		String name = file.getName() + "." +
			new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File backup = new File(file.getParentFile(), name + ".bak");
		// Two backups within the same second share a stamp, so the loop tries name.<stamp>.1.bak,
		// then .2.bak and so on until it finds a free name.
		for (int i = 1; backup.exists(); i++) {
			backup = new File(file.getParentFile(), name + "." + i + ".bak");
		}
		FileUtils.copyFile(file, backup);
	}
}
