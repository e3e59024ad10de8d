package com.syrenor.ras;

import java.io.IOException;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Global Preferences is a single shared wrapper around a
 * <code>Preferences</code> node.
 *
 * @see java.util.prefs.Preferences
 *
 */
public class GlobalPreferences
{
    /**
     * System preference type.
     */
    public static final int SYSTEM_PREFERENCE = 1;
 
    /**
     * User preference type.
     */
    public static final int USER_PREFERENCE = 2;

    /**
     * Root preference type.
     */
    public static final int ROOT_PREFERENCE = 3;

    /**
     * The one and only global preferences.
     */
    private static final GlobalPreferences INSTANCE     = new GlobalPreferences();

    /**
     * The preferences.
     */
    private Preferences       _instance     = null;

    /**
     * Private constructor to prevent others from creating this class.
     */
    private GlobalPreferences () 
    {
    } /* GlobalPreferences () */

    /**
     * Gets the global preferences.
     *
     * @return The global preferences.
     */
    public static GlobalPreferences getPreferences () 
    {
        // The single instance exists from class load on, but every other method fails with
        // NullPointerException until init has set the node.
        return GlobalPreferences.INSTANCE;
    } /* getPreferences () */

    /**
     * Initializes the global preferences. This needs to be called only once.
     * Method calls to this class will throw a <code>NullPointerException</code>
     * if this method wasn't called.
     *
     * @param clazz Class for package which preferences will be based.
     * @param type Type of preference.
     *
     * @throws IllegalArgumentException If type of preference is unknown.
     */
    public void init (Class clazz, int type)
    {
        // Each call replaces the node, so later reads and writes go to the new one. The field is
        // not volatile, so call init before other threads use this class.
        if (type == SYSTEM_PREFERENCE)
        {
            // The node path comes from the package of clazz. For example, a class in
            // com.syrenor.ras maps to /com/syrenor/ras in the system tree.
            _instance = Preferences.systemNodeForPackage(clazz);
        }
        else if (type == USER_PREFERENCE)
        {
            // Same package-based path, but in the current user's tree, so each user account keeps
            // its own values.
            _instance = Preferences.userNodeForPackage(clazz);
        }
        else if (type == ROOT_PREFERENCE)
        {
            // clazz is ignored here. Keys go directly on the system root node, which every program
            // on the machine shares.
            _instance = Preferences.systemRoot();
        }
        else
        {
            // The exception is thrown before any assignment, so a node set by an earlier init
            // stays in use.
            throw new IllegalArgumentException ("Unknown preference type.");
        }
    } /* init (Class, int) */

    /**
     * Gets the string associated with the specified key in this preference
     * node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The string associated with key, or value if no such string is
     * associated with key, or if associated string could not be retrieved.
     *
     * @see java.util.prefs.Preferences#get(java.lang.String, java.lang.String)
     */
    public String get (String key, String value)
    {
        // A null key throws NullPointerException, and a key longer than 80 characters throws
        // IllegalArgumentException. A null default can make this return null.
        return _instance.get (key, value);
    } /* get (String, String) */

    /**
     * Gets the string associated with the specified key in this preference
     * node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The string associated with key, or "" if no such string is
     * associated with key, or if associated string could not be retrieved.
     *
     * @see java.util.prefs.Preferences#get(java.lang.String, java.lang.String)
     */
    public String get (String key)
    {
        // With "" as the default, a missing key and a key stored as "" look the same to callers.
        return get (key, "");
    } /* get (String) */

    /**
     * Returns the boolean value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The boolean value represented by the string associated with
     * key, or value if no such string is associated with key, or if associated
     * string could not be retrieved.
     *
     * @see java.util.prefs.Preferences#getBoolean(java.lang.String, boolean)
     */
    public boolean getBoolean (String key, boolean value)
    {
        // Only "true" or "false", in any case, is recognised. Any other stored text returns the
        // default.
        return _instance.getBoolean(key, value);
    } /* getBoolean (String, boolean) */

