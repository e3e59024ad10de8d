/*
 * Drives the XML tools dialogs from the client's Tools menu on SWT widgets, across all message
 * type components, then reads back the configuration files the dialogs save in the DESADV folder.
 * Each Tools command is run with a Step registered for its dialog beforehand, and that Step works
 * the widgets by firing the SWT events the dialog listens to. Class setup reuses the static
 * layout, container and processor helpers of XmlTypesTest and links each type folder under the
 * container's component root. It also registers one contact, Partner A, whose party id ends in the
 * PARTNER GLN, and loads the XmlTools GUI component. The export mapper test then imports and
 * exports a message to show that the partner's saved mapping is applied.
 */
package ph.net.telredex.xml;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.net.telredex.Message;
import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.store.gui.GuiSupport;
import ph.net.telredex.xml.gui.XmlToolsGuiComponent;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

/**
 * The XML tools GUI in the client (XmlToolsGui component, Tools menu) over all message types as
 * the install folder holds them: import mapper, export mapper and exporter settings, each saved to
 * the files its type registered. Dialogs are driven from timers, so no test waits for a person.
 */
public class XmlToolsGuiTest {

	/**
	 * PARTNER is both the end of the contact's party URI and the key under which per-partner
	 * settings are saved. NODE is the tree label of the DESADV type.
	 */
	static final String PARTNER = "4800000000017", NODE = "DESADV v1.0.x";
	static final File DIR = new File("components/Desadv_1_0.component");
	/**
	 * Its leaf list sets the order of CSV columns and of the mapping entries.
	 */
	static XmlDescriptor desadv;

	@BeforeClass
	public static void setUpClass() throws Exception {
		GuiSupport.load();
		XmlTypesTest.layOut();
		// XmlTypesTest's processor and export helpers read this static container.
		XmlTypesTest.container = Environment.getContainer();
		// only the processors that the install folder's components register
		XmlTypesTest.container.setResource("processorMap", new LinkedHashMap());
		CoreTestSupport.load("XmlTools", new File("components"));
		for (String name : XmlTypesTest.TYPES) {
			CoreTestSupport.load(name, new File("components"));
			// the container's component root holds the same folders, as in the install folder
			File link = new File(base, name + ".component");
			// The link is created once and reused on later runs, since creating a link that
			// already exists would fail.
			if (!link.exists())
				Files.createSymbolicLink(link.toPath(), new File("components", name + ".component").getAbsoluteFile().toPath());
		}
		desadv = (XmlDescriptor) ((Map) res("xmlTypeMap")).get(new Type("DESADV/XML/1.0"));
		Map contact = new HashMap();
		contact.put("ContactDialog.PARTY_ID", "http://www.valnelor.org/party/" + PARTNER);
		contact.put("ContactDialog.COMPANY_NAME", "Partner A");
		Map data = new HashMap();
		data.put("ContactDialog.CONTACT_TABLE", new ArrayList(Arrays.asList(contact)));
		((ContactLoader) res("contactLoader")).dataToResource(data);
		XmlToolsGuiComponent gui = new XmlToolsGuiComponent();
		gui.setContainer(Environment.getContainer());
		gui.load();
	}

	/** Fresh copies of the type folders' files for every test. */
	@Before
	public void layOut() throws Exception {
		// Copies the type folders from the source tree again, overwriting the configuration files
		// a previous test saved.
		XmlTypesTest.layOut();
	}

	static Object res(String name) {
		return Environment.getContainer().getResource(name);
	}

	static Object load(String file) throws Exception {
		return XmlManager.getInstance().load(new File(DIR, file));
	}

	/** Runs the Tools menu command; the step works the dialog that it opens. */
	static void run(String menu, String dialog, Step step) throws Throwable {
		// The Step is registered before the command because the dialog opens inside run(); check()
		// is called once run() has returned.
		when(dialog, step);
		((Command) ((MenuNode) res("menuNode")).getMenuItem("Tools/" + menu)).run();
		check();
	}

	/**
	 * setSelection on its own fires no SWT event, so MouseDown is sent to make the dialog react to
	 * the new selection.
	 */
	static Tree select(DialogPanel p, String path) throws Exception {
		Tree tree = find(shell(p), Tree.class).get(0);
		tree.setSelection(GuiUtils.findTreeItem(tree.getItems(), path));
		tree.notifyListeners(SWT.MouseDown, new Event());
		return tree;
	}

