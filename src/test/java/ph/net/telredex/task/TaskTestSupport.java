/*
 * Builds one shared container for the task tests and gives them helpers over it. The first load()
 * keeps the container, registers our identity and the partner contact, and adds a handler that
 * keeps every non-progress event in events. It then copies the XML and task component folders and
 * loads them, and looks up the message store. Later calls only put the kept container back and
 * register the partners again. The helpers build DESADV CSV rows from the schema, import them as
 * received records, add folders, and filter the kept events by class.
 */
package ph.net.telredex.task;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.core.processor.FileImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.gui.GuiSupport;
import ph.selrabex.Environment;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;

/**
 * Loads, after the store GUI's components (GuiSupport), XmlTools with the DESADV 1.0 type, the Task
 * and TaskGroup components and the task components of this area from their component folders, as
 * the container does, and keeps the events raised.
 */
public class TaskTestSupport {

	/**
	 * The last seven digits of the clock in milliseconds, so partner codes differ between runs;
	 * e.g. 1700000012345 % 10000000 gives "12345", making PARTNER_CODE "AC12345".
	 */
	public static final String RUN = Long.toString(System.currentTimeMillis() % 10000000);
	public static final Type DESADV = new Type("DESADV/XML/1.0");
	/** Our partner: party id, name and the code the files name it by. */
	public static final String PARTNER = "urn:gln/4800000000002", PARTNER_CODE = "AC" + RUN;
	/**
	 * Filled by the container's event handler while tests run, and never cleared here, so it holds
	 * events from every test since the first load.
	 */
	public static final List<Event> events = new ArrayList<Event>();
	public static MessageStore store;
	static boolean loaded;
	/**
	 * The container from the first load, put back into Environment on later calls once
	 * GuiSupport.load() has run, so every test uses the components loaded the first time.
	 */
	static ph.selrabex.container.Container container;

	/**
	 * Synchronized so two callers cannot both pass the loaded check and load the components twice.
	 */
	public static synchronized void load() throws Exception {
		GuiSupport.load();
		if (loaded) {
			Environment.setContainer(container);
			// The identity and contact resources are set again on every call, not only the first.
			partners();
			return;
		}
		container = Environment.getContainer();
		partners();
		// Registered before any component is loaded, so events raised while loading are kept as
		// well.
		Environment.getContainer().addEventHandler(new EventHandler() {
			public void handle(Event e) {
				if (!(e instanceof ph.selrabex.container.event.ProgressEvent))
					events.add(e);
			}
		});
		// XmlTools and DESADV read their files relative to the working directory's components/
		for (String name : new String[] { "XmlTools", "Desadv_1_0" })
			FileUtils.copyDirectory(new File(base(), "src/main/component/" + name + ".component"), new File("components", name + ".component"));
		CoreTestSupport.load("XmlTools", new File("components"));
		CoreTestSupport.load("Desadv_1_0", new File("components"));
		String[] names = { "Task", "TaskGroup", "DeleteMessageTask", "ExecuteTask", "ExportMessageTask", "ImportMessageTask",
			"MoveMessageTask", "MultipleExportMessageTask", "ReplicateSettings" };
		// Each task component is copied into the container's component root (GuiSupport.base) and
		// loaded from there.
		for (String name : names) {
			File root = new File(GuiSupport.base, name + ".component");
			FileUtils.copyDirectory(new File(base(), "src/main/component/" + name + ".component"), root);
			CoreTestSupport.load(name, GuiSupport.base);
		}
		// Looked up only after the components are loaded, since one of them registers the store.
		store = (MessageStore) res("messageStore");
		// the scheduler GUI shows its state there at start; tasks put it back when they end
		((ph.net.telredex.client.gui.StatusBar) res("applicationStatus")).setSideLabel("Scheduler idle");
		GuiSupport.pump();
		// Set last, so a load that throws part way is run in full again on the next call.
		loaded = true;
	}

	/** Our identity, and our partner as the contacts dialog saves it. */
	static void partners() {
		SecureIdentity me = new SecureIdentity();
		me.setPrefix("urn:gln/");
		me.setId("4800000000001");
		me.setName("Our Company");
		Environment.getContainer().setResource("identity", me);
		Environment.getContainer().setResource("partyIdPrefix", "urn:gln/");
		// Keys are the contact dialog's field names; COMPANY_CODE is a list holding this run's
		// code.
		Map contact = new HashMap();
		contact.put("ContactDialog.PARTY_ID", PARTNER);
		contact.put("ContactDialog.COMPANY_NAME", "Acme");
		contact.put("ContactDialog.COMPANY_CODE", new ArrayList(Arrays.asList(PARTNER_CODE)));
		Map data = new HashMap();
		data.put("ContactDialog.CONTACT_TABLE", new ArrayList(Arrays.asList(contact)));
		((ContactLoader) res("contactLoader")).dataToResource(data);
	}

