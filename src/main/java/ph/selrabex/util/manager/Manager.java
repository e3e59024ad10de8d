package ph.selrabex.util.manager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A <code>Manager</code> loads and saves contents from/to some source by some 
 * mechanism.
 */
public interface Manager extends Serializable {
    
    /**
     * Loads the object from an <code>InputStream</code>.
     * @param	in				an <code>InputStream</code> where the object
     * 							is to be loaded.
     * @return	the object loaded from the <code>InputStream</code>.
     * @throws ManagerException	when an error occurred at loading.
     */
    public abstract Object load(InputStream in) throws ManagerException;

    /**
     * Loads the object from a <code>File</code>.
     * @param	file			a <code>File</code> where the object is to be
     * 							loaded.
     * @return	the object loaded from the <code>File</code>.
     * @throws ManagerException	when an error occurred at loading.
     */
    public abstract Object load(File file) throws ManagerException;
    
    /**
     * Loads the object of from a file.
     * @param	pathname		a <code>String</code> representing the path to the
     * 							file from where the object is to be loaded.
     * @return	the object loaded from the file.
     * @throws ManagerException	when an error occurred at loading.
     */
    public abstract Object load(String pathname) throws ManagerException;

    /**
     * Saves an object to an <code>OutputStream</code>.
     * @param	out				an<code>OutputStream</code> where the object is
     * 							to be saved
     * @param	object			an object which is to be saved.
     * @throws ManagerException when an error occurred at saving.
     */
    public abstract void save(OutputStream out, Object object)
    throws ManagerException;
    
    /**
     * Saves an object to a <code>File</code>.
     * @param	file			a <code>File</code> where the object is to be
     * 							saved.
     * @param	object			an object which is to be saved.
     * @throws ManagerException when an error occurred at saving.
     */
    public abstract void save(File file, Object object)
    throws ManagerException;
    
    /**
     * Saves an object to a file.
     * @param	pathname		a <code>String</code> representing the path to the
     * 							file where the object is to be saved.
     * @param	object			an object which is to be saved.
     * @throws ManagerException when an error occurred at saving.
     */
    public abstract void save(String pathname, Object object)
    throws ManagerException;
}
