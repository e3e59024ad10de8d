/*
 * Runs once per message type, each row giving the type, its component folder, and the leaf paths
 * of the document id and of the recipient. Class setup copies the XmlTools and every type
 * component from the source tree into components/ and loads them into a core container; processors
 * are then looked up in its processorMap by source type, target type and role. Each run builds one
 * valid value per descriptor leaf and imports it from CSV, checking the message's id, recipient
 * and payload. It then exports back to CSV and to HTML, and has the XML file importer refuse a
 * document with an unknown element. ORDERS 4.1 and DESADV add a check of their own. The static
 * helpers and the container are also used by the GUI test.
 */
package ph.net.telredex.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.processor.Processor;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.container.Container;
import ph.selrabex.util.manager.XmlManager;

/**
 * Each message type as the client loads it (XmlTools, then the type component from its folder):
 * CSV import to a valid XML message, CSV export back to the same rows, XML to HTML, and refusal
 * of invalid XML.
 */
@RunWith(Parameterized.class)
public class XmlTypesTest {

	/**
	 * "{0}" labels each run with its type string.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> types() {
		return Arrays.asList(new Object[][] {
			{ "DESADV/XML/1.0", "Desadv_1_0", "desadv/documentId", "desadv/buyer/gln/gln" },
			{ "ORDERS/XML/4.1", "Orders_4_1", "orders/orderId", "orders/orderPartyInformation/seller/gln" },
			{ "CONCES/XML/1.0", "Conces_1_0", "Conces/concesId", "Conces/seller/gln" },
			{ "RETANN/XML/3.0", "Retann_3_0", "retann/documentID", "retann/seller/gln/gln" },
			{ "PO/XML/1.0", "Po_1_0", "order/documentID", "order/seller/gln/gln" },
			{ "INVRPT/XML/1.0", "Invrpt_1_0", "invrpt/documentId", "invrpt/buyer/gln/gln" },
			{ "ORDERS/XML/1.0", "Orders_1_0", "orders/documentId", "orders/seller/gln/gln" },
		});
	}

	/**
	 * Static and shared: set by class setup here, or by the GUI test for its own container.
	 */
	static Container container;

	private final Type type;
	private final String docIdPath, recipientPath;

	public XmlTypesTest(String type, String component, String docIdPath, String recipientPath) {
		this.type = new Type(type);
		this.docIdPath = docIdPath;
		this.recipientPath = recipientPath;
	}

	/** The message types' components. */
	static final String[] TYPES = { "Desadv_1_0", "Orders_4_1", "Conces_1_0", "Retann_3_0", "Po_1_0", "Invrpt_1_0", "Orders_1_0", "Orders_4_0" };

	/** Lays out the component folders under the working directory and loads them. */
	@BeforeClass
	public static void loadComponents() throws Exception {
		container = CoreTestSupport.core();
		layOut();
		CoreTestSupport.load("XmlTools", new File("components"));
		for (String name : TYPES) {
			CoreTestSupport.load(name, new File("components"));
		}
	}

	/** Copies the XmlTools and message type component folders to components/ under the working directory. */
	public static void layOut() throws Exception {
		FileUtils.copyDirectory(new File("../src/main/component/XmlTools.component"), new File("components/XmlTools.component"));
		for (String name : TYPES) {
			FileUtils.copyDirectory(new File("../src/main/component/" + name + ".component"), new File("components", name + ".component"));
		}
	}

	static Processor processor(Type source, Type target, String role) {
		ProcessorInfo key = new ProcessorInfo();
		key.setSourceType(source);
		key.setTargetType(target);
		key.setProcessorType(role);
		// ProcessorInfo is the map key, so the lookup depends on its equality over the three
		// fields set above.
		Processor p = (Processor) ((Map) container.getResource("processorMap")).get(key);
		assertNotNull("no " + role + " " + source + " -> " + target, p);
		return p;
	}

	Type type(String format) {
		// Same name and version, other format: DESADV/XML/1.0 with "CSV_FILE" gives
		// DESADV/CSV_FILE/1.0.
		return new Type(type.getName(), format, type.getVersion());
	}

	/** One value per leaf of the type's descriptor, valid for the leaf's data type. */
	List<String> row(XmlDescriptor descriptor) {
		List<String> row = new ArrayList<String>();
		for (String path : descriptor.getLeafList()) {
			String t = descriptor.getElementInfo(path).getType();
			// The index picks each value. A date at index 20 gives "2020-01-12" (10 + 20 % 18), a
			// time at index 3 gives "10:13:00", an integer at index 4 gives "5", and a decimal at
			// index 4 gives "5.5". Days stay in 10 to 27 and minutes or seconds in 10 to 59, so
			// every date and time is valid. Any other type gets "v,<index>", whose comma makes
			// join quote it.
			int i = row.size();
			row.add(t.endsWith(".DateType") ? "2020-01-" + (10 + i % 18)
				: t.endsWith(".TimeType") ? "10:" + (10 + i % 50) + ":00"
				: t.endsWith(".DateTimeType") ? "2020-02-03T04:05:" + (10 + i % 50)
				: t.endsWith(".IntegerType") ? String.valueOf(i + 1)
				: t.endsWith(".DecimalType") || t.endsWith(".FloatType") ? (i + 1) + ".5"
				: "v," + i);
		}
		return row;
	}

