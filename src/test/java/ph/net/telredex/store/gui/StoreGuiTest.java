/*
 * Drives the message store GUI inside the shared container from GuiSupport.load(), with an
 * identity and one contact installed so that sender ids resolve to names. Records are saved
 * directly into the store with this run's id in their document id, message id and filename. Table
 * views are added with searches on folder values unique to the run. Actions are triggered through
 * tree events, context menus and commands from the commandMap resource, while when() steps fill
 * the dialogs those actions open and check() rethrows any failure from them.
 */
package ph.net.telredex.store.gui;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.StackPanel;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.XmlManager;

/**
 * The message store GUI's jobs: folder panel, message tables, opening messages and search.
 */
public class StoreGuiTest {

	static final String RUN = Long.toString(System.currentTimeMillis());
	/** A folder value of this run's own, so rows left by other runs stay out. */
	static final int F = 1000 + (int) (System.currentTimeMillis() % 100000);
	static MessageStore store;
	static MessageTablePanelManager tables;

	@BeforeClass
	public static void setUpClass() throws Exception {
		load();
		store = (MessageStore) res("messageStore");
		tables = (MessageTablePanelManager) res("messageTable");
		// Identity 4800000000001 and the contact 4800000000002 named Acme let the table show "Our
		// Company" and "Acme" in place of those sender ids.
		SecureIdentity me = new SecureIdentity();
		me.setPrefix("urn:gln/");
		me.setId("4800000000001");
		me.setName("Our Company");
		Environment.getContainer().setResource("identity", me);
		Map contact = new HashMap();
		contact.put("ContactDialog.PARTY_ID", "urn:gln/4800000000002");
		contact.put("ContactDialog.COMPANY_NAME", "Acme");
		Map data = new HashMap();
		data.put("ContactDialog.CONTACT_TABLE", new ArrayList(Arrays.asList(contact)));
		((ContactLoader) res("contactLoader")).dataToResource(data);
		Environment.getContainer().setResource("exportMappingsMap", new HashMap());
	}

	static Object res(String name) {
		return Environment.getContainer().getResource(name);
	}

	/**
	 * Saves a received record addressed to the identity. Appending RUN keeps document ids, message
	 * ids and filenames distinct across runs, and the filename "doc RUN.txt" is what the open test
	 * expects the opener to receive.
	 */
	static MessageRecord save(String doc, int folder, String sender, String timestamp, boolean read) {
		MessageRecord r = new MessageRecord();
		r.setType(new Type("Order/CSV/1.0"));
		r.setSender(sender);
		r.setRecipient("urn:gln/4800000000001");
		r.setDocumentId(doc + RUN);
		r.setMessageId("M" + doc + RUN);
		r.setFilename(doc + " " + RUN + ".txt");
		r.setFolder(folder);
		r.setRead(read);
		r.setStatus(MessageStatus.RECEIVED);
		r.setHeaderElement("TIMESTAMP", timestamp);
		r.setPayload(("payload " + doc).getBytes());
		store.save(r);
		return r;
	}

	static Folder folder(String name, int value) {
		Folder f = new Folder();
		Map m = new HashMap();
		m.put("FolderDialog.FOLDER", name);
		m.put("FolderDialog.VALUE", new Integer(value));
		// All ten columns are switched on, so getColumns() lists every column id in order, and
		// cell() relies on that full order.
		boolean[] all = new boolean[10];
		Arrays.fill(all, true);
		m.put("FolderDialog.COLUMNS", all);
		f.setValues(m);
		return f;
	}

	static Table table(MessageTablePanel p) {
		return (Table) GuiSupport.getWidget(p);
	}

	/** The text of a cell; reading it makes the virtual table fill the row. */
	static String cell(Table t, int row, String column) {
		List ids = Arrays.asList(folder("x", 0).getColumns());
		// Column ids are counted from zero but table columns are shifted by one, since table
		// column 0 is not among the folder's columns. An id missing from the list gives -1 + 1,
		// which reads column 0.
		return t.getItem(row).getText(ids.indexOf(column) + 1);
	}