    /**
     * Returns the boolean value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The boolean value represented by the string associated with
     * key, or false if no such string is associated with key, or if associated
     * string could not be retrieved.
     *
     * @see java.util.prefs.Preferences#getBoolean(java.lang.String, boolean)
     */
    public boolean getBoolean (String key)
    {
        return getBoolean (key, false);
    } /* getBoolean (String) */

    /**
     * Returns the byte[] value represented by the specified key in
     * this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The byte array representing the string associated with
     * key, or value if no such string is associated with key, or if associated
     * array could not be retrieved.
     *
     * @see java.util.prefs.Preferences#getByteArray(java.lang.String, byte[])
     */
    public byte[] getByteArray (String key, byte[] value)
    {
        // The value is stored as Base64 text. Text that is not valid Base64 returns the default.
        return _instance.getByteArray(key, value);
    } /* getByteArray (String, byte[]) */

    /**
     * Returns the byte[] value represented by the specified key in
     * this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The byte array representing the string associated with
     * key, or an empty array if no such string is associated with key, or 
     * if associated array could not be retrieved.
     *
     * @see java.util.prefs.Preferences#getByteArray(java.lang.String, byte[])
     */
    public byte[] getByteArray (String key)
    {
        // A new empty array is made on every call, so no caller shares a default array.
        return getByteArray (key, new byte[0]);
    } /* getByteArray (String) */

    /**
     * Returns the double value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The double value represented by the string associated with
     * key, or value if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a double.
     *
     * @see java.util.prefs.Preferences#getDouble(java.lang.String, double)
     */
    public double getDouble (String key, double value)
    {
        // The stored text is parsed like Double.parseDouble. Text that cannot be parsed returns
        // the default.
        return _instance.getDouble(key, value);
    } /* getDouble (String, double) */

    /**
     * Returns the double value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The double value represented by the string associated with
     * key, or 0.0 if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a double.
     *
     * @see java.util.prefs.Preferences#getDouble(java.lang.String, double)
     */
    public double getDouble (String key)
    {
        return getDouble (key, 0.0);
    } /* getDouble (String) */

    /**
     * Returns the float value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The float value represented by the string associated with
     * key, or value if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a float.
     *
     * @see java.util.prefs.Preferences#getFloat(java.lang.String, float)
     */
    public float getFloat (String key, float value)
    {
        // The stored text is parsed like Float.parseFloat. Text that cannot be parsed returns the
        // default.
        return _instance.getFloat(key, value);
    } /* getFloat (String, float) */

    /**
     * Returns the float value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The float value represented by the string associated with
     * key, or 0.0f if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a float.
     *
     * @see java.util.prefs.Preferences#getFloat(java.lang.String, float)
     */
    public float getFloat (String key)
    {
        return getFloat (key, 0.0f);
    } /* getFloat (String) */

    /**
     * Returns the int value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The int value represented by the string associated with
     * key, or value if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a int.
     *
     * @see java.util.prefs.Preferences#getInt(java.lang.String, int)
     */
    public int getInt (String key, int value)
    {
        // The stored text is parsed like Integer.parseInt. "3.0", " 3" and "2147483648" all return
        // the default.
        return _instance.getInt(key, value);
    } /* getInt (String, int) */

    /**
     * Returns the int value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The int value represented by the string associated with
     * key, or 0 if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a int.
     *
     * @see java.util.prefs.Preferences#getInt(java.lang.String, int)
     */
    public int getInt (String key)
    {
        return getInt (key, 0);
    } /* getInt (String) */

    /**
     * Returns the long value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     * @param value Value to return if this preference node does not have
     * a value associated with key.
     *
     * @return The long value represented by the string associated with
     * key, or value if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a long.
     *
     * @see java.util.prefs.Preferences#getLong(java.lang.String, long)
     */
    public long getLong (String key, long value)
    {
        // The stored text is parsed like Long.parseLong. Text out of long range returns the
        // default.
        return _instance.getLong(key, value);
    } /* getLong (String, long) */

    /**
     * Returns the long value represented by the string associated with
     * the specified key in this preference node.
     *
     * @param key Key whose associated string is to be returned.
     *
     * @return The long value represented by the string associated with
     * key, or 0L if no such string is associated with key, or if associated
     * string could not be retrieved or cannot be interpreted as a long.
     *
     * @see java.util.prefs.Preferences#getLong(java.lang.String, long)
     */
    public long getLong (String key)
    {
        return getLong (key, 0L);
    } /* getLong (String) */

