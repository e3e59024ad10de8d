/*
 * Extends the system class loader at run time by calling URLClassLoader's protected addURL through
 * reflection. The method is looked up once, when the class initializes, and reused by every addUrl
 * call; addFile converts a File to a URL and then goes through addUrl.
 */
package ph.selrabex.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class for managing the classpath.
 */
public class ClassPath {

    // Local data
    private final static Method ADD_URL;

    // Class initializer
    static {
        try {
            // A lookup failure is rethrown unchecked, which makes class initialization fail rather
            // than leave the final field unassigned.
            ADD_URL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // addURL is protected, so invoke would throw IllegalAccessException without this.
        ADD_URL.setAccessible(true);
    }
    
    /**
     * Adds an <code>URL</code> to the system class loader.
     * @param   url              an <code>URL</code> to be added.
     */
    public static void addUrl(URL url) {
        try {
            // invoke throws when the system class loader is not a URLClassLoader; that and every
            // other failure is printed and swallowed, so the caller gets no exception.
            ADD_URL.invoke(ClassLoader.getSystemClassLoader(), new Object[] { url });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds a <code>File</code> to the system class loader.
     * @param   file             an <code>File</code> to be added.
     */
    public static void addFile(File file) {
        try {
            // A failure converting the file is printed and swallowed, in the same way as in
            // addUrl.
            addUrl(file.toURL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
