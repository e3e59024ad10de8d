/*
 * Exercises the message store on the Derby database under the component folder: saving, duplicate
 * refusal, search filters, order and count, header updates, deletion and transactions. The
 * database outlives each run, so every record's recipient is the run tag and every search filters
 * on it. A payload is checked as a file named after the zero-padded record id, which save creates
 * and a committed delete removes. One test holds a row lock from a second JDBC connection so that
 * the store's delete fails, and shows the payload file survives that failure.
 */
package ph.net.telredex.store;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;
import ph.net.telredex.store.hibernate.HibernateMessageStore;

public class MessageStoreTest {

	/**
	 * Shared by all tests and set once before any of them.
	 */
	static MessageStore store;
	/** Unique per run, as the database outlives it. */
	static final String RUN = "R" + System.currentTimeMillis();

	@BeforeClass
	public static void setUp() throws Exception {
		store = CoreTestSupport.store();
	}

	/**
	 * The TIMESTAMP header is built from the folder, so folder 1 gives "2024-01-01" and folder 4
	 * gives "2024-01-04". Folders must stay single digits for the date to keep its form, and a
	 * larger folder means a later timestamp.
	 */
	static MessageRecord record(String documentId, int folder, String payload) {
		MessageRecord r = new MessageRecord();
		r.setType(new Type("Order/CSV/1.0"));
		r.setSender("GLN1");
		r.setRecipient(RUN);
		r.setDocumentId(documentId);
		r.setFolder(folder);
		r.setStatus(MessageStatus.PREPARED);
		r.setHeaderElement("TIMESTAMP", "2024-01-0" + folder);
		if (payload != null) {
			r.setPayload(payload.getBytes());
		}
		return r;
	}

	static Search search(String documentId) {
		// Limits the search to this run's recipient so rows from earlier runs never match.
		return store.search().addFilter(Search.RECIPIENT, Search.EQ, RUN).addFilter(Search.DOCUMENT_ID, Search.EQ, documentId);
	}

	static File payloadFile(MessageRecord r) {
		// A record id of 42 gives "00000000000000000042.bin"; only valid after save has given the
		// record its id.
		return new File("components/MessageStore.component/db/data/" + String.format("%020d", r.getRecordId()) + ".bin");
	}

	@Test
	public void saveReadBackUpdateAndDelete() throws Exception {
		MessageRecord r = record("save", 1, "a,b\n");
		store.save(r);
		assertTrue(payloadFile(r).exists());
		try {
			// A second prepared record with the same fields as r is refused.
			store.save(record("save", 1, "again"));
			fail();
		} catch (DuplicateMessageException expected) {
		}
		// a sent (not prepared) record is not checked
		MessageRecord sent = record("save", 3, null);
		sent.setStatus(MessageStatus.SENT);
		store.save(sent);

		// The sent record sits in folder 3, so the folder 1 filter leaves only r.
		List found = search("save").addFilter(Search.FOLDER, Search.EQ, new Integer(1)).getResults();
		assertEquals(1, found.size());
		MessageRecord back = (MessageRecord) found.get(0);
		assertEquals(new Type("Order/CSV/1.0"), back.getType());
		assertEquals("2024-01-01", back.getHeaderElement("TIMESTAMP"));
		assertTrue(back.hasPayload());
		assertEquals("a,b\n", new String((byte[]) back.getPayload()));

		back.setRead(true);
		back.setFolder(6);
		back.setStatus(MessageStatus.SENT);
		// Writes the changed read flag, folder and status back to the stored row.
		store.updateHeader(back);
		MessageRecord updated = (MessageRecord) search("save").addFilter(Search.READ, Search.EQ, Boolean.TRUE).getResults().get(0);
		assertEquals(6, updated.getFolder());
		assertEquals(MessageStatus.SENT, updated.getStatus());
		store.delete(updated);
		assertFalse(payloadFile(r).exists());
		// The sent record from folder 3 is still there after r is deleted.
		assertEquals(1, search("save").countResults());
	}

