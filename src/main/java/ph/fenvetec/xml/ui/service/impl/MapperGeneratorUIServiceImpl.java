/*
 * Turns an XML descriptor file into generated mapper sources, a compiled jar and a patch folder,
 * and reads summary details back out of such a descriptor. Both public methods read the descriptor
 * through the XStream built by createDescriptorStream, so they accept the same types. generateMap
 * runs in a fixed order. It generates sources under directory/src, compiles them into
 * directory/bin, copies the configuration files beside the classes and jars bin. It then copies
 * src and a prebuilt class into directory/patch. Each public method catches every exception, logs
 * it and returns null instead of its normal result.
 */
package ph.fenvetec.xml.ui.service.impl;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.fenvetec.xml.ui.generator.MapperGenerator;
import ph.fenvetec.xml.ui.service.MapperGeneratorUIService;

/**
 * Implementation of {@link MapperGeneratorUIService}.
 */
public class MapperGeneratorUIServiceImpl extends BaseControllerServiceImpl implements MapperGeneratorUIService {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.MapperGeneratorUIService#generateMap(String, String, String, String, String, String)
	 */
	public String generateMap(String xmlDescriptor, String packageName,
			String senderPath, String receiverPath, String documentIDPath,
			String directory) {
		String sourceMethod = "\nMETHOD: generateMap";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameters:" +
					"\n\t" +
					"xmlDescriptor - " + xmlDescriptor + 
					"\n\t" +
					"packageName - " + packageName +
					"\n\t" +
					"senderPath - " + senderPath +
					"\n\t" +
					"receiverPath - " + receiverPath +
					"\n\t" +
					"documentIDPath - " + documentIDPath +
					"\n\t" +
					"outputDirectory - " + directory);
			
			// The stream accepts only the default permitted types and types under ph.fenvetec.xml.
			XStream stream = createDescriptorStream();
			// The file must deserialize to an XmlDescriptor. Any other root type fails the cast
			// and lands in the catch, which returns null.
			XmlDescriptor elementTree =
				(XmlDescriptor) stream.fromXML(new FileInputStream(
						new File(xmlDescriptor)));
			MapperGenerator mapGen = new MapperGenerator(elementTree, packageName, 
					senderPath, receiverPath, documentIDPath);
			// bin and src are siblings under the output directory. compile depends on this layout
			// because it is handed the parent of src.
			File destDir = new File(directory, "bin");
			File srcDir = new File(directory, "src");
			mapGen.generate(srcDir);

			// typeSentence capitalizes only the first letter of the root name. For root "invoice"
			// and version "1.0" it gives "Invoice_1_0", and typeUpperCase below gives
			// "INVOICE_1_0". An empty root name makes substring(0, 1) throw.
			int nameLength = elementTree.getRootElementInfo().getName().length();
			String typeSentence = elementTree.getRootElementInfo().getName().substring(0, 1).toUpperCase() 
				+ elementTree.getRootElementInfo().getName().substring(1, nameLength).toLowerCase() 
				+ "_" + elementTree.getVersion().replace('.', '_');
			
			String typeUpperCase = elementTree.getRootElementInfo().getName().toUpperCase() 
			+ "_" + elementTree.getVersion().replace('.', '_');
			
			System.out.println("typeSentence : " + typeSentence);
			
			// Compilation must follow mapGen.generate, since it reads the sources just written
			// under src.
			compile(srcDir.getParentFile());
			
			// Each of these eight files must already exist in src. If one is missing, copy throws
			// and the method returns null, although bin and the compiled classes already exist by
			// then.
			copy(new File(srcDir, typeSentence + ".component.xml"),
					new File(destDir, typeSentence + ".component.xml"));
			copy(new File(srcDir, typeUpperCase + ".csv-exporter.xml"),
					new File(destDir, typeUpperCase + ".csv-exporter.xml"));
			copy(new File(srcDir, typeUpperCase + ".csv-importer.xml"),
					new File(destDir, typeUpperCase + ".csv-importer.xml"));
			copy(new File(srcDir, typeUpperCase + ".xml-exporter.xml"),
					new File(destDir, typeUpperCase + ".xml-exporter.xml"));
			copy(new File(srcDir, typeUpperCase + ".xml-importer.xml"),
					new File(destDir, typeUpperCase + ".xml-importer.xml"));
			copy(new File(srcDir, typeUpperCase + ".import-mappings.conf"),
					new File(destDir, typeUpperCase + ".import-mappings.conf"));
			copy(new File(srcDir, typeUpperCase + ".export-mappings.conf"),
					new File(destDir, typeUpperCase + ".export-mappings.conf"));
			copy(new File(srcDir, typeUpperCase + ".constrains.conf"),
					new File(destDir, typeUpperCase + ".constrains.conf"));
			makeJar(new File(srcDir, typeUpperCase + ".component.jar"), destDir);
			String str = typeUpperCase.toLowerCase();
			// Lowercases typeUpperCase and then upper-cases its first character, so "INVOICE_1_0"
			// becomes "Invoice_1_0". replaceFirst reads that character as a regular expression and
			// replaces its first match, which is at index 0.
			String TitleCaseStr = str.replaceFirst(str.substring(0, 1), str
					.substring(0, 1).toUpperCase());
			File patchDir = new File(directory, "patch/"
					+ TitleCaseStr + ".component");
			patchDir.mkdirs();
			// copyToPatchDir copies only the plain files directly in src, the jar among them, and
			// skips the package subdirectories that hold the sources.
			copyToPatchDir(srcDir, patchDir);
			// MapOldConf.class is read from src/ph/fenvetec/xml/build under the working directory, not
			// under the output directory.
			File file = new File(".");
			// The class is placed under patch/ph/fenvetec/xml/build in the output directory,
			// following its package path.
			File mapOldConfDir = new File(directory, "patch/ph/fenvetec/xml/build");
			mapOldConfDir.mkdirs();
			copy(new File(file.getCanonicalFile(), "/src/ph/fenvetec/xml/build/MapOldConf.class"), 
				new File(mapOldConfDir, "MapOldConf.class"));
			
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: generated mappers");
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.WARNING, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.MapperGeneratorUIService#readDescriptorFile(String)
	 */
	public Map<String, Object> readDescriptorFile(String fileName) {
		// The returned map has three entries: "name" is the root element name, "version" is the
		// descriptor version, and "elementTree" is the leaf list rather than the whole descriptor.
		String sourceMethod = "\nMETHOD: readDescriptorFile";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameter: " + "\n\t" +
					"filename - " + fileName);
			XStream stream = createDescriptorStream();
			XmlDescriptor elementTree =
				(XmlDescriptor) stream.fromXML(new FileInputStream(
						new File(fileName)));
			
			HashMap<String, Object> details = new HashMap<String, Object>();
			details.put("name", elementTree.getRootElementInfo().getName());
			details.put("version", elementTree.getVersion());
			details.put("elementTree", elementTree.getLeafList());
			
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: retrieved schema details from descriptor");
			
			return details;
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}

	/*
	 * Creates the XStream instance used to read descriptor files,
	 * limited to the standard types and the types of the xml tools.
	 */
	private XStream createDescriptorStream() {
		// setupDefaultSecurity makes XStream accept only permitted types. The wildcard then adds
		// every class under ph.fenvetec.xml and its subpackages, XmlDescriptor among them.
		XStream stream = new XStream();
		XStream.setupDefaultSecurity(stream);
		stream.allowTypesByWildcard(new String[] { "ph.fenvetec.xml.**" });
		return stream;
	}

}
