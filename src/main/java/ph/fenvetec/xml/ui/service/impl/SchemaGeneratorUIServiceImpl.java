/*
 * Parses an XML schema file and either generates Java classes and a descriptor from it or reads
 * details out of it. generateFromSchema converts the schema and builds an XmlDescriptor for the
 * chosen root path. It then generates sources under outputDirectory/src, compiles them into
 * outputDirectory/bin, copies the schema into src and copies the descriptor into bin.
 * readSchemaFile lists the names of the schema's elements as candidate root paths, and
 * getSchemaVersion returns the schema version. Each method parses the file again and returns null
 * after logging any exception.
 */
package ph.fenvetec.xml.ui.service.impl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import ph.fenvetec.xml.converter.schema.SchemaConverter;
import ph.fenvetec.xml.generator.SchemaGenerator;
import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.fenvetec.xml.generator.XmlDescriptorGenerator;
import ph.fenvetec.xml.model.schema.Element;
import ph.fenvetec.xml.model.schema.Schema;
import ph.fenvetec.xml.ui.service.SchemaGeneratorUIService;

/**
 * Implementation of {@link SchemaGeneratorUIService}.
 */
public class SchemaGeneratorUIServiceImpl extends BaseControllerServiceImpl implements SchemaGeneratorUIService {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.SchemaGeneratorUIService#generateFromSchema(String, String, String, String)
	 */
	public String generateFromSchema(String fileName, String packageName,
			String rootPath, String outputDirectory) {
		String sourceMethod = "\nMETHOD: generateFromSchema";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameters:" + 
					"\n\t" +
					"filename - " + fileName +
					"\n\t" +
					"packageName - " + packageName +
					"\n\t" +
					"rootPath - " + rootPath +
					"\n\t" +
					"outputDirectory - " + outputDirectory);
			
            Schema schema;

			schema =
				SchemaConverter.marshal(new FileInputStream(new File(
						fileName)));
			XmlDescriptorGenerator infoGen = new XmlDescriptorGenerator();
            // This root path, together with the descriptor version, also names the descriptor file
            // copied below.
            XmlDescriptor elementTree = infoGen.generate(schema, packageName, rootPath);
			SchemaGenerator gen = new SchemaGenerator(new File(fileName), elementTree);
            File destDir = new File(outputDirectory, "src");
            gen.generate(destDir);
            // Compilation reads the sources just written into src, and the parent of src is the
            // output directory itself.
            compile(destDir.getParentFile());
			// The schema copy goes into src, not bin, so it sits next to the generated sources.
			copy(new File(fileName), new File(destDir, (new File(fileName)).getName()));
			// For root path "order" and version "2.1" the name is "ORDER_2_1.descriptor.xml". The
			// generator must have written exactly this file into src, or the copy throws.
			String descriptor = 
				rootPath.toUpperCase() + "_" + 
				elementTree.getVersion().replace('.', '_') + 
				".descriptor.xml"; 
			// bin exists at this point because compile creates it.
			copy(new File(destDir, descriptor), 
					new File(outputDirectory+"/bin", descriptor));
			
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: generated classes from schema");
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.WARNING, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.SchemaGeneratorUIService#readSchemaFile(String)
	 */
	public List<String> readSchemaFile(String fileName) {
		String sourceMethod = "\nMETHOD: readSchemaFile";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameter: " + "\n\t" +
					"filename - " + fileName);
			Schema schema;
			schema =
				SchemaConverter.marshal(new FileInputStream(new File(
						fileName)));
			List<String> list = new ArrayList<String>();
			// Lists the elements returned by getElements, in their order, and the cast expects
			// each entry to be an Element.
			for(int i=0;i<schema.getElements().size();i++) {
				list.add(((Element)schema.getElements().get(i)).getName());
			}
			
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: retrieved list of rootpaths from schema");
			
			return list;
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.SchemaGeneratorUIService#getSchemaVersion(String)
	 */
	public String getSchemaVersion(String fileName) {
		// Unlike the other methods, this one logs neither its parameter nor success, only
		// failures.
		Schema schema;
		try {
			schema = SchemaConverter.marshal(new FileInputStream(new File(
					fileName)));
			return schema.getVersion();
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, "\nMETHOD: getSchemaVersion", "Caught Exception", e);
			return null;
		}
	}

}