	/** The row as a CSV line; a value holding a comma is quoted. */
	static String join(List<String> row) {
		StringBuilder b = new StringBuilder();
		for (String v : row) {
			// Values ["a", "v,1"] give a,"v,1".
			b.append(b.length() == 0 ? "" : ",").append(v.contains(",") ? "\"" + v + "\"" : v);
		}
		return b.toString();
	}

	static File export(Message message, Type target, File dir) throws Exception {
		ChainedFileExporter exporter = (ChainedFileExporter) processor(message.getType(), target, ProcessorInfo.EXPORTER);
		// The folder is emptied first, so the only file listed afterwards is the one just
		// exported.
		FileUtils.deleteDirectory(dir);
		exporter.setDirectory(dir.getPath());
		exporter.exportMessage(message);
		return dir.listFiles()[0];
	}

	@Test
	public void csvToXmlAndBack() throws Exception {
		XmlDescriptor descriptor = (XmlDescriptor) ((Map) container.getResource("xmlTypeMap")).get(type);
		List<String> row = row(descriptor);
		File csv = new File("xml-test/" + type.getName() + ".csv");
		FileUtils.writeStringToFile(csv, join(row) + "\n", "ISO-8859-1");

		ChainedFileImporter importer = (ChainedFileImporter) processor(type("CSV_FILE"), type, ProcessorInfo.IMPORTER);
		importer.setFileName(csv.getPath());
		List messages = importer.importMessages();
		assertEquals(1, messages.size());
		Message message = (Message) messages.get(0);
		assertEquals(type, message.getType());
		// The document id is the row value at the position of its leaf path.
		assertEquals(row.get(descriptor.getLeafList().indexOf(docIdPath)), message.getDocumentId());
		assertEquals(row.get(descriptor.getLeafList().indexOf(recipientPath)), message.getRecipient());
		String xml = new String((byte[]) message.getPayload(), "UTF-8");
		assertTrue(xml, xml.contains(message.getDocumentId()));

		// Exported messages are received ones, whose sender is the partner's party URI.
		message.setSender("http://www.valnelor.org/party/4800000000024");
		File out = export(message, type("CSV_FILE"), new File("xml-test/csv-out"));
		// trim drops the newline the export writes after the row.
		assertEquals(join(row), FileUtils.readFileToString(out, "ISO-8859-1").trim());

		File html = export(message, type("HTML_FILE"), new File("xml-test/html-out"));
		String page = FileUtils.readFileToString(html, "UTF-8");
		assertTrue(page, page.contains("<table") && page.contains(message.getDocumentId()));

		// The XML file importer validates before reading; an element the XSD does not know is refused.
		File bad = new File("xml-test/bad.xml");
		// Inserts the element right after the first tag whose name starts with a letter, which
		// skips an XML declaration, so it lands inside the root.
		FileUtils.writeStringToFile(bad, xml.replaceFirst("(<[a-zA-Z]+[^>]*>)", "$1<unknownElement/>"), "UTF-8");
		ChainedFileImporter xmlImporter = (ChainedFileImporter) processor(type("XML_FILE"), type, ProcessorInfo.IMPORTER);
		xmlImporter.setFileName(bad.getPath());
		try {
			xmlImporter.importMessages();
			fail("invalid XML accepted");
		}
		catch (ProcessorException e) {
			// The refusal names the element it did not accept.
			assertTrue(e.getMessage(), e.getMessage().contains("unknownElement"));
		}

		if (type.equals(new Type("ORDERS/XML/4.1"))) {
			// ORDERS 4.0 reads and writes the same document through the 4.1 binding.
			File file = new File("xml-test/orders.xml");
			FileUtils.writeByteArrayToFile(file, (byte[]) message.getPayload());
			ChainedFileImporter orders40 = (ChainedFileImporter) processor(new Type("ORDERS/XML_FILE/4.0"), new Type("ORDERS/XML/4.0"), ProcessorInfo.IMPORTER);
			orders40.setFileName(file.getPath());
			Message m = (Message) orders40.importMessages().get(0);
			assertEquals(message.getDocumentId(), m.getDocumentId());
			assertEquals(message.getRecipient(), m.getRecipient());
			assertEquals(new Type("ORDERS/XML/4.0"), m.getType());
		}

		if (type.equals(new Type("DESADV/XML/1.0"))) {
			// A partner's own export mapping (saved under its GLN, as the export mapper does) wins over DEFAULT.
			File conf = new File("components/Desadv_1_0.component/DESADV_1_0.export-mappings.conf");
			Map mappings = (Map) XmlManager.getInstance().load(conf);
			// Entries [2, 1] followed by zeros: the zeros leave out every other leaf, so the
			// export below has just two columns.
			List<Integer> swap = new ArrayList<Integer>(Arrays.asList(new Integer[] { 2, 1 }));
			while (swap.size() < row.size()) {
				swap.add(0);
			}
			// Saved under the GLN that the sender URI below ends with. The change is made in
			// components/, which layOut copies over again.
			mappings.put("4800000000017", swap);
			XmlManager.getInstance().save(conf, mappings);
			message.setSender("http://www.valnelor.org/party/4800000000017");
			out = export(message, type("CSV_FILE"), new File("xml-test/csv-out"));
			assertEquals(join(Arrays.asList(row.get(1), row.get(0))), FileUtils.readFileToString(out, "ISO-8859-1").trim());
		}
	}
}