    /**
     * Associates the specified string with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified string is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#put(java.lang.String, java.lang.String)
     */
    public void put (String key, String value)
    {
        // Key and value must be non-null. The key may be at most 80 characters and the value at
        // most 8192. The write may reach the backing store only later; call flush to force it.
        _instance.put(key, value);
    } /* put (String, String) */

    /**
     * Associates the specified boolean value with the specified key in
     * this preference node.
     *
     * @param key Key with which the specified boolean is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putBoolean(java.lang.String, boolean)
     */
    public void putBoolean (String key, boolean value)
    {
        // Stored as the text "true" or "false", so get on the same key returns that text.
        _instance.putBoolean(key, value);
    } /* putBoolean (String, boolean) */

    /**
     * Associates the specified byte array with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified array is to be associated.
     * @param aByte Array to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putByteArray(java.lang.String, byte[])
     */
    public void putByteArray (String key, byte[] aByte)
    {
        // The array is stored Base64-encoded, and the encoded text must fit the 8192-character
        // value limit. This allows at most 6144 bytes (3/4 of 8192).
        _instance.putByteArray(key, aByte);
    } /* putByteArray (String, byte[]) */

    /**
     * Associates the specified double value with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified double is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putDouble(java.lang.String, double)
     */
    public void putDouble (String key, double value)
    {
        // Stored as the text of Double.toString, for example 0.5 as "0.5".
        _instance.putDouble(key, value);
    } /* putDouble (String, double) */

    /**
     * Associates the specified float value with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified float is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putFloat(java.lang.String, float)
     */
    public void putFloat (String key, float value)
    {
        _instance.putFloat(key, value);
    } /* putFloat (String, float) */

    /**
     * Associates the specified int value with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified int is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putInt(java.lang.String, int)
     */
    public void putInt (String key, int value)
    {
        // Stored as decimal text, for example 3 as "3", which get on the same key also returns.
        _instance.putInt(key, value);
    } /* putInt (String, int) */

    /**
     * Associates the specified long value with the specified key in this
     * preference node.
     *
     * @param key Key with which the specified long is to be associated.
     * @param value Value to be associated with the specified key.
     *
     * @see java.util.prefs.Preferences#putLong(java.lang.String, long)
     */
    public void putLong (String key, long value)
    {
        _instance.putLong(key, value);
    } /* putLong (String, long) */

    /**
     * Removes all of the preferences (key-value associations) in this
     * preference node.
     *
     * @throws BackingStoreException if this operation cannot be completed due to
     * a failure in the backing store, or inability to communicate with it.
     *
     * @see java.util.prefs.Preferences#clear()
     */
    public void clear () throws BackingStoreException
    {
        // Only this node's keys are removed. Child nodes and their keys remain.
        _instance.clear();
    } /* clear () */

    /**
     * Emits on the specified output stream an XML representation of all of
     * the preferences contained in this node (but not its descendants).
     *
     * @param outstream Stream to which the XML representation is written.
     *
     * @throws IOException if writing to the specified output stream results
     * in an IOException.
     * @throws BackingStoreException if preferences could not be read from the 
     * backing store.
     *
     * @see java.util.prefs.Preferences#exportNode(java.io.OutputStream)
     */
    public void exportNode (OutputStream outstream) throws IOException, 
                                                           BackingStoreException
    {
        // Only this node's own keys are written, in the standard preferences XML format.
        _instance.exportNode(outstream);
    } /* exportNode (OutputStream) */

    /**
     * Emits on the specified output stream an XML representation of all of 
     * the preferences rooted at this node.
     *
     * @param outstream Stream to which the XML representation is written.
     *
     * @throws IOException if writing to the specified output stream results 
     * in an IOException.
     * @throws BackingStoreException if preferences could not be read from 
     * the backing store.
     *
     * @see java.util.prefs.Preferences#exportSubtree(java.io.OutputStream)
     */
    public void exportSubtree (OutputStream outstream) throws IOException, 
                                                              BackingStoreException
    {
        // Child nodes are included. After init with ROOT_PREFERENCE this writes the whole system
        // tree.
        _instance.exportSubtree(outstream);
    } /* exportSubtree (OutputStream) */

