/*
 * Drives the file tasks through the live window with SWT events. It covers the manual Import,
 * Export, Move To Folder and Delete commands from the menus, and all six task kinds added in the
 * Tasks dialog, run together from a task group, added again under ids in use, edited and removed.
 * The answer to a dialog is queued with when(...) before the command that opens it runs, and
 * check() is called after the command. Records are found by document ids that carry RUN, and
 * folders and directories under work are named per run, so a rerun does not meet earlier data.
 */
package ph.net.telredex.task;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;
import static ph.net.telredex.task.TaskTestSupport.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.Folder;
import ph.net.telredex.store.gui.GuiSupport;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.container.event.DebugTraceEvent;

/**
 * The file tasks' manual commands, and their tasks added, run from a task group, edited and removed
 * in the Tasks dialog, all driven through the window as a person drives them.
 */
public class FileTasksGuiTest {

	/**
	 * Folder number base taken from the clock, so each run most likely makes fresh folders: a
	 * millisecond count ending in 42137 gives 45137. This class uses F up to F + 3.
	 */
	static final int F = 3000 + (int) (System.currentTimeMillis() % 100000);
	/**
	 * Far in the past, so records given it by move() are older than the 1-day move and 2-day
	 * delete ages the tasks are given.
	 */
	static final String OLD = "2020-01-01T00:00:00Z";
	/**
	 * Root of every directory dir() makes; it is set in setUpClass, so dir() works only after
	 * that.
	 */
	static File work;
	/**
	 * Texts of the alerts answered through answer(...); JUnit makes a new instance for each test,
	 * so the list starts empty in each.
	 */
	final List<String> alerts = new ArrayList<String>();

	@BeforeClass
	public static void setUpClass() throws Exception {
		// The shared support is loaded first; each scheduler component is then copied from its
		// shipped folder into GuiSupport.base, put on the class path and loaded from there.
		TaskTestSupport.load();
		// the Tasks dialog asks the scheduler whether it runs
		for (String name : new String[] { "Scheduler", "SchedulerGui" }) {
			File root = new File(GuiSupport.base, name + ".component");
			FileUtils.copyDirectory(new File(base(), "src/main/component/" + root.getName()), root);
			ph.selrabex.util.ClassPath.addFile(root);
			CoreTestSupport.load(name, GuiSupport.base);
		}
		// Made absolute, so the paths typed into dialogs and the paths the assertions read name
		// the same files whatever the working directory.
		work = new File("filetasksgui-" + RUN).getAbsoluteFile();
	}

	/**
	 * Creates the directory on every call (mkdirs does nothing when it exists), so fill() and a
	 * test calling dir("in") reach the same folder.
	 */
	static File dir(String name) {
		File d = new File(work, name);
		d.mkdirs();
		return d;
	}

	/**
	 * Looks up an item by its slash path under the named menu resource, e.g. "Action/Import
	 * Messages"; callers cast it to Command.
	 */
	static Object menu(String node, String path) {
		return ((MenuNode) res(node)).getMenuItem(path);
	}

	static MessageRecord record(String doc) {
		// Takes the first record whose document id equals doc; when none matches get(0) throws,
		// which fails the test.
		return (MessageRecord) store.search().addFilter(Search.DOCUMENT_ID, Search.EQ, doc).getResults().get(0);
	}

	/**
	 * Rewrites the folder, read flag and timestamp and saves only the header; the same record is
	 * returned so it can wrap received(...).
	 */
	static MessageRecord move(MessageRecord r, int folder, boolean read) {
		r.setFolder(folder);
		r.setRead(read);
		r.setHeaderElement("TIMESTAMP", OLD);
		store.updateHeader(r);
		return r;
	}

	/** Picks the item in the choice field's list, as a person does. */
	static void pick(DialogPanel d, String field, String item) {
		Combo c = (Combo) getWidget(d.getField(field));
		// Fails with the list's items in the message when the item is missing, rather than
		// selecting index -1.
		assertTrue(item + " in " + Arrays.asList(c.getItems()), c.indexOf(item) >= 0);
		// Combo.select sends no Selection event, so only the selected index changes.
		c.select(c.indexOf(item));
	}

