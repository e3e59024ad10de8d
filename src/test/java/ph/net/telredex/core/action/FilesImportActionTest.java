/*
 * Runs the file import actions against the shared message store. Matching files become messages,
 * which a StoreHandler saves in one store transaction per file; each file is then archived into
 * every listed directory or deleted. A file that cannot be archived has its copies and records
 * rolled back, a document already stored is set aside as a duplicate, and a file that yields no
 * message is left in place. RUN makes this run's names and ids unique, so searches never match
 * records left by earlier runs.
 */
package ph.net.telredex.core.action;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.TransactionalMessageHandler;
import ph.net.telredex.core.processor.AbstractFileImporter;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.FileToFlatTableImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.parser.CsvToFlatTableParser;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.StoreTransaction;
import ph.selrabex.Environment;

public class FilesImportActionTest {

	static final String RUN = "P" + System.currentTimeMillis();
	static MessageStore store;
	File base;

	@BeforeClass
	public static void setUp() throws Exception {
		store = CoreTestSupport.store();
	}

	/** Stores each message in the file's store transaction, as the import task's handler does. */
	static class StoreHandler implements TransactionalMessageHandler {
		/**
		 * One transaction per file: initializeHandler opens it, and commitHandler or
		 * rollbackHandler ends it. handleMessage needs it open.
		 */
		StoreTransaction tx;
		public void initializeHandler() { tx = store.createTransaction(); }
		public void commitHandler() { tx.commitTransaction(); }
		public void rollbackHandler() { tx.rollbackTransaction(); }
		public void handleMessage(Message message) {
			MessageRecord record = new MessageRecord(message);
			record.setStatus(MessageStatus.PREPARED);
			record.setFolder(1);
			tx.save(record);
		}
	}

	/** Makes each table a document named by its id column, as the document converters do. */
	static class Documents extends AbstractConverter {
		protected void convert(Message m) {
			List table = (List) m.getPayload();
			// The document id is RUN followed by the first cell of the first row. A table with
			// rows D1,a and D1,b therefore becomes document RUN + "D1" with payload text [[D1, a],
			// [D1, b]].
			m.setDocumentId(RUN + ((List) table.get(0)).get(0));
			m.setType(getTargetType());
			m.setPayload(table.toString().getBytes());
		}
	}

	File dir(String name) throws Exception {
		// Created once per test instance, and each test's subdirectories are made under that base.
		if (base == null) base = Files.createTempDirectory("import").toFile();
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	static File write(File dir, String name, byte[] data) throws Exception {
		return Files.write(new File(dir, name).toPath(), data).toFile();
	}

	static List records(String property, Object value) {
		return store.search().addFilter(property, Search.EQ, value).getResults();
	}

	static <T extends FilesImportAction> T action(T a, File in, String type, String recipient) {
		a.setDirectory(in.getPath());
		a.setTargetType(new Type(type));
		a.setMessageHandler(new StoreHandler());
		// Stored records carry only the part after region/ as their recipient, as the search for D
		// + RUN below shows.
		a.setDefaultRecipients(new ArrayList(Arrays.asList("region/" + recipient)));
		return a;
	}

	@Test
	public void filesArchivedByteForByteWithRecipientsFromNameAndDefaults() throws Exception {
		File in = dir("in"), arch = dir("arch"), plain = dir("plain");
		byte[] binary = {0, (byte) 0x80, (byte) 0xff, '\r', '\n', (byte) 0xe9, 'x'};
		// x carries an extra field, T + RUN, which becomes a recipient. y and empty lack it.
		String x = RUN + ",T" + RUN + ",001,x.dat", y = RUN + ",002,y.dat", empty = RUN + ",003,e.dat";
		write(in, x, binary);
		write(in, y, "y".getBytes());
		write(in, empty, new byte[0]);
		write(in, "notes.txt", "not matching".getBytes());
		FilesImportAndArchiveAction a = action(new FilesImportAndArchiveAction(), in, "Order/BIN/1.0", "D" + RUN);
		// The empty file gives no message and goes to an error subdirectory in each archive
		// directory.
		a.setIgnoreEmptyFile(true);
		// The marker's group captures the leading RUN, so the first archive puts files under a RUN
		// subdirectory, while the second takes them flat.
		a.setArchiveDirectoryList(Arrays.asList(
			arch.getPath() + File.separator + PatternedDirectoryUtils.getPatternMarker() + "^([A-Za-z0-9]+),",
			plain.getPath()));
		a.run();

		assertArrayEquals(binary, Files.readAllBytes(new File(arch, RUN + "/" + x).toPath()));
		assertArrayEquals(binary, Files.readAllBytes(new File(plain, x).toPath()));
		assertTrue(new File(plain, y).exists());
		assertTrue(new File(arch, RUN + "/error/" + empty).exists());
		assertTrue(new File(plain, "error/" + empty).exists());
		// Only the file that does not match the import name pattern stays behind.
		assertEquals(Arrays.asList("notes.txt"), Arrays.asList(in.list()));

		List toT = records(Search.RECIPIENT, "T" + RUN);
		assertEquals(1, toT.size());
		MessageRecord r = (MessageRecord) toT.get(0);
		assertEquals(x, r.getFilename());
		assertEquals("GLN1", r.getSender());
		assertEquals(new Type("Order/BIN/1.0"), r.getType());
		assertArrayEquals(binary, (byte[]) r.getPayload());
		// x and y both get the default recipient. The empty file added no record.
		assertEquals(2, records(Search.RECIPIENT, "D" + RUN).size());
		// an optional recipient group that is absent adds no recipient
		assertEquals(1, records(Search.FILENAME, y).size());
	}

	@Test
	public void failedArchiveRollsBackCopiesAndMessages() throws Exception {
		File in = dir("in"), arch = dir("arch");
		String name = RUN + ",004,f.dat";
		write(in, name, "f".getBytes());
		// A plain file listed as an archive directory makes archiving fail on the second entry.
		// The checks below show that the copy in the first directory, the stored record and the
		// removal from the input were all undone.
		File blocker = write(base, "blocker", new byte[0]);
		FilesImportAndArchiveAction a = action(new FilesImportAndArchiveAction(), in, "Order/BIN/1.0", "D" + RUN);
		a.setArchiveDirectoryList(Arrays.asList(arch.getPath(), blocker.getPath()));
		try {
			a.run();
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof ActionException);
		}
		assertTrue(new File(in, name).exists());
		assertFalse(new File(arch, name).exists());
		assertEquals(0, records(Search.FILENAME, name).size());
	}

