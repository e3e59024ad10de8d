package ph.selrabex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import ph.selrabex.container.Container;
import ph.selrabex.container.EmptyContainer;
import ph.selrabex.util.StringTable;

/**
 * Contains several utilities and static references for global data sharing.
 * This is used to store and access the global container and string tables.
 * Uses the {@link ph.selrabex.util.StringTable} for simplicity and localization.
 *
 */

public class Environment {

    /** Reference to a Container. */
    private static Container container = new EmptyContainer();

    /** Reference to a String Table map. */
    private static Map stringTableMap = new LinkedHashMap();

    /**
     * Sets property value from container.
     * Note: uses resource name as key
     *
     * @param bean the bean whose property is set
     * @param name the property name, also used as the resource name
     * @return true if the property was set, false otherwise
     */
    public static boolean setPropertyFromContainer(Object bean, String name) {
        // Any failure, whether an unknown property, a type mismatch or a failing container, yields
        // false instead of an exception, so callers can fall back.
        try {
            Object value = getContainer().getResource(name);
            // A null resource counts as not found, so an existing property value is never cleared
            // to null here.
            if (value == null) {
                return false;
            }
            PropertyUtils.setProperty(bean, name, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws PropertyMissingException if a property is not set. A property is
     * unset if the property value is null.
     * Note: if property value is null and autoSet is true, attempts to get
     * property value from the current global container using the expected
     * property name as key.
     *
     * @param bean the bean to check
     * @param name the property name
     * @param autoSet whether to try setting the property from the container
     * @throws PropertyMissingException
     */
    public static void checkMandatoryProperty(Object bean, String name,
            boolean autoSet) throws PropertyMissingException {
        // A null bean is reported as a missing property whatever autoSet says.
        if (bean == null) {
            throw new PropertyMissingException(name);
        }
        Object value = null;
        try {
            value = PropertyUtils.getProperty(bean, name);
        } catch (Exception e) {
            // an unreadable property is treated as unset
        }
        if (value == null) {
            // The container is consulted only when the current value is null or unreadable, so a
            // value already set is never overwritten.
            if (!autoSet || !setPropertyFromContainer(bean, name)) {
                throw new PropertyMissingException(name);
            }
        }

    }

    public static void checkMandatoryProperty(Object bean, String name)
            throws PropertyMissingException {
        // Defaults autoSet to true, so the global container is always tried before failing.
        checkMandatoryProperty(bean, name, true);
    }

    /**
     * Returns the container.
     *
     * @return the {@link Container} that is currently active.
     * @see Container
     */
    public static Container getContainer() {
        return container;
    }

    /**
     * Sets the container.
     *
     * @param container the {@link Container} to set.
     * @see Container
     */
    public static void setContainer(Container container) {
        // Replaces the container for every later lookup through this class; the value is stored as
        // given, null included.
        Environment.container = container;
    }

    /**
     * Returns the string table for a specified component.
     *
     * @param component identifying the component whose string table must be
     *            returned
     * @return a String-Table associated to the given component
     * @see StringTable
     */
    public static StringTable getStringTable(String component) {
        // Returns null when no table is registered for the component.
        return (StringTable) stringTableMap.get(component);
    }

    /**
     * Sets the string table for a specified component.
     *
     * @param component a component identifier.
     * @param stringTable a StringTable to be associated with the given
     *            component.
     * @see StringTable
     */
    public static void setStringTable(String component, StringTable stringTable) {
        // Registering the same component again replaces its table but keeps its original position
        // in the map's order.
        stringTableMap.put(component, stringTable);
    }

    /**
     * Returns a localized String given a component identifier and a key.
     *
     * @param component a component identifier.
     * @param key the given key that is used to obtain the message.
     * @return a localized String object.
     */
    public static String getString(String component, String key) {
        // Throws NullPointerException when no table is registered for the component; the same
        // holds for the overload below.
        return getStringTable(component).getString(key);
    }

    /**
     * Returns a localized String given a component identifier and a key.
     *
     * @param component a component identifier.
     * @param key the given key that is used to obtain the message.
     * @param param a parameter for the message.
     * @return a localized String object.
     */
    public static String getString(String component, String key, String param) {
        return getStringTable(component).getString(key, param);
    }
}
