package ph.net.telredex.store;

import java.util.List;

import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

/**
 * Basic message search.
 */
public abstract class Search
{
    /**
     * Read once at class load; the table must already be registered or every field below fails to
     * initialise.
     */
    private static final StringTable STRINGS = Environment.getStringTable("MessageStore");

    /**
     *  Equals operator.
     */
    public static final int EQ = 1;
    /**
     *  Not equals operator.
     */
    public static final int NE = 2;
    /**
     *  Greater than operator.
     */
    public static final int GT = 3;
    /**
     *  Less than operator.
     */
    public static final int LT = 4;
    /**
     *  Greater than or equals operator.
     */
    public static final int GE = 5;
    /**
     *  Less than or equals operator.
     */
    public static final int LE = 6;
    /**
     *  Like operator.
     */
    public static final int LK = 7;
    /**
     *  Ignore case modifier.
     */
    public static final int IGNORE_CASE = 128;

    /**
     * These names come from the string table at class load, so they are not compile-time constants
     * and are never inlined into callers.
     */
    public static final String FOLDER = STRINGS.getString("Search.FOLDER");
    public static final String MESSAGE_ID = STRINGS.getString("Search.MESSAGE_ID");
    public static final String DOCUMENT_ID = STRINGS.getString("Search.DOCUMENT_ID");
    public static final String SENDER = STRINGS.getString("Search.SENDER");
    public static final String RECIPIENT = STRINGS.getString("Search.RECIPIENT");
    public static final String TYPE = STRINGS.getString("Search.TYPE");
    public static final String REF_MESSAGE_ID = STRINGS.getString("Search.REF_MESSAGE_ID");
    public static final String TIMESTAMP = STRINGS.getString("Search.TIMESTAMP");
    public static final String STATUS = STRINGS.getString("Search.STATUS");
    public static final String FILENAME = STRINGS.getString("Search.FILENAME");
    public static final String READ = STRINGS.getString("Search.READ");

    /**
     * Gets the number of results for a search.
     * @return the number of results.
     * @throws StoreException
     */
    public abstract int countResults() throws StoreException;

    /**
     * Gets the results for a search.
     * @return the list of results.
     * @throws StoreException
     */
    public abstract List getResults() throws StoreException;

    /**
     * Adds filter to search.
     * @param propertyName the property to filter.
     * @param operator the operator, e.g. EQ, NE.
     * @param propertyValue the property value.
     * @return the search object.
     */
    public abstract Search addFilter(String propertyName, int operator, Object propertyValue);

    /**
     * Removes filter from search.
     */
    public abstract void removeFilter();

    /**
     * Adds order to search.
     * @param propertyName the property to order.
     * @param ascending true for ascending order, false otherwise.
     * @return the search object.
     */
    public abstract Search addOrder(String propertyName, boolean ascending);

    /**
     * Removes order from search.
     */
    public abstract void removeOrder();
}