	static File base() {
		// The basedir system property if set, otherwise the parent of the working directory.
		return new File(System.getProperty("basedir", ".."));
	}

	public static Object res(String name) {
		return Environment.getContainer().getResource(name);
	}

	/** A DESADV CSV row valid for its schema, with this document id and recipient code. */
	public static String desadvRow(String docId, String recipient) {
		// Writes one value per schema leaf, in leaf order: the document id, the recipient, fixed
		// dates and times, i + 1 for integers, i + 1 followed by ".5" for decimals and floats, and
		// "v" + i for anything else; e.g. an integer leaf at index 3 gives "4", a decimal at index
		// 5 gives "6.5" and a string at index 7 gives "v7".
		XmlDescriptor d = (XmlDescriptor) ((Map) res("xmlTypeMap")).get(DESADV);
		StringBuilder b = new StringBuilder();
		List leaves = d.getLeafList();
		for (int i = 0; i < leaves.size(); i++) {
			String path = (String) leaves.get(i), t = d.getElementInfo(path).getType();
			b.append(i == 0 ? "" : ",").append(path.equals("desadv/documentId") ? docId
				: path.equals("desadv/buyer/gln/gln") ? recipient
				: t.endsWith(".DateType") ? "2020-01-10" : t.endsWith(".TimeType") ? "10:10:00"
				: t.endsWith(".DateTimeType") ? "2020-02-03T04:05:10" : t.endsWith(".IntegerType") ? "" + (i + 1)
				: t.endsWith(".DecimalType") || t.endsWith(".FloatType") ? (i + 1) + ".5" : "v" + i);
		}
		return b.append("\n").toString();
	}

	/** A DESADV message received from our partner, in the Inbox. */
	public static MessageRecord received(String doc, File dir) throws Exception {
		File f = new File(dir, doc + ".csv");
		// The recipient is the id set on our identity in partners(), so the row is addressed to
		// us.
		FileUtils.writeStringToFile(f, desadvRow(doc, "4800000000001"), "ISO-8859-1");
		ProcessorInfo key = new ProcessorInfo();
		key.setProcessorType(ProcessorInfo.IMPORTER);
		key.setSourceType(new Type("DESADV/CSV_FILE/1.0"));
		key.setTargetType(DESADV);
		// Looked up by an importer key from the DESADV CSV type to the DESADV XML type; only the
		// first imported message is used.
		FileImporter importer = (FileImporter) ((Map) res("processorMap")).get(key);
		importer.setFileName(f.getPath());
		Message m = (Message) importer.importMessages().get(0);
		m.setSender(PARTNER);
		m.setMessageId("M" + doc);
		// Folder 2 with status RECEIVED, a fixed timestamp and read set to false.
		return save(new MessageRecord(m), 2, MessageStatus.RECEIVED, "2024-01-01T00:00:00Z", false);
	}

	/** Stores a message as the receive task does, in this folder, with this status and time. */
	public static MessageRecord save(MessageRecord r, int folder, MessageStatus status, String timestamp, boolean read) {
		r.setFolder(folder);
		r.setStatus(status);
		r.setRead(read);
		r.setHeaderElement("TIMESTAMP", timestamp);
		store.save(r);
		return r;
	}

	/** A folder of this run's own, added to the folder tree as the folder panel adds one. */
	public static String folder(String name, int value) {
		ph.net.telredex.store.gui.Folder f = new ph.net.telredex.store.gui.Folder();
		Map m = new HashMap();
		m.put("FolderDialog.FOLDER", name);
		m.put("FolderDialog.VALUE", new Integer(value));
		// Ten column flags, all false.
		m.put("FolderDialog.COLUMNS", new boolean[10]);
		f.setValues(m);
		((ph.net.telredex.client.gui.TreeNode) res("folderTreeNode")).insertTreeItem("Folders/" + name, f);
		return "Folders/" + name;
	}

	public static List<String> messages(Class type) {
		List<String> l = new ArrayList<String>();
		// Iterates over a copy, because the event handler may append to the shared list meanwhile.
		for (Event e : new ArrayList<Event>(events))
			if (type.isInstance(e))
				l.add(e.toString());
		return l;
	}
}
