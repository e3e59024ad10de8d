/*
 * Wraps one java.util.prefs.Preferences node behind a single process-wide instance. Callers get
 * the instance from getPreferences and must call init once to choose a system-package,
 * user-package or system-root node. After that, every other method delegates directly to that
 * node. Because the node is shared, a later init call redirects all callers at once. Before init
 * the node is null, so any delegating call throws NullPointerException.
 */
package com.syrenor.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class GlobalPreferences {
	/**
	 * Selector values accepted by init; any other int is rejected there.
	 */
	public static final int SYSTEM_PREFERENCE = 1;
	public static final int USER_PREFERENCE = 2;
	public static final int ROOT_PREFERENCE = 3;
	/**
	 * Created eagerly when the class loads, so getPreferences always returns this same object.
	 */
	private static final GlobalPreferences instance = new GlobalPreferences();
	/**
	 * The node all methods act on; it stays null until init assigns it.
	 */
	private Preferences preferences = null;

	private GlobalPreferences() {
	}

	/**
	 * Get an instance of GlobalPreferences.
	 * @return An instance of GlobalPreferences.
	 */
	public static GlobalPreferences getPreferences() {
		return GlobalPreferences.instance;
	}

	/**
	 * Called when you want to initialize a Preferences node from a specific class.
	 * @param clazz The class we want to get the PreferenceNode from.
	 * @param systemPreference Specify what kind of preference node you want.
	 */
	public void init(Class clazz, int systemPreference) {
		// For both package variants, the node path comes from the package name of clazz, so
		// classes in the same package share a node.
		if (systemPreference == GlobalPreferences.SYSTEM_PREFERENCE) {
			this.preferences = Preferences.systemNodeForPackage(clazz);
		} else if (systemPreference == GlobalPreferences.USER_PREFERENCE) {
			this.preferences = Preferences.userNodeForPackage(clazz);
		} else if (systemPreference == GlobalPreferences.ROOT_PREFERENCE) {
			// The root variant ignores clazz entirely.
			this.preferences = Preferences.systemRoot();
		} else {
			throw new IllegalArgumentException("Unknown preference type.");
		}
	}

	/**
	 * Get a preference.
	 * @param key The key of the preference we wish to find.
	 * @param defaultValue The default value is none was found.
	 * @return The preference we found.
	 */
	public String get(String key, String defaultValue) {
		// Preferences.get returns defaultValue when the key is absent or the backing store cannot
		// be reached.
		return this.preferences.get(key, defaultValue);
	}

	/**
	 * Get a preference.
	 * @param key The key of the preference we wish to find.
	 * @return The preference we found.
	 */
	public String get(String key) {
		// An absent key gives the empty string, not null.
		return this.get(key, "");
	}

	/**
	 * Get a boolean from a preference.
	 * @param key The preference we want the boolean from.
	 * @param defaultValue The default value is none was found.
	 * @return The boolean that was asked for.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		// Only a stored "true" or "false", ignoring case, is recognised; any other stored text
		// yields defaultValue.
		return this.preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Get a boolean from a preference.
	 * @param key The preference we want the boolean from.
	 * @return The boolean that was asked for.
	 */
	public boolean getBoolean(String key) {
		return this.getBoolean(key, false);
	}

	/**
	 * Get a byte array from a preference.
	 * @param key The preference we want the byte array from.
	 * @param defaultValue The default value is none was found.
	 * @return The byte array that was asked for.
	 */
	public byte[] getByteArray(String key, byte[] defaultValue) {
		// Values are stored as Base64 text; a stored value that is not valid Base64 yields
		// defaultValue.
		return this.preferences.getByteArray(key, defaultValue);
	}

	/**
	 * Get a byte array from a preference.
	 * @param key The preference we want the byte array from.
	 * @return The byte array that was asked for.
	 */
	public byte[] getByteArray(String key) {
		// Builds a fresh empty array on each call, so callers may modify the result freely.
		return this.getByteArray(key, new byte[0]);
	}

	/**
	 * Get a double from a preference.
	 * @param key The preference we want the double from.
	 * @param defaultValue The default value is none was found.
	 * @return The double that was asked for.
	 */
	public double getDouble(String key, double defaultValue) {
		// Text that fails to parse as a double yields defaultValue rather than throwing.
		return this.preferences.getDouble(key, defaultValue);
	}

	/**
	 * Get a double from a preference.
	 * @param key The preference we want the double from.
	 * @return The double that was asked for.
	 */
	public double getDouble(String key) {
		// The numeric shorthands below all default to 0.
		return this.getDouble(key, 0);
	}

	/**
	 * Get a float from a preference.
	 * @param key The preference we want the float from.
	 * @param defaultValue The default value is none was found.
	 * @return The float that was asked for.
	 */
	public float getFloat(String key, float defaultValue) {
		return this.preferences.getFloat(key, defaultValue);
	}

	/**
	 * Get a float from a preference.
	 * @param key The preference we want the float from.
	 * @return The float that was asked for.
	 */
	public float getFloat(String key) {
		return this.getFloat(key, 0);
	}

	/**
	 * Get an int from a preference.
	 * @param key The preference we want the int from.
	 * @param defaultValue The default value is none was found.
	 * @return The int that was asked for.
	 */
	public int getInt(String key, int defaultValue) {
		return this.preferences.getInt(key, defaultValue);
	}

	/**
	 * Get an int from a preference.
	 * @param key The preference we want the int from.
	 * @return The int that was asked for.
	 */
	public int getInt(String key) {
		return this.getInt(key, 0);
	}

	/**
	 * Get a long from a preference.
	 * @param key The preference we want the long from.
	 * @param defaultValue The default value is none was found.
	 * @return The long that was asked for.
	 */
	public long getLong(String key, long defaultValue) {
		return this.preferences.getLong(key, defaultValue);
	}

	/**
	 * Get a long from a preference.
	 * @param key The preference we want the long from.
	 * @return The long that was asked for.
	 */
	public long getLong(String key) {
		return this.getLong(key, 0);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The string we want to set.
	 */
	public void put(String key, String newValue) {
		// Preferences rejects keys longer than Preferences.MAX_KEY_LENGTH and values longer than
		// MAX_VALUE_LENGTH with IllegalArgumentException. The change may reach storage only later,
		// unless flush is called.
		this.preferences.put(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The boolean value we want to set.
	 */
	public void putBoolean(String key, boolean newValue) {
		this.preferences.putBoolean(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The byte array value we want to set.
	 */
	public void putByteArray(String key, byte[] newValue) {
		// The length limit applies to the Base64-encoded form, so the raw array can be only about
		// three quarters of MAX_VALUE_LENGTH.
		this.preferences.putByteArray(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The double value we want to set.
	 */
	public void putDouble(String key, double newValue) {
		this.preferences.putDouble(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The float value we want to set.
	 */
	public void putFloat(String key, float newValue) {
		this.preferences.putFloat(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The int value we want to set.
	 */
	public void putInt(String key, int newValue) {
		this.preferences.putInt(key, newValue);
	}

	/**
	 * Put a preference into a preference node.
	 * @param key The key the preference has.
	 * @param newValue The long value we want to set.
	 */
	public void putLong(String key, long newValue) {
		this.preferences.putLong(key, newValue);
	}

	/**
	 * Clear out the node.
	 * @throws BackingStoreException Preferences storage failure.
	 */
	public void clear() throws BackingStoreException {
		// Removes this node's keys only; child nodes keep theirs.
		this.preferences.clear();
	}

	/**
	 * Export the node to the OutputStream.
	 * @param out The OutputStream we wish to export to.
	 * @throws IOException In case of problems when writing to the specified stream.
	 * @throws BackingStoreException Preferences storage failure.
	 */
	public void exportNode(OutputStream out) throws IOException, BackingStoreException {
		// Writes this node's own keys as an XML document; exportSubtree also includes every
		// descendant node.
		this.preferences.exportNode(out);
	}

	/**
	 * Export the subtree to the OutputStream.
	 * @param out The OutputStream we wish to export to.
	 * @throws IOException In case of problems when writing to the specified stream.
	 * @throws BackingStoreException Preferences storage failure.
	 */
	public void exportSubtree(OutputStream out) throws IOException, BackingStoreException {
		this.preferences.exportSubtree(out);
	}

	/**
	 * Flush the local preferences into the storage medium.
	 * @throws BackingStoreException Preferences storage failure.
	 */
	public void flush() throws BackingStoreException {
		// Forces pending changes to this node and its descendants into the backing store.
		this.preferences.flush();
	}

	/**
	 * Is the node a user preference node?
	 * @return True if the node is a user preference node, otherwise false.
	 */
	public boolean isUserNode() {
		// False for both the system-package node and the system root.
		return this.preferences.isUserNode();
	}

	/**
	 * Get all the keys from a preference.
	 * @return All the keys from a preference.
	 * @throws BackingStoreException Preferences storage failure (could not retrieve the keys)
	 */
	public String[] keys() throws BackingStoreException {
		return this.preferences.keys();
	}

	/**
	 * Get the name of the preference we have.
	 * @return The name of the preference.
	 */
	public String name() {
		return this.preferences.name();
	}

	/**
	 * Removes a preference from a node.
	 * @param key The preference we wish to remove.
	 */
	public void remove(String key) {
		this.preferences.remove(key);
	}

	/**
	 * Remove the node all together.
	 * @throws BackingStoreException Preferences storage failure.
	 */
	public void removeNode() throws BackingStoreException {
		// Afterwards most calls on the removed node throw IllegalStateException, and the singleton
		// keeps that node until init is called again.
		this.preferences.removeNode();
	}

	/**
	 * Called to synchronize a subtree with the preferences that we have in persistent storage.
	 * @throws BackingStoreException Failure on preferences.
	 */
	public void sync() throws BackingStoreException {
		// Also merges changes that other processes have written to the backing store into this
		// node.
		this.preferences.sync();
	}

	/**
	 * Get the node as a string.
	 * @return The node as a string.
	 */
	public String toString() {
		return this.preferences.toString();
	}
}