	/** Adds the partner's own node under the type node through the tree's context menu. */
	static void addPartner(DialogPanel p) throws Exception {
		Tree tree = select(p, NODE);
		// MenuDetect builds the tree's context menu; its first item opens the dialog that adds a
		// partner.
		tree.notifyListeners(SWT.MenuDetect, new Event());
		when("AddMapperSettingsDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				d.getField("AddMapperSettingsDialog.RECIPIENT").setValue("Partner A");
				ok(d);
			}
		});
		tree.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		// The new node is named by the partner's GLN, although the dialog was given the company
		// name.
		assertNotNull(GuiUtils.findTreeItem(tree.getItems(), NODE + "/" + PARTNER));
	}

	static void click(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Matches the element path in the last column or in the first; fails the test if no row
	 * matches.
	 */
	static TableItem row(Table table, String element) {
		for (TableItem item : table.getItems())
			if (item.getText(table.getColumnCount() - 1).equals(element) || item.getText(0).equals(element))
				return item;
		throw new AssertionError("no row " + element);
	}

	/** Types a column number into the element's row through the table's cell editor (double-click). */
	static void edit(Table table, String element, String column) {
		Event e = new Event();
		e.item = row(table, element);
		table.notifyListeners(SWT.DefaultSelection, e);
		// The cell editor is taken to be the table's first child once the double-click has opened
		// it.
		Text text = (Text) table.getChildren()[0];
		text.setText(column);
		// leaving the cell ends the edit
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/**
	 * Column numbers 1 to n with the first two swapped: four leaves give [2, 1, 3, 4].
	 */
	static List<Integer> swapped() {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 1; i <= desadv.getLeafList().size(); i++)
			l.add(i == 1 ? 2 : i == 2 ? 1 : i);
		return l;
	}

	static String leaf(int i) {
		return desadv.getLeafList().get(i);
	}

	@Test
	public void importMapperSavesColumnMappingAndNormalizingPerTypeAndPartner() throws Throwable {
		final String shipment = "desadv/consignmentShipmentSequence", packing = shipment + "/consignmentPackingSequence";
		run("Import Mapper", "ImportMapperTreeGroupPanel.ID", new Step() {
			public void run(DialogPanel p) throws Exception {
				select(p, NODE);
				List<Table> tables = find(shell(p), Table.class);
				row(tables.get(0), shipment).setChecked(true);
				// The second table holds column numbers; the checkbox table is the first one.
				edit(tables.get(1), leaf(0), "2");
				// "x" is typed and then replaced by "1", and the saved mapping still comes out as
				// swapped().
				edit(tables.get(1), leaf(1), "x");
				edit(tables.get(1), leaf(1), "1");
				addPartner(p);
				select(p, NODE + "/" + PARTNER);
				Table partner = find(shell(p), Table.class).get(0);
				// The partner's node starts without the shipment check that was just made on the
				// type node.
				assertFalse(row(partner, shipment).getChecked());
				row(partner, packing).setChecked(true);
				ok(p);
			}
		});
		assertEquals(swapped(), load("DESADV_1_0.import-mappings.conf"));
		// One map of element path to flag under DEFAULT and one under the partner's GLN.
		Map constrains = (Map) load("DESADV_1_0.constrains.conf");
		assertEquals(Boolean.TRUE, ((Map) constrains.get("DEFAULT")).get(shipment));
		assertEquals(Boolean.FALSE, ((Map) constrains.get("DEFAULT")).get(packing));
		assertEquals(Boolean.FALSE, ((Map) constrains.get(PARTNER)).get(shipment));
		assertEquals(Boolean.TRUE, ((Map) constrains.get(PARTNER)).get(packing));
	}

	@Test
	public void exportMapperSavesPartnerMappingThatTheExportUses() throws Throwable {
		run("Export Mapper", "ExportMapperTreeGroupPanel.ID", new Step() {
			public void run(DialogPanel p) throws Exception {
				addPartner(p);
				select(p, NODE + "/" + PARTNER);
				Table table = find(shell(p), Table.class).get(0);
				edit(table, leaf(0), "2");
				edit(table, leaf(1), "1");
				ok(p);
			}
		});
		Map mappings = (Map) load("DESADV_1_0.export-mappings.conf");
		assertEquals(swapped(), mappings.get(PARTNER));
		// The DEFAULT mapping keeps its first column at 1, untouched by the partner's edits.
		assertEquals(1, ((List) mappings.get("DEFAULT")).get(0));

		// a message imported from CSV, exported for the partner and for anyone else
		List<String> row = new XmlTypesTest("DESADV/XML/1.0", null, null, null).row(desadv);
		File csv = new File("xml-test/gui.csv");
		FileUtils.writeStringToFile(csv, XmlTypesTest.join(row) + "\n", "ISO-8859-1");
		ChainedFileImporter importer = (ChainedFileImporter) XmlTypesTest.processor(new Type("DESADV/CSV_FILE/1.0"), new Type("DESADV/XML/1.0"), ProcessorInfo.IMPORTER);
		importer.setFileName(csv.getPath());
		Message message = (Message) importer.importMessages().get(0);
		// A sender whose party URI ends in PARTNER selects the partner's own mapping.
		message.setSender("http://www.valnelor.org/party/" + PARTNER);
		String out = FileUtils.readFileToString(XmlTypesTest.export(message, new Type("DESADV/CSV_FILE/1.0"), new File("xml-test/gui-out")), "ISO-8859-1");
		// The first two values come out swapped; the trailing comma shows the remaining columns
		// follow.
		assertTrue(out, out.startsWith(XmlTypesTest.join(Arrays.asList(row.get(1), row.get(0), row.get(2))) + ","));
		// A GLN with no mapping of its own falls back to DEFAULT, which reproduces the row
		// unchanged.
		message.setSender("http://www.valnelor.org/party/4800000000024");
		out = FileUtils.readFileToString(XmlTypesTest.export(message, new Type("DESADV/CSV_FILE/1.0"), new File("xml-test/gui-out")), "ISO-8859-1");
		assertEquals(XmlTypesTest.join(row), out.trim());
	}

	@Test
	public void exporterSettingsTestsDefaultsAndSavesTemplates() throws Throwable {
		final List<String> alerts = new ArrayList<String>();
		final String name = "${type.name}-${documentId}.csv";
		run("Exporter Settings", "ExporterSettingsDialog.DIALOG", new Step() {
			public void run(DialogPanel p) throws Exception {
				// The CSV exporter of the type is listed under the type's label with " (CSV)"
				// after it.
				select(p, NODE + " (CSV)");
				List<Text> texts = find(shell(p), Text.class);
				// buttons: file name Test, Default; CSV format Test, Default
				List<Button> buttons = find(shell(p), Button.class);
				// Fields: file name template first, CSV format second; both are filled with junk
				// so the Default buttons can be seen restoring them.
				texts.get(0).setText("x");
				texts.get(1).setText("x");
				click(buttons.get(1));
				// The field shows the default file name template without its first character,
				// followed by "csv".
				assertEquals(Environment.getString("XmlToolsGui", "template.DEFAULT_FILENAME").substring(1) + "csv", texts.get(0).getText());
				click(buttons.get(3));
				// The CSV format Test raises an alert; answer closes it with OK and collects its
				// text into alerts.
				answer(SWT.OK, alerts);
				click(buttons.get(2));
				// A template that leads into a folder that does not exist, which the file name
				// Test reports as invalid.
				texts.get(0).setText("${type.name}/none/x.csv");
				answer(SWT.OK, alerts);
				click(buttons.get(0));
				texts.get(0).setText(name);
				// The file name Test on the final template yields the sample name DESADV-1111.csv.
				answer(SWT.OK, alerts);
				click(buttons.get(0));
				ok(p);
			}
		});
		assertEquals(Arrays.asList("row1-data1,row1-data2,row1-data3,row1-data4\nrow2-data1,row2-data2,row2-data3,row2-data4\n",
			"The template does not give a valid file name.", "DESADV-1111.csv"), alerts);
		ChainedFileExporter saved = (ChainedFileExporter) load("DESADV_1_0.csv-exporter.xml");
		// The saved template is the typed name with "=" in front of it.
		assertEquals("=" + name, ((TemplateBasedNamer) saved.getFileNamer()).getFileNameTemplate());
		String format = ((TargetedFlatTableToFileExporter) saved.getFileExporter()).getFormatTemplate();
		// The saved format is the default one that the CSV Default button restored.
		assertEquals(Environment.getString("XmlToolsGui", "template.DEFAULT_CSV_FORMAT"), format);
	}
}
