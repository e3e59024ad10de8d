/*
 * Registers the files for one message type into container-wide registries, finding them under the
 * component root by names built from the type. load composes a base name such as "Order_2_0" from
 * the type name and its major and minor version. It then appends suffixes read from the "XmlTools"
 * string table, so XmlToolsComponent must load first to install that table and the registries this
 * class fills. Processor configs go into the "processorMap" resource keyed by ProcessorInfo, and
 * the other files go into per-kind maps keyed by the Type. registerExportDuplicate adds an extra
 * CSV-to-CSV exporter derived from existing configs, and subclasses supply the type through
 * setType before load runs.
 */
package ph.net.telredex.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Type;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.FileToFlatTableImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.core.processor.parser.CsvToFlatTableParser;
import ph.net.telredex.processor.ChainedProcessor;
import ph.net.telredex.processor.Processor;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Abstract representation of a container component
 * specific for a particular type.  The processor, type,
 * mapping and stylesheet files are looked up in the
 * component root using names derived from the type.
 *
 */

public abstract class AbstractXmlTypeComponent 
	extends AbstractComponent {
	
	
/*
************************************************************************
*                                                                      *
*  INTERFACE METHODS                                                   *
*                                                                      *
************************************************************************
*/	
	/**
	 * Registers the processors and files of this component
	 * using file names derived from the type name and version.
	 * Assumes existence of <code>xmlTypeMap</code>.
	 * 
	 * @throws RuntimeException 
	 */
	public void load () 
		throws 	RuntimeException, 
				FatalLoadException {
		
		// The suffixes depend on the string table that XmlToolsComponent installs, so that
		// component has to be loaded before this one.
		StringTable st = Environment.getStringTable ("XmlTools");
		
		String name = 
			getType().getName() 
				+ "_" 
				+ getType().getVersion().getMajorNumber()
				+ "_"
				+ getType().getVersion().getMinorNumber();

		// A missing processor file is skipped without a warning, so a type may provide any subset
		// of these five importers and exporters.
		registerProcessor (name + st.getString ("XmlTools.CVS_IMPORTER_FILE"));
		registerProcessor (name + st.getString ("XmlTools.XML_IMPORTER_FILE"));
		
		registerProcessor (name + st.getString ("XmlTools.CVS_EXPORTER_FILE"));
		registerProcessor (name + st.getString ("XmlTools.XML_EXPORTER_FILE"));
		registerProcessor (name + st.getString ("XmlTools.XSL_EXPORTER_FILE"));
		
		// Only the type file is parsed now; the constraint, mapping and stylesheet registries
		// store the File itself and leave parsing to whoever reads them. A missing file here
		// raises a WarningEvent instead of failing the load.
		registerXmlType (name + st.getString ("XmlTools.TYPE_FILE"));
		registerImportConstrains (name + st.getString ("XmlTools.CONSTRAIN_FILE"));
		registerImportMappings (name + st.getString ("XmlTools.IMPORT_MAPPING_FILE"));
		registerExportMappings (name + st.getString ("XmlTools.EXPORT_MAPPING_FILE"));
		// The null module makes this the type-wide stylesheet, which XslConverter falls back to
		// when no sheet is registered for the sender.
		registerStylesheet (name + st.getString ("XmlTools.XSL_FILE"), null);
	
	}
	
/*
************************************************************************
*                                                                      *
*  PROTECTED PROPERTY MUTATORS                                         *
*                                                                      *
************************************************************************
*/

	/**
	 * Registers the processor loaded from a file to <code>processorMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerProcessor (String filename) throws RuntimeException {
		// Resolved against the component root, like every file this class registers.
		File file = new File (getComponentRoot(), filename);
		if (file.exists()) {
			try {
				// Any failure while parsing or storing, including a config that does not load as a
				// Processor, is rethrown unchecked and aborts load. The key is derived from the
				// processor itself, so two configs that yield an equal ProcessorInfo share one
				// entry, and the later put replaces the earlier.
				Processor processor = loadProcessor (file);
				
				((Map)getContainer().getResource("processorMap")).put(
						new ProcessorInfo(processor),
						processor);
			}
			catch (Exception me) {
				throw new RuntimeException(me);
			}
		}
	}

	/**
	 * Registers an xmltype to <code>xmlTypeMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerXmlType (String filename) 
		throws RuntimeException {
		
		try {
			// true: the registry holds the parsed type definition rather than the File.
			registerFile (filename, "xmlTypeMap", getType(), true);
		}
		catch (Exception me) {
			throw new RuntimeException(me);
		}
	}

	/**
	 * Registers a file to <code>importConstrainsMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerImportConstrains (String filename) 
		throws RuntimeException {
		 
		try {
			registerFile (filename, "importConstrainsMap", getType(), false);
		}
		catch (Exception me) {
			throw new RuntimeException(me);
		}
	}

	/**
	 * Registers a file to <code>importMappingsMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerImportMappings (String filename) 
		throws RuntimeException {
		
		try {
			registerFile (filename, "importMappingsMap", getType(), false);
		}
		catch (Exception me) {
			throw new RuntimeException(me);
		}
	}
	
	/**
	 * Registers a file to <code>exportMappingsMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerExportMappings (String filename) 
		throws RuntimeException {
		
		try {
			registerFile (filename, "exportMappingsMap", getType(), false);
		}
		catch (Exception me) {
			throw new RuntimeException(me);
		}
	}
	
	/**
	 * Registers a file to <code>stylesheetMap</code>
	 * @param filename
	 * @throws RuntimeException
	 */
	protected void registerStylesheet (String filename, String module) 
		throws RuntimeException {
		
		try {
			// The key pairs the type with a module name; XslConverter builds the same kind of key
			// from the message sender to find a module-specific sheet.
			registerFile (
				filename, 
				"stylesheetMap", 
				new StylesheetInfo (getType(), module), 
				false);	
		}
		catch (Exception me) {
			throw new RuntimeException(me);
		}
	}
	
	protected void registerFile (
		String filename, 
		String registry,
		Object key, 
		boolean useManager) 
		
		throws ManagerException {
		
		// useManager chooses between storing the loaded object and storing the raw File. The
		// registry is fetched by name and cast to Map, so XmlToolsComponent must already have
		// created it.
		File file = new File (getComponentRoot(), filename);
		if (file.exists()) {
			((Map)getContainer().getResource (registry)).put(
					key,
					useManager ? 
						XmlManager.getInstance().load(file) : file);
		}
		else {
			// A missing file is reported as a container warning that carries a
			// FileNotFoundException with the full path. Nothing is stored, so readers of the
			// registry find no entry for this key.
			FileNotFoundException ex = new FileNotFoundException (file.getPath());
			Environment.getContainer().raiseEvent (new WarningEvent (
					this, 
					ex.getMessage(),
					ex));
		}
		
	}
	
	/**
	 * Creates two processors based on import config and 
	 * export config but with the export + file export chain
	 * removed.  Instead, an exporter identical to what is
	 * specified by the export config is assigned to do a 
	 * CSV->CSV duplicate of the csv input.
	 */
	protected void registerExportDuplicate(String importConfig, String exportConfig) 
		throws RuntimeException {
		
		File importConfigFile = new File (getComponentRoot(), importConfig);
		File exportConfigFile = new File (getComponentRoot(), exportConfig);
		
		// If either config is missing, the duplicate is not registered and no warning is raised.
		if ( importConfigFile.exists() && exportConfigFile.exists() ) {
			try {
				// Both configs must load as chained file processors whose inner importer and
				// exporter are the concrete classes cast below; any ClassCastException is wrapped
				// in the RuntimeException at the end.
				final ChainedFileImporter importProcessor = (ChainedFileImporter)
						loadProcessor (importConfigFile);
				final ChainedFileExporter exportFileProcessor = (ChainedFileExporter)
						loadProcessor (exportConfigFile);
				
				final FileToFlatTableImporter importer = (FileToFlatTableImporter)
						importProcessor.getFileImporter();
				TargetedFlatTableToFileExporter exporter = (TargetedFlatTableToFileExporter)
						exportFileProcessor.getFileExporter();
				
				TargetedFlatTableToFileExporter duplicateExporter =
					new TargetedFlatTableToFileExporter() {
				
					// Rebuilt on every call: reads the import parser's column mapping list, stores
					// it under "DEFAULT" in a new map and saves that to a temp file removed at JVM
					// exit. TargetedFlatTableToFileExporter.format falls back to "DEFAULT" when
					// the sender has no entry, so every row is rearranged by the import mapping
					// whatever the sender.
					public File getColumnMappingsFile () {
						try {
						    File importColumnMappingFile = 
								((CsvToFlatTableParser)importer.getParser())
								    	.getColumnMappingsFile();
							List importColumnMapping =(List)
								(List)XmlManager.getInstance().load 
									(importColumnMappingFile); //import mapping config
							Map exportColumnMapping = new HashMap();
							exportColumnMapping.put("DEFAULT", importColumnMapping);
							
							File exportMappingFile = File.createTempFile ("duplicate-export", "conf");
							exportMappingFile.deleteOnExit();
							XmlManager.getInstance().save (exportMappingFile, exportColumnMapping);
							return exportMappingFile;
						}
						catch (Exception me) {
							throw new RuntimeException (
									Environment.getString (
											"XmlTools",
											"AbstractXmlTypeComponent.error.LOAD_MAPPING"
									),
									me);	
						}
					}	
				};
				
				// Only append mode, format template and target type are copied from the configured
				// exporter. The file namer is replaced below, and the column mappings come from
				// the override above.
				duplicateExporter.setAppend (exporter.isAppend());
				duplicateExporter.setFormatTemplate (exporter.getFormatTemplate());
				duplicateExporter.setTargetType (exporter.getTargetType());
				
				TemplateBasedNamer namer = new TemplateBasedNamer();
				// The namer template text comes from the XmlTools string table, prefixed with "="
				// like the exporter's default format template.
				String namerTemplate = 
						"=" + Environment.getString (
								"XmlTools", 
								"AbstractXmlTypeComponent.DUPLICATE_NAMER_TEMPLATE"
						);
				namer.setFileNameTemplate(namerTemplate);
				
				duplicateExporter.setFileNamer(namer);
				
				// The original exporter's converter chain is reused, so the duplicate converts
				// data the same way and differs only in how it writes.
				ChainedProcessor exporterConverter = 
					(ChainedProcessor)exportFileProcessor.getConverter();
				ChainedFileExporter duplicateProcessor = 
					new ChainedFileExporter (exporterConverter, duplicateExporter);
				
				// Source and target are both the CSV_FILE variant of this type's name and version,
				// which marks this entry in processorMap as the CSV-to-CSV duplicate.
				Type csvType = new Type(
						getType().getName(),
						"CSV_FILE",
						getType().getVersion());
				
				ProcessorInfo processorInfo = new ProcessorInfo();
				processorInfo.setProcessorType ("Exporter");
				processorInfo.setSourceType (csvType);
				processorInfo.setTargetType (csvType);
				
				((Map)getContainer().getResource("processorMap")).put(
						processorInfo,
						duplicateProcessor);
				
			}
			catch (Exception me) {
				throw new RuntimeException(me);
			}
		}
	}
	
	/**
	 * Loads a processor from its XML configuration file
	 */
	private Processor loadProcessor(final File file) throws ManagerException {
		// Returns whatever object the XML config describes, cast to Processor; callers cast
		// further when they need a specific processor class.
		return (Processor)XmlManager.getInstance().load (file);
	}
	

/*
************************************************************************
*                                                                      *
*  PRIVATE PROPERTIES.                                                 *
*                                                                      *
************************************************************************
*/

	/** The type used by this component */
	private Type type;

	
/*
************************************************************************
*                                                                      *
*  PRIVATE PROPERTY ACCESSORS.                                         *
*                                                                      *
************************************************************************
*/
	protected Type getType () {
		return this.type;
	}
	
	protected void setType (Type type) {
		this.type = type;
	}
}
