/*
 * Stores message rows through Hibernate and keeps each payload as a separate file named after the
 * record id. Each public operation opens its own session and transaction, closes the session in a
 * finally block, and wraps any failure in StoreException. save first runs a duplicate check in a
 * separate session, but only for records in PREPARED status. createTransaction instead returns a
 * HibernateStoreTransaction that spans several calls in one session.
 */
package ph.net.telredex.store.hibernate;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.store.DuplicateMessageException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.StoreException;
import ph.net.telredex.store.StoreTransaction;
import ph.selrabex.util.manager.ByteArrayManager;

public class HibernateMessageStore implements MessageStore
{
    /**
     * Finds rows with the same document id, type and recipient whose folder differs from the bound
     * folder value.
     */
    private static final String searchQuery = "FROM MessageTO m WHERE m.documentId = :documentId AND m.type = :type AND m.recipient = :recipient AND m.folder != :folder";

    static String getFileName(Long recordId)
    {
        // Pads the id to 20 digits, so record 42 maps to
        // components/MessageStore.component/db/data/00000000000000000042.bin; a null id gives an
        // empty string.
        return recordId == null ? "" : "components/MessageStore.component/db/data/" + StringUtils.leftPad(recordId.toString(), 20, '0') + ".bin";
    }

    protected final SessionFactory sessionFactory;

    public HibernateMessageStore() throws StoreException
    {
        try
        {
            Configuration cfg;
            // A missing or invalid configuration ends construction with a StoreException.
            cfg = new Configuration().configure(); // default hibernate.cfg.xml
            sessionFactory = cfg.buildSessionFactory();

            // Shut down the embedded Derby database on exit
            Runtime.getRuntime().addShutdownHook(new Thread()
            {
                public void run()
                {
                    // Derby reports a completed system-wide shutdown by throwing SQLException, so
                    // an exception is expected here.
                    try
                    {   DriverManager.getConnection("jdbc:derby:;shutdown=true");
                    }
                    catch(SQLException sQLe)
                    {
                        // ignored
                    }
                }
            });
        }
        catch (Exception ex)
        {
            throw new StoreException(ex.getMessage(), ex);
        }
    }

    public Search search() throws StoreException
    {
        return new HibernateMessageSearch(sessionFactory);
    }

    public void save(MessageRecord record) throws StoreException
    {
        // Records in any other status skip the duplicate check and may share a document id.
        if (record.getStatus() == MessageStatus.PREPARED)
        {
            checkDuplicate(record);
        }
        try
        {
            Session s = sessionFactory.openSession();
            try
            {
                Transaction tx = s.beginTransaction();
                try
                {
                    MessageTO m = new MessageTO(record);
                    s.saveOrUpdate(m);
                    // Copies the id held by the transfer object after saveOrUpdate back to the
                    // record, so the payload file name below is built from it.
                    record.setRecordId(m.getRecordId());
                    // For a HibernateMessageRecord, this is true only when its payload file
                    // already exists.
                    if (record.hasPayload())
                    {
                        final File file = new File(getFileName(record.getRecordId()));
                        ByteArrayManager.getInstance().save(file, record.getEncodedPayload());
                    }
                    tx.commit();
                }
                catch (Exception ex)
                {
                    // Rolls back the row before rethrowing, so the outer handler wraps the
                    // original cause.
                    tx.rollback();
                    throw ex;
                }
            }
            finally
            {
                s.close();
            }
        }
        catch (Exception ex)
        {
            throw new StoreException(ex.getMessage(), ex);
        }
    }

    public void updateHeader(MessageRecord record) throws StoreException
    {
        try
        {
            Session s = sessionFactory.openSession();
            try
            {
                Transaction tx = s.beginTransaction();
                try
                {
                    MessageTO m = new MessageTO(record);
                    // update attaches a new transfer object built from the record, so the record
                    // needs the record id of an existing row.
                    s.update(m);
                    tx.commit();
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    throw ex;
                }
            }
            finally
            {
                s.close();
            }
        }
        catch (Exception ex)
        {
            throw new StoreException(ex.getMessage(), ex);
        }
    }

    public void delete(MessageRecord record) throws StoreException
    {
        try
        {
            Session s = sessionFactory.openSession();
            try
            {
                Transaction tx = s.beginTransaction();
                try
                {
                    MessageTO m = new MessageTO(record);
                    s.delete(m);
                    tx.commit();
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    throw ex;
                }
                // The payload file is removed once the row deletion is committed, so a failed
                // commit keeps both.
                final File file = new File(getFileName(record.getRecordId()));
                // A record without a payload file just has its row deleted.
                if (file.exists())
                {
                    FileUtils.forceDelete(file);
                }
            }
            finally
            {
                s.close();
            }
        }
        catch (Exception ex)
        {
            throw new StoreException(ex.getMessage(), ex);
        }
    }

    public StoreTransaction createTransaction() throws StoreException
    {
        try
        {
            // The constructor opens a session and begins a transaction at once, so the caller must
            // end it with commitTransaction or rollbackTransaction.
            StoreTransaction storeTransaction = new HibernateStoreTransaction(sessionFactory);
            return storeTransaction;
        }
        catch (Exception ex)
        {
            throw new StoreException(ex.getMessage(), ex);
        }
    }

    protected void checkDuplicate(MessageRecord record) throws StoreException
    {
        try
        {
            Session s = sessionFactory.openSession();
            try
            {
                // A null document id skips the check, so such records are never reported as
                // duplicates.
                if(record.getDocumentId() != null)
                {
                    // search for any message with same documentId, type and recipient
                    Query query = s.createQuery(searchQuery);
                    query.setString("documentId", record.getDocumentId());
                    query.setString("type", record.getType().toString());
                    query.setString("recipient", record.getRecipient());
                    // Rows whose folder equals 6 are left out of the match.
                    query.setInteger("folder", 6);
                    List result = query.list();
                    if (result.size() > 0)
                    {
                        throw new DuplicateMessageException(record.getDocumentId(), record.getType().toString());
                    }
                }
            }
            finally
            {
                s.close();
            }
        }
        catch (Exception ex)
        {
            // DuplicateMessageException, being a StoreException, passes through unchanged; any
            // other error, such as a null type, is wrapped.
            if (ex instanceof StoreException)
            {
                throw (StoreException)ex;
            }
            else
            {
                throw new StoreException(ex.getMessage(), ex);
            }
        }
    }
}
