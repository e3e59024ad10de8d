/*
 * Stores a byte array as a single compressed zip entry and reads one back, with the entry name and
 * archive comment kept as instance state. On save the array becomes one entry named by entryName
 * or "data"; on load, the entry that matches entryName, or the first entry when none is set, is
 * read through ByteArrayManager. The instance from getInstance is shared and its settings can be
 * changed, so a change affects every user of it.
 */
package ph.selrabex.util.manager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;

/**
 * The <code>ZipManager</code> loads and saves <code>Object</code>s using Zip
 * compression.
 */
public class ZipManager extends AbstractManager {

	// Local data
	private final static ZipManager INSTANCE = new ZipManager();
	/**
	 * Null means writing the entry as "data" and reading whichever entry comes first.
	 */
	private String entryName = null;
	/**
	 * The comment is trimmed before it is written, and null is written as an empty comment.
	 */
	private String comments = null;

	/**
	 * Gets the instance of the <code>ZipManager</code>.
	 * @return	an instance of the <code>ZipManager</code>.
	 */
	public static ZipManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Class constructor.
	 */
	public ZipManager() {
	}

	/**
	 * Class constructor.
	 * @param	entryName
	 * 			a <code>String</code> specifying the entry name that has
	 * 			read and written objects.
	 */
	public ZipManager(String entryName) {
		setEntryName(entryName);
	}
	
	/**
	 * Gets the entry name.
	 * @return	a <code>String</code> specifying the entry name that has
	 * 			read and written objects.
	 */
	public String getEntryName() {
		return entryName;
	}

	/**
	 * Sets the entry name.
	 * @param	entryName
	 * 			a <code>String</code> specifying the entry name that has
	 * 			read and written objects.
	 */
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	/**
	 * Gets the comments.
	 * @return	a <code>String</code> which are to be added as comments on
	 * 			write.
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the comments.
	 * @param	comments
	 * 			a <code>String</code> which are to be added as comments on
	 * 			write.
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doLoad(java.io.InputStream)
	 */
	protected Object doLoad(InputStream in) throws Exception {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			// getNextEntry moves the stream to the start of the next entry's data; null means the
			// archive has no more entries.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {

				// Check if it is the entry we want; if no entry name is set, the first entry is taken
				if (getEntryName() != null) {
					// The match is exact and case-sensitive: with entryName "b" and entries "a"
					// then "b", "a" is skipped and "b" is read.
					if (!StringUtils.equals(getEntryName(), entry.getName()))
						continue;
				}

				try {
					// ByteArrayManager reads from the zip stream itself, which ends reads at the
					// end of the current entry, so only that entry's data is consumed.
					return ByteArrayManager.getInstance().load(zip);
				} finally {
					// The entry is closed even when reading fails, before the outer finally closes
					// the whole stream.
					zip.closeEntry();
				}
			}
		} finally {
			// Closing the zip also closes the stream passed in, including a caller's stream given
			// to load(InputStream).
			zip.close();
		}

		// Reached for an empty archive or when no entry matches; null then comes back as the
		// result of load.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doSave(java.io.OutputStream, java.lang.Object)
	 */
	protected void doSave(OutputStream out, Object object) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(out);
		try {
			// With DEFLATED, size and CRC need not be set on the entry in advance; STORED would
			// require them.
			zip.setMethod(ZipOutputStream.DEFLATED);
			zip.setLevel(Deflater.BEST_COMPRESSION);
			// Examples: null becomes "", and "  notes " becomes "notes".
			zip.setComment(StringUtils.stripToEmpty(getComments()));

			// If no entry name is specified, the entry is named "data"
			ZipEntry entry = new ZipEntry(StringUtils.defaultString(getEntryName(), "data"));
			try {
				// Only byte arrays can be saved: the object is cast to byte[] after the entry is
				// opened, so any other type fails with ClassCastException, which is wrapped as a
				// ManagerException.
				zip.putNextEntry(entry);

				// Write object
				zip.write((byte[])object);
			} finally {
				zip.closeEntry();
			}
		} finally {
			// Closing writes the zip's central directory, without which the archive cannot be read
			// back; it also closes the underlying stream.
			zip.close();
		}
	}
}