	static List<String> column(Table t, String column) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < t.getItemCount(); i++)
			l.add(cell(t, i, column));
		return l;
	}

	static Tree tree() {
		return find(main, Tree.class).get(0);
	}

	static TreeItem item(String path) {
		return ph.net.telredex.client.gui.GuiUtils.findTreeItem(tree().getItems(), path);
	}

	/** Selects the tree item and opens the folder panel's context menu on it. */
	static MenuItem[] menu(String path) {
		// Selects the item before firing MenuDetect, then reads the menu. The tests address items
		// by index: 0 adds, 1 edits and 3 removes.
		tree().setSelection(item(path));
		tree().notifyListeners(SWT.MenuDetect, new Event());
		return tree().getMenu().getItems();
	}

	static void click(MenuItem m) {
		// Fails with the item's label as the message when the item is disabled.
		assertTrue(m.getText(), m.isEnabled());
		m.notifyListeners(SWT.Selection, new Event());
	}

	static List<String> labels() {
		List<String> l = new ArrayList<String>();
		for (Label label : find(main, Label.class))
			l.add(label.getText());
		return l;
	}

	@Test
	public void folderPanelShowsOpensAddsEditsAndRemovesFolders() throws Throwable {
		TreeItem root = tree().getItem(0);
		List<String> names = new ArrayList<String>();
		for (TreeItem i : root.getItems())
			names.add(i.getText());
		assertEquals(Arrays.asList("Acknowledgment", "Advisory", "Inbox", "Outbox", "Sent", "Trash"), names);

		Event e = new Event();
		// A selection event carrying the Sent item opens that folder's table panel, which the
		// manager then finds by name.
		e.item = item("Folders/Sent");
		tree().notifyListeners(SWT.Selection, e);
		assertNotNull(tables.getMessageTablePanel("Sent"));

		// add under the top folder, with the Folder column
		when("FolderDialog.DIALOG", new Step() {
			public void run(DialogPanel p) {
				p.getField("FolderDialog.FOLDER").setValue("Orders" + RUN);
				p.getField("FolderDialog.COLUMNS").setValue(new boolean[] {true, false, true, false, false, false, true, false, false, true});
				ok(p);
			}
		});
		// The step was registered before the click so it is waiting when the dialog opens; check()
		// then rethrows anything the step threw.
		click(menu("Folders")[0]);
		check();
		String path = "Folders/Orders" + RUN;
		assertNotNull(item(path));
		// The folder tree is loaded back from the saved file to show that the add was persisted;
		// the new folder is expected to receive value 7.
		File saved = new File(base, "MessageStoreGui.component/folders.xml");
		Folder added = (Folder) ((TreeNode) XmlManager.getInstance().load(saved)).findTreeItem(path).getValue();
		assertEquals(7, added.getFolderValue());

		// edit keeps every column, the Folder column too (S15)
		when("FolderDialog.DIALOG", new Step() {
			public void run(DialogPanel p) {
				p.getField("FolderDialog.SHOW_AT_STARTUP").setValue(new boolean[] {true});
				ok(p);
			}
		});
		click(menu(path)[1]);
		check();
		Folder edited = (Folder) ((TreeNode) res("folderTreeNode")).findTreeItem(path).getValue();
		// The kept columns are those switched on at indices 0, 2, 6 and 9 in the add step: message
		// id, sender, timestamp and folder.
		assertEquals(Arrays.asList("MessageTablePanel.MESSAGE_ID", "MessageTablePanel.SENDER", "MessageTablePanel.TIMESTAMP",
			"MessageTablePanel.FOLDER"), Arrays.asList(edited.getColumns()));
		assertTrue(edited.isShowTableOnStartUp());

		// reserved and non-empty folders cannot be removed; an empty one can
		assertFalse(menu("Folders/Outbox")[3].isEnabled());
		// A record in folder 7, the new folder's value, makes that folder non-empty, so removal
		// stays disabled until the record is deleted.
		MessageRecord r = save("remove", 7, "x", "2024-01-01T00:00:00Z", false);
		assertFalse(menu(path)[3].isEnabled());
		store.delete(r);
		List<String> asked = new ArrayList<String>();
		// The confirmation box is answered with OK and its text collected, so after the removal
		// asked holds exactly one message.
		answer(SWT.OK, asked);
		click(menu(path)[3]);
		assertEquals(1, asked.size());
		assertNull(item(path));
		assertNull(((TreeNode) XmlManager.getInstance().load(saved)).findTreeItem(path));
	}

	@Test
	public void messageTableListsSortsMarksAndHandsOnSelection() throws Throwable {
		save("a", F, "urn:gln/4800000000001", "2024-01-02T00:00:00Z", true);
		save("b", F, "urn:gln/4800000000002", "2024-01-03T00:00:00Z", false);
		save("c", F, "urn:gln/4800000000009", "2024-01-01T00:00:00Z", false);
		Folder f = folder("Table" + RUN, F);
		tables.addTableView(f, store.search().addFilter(Search.FOLDER, Search.EQ, new Integer(F)), true);
		MessageTablePanel p = tables.getMessageTablePanel(f.getName());
		Table t = table(p);
		assertEquals(3, t.getItemCount());

		// sort by timestamp, then the other way
		t.getColumn(7).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("c" + RUN, "a" + RUN, "b" + RUN), column(t, "MessageTablePanel.DOCUMENT_ID"));
		t.getColumn(7).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("b" + RUN, "a" + RUN, "c" + RUN), column(t, "MessageTablePanel.DOCUMENT_ID"));
		// Senders resolve through the identity and the contacts: b, from 0002, shows Acme; a, from
		// 0001, shows Our Company; c's unknown id is shown raw.
		assertEquals(Arrays.asList("Acme", "Our Company", "urn:gln/4800000000009"), column(t, "MessageTablePanel.SENDER"));
		// Rows 0 (b) and 2 (c) are unread and share an image, while row 1 (a) was saved as read
		// and so has a different one.
		assertNotSame(t.getItem(0).getImage(0), t.getItem(1).getImage(0));
		assertSame(t.getItem(0).getImage(0), t.getItem(2).getImage(0));

		// the Outbox alert counts prepared messages waiting in folder 1
		MessageRecord out = save("out", 1, "urn:gln/4800000000001", "2024-01-01T00:00:00Z", false);
		out.setStatus(MessageStatus.PREPARED);
		store.updateHeader(out);
		tables.refresh();
		// The expected count comes from the store itself, so rows that other runs left in folder 1
		// cannot break the label check.
		int waiting = store.search().addFilter(Search.STATUS, Search.EQ, new Integer(1)).addFilter(Search.FOLDER, Search.EQ, new Integer(1)).countResults();
		assertTrue(labels().contains(waiting + " message(s) waiting in the Outbox"));
		store.delete(out);

		// selection, select all on a fresh table (S14)
		ph.net.telredex.client.gui.ApplicationWindow w = (ph.net.telredex.client.gui.ApplicationWindow) res("applicationWindow");
		// Shows this table's tab and lets pending events run before a row is selected, because the
		// selection commands are checked against it next.
		w.setVisibleTab(f.getName());
		pump();
		// After the descending sort, row 1 holds record a.
		t.select(1);
		List sel = tables.getSelectedMessages();
		assertEquals(1, sel.size());
		assertEquals("a" + RUN, ((MessageRecord) sel.get(0)).getDocumentId());
		tables.clearSelection();
		Command all = (Command) ((Map) res("commandMap")).get("SelectAllMessagesCommand.MENU");
		assertTrue(all.checkEnabled());
		all.run();
		assertEquals(3, tables.getSelectedMessages().size());

		// the selected rows leave the table, as a send run empties the Outbox
		t.setSelection(new int[] {0, 1, 2});
		for (Object m : tables.getSelectedMessages())
			store.delete((MessageRecord) m);
		// The table is invalidated and then refreshed after the deletes, and is expected to end up
		// with no rows.
		tables.invalidate();
		tables.refresh();
		assertEquals(0, t.getItemCount());
	}

	@Test
	public void openMarksReadAndPropertiesShowTheHeader() throws Throwable {
		MessageRecord r = save("open", F + 1, "urn:gln/4800000000002", "2024-01-01T00:00:00Z", false);
		Folder f = folder("Open" + RUN, F + 1);
		tables.addTableView(f, store.search().addFilter(Search.FOLDER, Search.EQ, new Integer(F + 1)), true);
		table(tables.getMessageTablePanel(f.getName())).select(0);

		// a harmless opener that copies the file it is given, then stays open as a viewer does
		File opened = new File(base, "opened");
		File script = new File(base, "open.sh");
		// The script writes its first argument to opened.name, copies the file to opened, then
		// sleeps 30 seconds. A client that waited for the script to end would therefore fail the
		// 10-second check below.
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + ".name\ncp \"$1\" " + opened + "\nsleep 30\n").getBytes());
		script.setExecutable(true);
		Command open = (Command) ((Map) res("commandMap")).get("OpenMessageCommand.MENU");
		Properties strings = new Properties();
		strings.load(getClass().getResourceAsStream("/MessageStoreGui.component.strings"));
		// Only the opener entry is replaced; every other string comes from the shipped string
		// table.
		strings.setProperty("OpenMessageCommand.open", script.getPath());
		open.setStringTable(new StringTable(strings));
		long start = System.currentTimeMillis();
		open.run();
		assertTrue("the client waited for the opener to end", System.currentTimeMillis() - start < 10000);
		// Waits up to 10 seconds from the start for the copy to contain all 12 bytes of "payload
		// open".
		while (!(opened.exists() && opened.length() == 12) && System.currentTimeMillis() - start < 10000)
			Thread.sleep(100);
		assertEquals("payload open", new String(Files.readAllBytes(opened.toPath())));
		// The opener receives a path ending in the record's filename, "open RUN.txt".
		assertTrue(new String(Files.readAllBytes(new File(opened + ".name").toPath())).trim().endsWith("/open " + RUN + ".txt"));
		MessageRecord back = (MessageRecord) store.search().addFilter(Search.DOCUMENT_ID, Search.EQ, "open" + RUN).getResults().get(0);
		assertTrue(back.isRead());

		final List<String> shown = new ArrayList<String>();
		poll(new Runnable() {
			Shell seen;

			public void run() {
				for (Shell s : display.getShells())
					if (s.isVisible() && "Message Properties".equals(s.getText()) && (s == seen || (seen = s) == null)) {
						for (Text t : find(s, Text.class))
							shown.add(t.getText());
						press(s, "OK");
						return;
					}
				poll(this);
			}
		});
		((Command) ((Map) res("commandMap")).get("MessagePropertiesCommand.MENU")).run();
		// The first three text fields hold the sender, the recipient and the message id; the
		// filename appears further on among the fields.
		assertEquals(Arrays.asList("urn:gln/4800000000002", "urn:gln/4800000000001", "Mopen" + RUN), shown.subList(0, 3));
		assertTrue(shown.contains("open " + RUN + ".txt"));
	}

	/** Adds one filter row through the search panel's entry dialog. */
	static void filter(final String label, final String value, final boolean[] operand, final String... dateTime) {
		// The step picks the combo that offers this label (the last one if several do), selects
		// the label and fires Selection so the stack shows that label's group. The group name
		// derives from the label, so "Document Id" gives MessageTablePanel.DOCUMENT_ID. When
		// dateTime is given, it must hold a date followed by a time.
		when("SearchMessagePanel.FILTER", new Step() {
			public void run(DialogPanel p) {
				Combo c = null;
				for (Combo each : find((Shell) GuiSupport.getWidget(p), Combo.class))
					if (Arrays.asList(each.getItems()).contains(label))
						c = each;
				c.select(Arrays.asList(c.getItems()).indexOf(label));
				c.notifyListeners(SWT.Selection, new Event());
				StackPanel s = (StackPanel) p.getGroupPanel("SearchMessagePanel.FILTER");
				String group = "MessageTablePanel." + label.toUpperCase().replace(' ', '_');
				if (value != null)
					s.getField(group, "SearchMessagePanel.VALUE").setValue(value);
				if (operand != null)
					s.getField(group, "SearchMessagePanel.OPERAND").setValue(operand);
				if (dateTime.length > 0) {
					s.getField(group, "SearchMessagePanel.DATE").setValue(dateTime[0]);
					s.getField(group, "SearchMessagePanel.TIME").setValue(dateTime[1]);
				}
				ok(p);
			}
		});
	}

	@Test
	public void searchShowsExactlyTheMatchingRecords() throws Throwable {
		save("s1", 2, "urn:gln/4800000000002", "2023-06-01T00:00:00Z", false);
		save("s2", 2, "urn:gln/4800000000002", "2024-06-01T00:00:00Z", false);
		save("s3", 2, "urn:gln/4800000000002", "2024-06-01T00:00:00Z", true);
		save("s4", 3, "urn:gln/4800000000009", "2024-06-01T00:00:00Z", false);
		save("s5", 2, "urn:gln/4800000000009", "2024-06-01T00:00:00Z", false);
		when("SearchMessageDialog.DIALOG", new Step() {
			public void run(final DialogPanel d) {
				// Five filters are added, and only s2 passes them all: s1 drops out on its 2023
				// timestamp, s3 because it is read, s5 on its sender, and s4 on both sender and
				// folder.
				String[][] rows = {{"Document Id", RUN}, {"Sender", "Acme"}, {"Folder", "Folders/Inbox"}, {"Timestamp", null}, {"Read", null}};
				boolean[][] operands = {{false, false, true}, null, null, {false, true}, {false, true}};
				for (int i = 0; i < rows.length; i++) {
					if (i == 3)
						filter(rows[i][0], rows[i][1], operands[i], "2024-01-01", "00:00");
					else
						filter(rows[i][0], rows[i][1], operands[i]);
					// the entry dialog's loop runs until the step above has pressed its OK
					press((Shell) GuiSupport.getWidget(d), "Add");
				}
				// The search dialog reuses the folder dialog's column field, and all ten columns
				// are switched on so that cell() can find the folder column.
				d.getField("FolderDialog.COLUMNS").setValue(new boolean[] {true, true, true, true, true, true, true, true, true, true});
				ok(d);
			}
		});
		((Command) ((Map) res("commandMap")).get("SearchMessageCommand.MENU")).run();
		check();
		// The search result is taken to be the newest table view in the list.
		MessageTablePanel result = (MessageTablePanel) tables.getTableViewList().get(tables.getTableViewList().size() - 1);
		assertTrue(result.getLabel().startsWith("Search ["));
		Table t = table(result);
		assertEquals(Arrays.asList("s2" + RUN), column(t, "MessageTablePanel.DOCUMENT_ID"));
		// s2 was saved in folder 2, and that folder is shown as Folders/Inbox.
		assertEquals("Folders/Inbox", cell(t, 0, "MessageTablePanel.FOLDER"));
	}
}
