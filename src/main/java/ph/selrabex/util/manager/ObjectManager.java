/*
 * Loads and saves objects with standard Java serialization by plugging ObjectInputStream and
 * ObjectOutputStream into the AbstractManager hooks. The manager keeps no fields, so the one
 * instance from getInstance can serve every caller.
 */
package ph.selrabex.util.manager;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An <code>ObjectManager</code> which loads and saves <code>Object</code>s using
 * standard object serialization.
 */
public class ObjectManager extends AbstractManager {
	
	// Local data
	private static final ObjectManager INSTANCE = new ObjectManager();
	
	/**
	 * Gets the instance of this <code>ObjectManager</code>.
	 * @return	a reference to the <code>ObjectManager</code>.
	 */
	public static ObjectManager getInstance() {
		return INSTANCE;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doLoad(java.io.InputStream)
	 */
	protected Object doLoad(InputStream in) throws Exception {
		// Reads exactly one object; a class that cannot be found fails with
		// ClassNotFoundException, which AbstractManager wraps as a ManagerException.
		ObjectInputStream objectStream = new ObjectInputStream(in);
		return objectStream.readObject();
	}
	
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doSave(java.io.OutputStream, java.lang.Object)
	 */
	protected void doSave(OutputStream out, Object object) throws Exception {
		// The object graph must be Serializable, or writeObject throws NotSerializableException,
		// which is then wrapped as a ManagerException.
		ObjectOutputStream objectStream = new ObjectOutputStream(out);
		objectStream.writeObject(object);
	}
}
