/*
 * Serves as the system class loader: it starts with no URLs and delegates everything to its
 * parent, the default loader the JVM passes to this one-argument constructor.
 */
package ph.selrabex.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The system class loader named by <code>-Djava.system.class.loader</code>:
 * on Java 9 and later the built-in one is no <code>URLClassLoader</code>, so
 * this one stands in for it and <code>ClassPath</code> adds component folders
 * and jars to it.
 */
public class SystemClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public SystemClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }
}
