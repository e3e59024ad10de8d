/*
 * Loads the scheduler, task, patcher, execute, send, receive, task group and scheduler GUI
 * components into one shared container as the program loads them. It then drives the Tasks, Task
 * Group and Scheduler dialogs and the send and receive tasks against a local hub with two secure
 * identities. setUpClass loads everything and starts the hub once, and tearDownClass stops it.
 * Before each test, setUp resets the identity, server, Outbox and saved send and receive options,
 * and registers a handler that records every container event as text. Dialog answers are queued
 * with when(...) before the command that opens the dialog.
 */
package ph.net.telredex.task;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.ApplicationTray;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.core.EncodedMessage;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.core.SecureMessagingTest;
import ph.net.telredex.core.SecureServer;
import ph.net.telredex.patcher.PatcherComponent;
import ph.net.telredex.scheduler.CombinedSchedule;
import ph.net.telredex.scheduler.MonthlyByDateSchedule;
import ph.net.telredex.scheduler.Scheduler;
import ph.net.telredex.scheduler.SchedulerComponent;
import ph.net.telredex.scheduler.gui.SchedulerGuiComponent;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.task.execute.ExecuteTaskComponent;
import ph.net.telredex.task.execute.ExecuteTaskDescriptor;
import ph.net.telredex.task.group.TaskGroupCommand;
import ph.net.telredex.task.group.TaskGroupComponent;
import ph.net.telredex.task.receivemessage.ReceiveMessageTaskComponent;
import ph.net.telredex.task.receivemessage.ReceiveMessageTaskDescriptor;
import ph.net.telredex.task.sendmessage.SendMessageTaskComponent;
import ph.net.telredex.task.sendmessage.SendMessageTaskDescriptor;
import ph.net.telredex.xml.XmlTypesTest;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.Container;
import ph.selrabex.container.PostLoadComponent;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;
import ph.selrabex.patcher.PatcherTest;
import ph.selrabex.util.ClassPath;
import ph.selrabex.util.manager.XmlManager;
import scn.ScnStandIn;

/**
 * The Tasks dialog, task groups, the send and receive tasks through the SCN stand-in, and the
 * scheduler's dialog and command, with the parts loaded into the window's container as the program
 * loads them.
 */
public class TaskGuiTest {

	/**
	 * The clock's last six digits as text, e.g. a count ending in 0123456 gives "123456", marking
	 * this run's ids, filenames, names and codes.
	 */
	static final String RUN = Long.toString(System.currentTimeMillis() % 1000000);
	/**
	 * Shared by all tests: the container, the store, the hub, our identity a, the partner b and
	 * the server reached through the hub.
	 */
	static Container c;
	static MessageStore store;
	static ScnStandIn hub;
	static SecureIdentity a, b;
	static ClusteredSecureServer server;
	/**
	 * Raised by outbox() on every call, keeping its document ids and filenames distinct across the
	 * class.
	 */
	static int count;
	final List<String> alerts = new ArrayList<String>();
	/**
	 * Every container event's text while a test runs, in a synchronized list so the handler may
	 * add from any thread.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Stores each event's string form, which count() matches by prefix.
	 */
	final EventHandler handler = e -> events.add("" + e);