	static void set(DialogPanel d, String field, Object value) {
		// Goes through the dialog field rather than its widget, for fields with no plain choice
		// list such as directories and check boxes.
		d.getField(field).setValue(value);
	}

	/** Shows the folder's messages in its table and selects them all, as a person does. */
	static void selectAll(String path, int value) {
		// The tree item for path holds the Folder whose name also names its tab.
		Folder f = (Folder) ((TreeNode) res("folderTreeNode")).findTreeItem(path).getValue();
		MessageTablePanelManager tables = (MessageTablePanelManager) res("messageTable");
		// Shows the records whose folder equals value, so value must be the number the folder was
		// made with.
		tables.addTableView(f, store.search().addFilter(Search.FOLDER, Search.EQ, new Integer(value)), true);
		((ApplicationWindow) res("applicationWindow")).setVisibleTab(f.getName());
		// Lets the display lay out the new tab before its rows are selected.
		pump();
		tables.selectAllMessages();
	}

	/** Presses OK on the summary a command shows at its end (the shell whose one button is OK). */
	static void summary() {
		// The summary opens only while the command runs, so this watcher is queued with poll
		// before the command starts.
		poll(new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					// Hidden and disposed shells are skipped by leaving b null.
					List<Button> b = s.isDisposed() || !s.isVisible() ? null : find(s, Button.class);
					if (b != null && b.size() == 1 && "OK".equals(b.get(0).getText())) {
						press(s, "OK");
						return;
					}
				}
				// When no such shell is up yet, the runnable queues itself again and keeps doing
				// so until one appears.
				poll(this);
			}
		});
	}

	/** Runs the command with the step answering its dialog; the summary is closed. */
	static void run(Command c, String dialog, Step step) throws Throwable {
		// Fails at once on a disabled command, before any answer is queued.
		assertTrue(c.checkEnabled());
		// Both answers are queued before c.run(), since the dialog and then the summary open
		// inside it.
		when(dialog, step);
		summary();
		c.run();
		check();
	}

	@Test
	public void manualImportStoresTheChosenFilesAsPreparedOutboxMessagesAndKeepsThem() throws Throwable {
		final File in = dir("manual");
		// Three source files with different document ids; only the first and third are chosen in
		// the dialog.
		final File[] files = { new File(in, "m1.csv"), new File(in, "m2.csv"), new File(in, "m3.csv") };
		for (int i = 0; i < files.length; i++)
			FileUtils.writeStringToFile(files[i], desadvRow("MI" + i + RUN, PARTNER_CODE), "ISO-8859-1");
		// The Import Messages command opens the manual panel; the step picks the type, names two
		// files and presses OK.
		run((Command) menu("menuNode", "Action/Import Messages"), "ImportMessageTaskPanel.PANEL_MANUAL", d -> {
			pick(d, "ImportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
			set(d, "ImportMessageTaskPanel.SOURCE_FILES", new String[] { files[0].getPath(), files[2].getPath() });
			ok(d);
		});
		for (int i : new int[] { 0, 2 }) {
			MessageRecord r = record("MI" + i + RUN);
			assertEquals(DESADV, r.getType());
			assertEquals(PARTNER, r.getRecipient());
			assertEquals(MessageStatus.PREPARED, r.getStatus());
			assertEquals(1, r.getFolder());
			// A manual import leaves its source files in place, unlike the import task in the
			// group run below.
			assertTrue(files[i].exists());
		}
		// The middle file, not chosen, was not imported.
		assertEquals(0, store.search().addFilter(Search.DOCUMENT_ID, Search.EQ, "MI1" + RUN).countResults());
	}

	@Test
	public void selectedMessagesAreExportedMovedAndAfterConfirmingDeleted() throws Throwable {
		// folder(...) makes folders numbered F and F + 1 and returns the paths the Move dialog
		// lists.
		String from = folder("Sel" + RUN, F), to = folder("Moved" + RUN, F + 1);
		for (String doc : new String[] { "S1" + RUN, "S2" + RUN })
			move(received(doc, dir("src")), F, false);
		selectAll(from, F);
		final File out = dir("manualExport");
		run((Command) menu("messageTableMenuNode", "Export"), "ExportMessageTaskPanel.PANEL_MANUAL", d -> {
			pick(d, "ExportMessageTaskPanel.TARGET_TYPE", "XML FILE");
			set(d, "ExportMessageTaskPanel.DESTINATION_DIRECTORY", new String[] { out.getPath() });
			ok(d);
		});
		String xml = "";
		// All files under out are joined, so each document id is found whichever file it landed
		// in.
		for (File f : FileUtils.listFiles(out, null, true))
			xml += FileUtils.readFileToString(f, "UTF-8");
		for (String doc : new String[] { "S1" + RUN, "S2" + RUN }) {
			assertTrue(xml, xml.contains(doc) && xml.contains("<desadv"));
			// Exporting also marks each record EXPORTED and read.
			assertEquals(MessageStatus.EXPORTED, record(doc).getStatus());
			assertTrue(record(doc).isRead());
		}

		// The folder is shown and selected again, so Move works on a fresh view of both records.
		selectAll(from, F);
		run((Command) menu("messageTableMenuNode", "Move To Folder"), "MoveMessageTaskPanel.DIALOG_MANUAL", d -> {
			pick(d, "MoveMessageTaskPanel.TARGET_FOLDER", to);
			ok(d);
		});
		assertEquals(F + 1, record("S1" + RUN).getFolder());
		assertEquals(F + 1, record("S2" + RUN).getFolder());

		selectAll(to, F + 1);
		Command delete = (Command) menu("messageTableMenuNode", "Delete");
		// The first Delete is answered Cancel; its record stays in F + 1.
		answer(SWT.CANCEL, alerts);
		delete.run();
		assertEquals(F + 1, record("S1" + RUN).getFolder());
		// The second is confirmed, and only this run is expected to end with a summary.
		answer(SWT.OK, alerts);
		summary();
		delete.run();
		check();
		// The confirmed delete leaves both records in folder 6 rather than removing them from the
		// store.
		assertEquals(6, record("S1" + RUN).getFolder());
		assertEquals(6, record("S2" + RUN).getFolder());
		// One confirmation alert for each Delete run, cancelled or not.
		assertEquals(2, alerts.size());
	}

	/**
	 * Task ids as each descriptor's toString() builds them: the kind, a slash, then the detail,
	 * which for Move is source, target and status joined by hyphens.
	 */
	static final String IMPORT = "Import Message/DESADV v1.0.x", EXPORT = "Export Message/DESADV v1.0.x",
		MULTI = "Multiple Export Message/DESADV v1.0.x", MOVE = "Move Message/From" + RUN + "-Inbox-RECEIVED",
		DELETE = "Delete Message/Old" + RUN, EXECUTE = "Execute Program/job" + RUN;
	/**
	 * The group runs the tasks in this order, which the group's assertions rely on: Export runs
	 * before Move brings G3 out of the From folder, and Multiple Export after it.
	 */
	static final String[] TASKS = { IMPORT, EXPORT, MOVE, MULTI, DELETE, EXECUTE };

	/** Fills the add dialog of the task's kind; the variant changes a value that is not in its id. */
	static void fill(String task, DialogPanel d, String variant) {
		// Kinds are told apart by identity, which holds because callers pass these same constants.
		if (task == IMPORT) {
			pick(d, "ImportMessageTaskPanel.DOCUMENT_TYPE", "DESADV v1.0.x");
			set(d, "ImportMessageTaskPanel.FILENAME_PATTERN", ".*" + variant + "\\.csv");
			set(d, "ImportMessageTaskPanel.SOURCE_DIRECTORY", dir("in").getPath());
		} else if (task == EXPORT || task == MULTI) {
			String p = task == EXPORT ? "ExportMessageTaskPanel." : "MultipleExportMessageTaskPanel.";
			pick(d, p + "DOCUMENT_TYPE", "DESADV v1.0.x");
			if (task == EXPORT)
				pick(d, p + "TARGET_TYPE", "HTML FILE");
			else
				set(d, p + "TARGET_TYPE", new boolean[] { true, true, false, false });
			String to = dir((task == EXPORT ? "export" : "multi") + variant).getPath();
			// Only the first Export add goes through the picker dialog; every other add sets the
			// field directly.
			if (task == EXPORT && variant.isEmpty()) // through the picker's Add, as a person does
				picker(d, p + "DESTINATION_DIRECTORY", to);
			else
				set(d, p + "DESTINATION_DIRECTORY", new String[] { to });
		} else if (task == MOVE) {
			pick(d, "MoveMessageTaskPanel.SOURCE_FOLDER", "Folders/From" + RUN);
			pick(d, "MoveMessageTaskPanel.TARGET_FOLDER", "Folders/Inbox");
			pick(d, "MoveMessageTaskPanel.STATUS", "RECEIVED");
			set(d, "MoveMessageTaskPanel.OFFSET", "1" + variant);
			pick(d, "MoveMessageTaskPanel.UNITS", "Days");
		} else if (task == DELETE) {
			pick(d, "DeleteMessageTaskPanel.FOLDER", "Folders/Old" + RUN);
			set(d, "DeleteMessageTaskPanel.OFFSET", "2" + variant);
			pick(d, "DeleteMessageTaskPanel.UNITS", "Days");
		} else {
			set(d, "ExecuteTaskPanel.NAME", "job" + RUN);
			set(d, "ExecuteTaskPanel.PROGRAM", new File(dir("bin"), "job.sh").getPath());
			set(d, "ExecuteTaskPanel.PARAMETERS", "a" + RUN + variant);
			set(d, "ExecuteTaskPanel.MAKE_LOGS", new boolean[] { true });
		}
	}

	/** Enters the folder in the Folders field's picker ("..."), opened from the dialog. */
	static void picker(DialogPanel d, String field, String folder) {
		// The picker's answer is queued first and the entry dialog's answer inside it, because
		// each dialog opens while the button that opens it is being pressed.
		when("DirectoryField.DIALOG", p -> {
			when("DirectoryField.ENTRY_DIALOG", e -> {
				set(e, "DirectoryField.DIRECTORY", folder);
				ok(e);
			});
			// Add opens the entry dialog, whose queued answer types the folder and presses OK; OK
			// on the picker then closes it.
			press(shell(p), "Add");
			ok(p);
		});
		List<String> errors = new ArrayList<String>();
		// Collects alerts raised while the Tasks dialog is open, so an error from the picker fails
		// the assertion below.
		answerWhile(shell(d), errors);
		// The "..." button sits inside the field's composite.
		press((Composite) getWidget(d.getField(field)), "...");
		assertEquals(Arrays.asList(), errors);
	}

	static String dialog(String task) {
		// The kind before the slash without spaces: "Multiple Export Message/..." gives
		// "MultipleExportMessageTaskPanel.DIALOG", and "Execute Program/..." maps to
		// "ExecuteTaskPanel.DIALOG".
		String kind = task.substring(0, task.indexOf('/')).replace(" ", "");
		return (kind.equals("ExecuteProgram") ? "Execute" : kind) + "TaskPanel.DIALOG";
	}

	static void tasksDialog(Step step) throws Throwable {
		// The step is queued before Tools/Tasks opens the dialog; check() is then called twice.
		when("TaskGuiDialog.DIALOG", step);
		((Command) menu("menuNode", "Tools/Tasks")).run();
		check();
		check();
	}

	static Tree tree(DialogPanel d) {
		// The Tasks dialog holds one tree, the first Tree found in its shell.
		return find((Shell) getWidget(d), Tree.class).get(0);
	}

	/** Clicks the item, once the tree redrawn after an add or remove has laid it out. */
	static void select(DialogPanel d, String path) {
		// Pending redraws are processed first, since the bounds TaskGuiTest.select clicks inside
		// come from the layout.
		pump();
		TaskGuiTest.select(tree(d), path);
	}

	static TaskManager manager(String task) {
		// Managers are keyed by the id's kind, e.g. "Move Message".
		return (TaskManager) ((Map) res("taskManagerMap")).get(task.substring(0, task.indexOf('/')));
	}

	/** The value the task's manager saved for the field (an array's first item). */
	static Object saved(String task, String field) throws Exception {
		// load() returns the manager's saved tasks keyed by id, each a map of field names to
		// values.
		Object v = ((Map) manager(task).load().get(task)).get(field);
		// A saved DESTINATION_DIRECTORY of {"/w/export"} yields "/w/export", and MAKE_LOGS {true}
		// yields true; other values come back unchanged.
		return v instanceof String[] ? ((String[]) v)[0] : v instanceof boolean[] ? ((boolean[]) v)[0] : v;
	}

	@Test
	public void fileTasksAddedInTheTasksDialogRunFromATaskGroupKeepTheirValuesWhenEditedAndAreRemoved() throws Throwable {
		// F + 2 and F + 3 keep these folders apart from the ones made in the test above.
		folder("From" + RUN, F + 2);
		folder("Old" + RUN, F + 3);
		File program = new File(dir("bin"), "job.sh");
		// The script echoes "out" and its first argument, which the execute task reports.
		FileUtils.writeStringToFile(program, "#!/bin/sh\necho out $1\n", "UTF-8");
		program.setExecutable(true);
		tasksDialog(d -> {
			for (String task : TASKS) {
				// For each kind the step clicks its node, queues the add dialog's answer, then
				// chooses Add from the tree's menu.
				select(d, task.substring(0, task.indexOf('/')));
				when(dialog(task), e -> {
					fill(task, e, "");
					ok(e);
				});
				TaskGuiTest.popup(tree(d), "Add");
			}
			ok(d);
		});
		// Every added task is registered in taskMap under its id.
		for (String task : TASKS)
			assertTrue(task, ((Map) res("taskMap")).containsKey(task));

		// a group runs them in turn: export the Inbox, move an old message into it, export that
		// one in two formats, trash an old read message, run the program
		FileUtils.writeStringToFile(new File(dir("in"), "g.csv"), desadvRow("G1" + RUN, PARTNER_CODE), "ISO-8859-1");
		received("G2" + RUN, dir("src"));
		// G3 is an old unread RECEIVED record in the Move task's source folder, and G4 an old read
		// one in the Delete task's folder.
		move(received("G3" + RUN, dir("src")), F + 2, false);
		move(received("G4" + RUN, dir("src")), F + 3, true);
		// The group goes in as the group loader's data, in the shape TaskGroupDialog saves; with
		// STOP_ON_ERROR off, a failing task does not stop the rest.
		Map group = new HashMap();
		group.put("TaskGroupDialog.NAME", "Files " + RUN);
		group.put("TaskGroupDialog.STOP_ON_ERROR", new boolean[] { false });
		group.put("TaskGroupDialog.TASKS", TASKS);
		Map data = new HashMap();
		data.put("TaskGroupDialog.DIALOG", new ArrayList(Arrays.asList(group)));
		((GuiLoader) res("taskGroupLoader")).dataToResource(data);
		// The loaded group appears as a command under Action; pump lets the menu catch up.
		pump();
		List<Integer> entries = new ArrayList<Integer>();
		// The summary's answer is queued before the group runs, and it records one count.
		TaskGuiTest.summary("Files " + RUN, entries);
		((Command) menu("menuNode", "Action/Files " + RUN)).run();
		check();
		// Six entries, one for each task.
		assertEquals(Arrays.asList(6), entries);
		assertEquals(MessageStatus.PREPARED, record("G1" + RUN).getStatus());
		// With no archive directory set, the import task removed its source file.
		assertFalse(new File(dir("in"), "g.csv").exists());
		// The Export task was set to HTML FILE, whose output holds a table.
		assertTrue(FileUtils.readFileToString(FileUtils.listFiles(dir("export"), null, true).iterator().next(), "UTF-8").contains("<table"));
		assertEquals(MessageStatus.EXPORTED, record("G2" + RUN).getStatus());
		// G3 ends in folder 2, the Move task's target, and Multiple Export then marked it.
		assertEquals(2, record("G3" + RUN).getFolder());
		assertEquals(MessageStatus.EXPORTED, record("G3" + RUN).getStatus());
		// Only G3 reached Multiple Export's XML subfolder, since G2 was already EXPORTED by then.
		assertEquals(1, FileUtils.listFiles(new File(dir("multi"), "XML_FILE"), null, true).size());
		assertEquals(6, record("G4" + RUN).getFolder());
		// The program's output line with its argument came back as a debug trace.
		assertTrue(messages(DebugTraceEvent.class).contains("out a" + RUN));

		// each manager refuses a task of an id in use; cancelling then leaves the task as it was
		// (S1; TaskGuiTest shows it for Execute Program)
		tasksDialog(d -> {
			// Execute Program is left out; TaskGuiTest covers its refused add.
			for (String task : Arrays.asList(TASKS).subList(0, 5)) {
				select(d, task.substring(0, task.indexOf('/')));
				when(dialog(task), e -> {
					// Variant "9" changes a value but not the id, so each add collides with the
					// task saved earlier.
					fill(task, e, "9");
					// OK acknowledges the refusal alert; the add dialog then opens again and its
					// queued answer presses Cancel.
					answer(SWT.OK, alerts);
					when(dialog(task), f -> press((Shell) getWidget(f), "Cancel"));
					ok(e);
				});
				TaskGuiTest.popup(tree(d), "Add");
			}
			ok(d);
		});
		// Five refused adds, five alerts.
		assertEquals(5, alerts.size());
		// The saved values are still those of the first adds, not the "9" variant.
		assertEquals(".*\\.csv", saved(IMPORT, "ImportMessageTaskPanel.FILENAME_PATTERN"));
		assertEquals(dir("export").getPath(), saved(EXPORT, "ExportMessageTaskPanel.DESTINATION_DIRECTORY"));
		assertEquals(dir("multi").getPath(), saved(MULTI, "MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY"));
		assertEquals("1", saved(MOVE, "MoveMessageTaskPanel.OFFSET"));
		assertEquals("2", saved(DELETE, "DeleteMessageTaskPanel.OFFSET"));

		// an edited task saves its new value; S11: one shown for editing keeps its units and format
		tasksDialog(d -> {
			// Selecting a task shows its panel for editing; these three are the ones whose values
			// are checked below.
			for (String task : new String[] { EXPORT, MOVE, DELETE })
				select(d, task);
			((GroupPanel) ((TreeNode) res("taskTreeNode")).findTreeItem(DELETE).getValue()).getField("DeleteMessageTaskPanel.OFFSET").setValue("3");
			ok(d);
		});
		assertEquals("3", saved(DELETE, "DeleteMessageTaskPanel.OFFSET"));
		// Showing the Move and Delete panels did not reset their units, nor did showing Export
		// reset its format.
		assertEquals("Days", saved(MOVE, "MoveMessageTaskPanel.UNITS"));
		assertEquals("Days", saved(DELETE, "DeleteMessageTaskPanel.UNITS"));
		assertEquals("HTML FILE", saved(EXPORT, "ExportMessageTaskPanel.TARGET_TYPE"));

		tasksDialog(d -> {
			for (String task : TASKS) {
				select(d, task);
				// Each Remove asks for confirmation, answered OK.
				answer(SWT.OK, alerts);
				TaskGuiTest.popup(tree(d), "Remove");
			}
			ok(d);
		});
		for (String task : TASKS) {
			assertFalse(task, ((Map) res("taskMap")).containsKey(task));
			// Each removed task is gone from taskMap and from its manager's saved data.
			assertFalse(task, manager(task).load().containsKey(task));
		}
	}
}