    /**
     * Ensures that any pending changes are permanently stored in the backing
     * store.
     *
     * @throws BackingStoreException if this operation cannot be completed 
     * due to a failure in the backing store, or inability to communicate 
     * with it.
     *
     * @see java.util.prefs.Preferences#flush()
     */
    public void flush () throws BackingStoreException 
    {
        // Writes made through the put methods may not survive the process until this or sync runs.
        // Child nodes are flushed too.
        _instance.flush();
    } /* flush () */

    /**
     * Returns true if this preference node is in the user preference tree, 
     * false if it's in the system preference tree.
     *
     * @return true if this preference node is in the user preference tree, 
     * false if it's in the system preference tree.
     *
     * @see java.util.prefs.Preferences#isUserNode()
     */
    public boolean isUserNode ()
    {
        // This is true only after init with USER_PREFERENCE. SYSTEM_PREFERENCE and ROOT_PREFERENCE
        // both give false.
        return _instance.isUserNode();
    } /* isUserNode () */

    /**
     * Returns all of the keys that have an associated value in this 
     * preference node.
     *
     * @return An array of the keys that have an associated value in 
     * this preference node.
     *
     * @throws BackingStoreException if this operation cannot be completed
     * due to a failure in the backing store, or inability to communicate 
     * with it.
     *
     * @see java.util.prefs.Preferences#keys()
     */
    public String[] keys () throws BackingStoreException
    {
        // Returns an empty array, not null, when the node has no keys.
        return _instance.keys();
    } /* keys () */

    /**
     * Returns this preference node's name, relative to its parent.
     *
     * @return this preference node's name, relative to its parent.
     *
     * @see java.util.prefs.Preferences#name ()
     */
    public String name ()
    {
        // This is the last path segment, for example "ras" for /com/syrenor/ras. For the root node
        // it is empty.
        return _instance.name();
    } /* name () */


    /**
     * Removes the value associated with the specified key in this
     * preference node.
     *
     * @param key Key whose mapping is to be removed from this preference node.
     *
     * @see java.util.prefs.Preferences#remove(java.lang.String)
     */
    public void remove (String key)
    {
        // Removing a key that is not present does nothing.
        _instance.remove(key);
    } /* remove (String) */

    /**
     * Removes this preference node and all of its descendants, invalidating
     * any preferences contained in the removed nodes.
     *
     * @throws BackingStoreException if this operation cannot be completed due
     * to a failure in the backing store, or inability to communicate with it.
     * @throws IllegalStateException if this node (or an ancestor) has already
     * been removed with the <code>removeNode()</code>method.
     *
     * @see java.util.prefs.Preferences#removeNode()
     */
    public void removeNode () throws BackingStoreException
    {
        // This throws UnsupportedOperationException after init with ROOT_PREFERENCE. After a
        // successful removal, most methods here throw IllegalStateException until init is called
        // again.
        _instance.removeNode();
    } /* removeNode () */

    /**
     * Ensures that future reads from this preference node and its 
     * descendants reflect any changes that were committed to the backing
     * store prior to entering this method.
     *
     * @throws BackingStoreException if this operation cannot be completed 
     * due to a failure in the backing store, or inability to communicate 
     * with it.
     *
     * @see java.util.prefs.Preferences#sync ()
     */
    public void sync () throws BackingStoreException
    {
        // This also pushes pending changes to the backing store, as flush would.
        _instance.sync();
    } /* sync () */

    /**
     * Returns a string representation of this preferences node, 
     * as an absolute path name.
     *
     * @return String representation of this preferences node.
     *
     * @see java.util.prefs.Preferences#toString()
     */
    public String toString ()
    {
        // The text has the form "User Preference Node: /com/syrenor/ras", or "System ..." for
        // system nodes.
        return _instance.toString();
    } /* toString () */
}