	/** A deletion whose commit fails, here on a row that another connection is updating, keeps the payload. */
	@Test
	public void deleteThatFailsToCommitKeepsThePayload() throws Exception {
		MessageRecord r = record("locked", 1, "kept");
		store.save(r);
		try (Connection c = DriverManager.getConnection("jdbc:derby:components/MessageStore.component/db/store")) {
			// A two-second lock wait makes the store's delete fail quickly on the locked row
			// instead of waiting out the default timeout.
			c.createStatement().execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '2')");
			// With auto-commit off, the row lock from the update is held until rollback.
			c.setAutoCommit(false);
			PreparedStatement update = c.prepareStatement("UPDATE MESSAGE SET FOLDER = 2 WHERE RECORD_ID = ?");
			update.setLong(1, r.getRecordId());
			update.executeUpdate();
			try {
				store.delete(r);
				fail();
			} catch (StoreException expected) {
			}
			// Rollback releases the lock and drops the folder change, then the wait timeout
			// property is reset to NULL.
			c.rollback();
			c.setAutoCommit(true);
			c.createStatement().execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', NULL)");
		}
		assertTrue(payloadFile(r).exists());
		assertEquals(1, search("locked").countResults());
	}

	@Test
	public void searchFiltersOrderAndCount() throws Exception {
		// Folders 2, 3 and 4 give timestamps 02, 03 and 04, so s-c is the newest and s-b the
		// oldest.
		store.save(record("s-b", 2, null));
		store.save(record("s-a", 3, null));
		store.save(record("s-c", 4, null));
		Search s = store.search().addFilter(Search.RECIPIENT, Search.EQ, RUN).addFilter(Search.DOCUMENT_ID, Search.LK, "s-%");
		assertEquals(3, s.countResults());
		List asc = s.addOrder(Search.DOCUMENT_ID, true).getResults();
		assertEquals("s-a", ((MessageRecord) asc.get(0)).getDocumentId());
		assertEquals("s-c", ((MessageRecord) asc.get(2)).getDocumentId());
		// Without removing it, the ascending document id order would stay on the search under the
		// new timestamp order.
		s.removeOrder();
		List desc = s.addOrder(Search.TIMESTAMP, false).getResults();
		assertEquals("s-c", ((MessageRecord) desc.get(0)).getDocumentId());
		// addFilter changes s itself; folder > 2 keeps s-a (3) and s-c (4), so the count is 2.
		s.addFilter(Search.FOLDER, Search.GT, new Integer(2));
		assertEquals(2, s.countResults());
		assertEquals(1, store.search().addFilter(Search.RECIPIENT, Search.EQ, RUN)
			.addFilter(Search.DOCUMENT_ID, Search.EQ + Search.IGNORE_CASE, "S-B").countResults());
		// record() sets no message id, so a not-null filter on it matches none.
		assertEquals(0, search("s-b").addFilter(Search.MESSAGE_ID, Search.NE, null).countResults());
	}

	@Test
	public void transactionRollbackRemovesPayloadsAndCommitKeeps() throws Exception {
		StoreTransaction tx = store.createTransaction();
		MessageRecord r = record("tx", 1, "payload");
		tx.save(r);
		File file = payloadFile(r);
		// The payload file is written by save inside the transaction, before any commit.
		assertTrue(file.exists());
		try {
			// The duplicate check also sees records saved earlier in the same, still open
			// transaction.
			tx.save(record("tx", 1, null));
			fail();
		} catch (DuplicateMessageException expected) {
		}
		// Rollback removes both the row and the payload file written for it.
		tx.rollbackTransaction();
		assertFalse(file.exists());
		assertEquals(0, search("tx").countResults());

		tx = store.createTransaction();
		MessageRecord c = record("tx", 1, "kept");
		tx.save(c);
		tx.commitTransaction();
		MessageRecord back = (MessageRecord) search("tx").getResults().get(0);
		assertEquals("kept", new String((byte[]) back.getPayload()));

		tx = store.createTransaction();
		tx.delete(back);
		tx.commitTransaction();
		assertEquals(0, search("tx").countResults());
	}

	@Test(expected = StoreException.class)
	public void recordWithoutStatusIsRefused() {
		MessageRecord r = record("nostatus", 1, null);
		r.setStatus(null);
		// The record's status is null, and the store refuses it with StoreException.
		new HibernateMessageStore().save(r);
	}
}
