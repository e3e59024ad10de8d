package ph.net.telredex.store;

/**
 * Transactional message storage interface.
 */
public interface StoreTransaction
{
   /**
    * Commits the transaction.
    * @throws StoreException
    */
   void commitTransaction() throws StoreException;

   /**
    * Rolls back the transaction.
    * @throws StoreException
    */
   void rollbackTransaction() throws StoreException;

   /**
    * Stores a message.
    * <br/><b>Warning:</b> Use methods within a transaction when a record is saved with a new documentId.
    * @param message the message.
    * @throws StoreException if the message could not be stored or is a duplicate.
    */
   void save(MessageRecord message) throws StoreException;

   /**
    * Updates the header of a stored message.
    * @param message the message.
    * @throws StoreException if the message could not be saved.
    */
   void updateHeader(MessageRecord message) throws StoreException;

   /**
    * Deletes a message.
    * @param message the message.
    * @throws StoreException if the message could not be deleted.
    */
   void delete(MessageRecord message) throws StoreException;
}
