package ph.net.telredex.store;

/**
 * Message storage interface.
 */
public interface MessageStore
{
    /**
     * Create a message search.
     * @return the search.
     * @throws StoreException
     */
    public Search search() throws StoreException;

    /**
     * Stores a message.
     * <br/><b>Warning:</b> Use methods within a transaction when a record is saved with a new documentId.
     * @param message the message.
     * @throws StoreException if the message could not be stored or is a duplicate.
     */
    public void save(MessageRecord message) throws StoreException;

    /**
     * Updates the header of a stored message.
     * @param message the message.
     * @throws StoreException if the message could not be saved.
     */
    public void updateHeader(MessageRecord message) throws StoreException;

    /**
     * Deletes a message.
     * @param message the message.
     * @throws StoreException if the message could not be deleted.
     */
    public void delete(MessageRecord message) throws StoreException;

    /**
     * Returns a store transaction. Can be used to ensure transactions with messages with new
     * documentIds.
     * @return the store transaction.
     * @throws StoreException if the transaction could not be created.
     */
    StoreTransaction createTransaction() throws StoreException;
}
