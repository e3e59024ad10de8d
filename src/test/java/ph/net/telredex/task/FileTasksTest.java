/*
 * Runs the import, export, multiple export, move, delete and execute tasks from the same key-value
 * maps that their panels save, and checks the effects on the store and on disk. Each test fills a
 * map keyed "<Panel>.<FIELD>", passes it to setTaskDescriptor, then runs the action that getAction
 * builds, on the calling thread. Work folders sit under a directory named after the run tag, and
 * store folder numbers start at F, taken from the clock, so rows from earlier runs against the
 * same database are not matched. The store, partner values, row builder and event capture come
 * from the statically imported task test support.
 */
package ph.net.telredex.task;

import static org.junit.Assert.*;
import static ph.net.telredex.task.TaskTestSupport.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.Type;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.Search;
import ph.net.telredex.task.deletemessage.DeleteMessageTaskDescriptor;
import ph.net.telredex.task.execute.ExecuteTaskDescriptor;
import ph.net.telredex.task.exportmessage.ExportMessageTaskDescriptor;
import ph.net.telredex.task.importmessage.ImportMessageTaskDescriptor;
import ph.net.telredex.task.movemessage.MoveMessageTaskDescriptor;
import ph.net.telredex.task.multiexportmessage.MultipleExportMessageTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;

/**
 * The import, export, multiple export, move, delete and execute tasks run as a task group runs
 * them: each saved task's descriptor builds its action, which works on the store and the files.
 */
public class FileTasksTest {

	/**
	 * Absolute, so the paths put into task maps do not depend on how the task resolves relative
	 * paths.
	 */
	static File work;

	@BeforeClass
	public static void setUpClass() throws Exception {
		load();
		work = new File("filetasks-" + RUN).getAbsoluteFile();
	}

	/**
	 * Creates the folder if missing; calling it again with the same name returns the same folder.
	 */
	static File dir(String name) {
		File d = new File(work, name);
		d.mkdirs();
		return d;
	}

	/**
	 * Searches the whole store, not only this run's recipient, so values passed here always carry
	 * the run tag.
	 */
	static List find(String property, Object value) {
		return store.search().addFilter(property, Search.EQ, value).getResults();
	}

	/**
	 * Directory fields are single-element String arrays. A null archive becomes an empty array,
	 * and the import then deletes the files instead of archiving them. IGNORE_DUPLICATE is always
	 * true here.
	 */
	static Map importTask(String type, File in, File archive, String... recipients) {
		Map m = new HashMap();
		m.put("ImportMessageTaskPanel.DOCUMENT_TYPE", type);
		// Only names ending in .csv or .txt are picked up from the source folder.
		m.put("ImportMessageTaskPanel.FILENAME_PATTERN", ".*\\.(csv|txt)");
		m.put("ImportMessageTaskPanel.SOURCE_DIRECTORY", new String[] { in.getPath() });
		m.put("ImportMessageTaskPanel.ARCHIVE_DIRECTORY", archive == null ? new String[0] : new String[] { archive.getPath() });
		m.put("ImportMessageTaskPanel.RECIPIENT", recipients);
		m.put("ImportMessageTaskPanel.IGNORE_DUPLICATE", new boolean[] { true });
		return m;
	}

	static MessageRecord received(String doc) throws Exception {
		return TaskTestSupport.received(doc, dir("src"));
	}

	static MessageRecord record(String doc) {
		// First match only; throws if the document id was never stored.
		return (MessageRecord) find(Search.DOCUMENT_ID, doc).get(0);
	}

	/** The files under the folder, read whole. */
	static String contents(File dir) throws Exception {
		StringBuilder b = new StringBuilder();
		// A null extension filter with recursion reads every file in every subfolder, such as the
		// format folders of the multiple export.
		for (File f : FileUtils.listFiles(dir, null, true))
			b.append(FileUtils.readFileToString(f, "UTF-8"));
		return b.toString();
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
		// The imported message is stored prepared, in folder 1.
		assertEquals(1, r.getFolder());
		assertTrue(new String((byte[]) r.getPayload(), "UTF-8").contains("<desadv"));
		assertFalse(new File(in, "d1.csv").exists());
		assertTrue(new File(archive, "d1.csv").exists());

		// the same document again: set aside in <source>/duplicate, not stored twice
		FileUtils.writeStringToFile(new File(in, "d1.csv"), desadvRow("D1" + RUN, PARTNER_CODE), "ISO-8859-1");
		run(t);
		assertEquals(1, find(Search.DOCUMENT_ID, "D1" + RUN).size());
		// The second copy is moved into the duplicate subfolder, which then holds exactly one
		// file.
		assertEquals(1, new File(in, "duplicate").list().length);

		// a plain file for the task's recipients, deleted once imported
		FileUtils.writeStringToFile(new File(in, "p" + RUN + ".txt"), "price list", "UTF-8");
		t = new ImportMessageTaskDescriptor();
		// No archive folder, and the recipient is given by name as Acme.
		t.setTaskDescriptor(importTask("PRICELIST", in, null, "Acme"));
		run(t);
		l = find(Search.FILENAME, "p" + RUN + ".txt");
		assertEquals(1, l.size());
		r = (MessageRecord) l.get(0);
		// The recipient name Acme is stored as the PARTNER value.
		assertEquals(PARTNER, r.getRecipient());
		assertEquals("price list", new String((byte[]) r.getPayload(), "UTF-8"));
		assertFalse(new File(in, "p" + RUN + ".txt").exists());
	}

