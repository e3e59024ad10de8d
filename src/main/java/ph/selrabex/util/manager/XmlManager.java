/*
 * Converts objects to and from XML through an XStream owned by each instance, with a byte-array
 * converter registered at construction and optional Alias entries that map XML element names to
 * classes. Aliases change that XStream's mapping, so they must be added before any load or save
 * that depends on them. doLoad and doSave wrap the stream in a character reader or writer using
 * the platform default charset and close it when done.
 */
package ph.selrabex.util.manager;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.extended.EncodedByteArrayConverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * An <code>XmlManager</code> loads and saves <code>Object</code>s using XML
 * serialization with XStream.
 */
public class XmlManager extends AbstractManager {

    /**
     * An <code>Alias</code> provides an alias through XStream.
     * @see XStream
     */
    public static class Alias {

        // Local data
        private String xmlName = null;
        /**
         * A fully qualified class name, resolved with Class.forName only when the alias is added.
         */
        private String className = null;
        /**
         * Optional; null means the alias also uses className as its concrete class.
         */
        private String concreteClassName = null;

        /**
         * Class constructor.
         * @param   xmlName          a <code>String</code> to be used in XML.
         * @param   className        a <code>Class</code> name to be given to XML name.
         * @param   concreteClassName <code>Class</code> name of the concrete class.
         */
        public Alias(String xmlName, String className, String concreteClassName) {
            this.xmlName = xmlName;
            this.className = className;
            this.concreteClassName = concreteClassName;
        }

        /**
         * Class constructor.
         * @param   xmlName          a <code>String</code> to be used in XML.
         * @param   className        a <code>Class</code> name to be given to XML name.
         */
        public Alias(String xmlName, String className) {
            // This constructor leaves concreteClassName null, so getConcreteClassName falls back
            // to className.
            this.xmlName = xmlName;
            this.className = className;
        }

        /**
         * Adds this <code>Alias</code> to an <code>XStream</code>.
         * @param   xStream          an <code>XStream</code> within which this alias is to be added.
         */
        public void addTo(XStream xStream) {
            try {
                // XStream writes the XML name for className and creates concreteClassName when
                // reading it back, such as an interface mapped to an implementation. A class name
                // that cannot be resolved is printed and the alias is not added.
                xStream.alias(
                    this.getXmlName(),
                    Class.forName(this.getClassName()),
                    Class.forName(this.getConcreteClassName())
                );
            } catch(ClassNotFoundException x) {
            	x.printStackTrace();
            }
        }

        /**
         * Gets the XML name which is to be used as the alias.
         * @return                   a <code>String</code> specifying the XML name.
         */
        public String getXmlName() {
            return xmlName;
        }

        /**
         * Gets the <code>Class</code> name to be given aliases to XML name.
         * @return                   a <code>String</code> specifying the class name which is to be given an alias.
         */
        public String getClassName() {
            return className;
        }

        /**
         * Gets the <code>Class</code> name of the concrete class, or the class name if none is set.
         * @return                   a <code>String</code> specifying the class name of the concrete class.
         * @see  java.lang.Class                  
         */
        public String getConcreteClassName() {
        	// Example: an alias built with "a.B" alone resolves to "a.B" here, and with the third
        	// argument "a.C" it resolves to "a.C".
        	return concreteClassName == null ? className : concreteClassName;
        }
    }

	// Local data
	private static final XmlManager INSTANCE = new XmlManager();
    /**
     * Every alias and converter added to this object affects all later loads and saves of this
     * manager, including the shared INSTANCE.
     */
    private XStream xStream = null;
    
	/**
	 * Gets the instance of the <code>XmlManager</code>.
	 * @return	the instance of the <code>XmlManager</code>.
	 */
    public static XmlManager getInstance() {
    	// The shared instance starts with no aliases, and aliases added to it change the mapping
    	// for every caller that uses it.
    	return INSTANCE;
    }

    /**
     * Class constructor.
     */
    public XmlManager() {
        this(new XStream());
    }

    /**
     * Class constructor.
     * @param   xStream          external <code>XStream</code> to be used for XML manipulations.
     */
    public XmlManager(XStream xStream) {
        // The given XStream is stored, not copied, so its existing aliases stay and the converter
        // added next is visible to anyone else holding it.
        this.xStream = xStream;
        
        // Add default converters
        this.xStream.registerConverter((com.thoughtworks.xstream.converters.Converter) new EncodedByteArrayConverter());
    }

    /**
     * Class constructor.
     * @param   alias            an <code>Alias</code> to be added to the mapping.
     * @see  ph.selrabex.util.manager.XmlManager.Alias
     */
    public XmlManager(Alias alias) {
        // this() first builds a new XStream with the converter registered, and only then is the
        // alias applied.
        this();
        addAlias(alias);
    }

    /**
     * Class constructor.
     * @param   aliasList        list of <code>Alias</code>es to be added to the mapping.
     * @see  ph.selrabex.util.manager.XmlManager.Alias
     */
    public XmlManager(List aliasList) {
        // The list is applied after the default XStream and converter are in place.
        this();
        addAliasList(aliasList);
    }

    /**
     * Adds an <code>Alias</code> to the <code>XmlManager</code>.
     * @param   alias            an <code>Alias</code> to be added.
     * @see  ph.selrabex.util.manager.XmlManager.Alias
     */
    public void addAlias(Alias alias) {
        // This goes through getXStream, so a subclass that overrides it changes where aliases
        // land; addAliasList uses the field directly.
        alias.addTo(this.getXStream());
    }

    /**
     * Adds a list of <code>Alias</code>es to the <code>XmlManager</code>.
     * @param   aliasList        a <code>List</code> of <code>Alias</code>es to be added.
     * @see  ph.selrabex.util.manager.XmlManager.Alias
     */
    public void addAliasList(List aliasList) {
        // A null list throws NullPointerException here.
        for (Iterator itr = aliasList.iterator(); itr.hasNext();) {
            Object o = itr.next();
            // Entries that are not Alias are skipped without error, so a list of plain name
            // strings adds nothing.
            if (o instanceof Alias)
                ((Alias)o).addTo(this.xStream);
        }
    }

    /**
     * Gets the XML mapping <code>XStream</code>.
     * @return                   an <code>XStream</code> to be used.
     */
    public XStream getXStream() {
        return xStream;
    }
    
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doLoad(java.io.InputStream)
	 */
	protected Object doLoad(InputStream in) throws Exception {
		// Decoding uses the platform default charset, the same one doSave encodes with, so both
		// sides must share it for non-ASCII text to round-trip.
		Reader reader = new BufferedReader(new InputStreamReader(in));
		try {
			return xStream.fromXML(reader);
		} finally {
			// Closing the reader also closes the underlying stream; load(File) closes it again
			// afterwards.
			reader.close();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ph.selrabex.util.manager.AbstractManager#doSave(java.io.OutputStream, java.lang.Object)
	 */
	protected void doSave(OutputStream out, Object object) throws Exception {
		// Encoding uses the platform default charset, matching the reader in doLoad.
		Writer writer = new BufferedWriter(new OutputStreamWriter(out));
		try {
			xStream.toXML(object, writer);
		} finally {
			// Closing flushes the BufferedWriter, without which the XML would stay in memory; it
			// also closes the stream.
			writer.close();
		}
	}
}