	@BeforeClass
	public static void setUpClass() throws Exception {
		// The core is loaded first, then each component from its shipped folder into the same
		// container.
		load();
		c = Environment.getContainer();
		store = (MessageStore) c.getResource("messageStore");
		component(new SchedulerComponent(), "Scheduler");
		component(new TaskComponent(), "Task");
		component(new PatcherComponent(), "Patcher");
		component(new ExecuteTaskComponent(), "ExecuteTask");
		component(new SendMessageTaskComponent(), "SendMessageTask");
		component(new ReceiveMessageTaskComponent(), "ReceiveMessageTask");
		// TaskGroup and SchedulerGui are post-load components: their postLoad runs only after
		// every component has loaded, the groups first.
		PostLoadComponent groups = component(new TaskGroupComponent(), "TaskGroup");
		PostLoadComponent scheduler = component(new SchedulerGuiComponent(), "SchedulerGui");
		groups.postLoad();
		scheduler.postLoad();
		pump();
		// Starts a local hub and makes two parties: a, which setUp installs as our identity, and
		// the partner b.
		hub = SecureMessagingTest.startHub();
		a = SecureMessagingTest.party("GLN", "4800000000011");
		b = SecureMessagingTest.party("GLN", "4800000000028");
		server = SecureMessagingTest.server(hub.getUrl());
		// A contact for b with company code P<RUN>, so messages addressed to that code go to b.
		Map contact = new HashMap();
		contact.put("ContactDialog.PARTY_ID", b.toString());
		contact.put("ContactDialog.COMPANY_NAME", "Partner");
		contact.put("ContactDialog.COMPANY_CODE", new ArrayList(Arrays.asList("P" + RUN)));
		Map data = new HashMap();
		data.put("ContactDialog.CONTACT_TABLE", new ArrayList(Arrays.asList(contact)));
		((ContactLoader) c.getResource("contactLoader")).dataToResource(data);
	}

	@AfterClass
	public static void tearDownClass() {
		hub.stop();
	}

	/** Loads a component from a copy of its shipped component folder, put on the class path. */
	static <T extends AbstractComponent> T component(T component, String name) throws Exception {
		File root = new File(base, name + ".component");
		// The project root comes from the basedir property, or ".." when it is unset.
		FileUtils.copyDirectory(new File(System.getProperty("basedir", ".."), "src/main/component/" + name + ".component"), root);
		// The copy goes on the class path before load(), so the component finds its files there.
		ClassPath.addFile(root);
		component.setContainer(c);
		component.setComponentRoot(root);
		component.load();
		return component;
	}

	/** Our identity and server; no Outbox left by other runs; the send and receive options off. */
	@Before
	public void setUp() throws Exception {
		// Reset every time, since the failure test sets the server to null.
		c.setResource("identity", a);
		c.setResource("server", server);
		// Outbox records left behind would be taken up by the next Send Message run.
		for (Object r : store.search().addFilter(Search.FOLDER, 1, new Integer(1)).getResults())
			store.delete((MessageRecord) r);
		// Deleting the saved option files and loading empty data into both managers clears options
		// a test turned on, such as resend or ignore-duplicate.
		new File(base, "SendMessageTask.component/sendMessageTask.xml").delete();
		new File(base, "ReceiveMessageTask.component/receiveMessageTask.xml").delete();
		for (String name : new String[] { "Send Message", "Receive Message" })
			((TaskManager) ((Map) c.getResource("taskManagerMap")).get(name)).dataToResource(new HashMap());
		// Removed again in tearDown.
		c.addEventHandler(handler);
	}

	@After
	public void tearDown() {
		c.removeEventHandler(handler);
	}

	static Map taskMap() {
		return (Map) c.getResource("taskMap");
	}

	static Object menu(String path) {
		return ((MenuNode) c.getResource("menuNode")).getMenuItem(path);
	}

	static Command command(String id) {
		return (Command) ((Map) c.getResource("commandMap")).get(id);
	}

	static void select(Tree tree, String path) {
		TreeItem item = GuiUtils.findTreeItem(tree.getItems(), path);
		// setSelection sends no event, so a MouseDown one pixel inside the item's bounds is sent
		// for the tree's listeners to act on the click.
		tree.setSelection(item);
		Rectangle r = item.getBounds();
		Event e = new Event();
		e.x = r.x + 1;
		e.y = r.y + 1;
		tree.notifyListeners(SWT.MouseDown, e);
	}

	/** Clicks the tree's context-menu item whose text starts with this. */
	static void popup(Tree tree, String text) {
		// MenuDetect is sent first, so listeners that build or enable the menu for the selection
		// run before its items are read.
		tree.notifyListeners(SWT.MenuDetect, new Event());
		for (MenuItem m : tree.getMenu().getItems())
			if (m.getText().startsWith(text)) {
				// A disabled item fails with its text.
				assertTrue(m.getText(), m.isEnabled());
				m.notifyListeners(SWT.Selection, new Event());
				return;
			}
		// Reached only when no item's text starts with text.
		fail("no menu item " + text);
	}