	@Test
	public void exportTaskWritesReceivedMessagesToEachFolderThenMarksThemReadAndExported() throws Exception {
		received("E1" + RUN);
		received("E2" + RUN);
		File out1 = dir("export1"), out2 = dir("export2");
		Map m = new HashMap();
		m.put("ExportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
		m.put("ExportMessageTaskPanel.TARGET_TYPE", "CSV FILE");
		// Two destinations, and every exported message is written to each of them.
		m.put("ExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { out1.getPath(), out2.getPath() });
		ExportMessageTaskDescriptor t = new ExportMessageTaskDescriptor();
		t.setTaskDescriptor(m);
		run(t);
		for (File out : new File[] { out1, out2 }) {
			String csv = contents(out);
			assertTrue(csv, csv.contains(desadvRow("E1" + RUN, "4800000000001").trim()));
			assertTrue(csv, csv.contains("E2" + RUN));
		}
		// Once exported, a message is marked EXPORTED and read.
		assertEquals(MessageStatus.EXPORTED, record("E1" + RUN).getStatus());
		assertTrue(record("E2" + RUN).isRead());
	}

	@Test
	public void multipleExportWritesEveryCheckedFormatInItsOwnFolderAndStopsWhenCancelled() throws Exception {
		received("X1" + RUN);
		File out = dir("multi");
		Map m = new HashMap();
		m.put("MultipleExportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
		// One flag per target format: the first three are checked, and each one gets its own
		// subfolder named after the format.
		m.put("MultipleExportMessageTaskPanel.TARGET_TYPE", new boolean[] { true, true, true, false });
		m.put("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { out.getPath() });
		MultipleExportMessageTaskDescriptor t = new MultipleExportMessageTaskDescriptor();
		t.setTaskDescriptor(m);
		run(t);
		assertTrue(contents(new File(out, "CSV_FILE")).contains("X1" + RUN));
		assertTrue(contents(new File(out, "XML_FILE")).contains("<desadv"));
		assertTrue(contents(new File(out, "HTML_FILE")).contains("<table"));
		assertEquals(MessageStatus.EXPORTED, record("X1" + RUN).getStatus());

		// cancelled as it starts: the first export ends it, nothing more is written or marked (S3)
		received("X2" + RUN);
		received("X3" + RUN);
		File out2 = dir("multi2");
		m.put("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { out2.getPath() });
		// The same map and descriptor are reused with only the destination changed.
		t.setTaskDescriptor(m);
		// The action is kept so the handler can tell its own events apart from events of other
		// sources.
		final Action a = t.getAction();
		EventHandler cancel = new EventHandler() {
			public void handle(Event e) {
				// Cancels on the first info event that this action raises.
				if (e instanceof InfoEvent && e.getSource() == a)
					a.cancel();
			}
		};
		Environment.getContainer().addEventHandler(cancel);
		try {
			a.run();
		} finally {
			// The handler is removed even if run throws, so it cannot cancel actions in later
			// tests.
			Environment.getContainer().removeEventHandler(cancel);
		}
		// One file is written before the cancel takes effect, and neither new message is marked
		// exported.
		assertEquals(1, FileUtils.listFiles(out2, null, true).size());
		assertEquals(MessageStatus.RECEIVED, record("X2" + RUN).getStatus());
		assertEquals(MessageStatus.RECEIVED, record("X3" + RUN).getStatus());
	}

	/**
	 * The current time in the timestamp form the move and delete tasks compare ages against, so a
	 * record stamped NOW is never old enough.
	 */
	static final String NOW = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date());
	/**
	 * Gives 2000 to 101999; a clock ending in 12345 ms gives 14345. The tests use F, F+1 and F+2
	 * as folder numbers for this run.
	 */
	static final int F = 2000 + (int) (System.currentTimeMillis() % 100000);

	/**
	 * Builds a complete message whose every field carries the document id, then saves it with the
	 * folder, status, timestamp and read flag given.
	 */
	static MessageRecord message(String doc, int folder, MessageStatus status, String timestamp, boolean read) {
		MessageRecord r = new MessageRecord();
		r.setType(new Type("Order/CSV/1.0"));
		r.setSender(PARTNER);
		r.setRecipient("urn:gln/4800000000001");
		r.setDocumentId(doc);
		r.setMessageId("M" + doc);
		r.setFilename(doc + ".txt");
		r.setPayload(doc.getBytes());
		return save(r, folder, status, timestamp, read);
	}

	@Test
	public void moveTaskMovesMessagesOfTheStatusOlderThanTheAge() throws Exception {
		String from = folder("From" + RUN, F), to = folder("To" + RUN, F + 1);
		message("MV1" + RUN, F, MessageStatus.RECEIVED, "2020-01-01T00:00:00Z", false);
		message("MV2" + RUN, F, MessageStatus.RECEIVED, NOW, false);
		message("MV3" + RUN, F, MessageStatus.SENT, "2020-01-01T00:00:00Z", false);
		Map m = new HashMap();
		m.put("MoveMessageTaskPanel.SOURCE_FOLDER", from);
		m.put("MoveMessageTaskPanel.TARGET_FOLDER", to);
		m.put("MoveMessageTaskPanel.STATUS", "RECEIVED");
		// One day: only records stamped more than a day ago qualify.
		m.put("MoveMessageTaskPanel.OFFSET", "1");
		m.put("MoveMessageTaskPanel.UNITS", "Days");
		MoveMessageTaskDescriptor t = new MoveMessageTaskDescriptor();
		t.setTaskDescriptor(m);
		// The name is the source folder, target folder and status joined by "-".
		assertEquals("Move Message/From" + RUN + "-To" + RUN + "-RECEIVED", t.toString());
		run(t);
		// MV1 is RECEIVED and old, so it moves. MV2 is too recent and MV3 has the wrong status, so
		// both stay in F.
		assertEquals(F + 1, record("MV1" + RUN).getFolder());
		assertEquals(F, record("MV2" + RUN).getFolder());
		assertEquals(F, record("MV3" + RUN).getFolder());
	}

	@Test
	public void deleteTaskTrashesOldReadMessagesAndDeletesThoseInTheTrash() throws Exception {
		String folder = folder("Old" + RUN, F + 2);
		message("DL1" + RUN, F + 2, MessageStatus.RECEIVED, "2020-01-01T00:00:00Z", true);
		message("DL2" + RUN, F + 2, MessageStatus.RECEIVED, "2020-01-01T00:00:00Z", false);
		message("DL3" + RUN, F + 2, MessageStatus.RECEIVED, NOW, true);
		Map m = new HashMap();
		m.put("DeleteMessageTaskPanel.FOLDER", folder);
		// Two hours: DL1 and DL2 are old enough, DL3 (stamped NOW) is not.
		m.put("DeleteMessageTaskPanel.OFFSET", "2");
		m.put("DeleteMessageTaskPanel.UNITS", "Hours");
		m.put("DeleteMessageTaskPanel.MOVE_UNREAD", new boolean[] { false });
		DeleteMessageTaskDescriptor t = new DeleteMessageTaskDescriptor();
		t.setTaskDescriptor(m);
		assertEquals("Delete Message/Old" + RUN, t.toString());
		run(t);
		// DL1 is read and old, so it goes to folder 6, which the Trash task below then empties.
		// DL2 stays because unread messages are not moved.
		assertEquals(6, record("DL1" + RUN).getFolder());
		assertEquals(F + 2, record("DL2" + RUN).getFolder());
		assertEquals(F + 2, record("DL3" + RUN).getFolder());

		// with "delete unread", the unread one goes too; a task on the Trash deletes for good
		m.put("DeleteMessageTaskPanel.MOVE_UNREAD", new boolean[] { true });
		t.setTaskDescriptor(m);
		run(t);
		assertEquals(6, record("DL2" + RUN).getFolder());
		// Pointing the task at the Trash itself deletes matching records for good instead of
		// moving them.
		m.put("DeleteMessageTaskPanel.FOLDER", "Folders/Trash");
		m.put("DeleteMessageTaskPanel.UNITS", "Months");
		m.put("DeleteMessageTaskPanel.OFFSET", "12");
		t.setTaskDescriptor(m);
		run(t);
		assertTrue(find(Search.DOCUMENT_ID, "DL1" + RUN).isEmpty());
		assertTrue(find(Search.DOCUMENT_ID, "DL2" + RUN).isEmpty());
		// DL3 never left its folder, so the Trash task does not touch it.
		assertEquals(F + 2, record("DL3" + RUN).getFolder());
	}

	@Test
	public void executeTaskRunsTheProgramAndLogsItsOutput() throws Exception {
		// in a folder whose name has a space; 100 KB on each stream, more than a pipe holds
		File program = new File(dir("my bin"), "job.sh"), done = new File(program + ".done");
		FileUtils.writeStringToFile(program, "#!/bin/sh\nhead -c 100000 /dev/zero | tr '\\0' e >&2\necho >&2\n"
			+ "echo out $1 $2\necho err $2 >&2\nhead -c 100000 /dev/zero | tr '\\0' o\necho\ntouch \"$0.done\"\n", "UTF-8");
		// The file is written without execute permission, and the program cannot run without it.
		program.setExecutable(true);
		Map m = new HashMap();
		m.put("ExecuteTaskPanel.NAME", "job");
		m.put("ExecuteTaskPanel.PROGRAM", new String[] { program.getPath() });
		// Split on the space into the script's $1 and $2.
		m.put("ExecuteTaskPanel.PARAMETERS", "a" + RUN + " b" + RUN);
		m.put("ExecuteTaskPanel.MAKE_LOGS", new boolean[] { true });
		ExecuteTaskDescriptor t = new ExecuteTaskDescriptor();
		t.setTaskDescriptor(m);
		assertEquals("Execute Program/job", t.toString());
		// a program still blocked after a minute is ended, so a hang fails here
		Timer watchdog = new Timer(true);
		watchdog.schedule(new TimerTask() {
			public void run() {
				ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
			}
		}, 60000);
		run(t);
		watchdog.cancel();
		// Program stdout lines are logged as debug trace events and stderr lines as error events.
		assertTrue(messages(DebugTraceEvent.class).contains("out a" + RUN + " b" + RUN));
		assertTrue(messages(ErrorEvent.class).contains("err b" + RUN));
		// Deleting the marker proves the first run finished and lets the second run be told apart
		// from it.
		assertTrue(done.delete());

		// without logs the task returns at once, and the program still runs to its end
		m.put("ExecuteTaskPanel.MAKE_LOGS", new boolean[] { false });
		t.setTaskDescriptor(m);
		run(t);
		// Polls for up to 200 × 100 ms = 20 s for the detached program to finish.
		for (int i = 0; i < 200 && !done.exists(); i++)
			Thread.sleep(100);
		assertTrue(done.exists());
	}

	/** A task added in the Tasks dialog is saved from its asMap() through its manager (S2). */
	@Test
	public void addedTasksSaveThroughTheirManagersAndReload() throws Exception {
		File d = dir("saved");
		Map in = importTask("DESADV v1.0.x", d, d, "Acme");
		Map ex = new HashMap();
		ex.put("ExportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
		ex.put("ExportMessageTaskPanel.TARGET_TYPE", "XML FILE");
		ex.put("ExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { d.getPath() });
		Map mx = new HashMap();
		mx.put("MultipleExportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
		mx.put("MultipleExportMessageTaskPanel.TARGET_TYPE", new boolean[] { false, true, false, false });
		mx.put("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { d.getPath() });
		TaskDescriptor[] tasks = { new ImportMessageTaskDescriptor(), new ExportMessageTaskDescriptor(), new MultipleExportMessageTaskDescriptor() };
		Map[] values = { in, ex, mx };
		for (int i = 0; i < tasks.length; i++) {
			tasks[i].setTaskDescriptor(values[i]);
			String id = tasks[i].toString();
			// The manager is found by the part of the task's name before '/', e.g. "Import
			// Message".
			TaskManager mgr = (TaskManager) ((Map) res("taskManagerMap")).get(id.substring(0, id.indexOf('/')));
			Map saved = new HashMap();
			saved.put(id, tasks[i].asMap());
			mgr.save(saved);
			// After saving, the descriptor is expected in the container's task map under the same
			// name.
			TaskDescriptor t = (TaskDescriptor) ((Map) res("taskMap")).get(id);
			assertEquals(tasks[i].asMap().keySet(), t.asMap().keySet());
			assertTrue(mgr.load().containsKey(id));
			// An empty map is saved after the checks for each task type.
			mgr.save(new HashMap());
		}
		// An instance initializer loads the import map; the recipient Acme resolves to PARTNER.
		assertEquals(Arrays.asList(PARTNER), new ImportMessageTaskDescriptor() {{ setTaskDescriptor(in); }}.getRecipients());
	}
}
