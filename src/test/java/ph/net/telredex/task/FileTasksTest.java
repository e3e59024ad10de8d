package ph.net.telredex.task;

import static org.junit.Assert.*;
import static ph.net.telredex.task.TaskTestSupport.*;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.Type;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.Search;
import ph.net.telredex.task.importmessage.ImportMessageTaskDescriptor;

/**
 * The import, export, multiple export, move, delete and execute tasks run as a task group runs
 * them: each saved task's descriptor builds its action, which works on the store and the files.
 */
public class FileTasksTest {

	static File work;

	@BeforeClass
	public static void setUpClass() throws Exception {
		load();
		work = new File("filetasks-" + RUN).getAbsoluteFile();
	}

	static File dir(String name) {
		File d = new File(work, name);
		d.mkdirs();
		return d;
	}

	static List find(String property, Object value) {
		return store.search().addFilter(property, Search.EQ, value).getResults();
	}

	static Map importTask(String type, File in, File archive, String... recipients) {
		Map m = new HashMap();
		m.put("ImportMessageTaskPanel.DOCUMENT_TYPE", type);
		m.put("ImportMessageTaskPanel.FILENAME_PATTERN", ".*\\.(csv|txt)");
		m.put("ImportMessageTaskPanel.SOURCE_DIRECTORY", new String[] { in.getPath() });
		m.put("ImportMessageTaskPanel.ARCHIVE_DIRECTORY", archive == null ? new String[0] : new String[] { archive.getPath() });
		m.put("ImportMessageTaskPanel.RECIPIENT", recipients);
		m.put("ImportMessageTaskPanel.IGNORE_DUPLICATE", new boolean[] { true });
		return m;
	}

	static void run(TaskDescriptor t) {
		t.getAction().run();
	}

	@Test
	public void importTaskStoresPreparedOutboxMessagesAndArchivesDeletesOrSetsAsideTheFiles() throws Exception {
		File in = dir("in"), archive = dir("archive");
		FileUtils.writeStringToFile(new File(in, "d1.csv"), desadvRow("D1" + RUN, PARTNER_CODE), "ISO-8859-1");
		ImportMessageTaskDescriptor t = new ImportMessageTaskDescriptor();
		t.setTaskDescriptor(importTask("DESADV v1.0.x", in, archive));
		assertEquals("Import Message/DESADV v1.0.x", t.toString());
		run(t);
		// the CSV went through DESADV's importer; the recipient code was found through contacts
		List l = find(Search.DOCUMENT_ID, "D1" + RUN);
		assertEquals(1, l.size());
		MessageRecord r = (MessageRecord) l.get(0);
		assertEquals(DESADV, r.getType());
		assertEquals(PARTNER, r.getRecipient());
		assertEquals(MessageStatus.PREPARED, r.getStatus());
		assertEquals(1, r.getFolder());
		assertTrue(new String((byte[]) r.getPayload(), "UTF-8").contains("<desadv"));
		assertFalse(new File(in, "d1.csv").exists());
		assertTrue(new File(archive, "d1.csv").exists());

		// the same document again: set aside in <source>/duplicate, not stored twice
		FileUtils.writeStringToFile(new File(in, "d1.csv"), desadvRow("D1" + RUN, PARTNER_CODE), "ISO-8859-1");
		run(t);
		assertEquals(1, find(Search.DOCUMENT_ID, "D1" + RUN).size());
		assertEquals(1, new File(in, "duplicate").list().length);

		// a plain file for the task's recipients, deleted once imported
		FileUtils.writeStringToFile(new File(in, "p" + RUN + ".txt"), "price list", "UTF-8");
		t = new ImportMessageTaskDescriptor();
		t.setTaskDescriptor(importTask("PRICELIST", in, null, "Acme"));
		run(t);
		l = find(Search.FILENAME, "p" + RUN + ".txt");
		assertEquals(1, l.size());
		r = (MessageRecord) l.get(0);
		assertEquals(PARTNER, r.getRecipient());
		assertEquals("price list", new String((byte[]) r.getPayload(), "UTF-8"));
		assertFalse(new File(in, "p" + RUN + ".txt").exists());
	}
}