	static List<String> children(Tree tree, String path) {
		List<String> l = new ArrayList<String>();
		// Only the item's direct children, by their texts.
		for (TreeItem i : GuiUtils.findTreeItem(tree.getItems(), path).getItems())
			l.add(i.getText());
		return l;
	}

	/** Presses OK on the task group's summary and counts its entries. */
	static void summary(String group, final List<Integer> entries) {
		// Queued for the shell titled with the group's name; labels carrying an image are counted,
		// one for each entry.
		whenShell("Task Group: " + group, new ShellStep() {
			public void run(Shell s) {
				int n = 0;
				for (Label l : find(s, Label.class))
					if (l.getImage() != null)
						n++;
				entries.add(n);
				press(s, "OK");
			}
		});
	}

	/** Runs a task's action in a progress dialog, as a task group does. */
	static void run(String task) {
		TaskDescriptor t = (TaskDescriptor) taskMap().get(task);
		// Opened with the task's action, its id as title and its progress label.
		ProgressDialog.getInstance(t.getAction(), task, t.getProgressLabel()).open();
	}

	static MessageRecord outbox(String recipient, MessageStatus status) {
		MessageRecord r = new MessageRecord();
		r.setType(new Type("Order/XML/1.0"));
		r.setSender(a.toString());
		r.setRecipient(recipient);
		// The second call in a run gives "D<RUN>-2" and "order 2.xml".
		r.setDocumentId("D" + RUN + "-" + (++count));
		r.setFilename("order " + count + ".xml");
		r.setFolder(1);
		r.setStatus(status);
		r.setPayload("<order/>".getBytes());
		store.save(r);
		return r;
	}

	static MessageRecord record(String field, Object value) {
		List l = store.search().addFilter(field, 1, value).getResults();
		// Fails unless exactly one record matches, naming the field and value.
		assertEquals(field + "=" + value, 1, l.size());
		return (MessageRecord) l.get(0);
	}

	/** The partner sends us a message through the hub. */
	static EncodedMessage fromPartner(String type, String filename, byte[] payload) throws Exception {
		EncodedMessage m = new EncodedMessage();
		m.setType(new Type(type));
		m.setRecipient(a.toString());
		m.setFilename(filename);
		m.setPayload(payload);
		// b sends to a through the server, and the message waits on the hub until a receive.
		return (EncodedMessage) server.sendMessage(b, m);
	}

	/**
	 * Each entry is {name, stop-on-error}, and every group runs Send Message then Receive Message;
	 * loading replaces the group list, and pump lets the Action menu catch up.
	 */
	static void groups(Object[]... entries) {
		List l = new ArrayList();
		for (Object[] e : entries) {
			Map m = new HashMap();
			m.put("TaskGroupDialog.NAME", e[0]);
			m.put("TaskGroupDialog.STOP_ON_ERROR", new boolean[] { (Boolean) e[1] });
			m.put("TaskGroupDialog.TASKS", new String[] { "Send Message", "Receive Message" });
			l.add(m);
		}
		Map data = new HashMap();
		data.put("TaskGroupDialog.DIALOG", l);
		((ph.net.telredex.client.gui.GuiLoader) c.getResource("taskGroupLoader")).dataToResource(data);
		pump();
	}

