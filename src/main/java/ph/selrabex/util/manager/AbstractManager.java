/*
 * Gives every Manager the same load and save entry points for streams, files and pathnames, each
 * leading into the doLoad and doSave hooks that subclasses override. The public methods are final
 * so the wrapping stays uniform: any exception from a hook, including the
 * UnsupportedOperationException of a hook that was not overridden, comes back as a
 * ManagerException. The file and pathname variants open their own streams and always close them;
 * the stream variants do not close the caller's stream themselves.
 */
package ph.selrabex.util.manager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An <code>AbstractManager</code> is a base class for <code>Manager</code>
 * implementations.
 */
public abstract class AbstractManager implements Manager {
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#load(java.io.InputStream)
	 */
    public final Object load(InputStream in) throws ManagerException {
    	try {
    		// The exception is wrapped without a message, so the detail lives only in the cause.
    		return doLoad(in);
    	} catch(Exception x) {
    		throw new ManagerException(x);
    	}
    }

	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#load(java.io.File)
	 */
    public final Object load(File file) throws ManagerException {
    	try {
			// Buffering spares the file a system read for each small chunk that a format reader
			// pulls.
			InputStream in = new BufferedInputStream(
				new FileInputStream(file)
			);
			try {
				return doLoad(in);
			} finally {
				// Closing in finally releases the file handle even when doLoad throws; a failure
				// to close is wrapped like any other error.
				in.close();
			}
		} catch(Exception x) {
    		// The path becomes the message, so the failing file is named; a missing file fails at
    		// FileInputStream and is reported the same way.
    		throw new ManagerException(file.getPath(), x);
    	}
    }
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#load(java.lang.String)
	 */
    public final Object load(String pathname) throws ManagerException {
    	// Check first if it is a resource from classpath
    	InputStream resource = Thread
    		.currentThread()
    		.getContextClassLoader()
    		.getResourceAsStream(pathname);
    	
    	try {
	    	// A class-path resource wins over a file of the same name: only when the context class
	    	// loader finds nothing is the pathname opened as a file, relative to the working
	    	// directory. For example, "app.properties" inside a jar on the class path is read even
	    	// if a file with that name also exists.
	    	InputStream in = resource == null ?
    			new BufferedInputStream(new FileInputStream(pathname)) :
	    		new BufferedInputStream(resource);
	    	try {
	    		return doLoad(in);
	    	} finally {
	    		in.close();
	    	}
    	} catch(Exception x) {
    		// Class-path and file failures alike are reported under the pathname that was asked
    		// for.
    		throw new ManagerException(pathname, x);
    	}
    }
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#save(java.io.OutputStream, java.lang.Object)
	 */
    public final void save(OutputStream out, Object object)
    	throws ManagerException {
    	try {
    		// No message is attached, so the cause alone describes the failure.
    		doSave(out, object);
    	} catch(Exception x) {
    		throw new ManagerException(x);
    	}
    }
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#save(java.io.File, java.lang.Object)
	 */
    public final void save(File file, Object object) throws ManagerException {
		try {
			// FileOutputStream creates or truncates the file before doSave runs, so a save that
			// fails can leave an empty or partial file.
			OutputStream out = new BufferedOutputStream(
				new FileOutputStream(file)
			);
			try {
				doSave(out, object);
			} finally {
				// Closing flushes the buffer; without it the end of the data would never reach the
				// file.
				out.close();
			}
		} catch(Exception x) {
			throw new ManagerException(file.getPath(), x);
		}
    }
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.Manager#save(java.lang.String, java.lang.Object)
	 */
    public final void save(String pathname, Object object) throws ManagerException {
    	// Unlike load(String), saving never looks at the class path: the pathname is always
    	// treated as a file.
    	save(new File(pathname), object);
    }
    
    /**
     * Loads the object from the input stream.
     * @param	in				an <code>InputStream</code> from which the object
     * 							is to be loaded.
     * @return	the object loaded from the <code>InputStream</code> or
     * 			<code>null</code> if the object can't be loaded.
     * @throws	Exception		if an error occurred at loading the object.
     */
    protected Object doLoad(InputStream in) throws Exception {
    	// Default hook: a subclass that overrides only doSave is save-only, and loading from it
    	// fails with a ManagerException wrapping this.
    	throw new UnsupportedOperationException();
    }
    
    /**
     * Saves the object to the output stream.
     * @param	out				an <code>OutputStream</code> where the object
     * 							is to be saved.
     * @param	object			an <code>Object</code> which is to be saved.
     * @throws	Exception		if an error occurred at saving the object.
     */
    protected void doSave(OutputStream out, Object object) throws Exception {
    	// Default hook: a subclass that overrides only doLoad is load-only, and saving to it fails
    	// with a ManagerException.
    	throw new UnsupportedOperationException();
    }
}
