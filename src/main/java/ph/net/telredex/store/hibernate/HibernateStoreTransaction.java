/*
 * Groups saves, header updates and deletes into one Hibernate session and transaction opened in
 * the constructor, and keeps the payload files consistent with the outcome. Files written by save
 * are listed so that rollback can remove them. Files of deleted records are listed and removed
 * only after a successful commit. Each instance serves a single transaction, since both
 * commitTransaction and rollbackTransaction close the session.
 */
package ph.net.telredex.store.hibernate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.store.DuplicateMessageException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.StoreException;
import ph.net.telredex.store.StoreTransaction;
import ph.selrabex.util.manager.ByteArrayManager;

/**
 * Transactional Hibernate message storage.
 */
public class HibernateStoreTransaction implements StoreTransaction
{
	private static final String searchQuery = "FROM MessageTO m WHERE m.documentId = :documentId AND m.type = :type AND m.recipient = :recipient AND m.folder != :folder";

	/**
	 * Builds the same path as HibernateMessageStore.getFileName, so files written here are the
	 * ones HibernateMessageRecord reads.
	 */
	static String getFileName(Long recordId)
	{
		return recordId == null ? "" : "components/MessageStore.component/db/data/" + StringUtils.leftPad(recordId.toString(), 20, '0') + ".bin";
	}

	private Session currentSession;
	private Transaction currentTransaction;
	private List payloadList;
	/**
	 * Payload files of records deleted in this transaction, removed once it commits.
	 */
	private List deletedPayloadList;

	HibernateStoreTransaction(SessionFactory sessionFactory) throws HibernateException
	{
		currentSession = sessionFactory.openSession();
		currentTransaction = currentSession.beginTransaction();
		payloadList = new ArrayList();
		deletedPayloadList = new ArrayList();
	}

	public void save(MessageRecord record) throws StoreException
	{
		final List result;
		try
		{
			// Unlike HibernateMessageStore.save, the duplicate check runs for every status and
			// inside the open session; it is skipped only when the document id is null.
			if(record.getDocumentId() != null)
			{
				Query query = currentSession.createQuery(searchQuery);
				query.setString("documentId", record.getDocumentId());
				query.setString("type", record.getType().toString());
				query.setString("recipient", record.getRecipient());
				query.setInteger("folder", 6);
				result = query.list();
				if (result.size() > 0)
				{
					throw new DuplicateMessageException(record.getDocumentId(), record.getType().toString());
				}
			}

			MessageTO m = new MessageTO(record);
			currentSession.saveOrUpdate(m);
			record.setRecordId(m.getRecordId());
			if (record.hasPayload())
			{
				final File file = new File(getFileName(record.getRecordId()));
				ByteArrayManager.getInstance().save(file, record.getEncodedPayload());
				// Remembered so that a rollback deletes the file, since rolling back undoes the
				// row insert but not the file write.
				payloadList.add(file);
			}
		}
		catch(Exception e)
		{
			// A DuplicateMessageException propagates unchanged; other failures are wrapped, and
			// the transaction stays open for the caller to roll back.
			if (e instanceof StoreException)
			{
			    throw (StoreException) e;
			}
			else
			{
			    throw new StoreException(e.getMessage(), e);
			}
		}
	}

	public void updateHeader(MessageRecord record) throws StoreException
	{
		try
		{
			MessageTO m = new MessageTO(record);
			currentSession.update(m);
		}
		catch(Exception e)
		{
			throw new StoreException(e.getMessage(), e);
		}
	}

	public void delete(MessageRecord record) throws StoreException
	{
		try
		{
			MessageTO m = new MessageTO(record);
			currentSession.delete(m);
			final File file = new File(getFileName(record.getRecordId()));
			// The file is only queued here; it is deleted after commit, so a rollback keeps it.
			deletedPayloadList.add(file);
		}
		catch (Exception e)
		{
			throw new StoreException(e.getMessage(), e);
		}
	}

	public void commitTransaction() throws StoreException
	{
		try
		{
			try
			{
				currentTransaction.commit();
			}
			catch (Exception e)
			{
				// A failed commit triggers rollbackTransaction, which also deletes the payload
				// files written by save.
				rollbackTransaction();
				throw e;
			}
			finally
			{
				currentSession.close();
			}
			// Runs only after a successful commit, since a commit failure leaves the try block by
			// exception.
			deletePayloads(deletedPayloadList);
		}
		catch(StoreException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new StoreException(e.getMessage(), e);
		}
	}

	public void rollbackTransaction() throws StoreException
	{
		try
		{
			try
			{
				currentTransaction.rollback();
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				currentSession.close();
			}
			// go through payloadList to delete the payloads
			deletePayloads(payloadList);
		}
		catch (Exception e)
		{
			throw new StoreException(e.getMessage(), e);
		}
	}

	private static void deletePayloads(List files) throws IOException
	{
		for(int i=0; i < files.size(); i++)
		{
			File file = (File) files.get(i);
			// A missing file is skipped; one that cannot be deleted now is scheduled for deletion
			// when the JVM exits.
			if (file.exists() && file.delete() == false)
			{
				FileUtils.forceDeleteOnExit(file);
			}
		}
	}
}