	@Test
	public void tasksDialogListsTaskTypesAndItsSendAndReceiveOptionsApplyToTheNextRun() throws Throwable {
		final List<String> types = new ArrayList<String>();
		when("TaskGuiDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				// The top-level items are the task kinds.
				Tree tree = find(shell(d), Tree.class).get(0);
				for (TreeItem i : tree.getItems())
					types.add(i.getText());
				// Selecting a kind shows its options; each press toggles one check box.
				select(tree, "Send Message");
				press(shell(d), "Resend Unsent Messages");
				select(tree, "Receive Message");
				press(shell(d), "Ignore Duplicate Messages");
				// OK saves the options and updates the descriptors in taskMap.
				ok(d);
			}
		});
		((Command) menu("Tools/Tasks")).run();
		check();
		assertTrue(types.toString(), types.containsAll(Arrays.asList("Apply Patch", "Receive Message", "Send Message")));
		assertTrue(((SendMessageTaskDescriptor) taskMap().get("Send Message")).isResendMessageUnsent());
		assertTrue(((ReceiveMessageTaskDescriptor) taskMap().get("Receive Message")).isIgnoreDuplicate());
		// The saved file maps the task id to its field values, the option being a one-item boolean
		// array.
		Map saved = (Map) XmlManager.getInstance().load(new File(base, "SendMessageTask.component/sendMessageTask.xml"));
		assertTrue(((boolean[]) ((Map) saved.get("Send Message")).get("DefaultSendMessageTaskPanel.RESEND_OPTION"))[0]);

		// An UNSENT Outbox message is sent on this run because of the resend option.
		MessageRecord unsent = outbox(b.toString(), MessageStatus.UNSENT);
		run("Send Message");
		assertEquals(MessageStatus.SENT, record(Search.DOCUMENT_ID, unsent.getDocumentId()).getStatus());
	}

	/** Opens the Tasks dialog on the Execute Program tasks and runs the step in it. */
	static List<String> inTasks(final ShellStep step) throws Throwable {
		final List<String> tasks = new ArrayList<String>();
		when("TaskGuiDialog.DIALOG", new Step() {
			public void run(DialogPanel d) throws Exception {
				// The step may close the dialog itself with OK.
				step.run(shell(d));
				// The Execute Program children are collected and the dialog cancelled only while
				// it is still open; after OK the returned list stays empty.
				if (!shell(d).isDisposed()) {
					tasks.addAll(children(find(shell(d), Tree.class).get(0), "Execute Program"));
					press(shell(d), "Cancel");
				}
			}
		});
		((Command) menu("Tools/Tasks")).run();
		check();
		return tasks;
	}

	/** Adds an Execute Program task in the open Tasks dialog; a name in use is refused, then cancelled. */
	static void addExecute(Shell s, final String program) {
		Tree tree = find(s, Tree.class).get(0);
		select(tree, "Execute Program");
		when("ExecuteTaskPanel.DIALOG", new Step() {
			public void run(DialogPanel e) {
				// The name makes the id "Execute Program/Backup <RUN>", the same on every call.
				e.getField("ExecuteTaskPanel.NAME").setValue("Backup " + RUN);
				e.getField("ExecuteTaskPanel.PROGRAM").setValue(new String[] { program });
				// /bin/false marks the second add, whose name is in use: OK acknowledges the
				// refusal alert, and the add dialog, shown again, is cancelled.
				if (program.equals("/bin/false")) {
					answer(SWT.OK, null);
					when("ExecuteTaskPanel.DIALOG", new Step() {
						public void run(DialogPanel again) {
							press(shell(again), "Cancel");
						}
					});
				}
				ok(e);
			}
		});
		// Add from the tree's context menu opens the dialog whose answer was just queued.
		popup(tree, "Add");
	}

	@Test
	public void tasksDialogKeepsATaskWhenAnAddIsRefusedOrARemoveIsCancelled() throws Throwable {
		final String id = "Execute Program/Backup " + RUN;
		inTasks(new ShellStep() {
			public void run(Shell s) {
				// The first add is kept by pressing OK on the Tasks dialog.
				addExecute(s, "/bin/true");
				press(s, "OK");
			}
		});
		// S1: the name is in use, and the refused task's values do not replace the saved ones
		inTasks(new ShellStep() {
			public void run(Shell s) {
				addExecute(s, "/bin/false");
				press(s, "OK");
			}
		});
		// The refused add did not replace the saved task's program.
		assertEquals(new File("/bin/true"), ((ExecuteTaskDescriptor) taskMap().get(id)).getProgram());
		List<String> tasks = inTasks(new ShellStep() {
			public void run(Shell s) {
				Tree tree = find(s, Tree.class).get(0);
				select(tree, id);
				// The removal's confirmation is answered OK, and inTasks then cancels the dialog.
				answer(SWT.OK, null);
				popup(tree, "Remove");
			}
		});
		// After Remove the task is gone from the open dialog's tree.
		assertFalse(tasks.contains("Backup " + RUN));
		// S5: the removal was cancelled, so the task is listed again and still runs
		assertTrue(inTasks(s -> {}).contains("Backup " + RUN));
		assertTrue(taskMap().containsKey(id));
	}

	@Test
	public void taskGroupMadeInItsDialogSendsThenReceivesThroughTheStandIn() throws Throwable {
		final String name = "Exchange " + RUN;
		when("TaskGroupDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				// The entry dialog's answer is queued inside the group dialog's, since Add opens
				// it.
				when("TaskGroupDialog.ENTRY", new Step() {
					public void run(DialogPanel e) {
						e.getField("TaskGroupDialog.NAME").setValue(name);
						e.getField("TaskGroupDialog.TASKS").setValue(new String[] { "Send Message", "Receive Message" });
						// Stop On Error is a check box, turned on by one press.
						press(shell(e), "Stop On Error");
						ok(e);
					}
				});
				press(shell(d), "Add");
				ok(d);
			}
		});
		command("TaskGroup.DIALOG_MENU").run();
		check();
		// Lets the Action menu take the new group's command.
		pump();
		TaskGroupCommand group = (TaskGroupCommand) menu("Action/" + name);
		// The menu item and the entry in taskGroupMap are the same command object.
		assertSame(group, ((Map) c.getResource("taskGroupMap")).get(name));
		assertEquals(Arrays.asList("Send Message", "Receive Message"), group.getTasks());
		assertTrue(group.getStopOnError());

		// the recipient is the partner's company code; a message from the partner waits on the hub
		MessageRecord order = outbox("P" + RUN, MessageStatus.PREPARED);
		fromPartner("Order/XML/1.0", "partner " + RUN + ".xml", "<order/>".getBytes());
		List<Integer> entries = new ArrayList<Integer>();
		summary(name, entries);
		group.run();
		check();
		// Two entries, one for each task.
		assertEquals(Arrays.asList(2), entries);
		MessageRecord sent = record(Search.DOCUMENT_ID, order.getDocumentId());
		// The sent record is now in folder 3, with b's party id as its recipient.
		assertEquals(3, sent.getFolder());
		assertEquals(b.toString(), sent.getRecipient());
		// the hub acknowledges only when the partner takes the message
		assertEquals(MessageStatus.SENT, sent.getStatus());
		MessageRecord received = record(Search.FILENAME, "partner " + RUN + ".xml");
		// The partner's message is stored in folder 2, sent by b.
		assertEquals(2, received.getFolder());
		assertEquals(MessageStatus.RECEIVED, received.getStatus());
		assertEquals(b.toString(), received.getSender());

		// the scheduler builds and runs the same group as one chained action: it sends the next
		// order and receives the acknowledgment of the first, which the partner has taken
		server.receiveMessage(b, sent.getMessageId());
		MessageRecord next = outbox(b.toString(), MessageStatus.PREPARED);
		((Scheduler) c.getResource("scheduler")).getAction(name).run();
		assertEquals(MessageStatus.SENT, record(Search.DOCUMENT_ID, next.getDocumentId()).getStatus());
		// The acknowledgment made the first order DELIVERED and was stored in folder 4, referring
		// to the order's message id.
		assertEquals(MessageStatus.DELIVERED, record(Search.DOCUMENT_ID, order.getDocumentId()).getStatus());
		assertEquals(4, record(Search.REF_MESSAGE_ID, sent.getMessageId()).getFolder());
	}

	@Test
	public void groupStopsAtTheFirstFailureOnlyWhenToldTo() throws Throwable {
		// Both run Send then Receive, and only "Stops" stops on error.
		groups(new Object[] { "Stops", true }, new Object[] { "Goes on", false });
		// With no server, both tasks fail.
		c.setResource("server", null);
		List<Integer> entries = new ArrayList<Integer>();
		// A single NO answer is queued, and both runs together raise exactly one alert.
		answer(SWT.NO, alerts);
		summary("Stops", entries);
		((TaskGroupCommand) menu("Action/Stops")).run();
		summary("Goes on", entries);
		((TaskGroupCommand) menu("Action/Goes on")).run();
		check();
		assertEquals(1, alerts.size());
		// "Stops" ends after its first task with one entry, and "Goes on" runs both for two.
		assertEquals(Arrays.asList(1, 2), entries);
	}

	/** Runs the receive task, answering the alert it leaves, and returns the alert's text. */
	String receive() throws Throwable {
		// Alerts already collected are skipped; the answer is queued before the task starts.
		int n = alerts.size();
		answer(SWT.OK, alerts);
		run("Receive Message");
		// Dispatches display events for up to 10 seconds until a new alert arrives, sleeping 10 ms
		// whenever none is pending.
		for (long end = System.currentTimeMillis() + 10000; alerts.size() == n && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		check();
		// Throws when no alert came in time.
		return alerts.get(n);
	}

	@Test
	public void receiveTaskFilesAdvisoriesPatchesErrorsAndDuplicates() throws Throwable {
		fromPartner(SecureServer.ADVISORY.toString(), "advisory.txt", "Maintenance tonight".getBytes());
		// An advisory's text is shown as the alert.
		assertEquals("Maintenance tonight", receive());
		// It is stored in folder 5 under a filename starting "advisory_".
		MessageRecord advisory = (MessageRecord) store.search().addFilter(Search.FOLDER, 1, new Integer(5))
			.addFilter(Search.SENDER, 1, b.toString()).getResults().get(0);
		assertTrue(advisory.getFilename(), advisory.getFilename().startsWith("advisory_"));

		File patch = PatcherTest.makePatch(new File(base, "patches"), "p" + RUN, "2.0", "PLUGIN");
		fromPartner("PATCH/ZIP/1.0", patch.getName(), FileUtils.readFileToByteArray(patch));
		// The alert expected for one update found.
		String updates = Environment.getString("ReceiveMessageTask", "ReceiveMessageTaskDescriptor.UPDATES_FOUND", "1");
		assertEquals(updates, receive());
		// The patch is marked EXPORTED, copied into the local patch folder and listed FOR INSTALL.
		assertEquals(MessageStatus.EXPORTED, record(Search.FILENAME, patch.getName()).getStatus());
		assertTrue(new File(Patcher.getInstance().getLocalPatchDir(), patch.getName()).exists());
		boolean queued = false;
		for (Object p : Patcher.getInstance().getLocalPatchList())
			queued |= patch.getName().equals(((Patch) p).getFileName()) && "FOR INSTALL".equals(((Patch) p).getStatus());
		assertTrue(queued);
		// S4: the next receive counts only its own updates
		patch = PatcherTest.makePatch(new File(base, "patches"), "q" + RUN, "2.0", "PLUGIN");
		fromPartner("PATCH/ZIP/1.0", patch.getName(), FileUtils.readFileToByteArray(patch));
		// A second patch is reported as one update again, not two.
		assertEquals(updates, receive());

		// an Error refers to a sent message, which goes back to the Outbox as UNSENT
		ReceiveMessageTaskDescriptor receive = (ReceiveMessageTaskDescriptor) taskMap().get("Receive Message");
		MessageRecord sent = outbox(b.toString(), MessageStatus.SENT);
		// A SENT message in folder 3 with a known message id, for the error to refer to.
		sent.setMessageId("S" + RUN);
		sent.setFolder(3);
		store.updateHeader(sent);
		EncodedMessage error = new EncodedMessage();
		error.setType(SecureServer.ERROR);
		error.setMessageId("E" + RUN);
		error.setSender("SCN");
		error.setRecipient(a.toString());
		error.setHeaderElement("REF_TO_MESSAGE_ID", "S" + RUN);
		// An error from the server refers to it through REF_TO_MESSAGE_ID.
		store(receive, error);
		sent = record(Search.MESSAGE_ID, "S" + RUN);
		// The referred message goes back to UNSENT in folder 1, and the error itself is filed in
		// folder 4.
		assertEquals(MessageStatus.UNSENT, sent.getStatus());
		assertEquals(1, sent.getFolder());
		assertEquals(4, record(Search.MESSAGE_ID, "E" + RUN).getFolder());

		// a document received again under a new message id is reported, or ignored with the option
		String same = Environment.getString("ReceiveMessageTask", "ReceiveMessageTaskDescriptor.SAME_MESSAGE", "R" + RUN);
		// Two message ids with one document id: both are stored, and one SAME_MESSAGE event is
		// raised.
		store(receive, order("R1-" + RUN));
		store(receive, order("R2-" + RUN));
		assertEquals(1, count(same));
		assertEquals(2, store.search().addFilter(Search.DOCUMENT_ID, 1, "R" + RUN).countResults());
		// With ignore-duplicate on, R3 is dropped.
		receive.setIgnoreDuplicate(true);
		store(receive, order("R3-" + RUN));
		assertEquals(2, store.search().addFilter(Search.DOCUMENT_ID, 1, "R" + RUN).countResults());
		// the same message id again replaces the stored copy
		store(receive, order("R2-" + RUN));
		assertEquals(2, store.search().addFilter(Search.DOCUMENT_ID, 1, "R" + RUN).countResults());
		// One DUPLICATE_MESSAGE event names R2-<RUN>.
		assertEquals(1, count(Environment.getString("ReceiveMessageTask", "ReceiveMessageTaskDescriptor.DUPLICATE_MESSAGE", "R2-" + RUN)));
	}

	@Test
	public void receiveTaskKeepsTheDocumentIdOfEachMessageOfOneType() throws Throwable {
		// the INVRPT type as the client loads it: its validator reads the schema under components/
		XmlTypesTest.layOut();
		CoreTestSupport.load("XmlTools", new File("components"));
		CoreTestSupport.load("Invrpt_1_0", new File("components"));
		// Four messages of one type, each with its own documentId attribute.
		for (int i = 0; i < 4; i++)
			fromPartner("INVRPT/XML/1.0", "inventory " + RUN + "-" + i + ".xml", ("<invrpt documentId=\"I" + RUN + "-" + i
				+ "\"><buyer><gln>4800000000011</gln></buyer><seller><gln>4800000000028</gln></seller>"
				+ "<locationIdentification gln=\"1\"><lineItems lineItemNumber=\"1\"><itemId><gtin>1</gtin></itemId>"
				+ "<quantityFree>5</quantityFree></lineItems></locationIdentification></invrpt>").getBytes());
		// the task's handlers store two messages at a time, and each reads its document's id
		run("Receive Message");
		for (int i = 0; i < 4; i++)
			assertEquals("I" + RUN + "-" + i, record(Search.FILENAME, "inventory " + RUN + "-" + i + ".xml").getDocumentId());
		// No event starts with the text of the XML reading error.
		assertEquals(0, count(Environment.getString("ReceiveMessageTask", "ReceiveMessageTaskDescriptor.ERROR_READING_XML_MESSAGE", "")));
	}

	int count(String prefix) {
		// Counts only this test's events, since each test gets a new events list.
		int n = 0;
		for (String e : events)
			n += e.startsWith(prefix) ? 1 : 0;
		return n;
	}

	static EncodedMessage order(String messageId) {
		// All such orders share document id "R<RUN>" and differ in message id and filename.
		EncodedMessage m = new EncodedMessage();
		m.setType(new Type("Order/XML/1.0"));
		m.setMessageId(messageId);
		m.setDocumentId("R" + RUN);
		m.setSender(b.toString());
		m.setRecipient(a.toString());
		m.setFilename(messageId + ".xml");
		m.setPayload("<order/>".getBytes());
		return m;
	}

	/** Hands a message to the receive task's handler, as the receive action does. */
	static void store(ReceiveMessageTaskDescriptor receive, EncodedMessage m) throws Exception {
		// The handler is reached by reflection, as a declared method made accessible; an exception
		// it throws comes back wrapped in InvocationTargetException.
		java.lang.reflect.Method handle = ReceiveMessageTaskDescriptor.class.getDeclaredMethod("storeMessage", ph.net.telredex.Message.class);
		handle.setAccessible(true);
		handle.invoke(receive, m);
	}

	@Test
	public void schedulerDialogSavesTheScheduleAndItsCommandStartsAndStopsTheScheduler() throws Throwable {
		final String name = "Nightly " + RUN;
		// One group, with stop-on-error on.
		groups(new Object[] { name, true });
		// OK answers the question whether to start the scheduler.
		answer(SWT.OK, alerts);
		when("SchedulerGuiDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				when("SchedulerGuiEntryDialog.ENTRY", new Step() {
					public void run(DialogPanel e) {
						e.getField("SchedulerGuiEntryDialog.TASK_GROUP").setValue(name);
						// Whichever combo offers "Day Of The Month" is switched to it; select()
						// sends no event, so Selection is fired by hand for the dialog to react.
						for (Combo combo : find(shell(e), Combo.class))
							if (Arrays.asList(combo.getItems()).contains("Day Of The Month")) {
								combo.select(combo.indexOf("Day Of The Month"));
								combo.notifyListeners(SWT.Selection, new Event());
							}
						// The 15th of each month, from 09:00 to 17:00, with an interval of 60.
						e.getField("SchedulerGuiEntryDialog.date.DAY").setValue("15");
						e.getField("SchedulerGuiEntryDialog.time.START").setValue("09:00");
						e.getField("SchedulerGuiEntryDialog.time.END").setValue("17:00");
						e.getField("SchedulerGuiEntryDialog.time.INTERVAL").setValue("60");
						ok(e);
					}
				});
				press(shell(d), "Add");
				// Turns on starting the scheduler at start-up.
				press(shell(d), "Start The Scheduler At Start-up");
				ok(d);
			}
		});
		command("SchedulerGui.DIALOG_MENU").run();
		check();
		Scheduler scheduler = (Scheduler) c.getResource("scheduler");
		StatusBar status = (StatusBar) c.getResource("applicationStatus");
		ApplicationTray tray = (ApplicationTray) c.getResource("applicationTray");
		Command toggle = command("SchedulerGuiCommand.START_SCHEDULER");
		try {
			// The only alert was the start question.
			assertEquals(Arrays.asList(Environment.getString("SchedulerGui", "SchedulerGuiLoader.ASK_START_SCHEDULER")), alerts);
			assertTrue(scheduler.isRunning());
			assertEquals("Scheduler running", status.getLastSideStatus());
			assertEquals("Stop Scheduler", toggle.getLabel());
			assertSame(tray.getImage("ICON_SCHEDULER"), ((TrayItem) getWidget(tray)).getImage());
			assertSame(toggle, menu("Action/Start Scheduler"));
			// The first scheduled task names the group as its action.
			Scheduler.Task task = (Scheduler.Task) scheduler.getScheduledTasks().get(0);
			assertEquals(name, task.getAction());
			MonthlyByDateSchedule rule = (MonthlyByDateSchedule) ((CombinedSchedule) task.getSchedule()).getSchedules().get(0);
			// Times are kept as minutes of the day: 09:00 is 9 × 60 = 540, and 17:00 is 1020.
			assertEquals(Arrays.asList(15, 540, 1020, 60), Arrays.asList(rule.getDayOfTheMonth(), rule.getStartMinute(), rule.getEndMinute(), rule.getInterval()));

			// The same command stops a running scheduler and flips its label back.
			toggle.run();
			assertFalse(scheduler.isRunning());
			assertEquals("Scheduler idle", status.getLastSideStatus());
			assertEquals("Start Scheduler", toggle.getLabel());
			assertSame(tray.getImage("ICON_IDLE"), ((TrayItem) getWidget(tray)).getImage());

			// at the next launch the saved autostart starts the scheduler
			answer(SWT.CANCEL, alerts);
			SchedulerGuiComponent next = new SchedulerGuiComponent();
			next.setContainer(c);
			next.postLoad();
			assertTrue(scheduler.isRunning());
		} finally {
			// Stops the scheduler however the test ended, so it does not keep running into later
			// tests.
			if (scheduler.isRunning())
				toggle.run();
		}
	}
}
