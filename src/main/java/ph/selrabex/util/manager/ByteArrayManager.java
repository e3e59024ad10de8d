/*
 * Passes raw bytes through the AbstractManager load and save hooks without any conversion.
 */
package ph.selrabex.util.manager;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A <code>ByteArrayManager</code> loads and saves <code>byte[]</code>s as they are.
 */
public class ByteArrayManager extends AbstractManager {

	// Local data
	private static final ByteArrayManager INSTANCE = new ByteArrayManager();

	/**
	 * Gets the instance of this <code>ByteArrayManager</code>.
	 * @return	a reference to the <code>ByteArrayManager</code>.
	 */
	public static ByteArrayManager getInstance() {
		return INSTANCE;
	}

	/*
	 * Reads to the end of the stream and leaves it open (a ZipManager hands in
	 * a zip entry).
	 */
	protected Object doLoad(InputStream in) throws Exception {
		return IOUtils.toByteArray(in);
	}

	protected void doSave(OutputStream out, Object object) throws Exception {
		// The object must be a byte[], else a ClassCastException; the stream is neither flushed
		// nor closed here.
		out.write((byte[]) object);
	}
}
