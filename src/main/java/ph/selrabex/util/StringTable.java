/*
 * Looks up display templates by key in a Map, given directly or loaded as Properties by
 * PropertiesManager, and can fill a single ${target} placeholder in the result. Both constructors
 * end by setting the map field, and lookups only read it afterwards.
 */
package ph.selrabex.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.PropertiesManager;

/**
 * A <code>StringTable</code> contains a table of strings to be used as template
 * when displaying information in an internationalized way.
 */
public class StringTable {

    // Local data
    private Map map = null;

    /**
     * Class constructor.
     * @param   map              a <code>Map</code> of the string table.
     */
    public StringTable(Map map) {
        this.map = map;
    }

    /**
     * Class constructor.
     * @param   pathname         a <code>String</code> specifying the path to the string table.
     * @throws ManagerException  when an error occurred.
     */
    public StringTable(String pathname) throws ManagerException {
        // The cast holds because PropertiesManager returns Properties; the pathname is tried as a
        // context class-path resource first, then as a file.
        this((Map)PropertiesManager.getInstance().load(pathname));
    }

    /**
     * Gets the string mapped to a key.
     * @param   key              an <code>Object</code> specifying the key of the string.
     * @return                   a <code>String</code> mapped to the key.
     */
    public String getString(Object key) {
        try {
            // A missing key makes get return null and toString throw; that NullPointerException is
            // replaced with one that names the key. A null map lands in the same catch and gives
            // the same message.
            return map.get(key).toString();
        } catch (NullPointerException x) {
            throw new NullPointerException("No string mapped to \"" + key + "\".");
        }
    }

    /**
     * Gets the string mapped to a key replacing the <code>${target}</code> placeholder.
     * @param   key              an <code>Object</code> specifying the key of the string.
     * @param   target           a <code>String</code> containing the value to replace the placeholder.
     * @return                   a <code>String</code> mapped to the key performed with a replacement. 
     */
    public String getString(Object key, String target) {
        // stripToEmpty trims the target and turns null into an empty string, so "Hello ${target}"
        // gives "Hello Bob" for " Bob " and "Hello " for null; every occurrence of the placeholder
        // is replaced.
        return StringUtils.replace(
            getString(key), 
            "${target}", 
            StringUtils.stripToEmpty(target)
        );
    }
}