	@Test
	public void csvChainImportsDocumentsDeletesFilesAndSetsDuplicatesAside() throws Exception {
		File in = dir("csv");
		FileToFlatTableImporter csv = new FileToFlatTableImporter();
		csv.setParser(new CsvToFlatTableParser());
		csv.setSourceType(new Type("Inv/CSV_FILE/1.0"));
		csv.setTargetType(new Type("Inv/TABLE/1.0"));
		Documents documents = new Documents();
		documents.setTargetType(new Type("Inv/DOC/1.0"));
		// The chain parses CSV into a flat table and then converts it to documents. The importer
		// registered for XML files returns no messages.
		ChainedFileImporter chain = new ChainedFileImporter(csv, documents);
		AbstractFileImporter nothing = new AbstractFileImporter() {
			protected List readFile() {
				return new ArrayList();
			}
		};
		nothing.setSourceType(new Type("Inv/XML_FILE/1.0"));
		nothing.setTargetType(new Type("Inv/DOC/1.0"));
		Map processors = (Map) Environment.getContainer().getResource("processorMap");
		processors.put(new ProcessorInfo(chain), chain);
		processors.put(new ProcessorInfo(nothing), nothing);

		// Rows that share their first cell form one document: D1 with two rows, D2, and D3 from
		// the next file, three records in all.
		write(in, "P,001,o.csv", "D1,a\nD1,b\nD2,c\n".getBytes());
		write(in, "P,002,s.csv", "D3,x".getBytes());
		FilesImportAndDeleteAction a = action(new FilesImportAndDeleteAction(), in, "Inv/DOC/1.0", "C" + RUN);
		a.run();
		assertEquals(0, in.list().length);
		List d1 = records(Search.DOCUMENT_ID, RUN + "D1");
		assertEquals(1, d1.size());
		assertEquals("[[D1, a], [D1, b]]", new String((byte[]) ((MessageRecord) d1.get(0)).getPayload()));
		assertEquals(3, records(Search.RECIPIENT, "C" + RUN).size());

		// D1 is already stored, so this file's message is set aside as a duplicate with the file's
		// CSV_FILE type, and the file is still deleted.
		write(in, "P,003,d.csv", "D1,z\n".getBytes());
		a.run();
		assertEquals(0, in.list().length);
		assertEquals(1, a.getDuplicateMessages().size());
		assertEquals(new Type("Inv/CSV_FILE/1.0"), ((Message) a.getDuplicateMessages().get(0)).getType());
		assertEquals(1, records(Search.DOCUMENT_ID, RUN + "D1").size());

		// a later file that gives no message is left in place
		write(in, "P,004,n.xml", "<none/>".getBytes());
		a.run();
		assertEquals(Arrays.asList("P,004,n.xml"), Arrays.asList(in.list()));
	}
}
