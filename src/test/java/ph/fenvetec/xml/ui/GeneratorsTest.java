/*
 * Runs each generator service in turn against one output folder and checks the files each step
 * leaves behind. The steps chain: the schema step's descriptor feeds the mapper, and the mapper's
 * patch folder with the description step's patch.xml and .desc feed the patch generator, so they
 * must run in this order. Every service reports success by returning the string SUCCESS, and all
 * relative paths assume the working directory the test runs in.
 */
package ph.fenvetec.xml.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import ph.fenvetec.xml.ui.service.impl.LogUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.MapperGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.PatchGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.PatchXmlDescGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.SchemaGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.StylesheetGeneratorUIServiceImpl;

/**
 * The services behind the IConnect Tools tabs, run as RunMain runs them from its working directory.
 */
public class GeneratorsTest {

	@Test
	public void schemaMapperStylesheetAndPatch() throws Exception {
		File out = new File("tools-test");
		// Cleared first so the counts below, one zip and one log file, see only this run's output.
		FileUtils.deleteDirectory(out);
		// Relative to the working directory, reaching the source tree one level up.
		String xsd = "../src/main/component/Po_1_0.component/po_1.xsd";

		// Schema Descriptor Generator: XSD to bindings (compiled) and descriptor.
		assertEquals("SUCCESS", new SchemaGeneratorUIServiceImpl().generateFromSchema(xsd, "org.valnelor.po_1_0", "order", out.getPath()));
		assertTrue(new File(out, "bin/org/valnelor/po_1_0/Order_LineItems_Element.class").exists());
		assertTrue(new File(out, "bin/org/valnelor/po_1_0/OrderXmlValidator.class").exists());
		File descriptor = new File(out, "bin/ORDER_1_0.descriptor.xml");
		assertTrue(descriptor.exists());

		// Mapper Generator: descriptor to converters, component and processor configs, compiled and jarred;
		// it copies the mapping migration class from ./src of its working directory into the patch.
		FileUtils.copyFile(new File("classes/ph/fenvetec/xml/build/MapOldConf.class"), new File("src/ph/fenvetec/xml/build/MapOldConf.class"));
		assertEquals("SUCCESS", new MapperGeneratorUIServiceImpl().generateMap(descriptor.getPath(), "ph.fenvetec.iconnect.xml.po",
				null, "order/seller/gln/gln", "order/documentID", out.getPath()));
		assertTrue(new File(out, "bin/ph/fenvetec/iconnect/xml/po/Order_1_0FlatTableToXmlBeanConverter.class").exists());
		for (String suffix : new String[] { "csv-importer.xml", "xml-importer.xml", "csv-exporter.xml", "xml-exporter.xml",
				"constrains.conf", "import-mappings.conf", "export-mappings.conf" }) {
			assertTrue(suffix, new File(out, "patch/Order_1_0.component/ORDER_1_0." + suffix).exists());
		}
		assertTrue(new File(out, "src/ORDER_1_0.component.jar").exists());
		assertTrue(FileUtils.readFileToString(new File(out, "src/ORDER_1_0.csv-importer.xml"), "UTF-8").contains("<idIndex>1</idIndex>"));

		// Stylesheet Generator, for one partner: a component registering the stylesheet, compiled and jarred.
		String xsl = "../src/main/component/Po_1_0.component/PO_1_0.xsl";
		assertEquals("SUCCESS", new StylesheetGeneratorUIServiceImpl().generateStylesheet(xsl, "1.0", "1.0", "PO", "Acme Trading", "ACME", "4800000000017"));
		// This service takes no output folder; it writes under stylesheet/ in the working
		// directory, which the deleteDirectory above does not clear.
		File style = new File("stylesheet/AcmeTradingPo_1_0.component");
		assertTrue(new File(style, "src/AcmeTradingPo_1_0.component.jar").exists());
		assertTrue(new File(style, "patch/AcmeTradingPo_1_0.component/PO_1_0.xsl").exists());

		// After the mapper, the patch description and Ant patch script; then the Patch Generator zips
		// the script and the component folder.
		assertEquals("SUCCESS", new PatchXmlDescGeneratorUIServiceImpl().generate("Purchase Order", "ORDER", "1.0", "1.0.1", out.getPath()));
		File patchXml = new File(out, "Order_1_0.patch.xml");
		File desc = new File(out, "Order_1_0.component.desc");
		// The generated script must refer to the migration class that the mapper step placed in
		// the patch.
		assertTrue(FileUtils.readFileToString(patchXml, "UTF-8").contains("MapOldConf"));
		assertEquals("SUCCESS", new PatchGeneratorUIServiceImpl().generatePatch(new File(out, "patch/Order_1_0.component").getPath(),
				patchXml.getPath(), desc.getPath(), new File(out, "zip").getPath()));
		File[] zips = new File(out, "zip").listFiles();
		assertEquals(1, zips.length);
		ZipFile zip = new ZipFile(zips[0]);
		// patch.xml at the zip root is the file Patcher.installPatches runs with Ant after
		// unzipping a patch.
		assertNotNull(zip.getEntry("patch.xml"));
		zip.close();

		// The log panel's Save writes log<millis>.txt into the chosen folder.
		assertEquals("SUCCESS", new LogUIServiceImpl().createLog(out.getPath(), "done"));
		// The filter accepts only digits between log and .txt, as in log123.txt.
		assertEquals(1, out.list((dir, name) -> name.matches("log\\d+\\.txt")).length);
	}
}
