/*
 * Reads and writes java.util.Properties in the standard key=value text format through the
 * AbstractManager hooks. It keeps no fields and is exposed as one shared instance, which
 * StringTable uses to load its map.
 */
package ph.selrabex.util.manager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A <code>PropertiesManager</code> which loads and saves <code>Properties</code>
 * using standard device object.
 */
public class PropertiesManager extends AbstractManager {

	// Local data
	private final static PropertiesManager INSTANCE = new PropertiesManager();
	
	/**
	 * Gets the instance of this <code>PropertiesManager</code>.
	 * @return	a <code>PropertiesManager</code>.
	 */
	public static PropertiesManager getInstance() {
		return INSTANCE;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doLoad(java.io.InputStream)
	 */
	protected Object doLoad(InputStream in) throws Exception {
		Properties properties = new Properties();
		// Properties.load reads ISO 8859-1 text with escapes, and a key that appears twice keeps
		// its last value.
		properties.load(in);

		// The result is always a Properties, which is what lets StringTable cast it to Map.
		return properties;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doSave(java.io.OutputStream, java.lang.Object)
	 */
	protected void doSave(OutputStream out, Object object) throws Exception {
		((Properties)object).store(out, null);
	}
}
