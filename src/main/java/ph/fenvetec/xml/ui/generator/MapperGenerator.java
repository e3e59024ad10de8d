/*
 * Generates, from an XmlDescriptor, what one XML document type needs in the message-processing
 * framework: Java sources for four converters (XML bytes to bean, bean to XML, bean to flat table,
 * flat table to bean) and a component class, XStream-written mapping files, XML configurations for
 * CSV, XML and XSL importers and exporters, and a component descriptor. generate runs the writers
 * in a fixed order because some of them share state. writeMapperFiles fills constrainsMap for the
 * bean-to-XML converter, and the flat-table-to-bean writer sets documentIdIndex for the CSV
 * importer. The generated code walks the bean tree with get_/set_/add_ accessors built from
 * capitalized element names. The recursive parse helpers keep export columns and import columns in
 * one traversal order.
 */
package ph.fenvetec.xml.ui.generator;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import ph.fenvetec.xml.ElementInfo;
import ph.fenvetec.xml.generator.JavaClassWriter;
import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.fenvetec.xml.model.ModelDescriptor;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.Version;
import ph.net.telredex.core.processor.ByteArrayToFileExporter;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.FileToByteArrayImporter;
import ph.net.telredex.core.processor.FileToFlatTableImporter;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.core.processor.parser.CsvToFlatTableParser;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ChainedProcessor;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;
import ph.net.telredex.xml.AbstractXmlTypeComponent;
import ph.net.telredex.xml.TargetedFlatTableToFileExporter;
import ph.net.telredex.xml.XslConverter;

/**
 * generate reuses the instance fields. Each writeMapperFiles call rebuilds constrainsMap and each
 * flat-table converter resets counter, while documentIdIndex keeps its last value unless a leaf
 * path again equals documentIdPath.
 */
public class MapperGenerator {

    /**
     * The tools version is stamped as a comment line into every generated Java class.
     */
    private static final String VERSION = JavaClassWriter.getXmlToolsVersion();

    /**
     * Schema model queried for paths, element infos and field lists. Its own package name is where
     * the generated code looks for the bean, validator and XmlConverter classes. The packageName
     * field below is the package the generated converters and component are written into.
     */
    private XmlDescriptor xmlDesc;
    private String packageName;
    private String senderPath;
    /**
     * Path to the recipient value. It is turned into a getter chain for message.setRecipient and
     * into the first argument of needsNormalizing in the bean-to-XML converter.
     */
    private String receiverPath;
    /**
     * Path to the document id. It is turned into a getter chain for message.setDocumentId and is
     * also compared with leaf paths to find the id column of the CSV import.
     */
    private String documentIdPath;
    /**
     * Built by writeMapperFiles and read by writeXmlBeanToXmlConverter, so writeMapperFiles must
     * run first. Keys are repeating paths that have no constrain path, and each value is false.
     */
    private Map<String, Boolean> constrainsMap;
    /**
     * Zero-based column of the document id in a flat-table row. It is set while generating the
     * flat-table-to-bean converter and written into the CSV importer as idIndex. It remains at its
     * default 0 when no leaf path has matched documentIdPath.
     */
    private int documentIdIndex;
    /**
     * Shared by two recursive emitters. In the bean-to-flat-table converter it numbers the nested
     * row loops (i1, i2, ...) and ends as the count of braces to close. In the flat-table-to-bean
     * converter it is the next column index to read.
     */
    private int counter;

    /**
     * Only stores the arguments and checks nothing. A path that does not resolve surfaces later,
     * during generate, as an IllegalArgumentException from toGetterMethod.
     */
    public MapperGenerator(XmlDescriptor schemaDesc, String packageName, String senderPath, String receiverPath, String documentIdPath) {
        super();

        this.xmlDesc = schemaDesc;
        this.packageName = packageName;
        this.senderPath = senderPath;
        this.receiverPath = receiverPath;
        this.documentIdPath = documentIdPath;
    }

    /**
     * Creates the package directory and fills destination with sources and configurations. The
     * call order carries dependencies through instance fields, so reordering these calls changes
     * the output.
     */
    public void generate(File destination) throws IOException {
        // Package dots become directory separators, so x.y.z gives destination/x/y/z, where the
        // Java sources go.
        File packageDir = new File(destination, packageName.replace('.', '/'));
        if (!packageDir.exists()) {
            packageDir.mkdirs();
        }

        ElementInfo rootInfo = xmlDesc.getRootElementInfo();

        // Runs first because it builds constrainsMap, which the bean-to-XML converter reads.
        writeMapperFiles(destination);

        // The five Java sources go into the package directory, while the configuration files below
        // go into destination itself.
        writeXmlToXmlBeanConverter(rootInfo, packageDir);
        writeXmlBeanToXmlConverter(rootInfo, packageDir);
        writeXmlBeanToFlatTableConverter(rootInfo, packageDir);
        // Must stay before writeCsvImporter, because generating this converter records
        // documentIdIndex, which the importer writes as idIndex.
        writeFlatTableToXmlBeanConverter(rootInfo, packageDir);
        writeComponent(rootInfo, packageDir);

        writeCsvExporter(rootInfo, destination);
        writeCsvImporter(rootInfo, destination);
        writeXmlExporter(rootInfo, destination);
        writeXmlImporter(rootInfo, destination);
        writeXslExporter(rootInfo, destination);

        // Descriptor that names the component class written by writeComponent.
        writeComponentInfo(rootInfo, destination);
    }

    /**
     * Writes three XStream files under destination. The constrains file lists the paths to
     * normalize. The import and export mapping files hold 1-based numbers, one per non-class path.
     * The CSV configurations refer to these files under components/<prefix>.component/.
     */
    protected void writeMapperFiles(File destination) throws IOException {
        ElementInfo rootInfo = xmlDesc.getRootElementInfo();
        String version = xmlDesc.getVersion().replace('.', '_');
        // For root element order and version 1.0 this gives ORDER_1_0. That matches the
        // fullCapPrefix of the CSV configurations when the version has only major and minor parts.
        String fileName = rootInfo.getName().toUpperCase() + "_" + version;

        // A fresh map on each call, so paths from an earlier generate run do not carry over.
        constrainsMap = new HashMap<String, Boolean>();
        List<Integer> indexList = new ArrayList<Integer>();
        // This local counter shadows the field of the same name and only numbers columns here.
        int counter = 0;
        for (String path : xmlDesc.getPaths()) {
            ElementInfo info = xmlDesc.getElementInfo(path);
            // A repeating element is recorded for normalization only when the descriptor gives it
            // no constrain path.
            if ((info.isMultiple()) && (xmlDesc.getConstrainPath(path) == null)) {
                constrainsMap.put(path, false);
            }

            // Only non-class paths become columns, and each gets the next 1-based number, so three
            // such paths give the list [1, 2, 3].
            if (!info.isClass()) {
                if (info.isRefSimpleType()) {
                    path = path.substring(0, path.lastIndexOf('/'));
                }

                counter++;
                indexList.add(counter);
            }
        }

        // Both maps are keyed by DEFAULT, so the constrains file holds a map from DEFAULT to
        // constrainsMap.
        XStream xStream = new XStream();
        Map<String, Map<String, Boolean>> constrainMapper = new HashMap<String, Map<String, Boolean>>();
        constrainMapper.put("DEFAULT", constrainsMap);
        
        xStream.toXML(constrainMapper, new FileOutputStream(new File(destination, fileName + ".constrains.conf")));

        Map<String, List<Integer>> csvMapper = new HashMap<String, List<Integer>>();
        csvMapper.put("DEFAULT", indexList);

        // The import mappings file holds the bare list, while the export mappings file wraps the
        // same list under DEFAULT.
        xStream.toXML(indexList, new FileOutputStream(new File(destination, fileName + ".import-mappings.conf")));
        xStream.toXML(csvMapper, new FileOutputStream(new File(destination, fileName + ".export-mappings.conf")));
    }

    /**
     * Generates the converter for a message whose payload is XML bytes. It validates the bytes,
     * unmarshals them into the root bean and relabels the message as the BEAN type, with document
     * id and recipient read from the bean.
     */
    protected void writeXmlToXmlBeanConverter(ElementInfo rootInfo, File destination) throws IOException {
        // The validator and XmlConverter are referenced by name in the descriptor's package, e.g.
        // OrderXmlValidator for root order. They must exist there for the generated class to
        // compile.
        String validatorFileName = xmlDesc.getPackageName() + "." + StringUtils.capitalize(rootInfo.getName()) + "XmlValidator";
        String version = xmlDesc.getVersion().replace('.', '_');
        String fileName = StringUtils.capitalize(rootInfo.getName()) + "_" + version + "XmlToXmlBeanConverter";

        File javaFile = new File(destination, fileName + ".java");

        PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
        JavaClassWriter out = new JavaClassWriter(writer);

        out.setPackage(packageName);

        out.skipLine(1);
        out.addComment("MapperGenerator: " + VERSION);
        out.startClass(fileName, AbstractConverter.class, null);
        out.addLine("public " + fileName + "() {");
        // Type strings are NAME/FORMAT/version with the dotted version kept, e.g. ORDER/XML/1.0
        // and ORDER/BEAN/1.0.
        out.addLine("setSourceType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/XML/" + xmlDesc.getVersion() + "\"));");
        out.addLine("setTargetType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/BEAN/" + xmlDesc.getVersion() + "\"));");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("protected void convert(" + Message.class.getName() + " message) throws " + ProcessorException.class.getName() + " {");
        out.addLine("try {");
        // The generated code casts the payload to byte[], so a payload of another type throws
        // ClassCastException, which the generated catch wraps.
        out.addLine(ByteArrayInputStream.class.getName() + " inStream = new " + ByteArrayInputStream.class.getName() + "((byte[]) message.getPayload());");
        out.addLine("new " + validatorFileName + "().validate(inStream);");
        // Validation may have read from the stream. reset rewinds a ByteArrayInputStream to its
        // mark, which is position 0 when none was set, so unmarshal reads the whole document from
        // the start.
        out.addLine("inStream.reset();");
        out.addLine(rootInfo.getType() + " " + rootInfo.getName() + "Document = " + xmlDesc.getPackageName() + "." +
                StringUtils.capitalize(rootInfo.getName()) + "XmlConverter.unmarshal(inStream);");
        out.addLine("message.setPayload(" + rootInfo.getName() + "Document);");
        out.addLine("message.setType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/BEAN/" +
                xmlDesc.getVersion() + "\"));");
        // toGetterMethod turns each path into an accessor suffix relative to the root, e.g.
        // .get_Header().get_IdAsString(). A path that does not resolve throws here, at generation
        // time.
        out.addLine("message.setDocumentId(" + rootInfo.getName() + "Document" + toGetterMethod(rootInfo.getPath(), documentIdPath) + ");");
        out.addLine("message.setRecipient(" + rootInfo.getName() + "Document" + toGetterMethod(rootInfo.getPath(), receiverPath) + ");");
        // Any Exception in the generated method, including a validation failure, becomes a
        // ProcessorException carrying the message and cause.
        out.addLine("} catch (Exception e) {");
        out.addLine("throw new " + ProcessorException.class.getName() + "(e.getMessage(), e);");
        out.addLine("}");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("}");
        out.skipLine(1);

        writer.close();
    }

    /**
     * Generates the reverse converter. It casts the payload to the root bean and normalizes the
     * repeating elements listed in constrainsMap where needsNormalizing allows it for the
     * recipient. It then marshals the bean to bytes, validates them and relabels the message as
     * XML.
     */
    protected void writeXmlBeanToXmlConverter(ElementInfo rootInfo, File destination) throws IOException {
        String validatorFileName = xmlDesc.getPackageName() + "." + StringUtils.capitalize(rootInfo.getName()) + "XmlValidator";
        String version = xmlDesc.getVersion().replace('.', '_');
        String fileName = StringUtils.capitalize(rootInfo.getName()) + "_" + version + "XmlBeanToXmlConverter";

        File javaFile = new File(destination, fileName + ".java");

        PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
        JavaClassWriter out = new JavaClassWriter(writer);

        out.setPackage(packageName);

        out.skipLine(1);
        out.addComment("MapperGenerator: " + VERSION);
        out.startClass(fileName, AbstractNormalizedConverter.class, null);
        out.addLine("public " + fileName + "() {");
        out.addLine("setSourceType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/BEAN/" + xmlDesc.getVersion() + "\"));");
        out.addLine("setTargetType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/XML/" + xmlDesc.getVersion() + "\"));");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("protected void convert(" + Message.class.getName() + " message) throws " + ProcessorException.class.getName() + " {");
        out.addLine(ByteArrayOutputStream.class.getName() + " outStream = new " + ByteArrayOutputStream.class.getName() + "();");
        out.addLine("try {");
        // The variable is named after the root plus Document, e.g. orderDocument.
        // toNormalizedGetterMethod builds the same name from the first path element, so the two
        // must agree.
        out.addLine(rootInfo.getType() + " " + rootInfo.getName() + "Document = (" + rootInfo.getType() + ") message.getPayload();");

        // Needs writeMapperFiles to have filled constrainsMap first. The emitted blocks follow
        // HashMap iteration order.
        for (String path : constrainsMap.keySet()) {
            List<ElementInfo> list = xmlDesc.getElementInfos(path);
            // Stops generation when a recorded path has no element infos, before any accessor
            // chain is emitted for it.
            if (list.size() == 0) {
                throw new IllegalArgumentException("Path not found: " + path);
            }

            // Each normalization block is guarded at run time by needsNormalizing, given the
            // recipient value and the literal path.
            out.addLine("if (needsNormalizing(" + rootInfo.getName() + "Document" + toGetterMethod(rootInfo.getPath(), receiverPath) + ", \"" + path + "\")) {");
            // Starts with an empty prefix, so the chain begins at the root variable, and the
            // iterator walks the path's element infos from the root down.
            toNormalizedGetterMethod("", list.listIterator(), out);
            out.addLine("}");
        }

        // marshal writes into outStream. The bytes are validated before they become the payload,
        // so an invalid result raises ProcessorException and the message keeps its bean payload.
        out.addLine(xmlDesc.getPackageName() + "." + StringUtils.capitalize(rootInfo.getName()) + "XmlConverter.marshal(outStream, " + rootInfo.getName() + "Document);");
        out.addLine("byte[] data = outStream.toByteArray();");
        out.addLine("new " + validatorFileName + "().validate(new " + ByteArrayInputStream.class.getName() + "(data));");
        out.addLine("message.setPayload(data);");
        out.addLine("message.setType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/XML/" +
                xmlDesc.getVersion() + "\"));");
        out.addLine("message.setDocumentId(" + rootInfo.getName() + "Document" + toGetterMethod(rootInfo.getPath(), documentIdPath) + ");");
        out.addLine("message.setRecipient(" + rootInfo.getName() + "Document" + toGetterMethod(rootInfo.getPath(), receiverPath) + ");");
        out.addLine("} catch (Exception e) {");
        out.addLine("throw new " + ProcessorException.class.getName() + "(e.getMessage(), e);");
        out.addLine("}");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("}");
        out.skipLine(1);

        writer.close();
    }

    /**
     * Generates the converter from root bean to a flat table of string rows. Nested for loops, one
     * per repeating field, are opened while the schema is traversed. The cell statements are
     * gathered in lines and emitted once inside the innermost loop, so each combination of loop
     * indexes yields one row.
     */
    protected void writeXmlBeanToFlatTableConverter(ElementInfo rootInfo, File destination) throws IOException {
        String version = xmlDesc.getVersion().replace('.', '_');
        String fileName = StringUtils.capitalize(rootInfo.getName()) + "_" + version + "XmlBeanToFlatTableConverter";

        File javaFile = new File(destination, fileName + ".java");

        PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
        JavaClassWriter out = new JavaClassWriter(writer);

        out.setPackage(packageName);

        out.skipLine(1);
        out.addComment("MapperGenerator: " + VERSION);
        out.startClass(fileName, AbstractConverter.class, null);
        out.addLine("public " + fileName + "() {");
        out.addLine("setSourceType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/BEAN/" + xmlDesc.getVersion() + "\"));");
        out.addLine("setTargetType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/FLAT/" + xmlDesc.getVersion() + "\"));");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("protected void convert(" + Message.class.getName() + " message) throws " + ProcessorException.class.getName() + " {");
        out.addLine(List.class.getName() + "<" + List.class.getName() + "<" + String.class.getName() + ">> flatTable = new " + ArrayList.class.getName() + "<" + List.class.getName() + "<" + String.class.getName() + ">>();");
        out.addLine("try {");
        // The root bean variable is named by the root path, e.g. order, and nested variables
        // extend it with underscores, e.g. order_header.
        out.addLine(rootInfo.getType() + " " + rootInfo.getPath() + " = (" + rootInfo.getType() + ") message.getPayload();");

        List<String> lines = new ArrayList<String>();
        // Loop numbering starts afresh for each generated converter.
        counter = 0;
        // Writes variable and loop code straight to out while appending the per-cell statements to
        // lines.
        parseInfoXmlToFlatTable(rootInfo, rootInfo.getPath(), out, lines);
        // Each leaf adds exactly six entries to lines, so lines.size() / 6 is the column count.
        // For example, 4 leaves give 24 entries and an initial capacity of 4.
        out.addLine(List.class.getName() + "<" + String.class.getName() + "> row = new " + ArrayList.class.getName() + "<" + String.class.getName() + ">(" + lines.size() / 6 + ");");
        // Emitted after every loop is open, so the statements can read the indexes of all
        // enclosing loops.
        for (String line : lines) {
            out.addLine(line);    
        }
        out.addLine("flatTable.add(row);");

        // counter now equals the number of loops opened, so this closes each one. Two repeating
        // fields give two braces.
        for (int i=0; i<counter; i++) {
            out.addLine("}");
        }

        out.addLine("message.setPayload(flatTable);");
        out.addLine("message.setType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/FLAT/" + xmlDesc.getVersion() + "\"));");
        out.addLine("} catch (Exception e) {");
        out.addLine("throw new " + ProcessorException.class.getName() + "(e.getMessage(), e);");
        out.addLine("}");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("}");
        out.skipLine(1);

        writer.close();
    }

    /**
     * Generates the converter from flat table back to the root bean. One root object is created,
     * then each row is read column by column, in the same traversal order the exporter uses,
     * filling or adding child objects.
     */
    protected void writeFlatTableToXmlBeanConverter(ElementInfo rootInfo, File destination) throws IOException {
        String version = xmlDesc.getVersion().replace('.', '_');
        String fileName = StringUtils.capitalize(rootInfo.getName()) + "_" + version + "FlatTableToXmlBeanConverter";

        File javaFile = new File(destination, fileName + ".java");

        PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
        JavaClassWriter out = new JavaClassWriter(writer);

        out.setPackage(packageName);

        out.skipLine(1);
        out.addComment("MapperGenerator: " + VERSION);
        out.startClass(fileName, AbstractConverter.class, null);
        out.addLine("public " + fileName + "() {");
        out.addLine("setSourceType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/FLAT/" + xmlDesc.getVersion() + "\"));");
        out.addLine("setTargetType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/BEAN/" + xmlDesc.getVersion() + "\"));");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("@SuppressWarnings(\"unchecked\")");
        out.addLine("protected void convert(" + Message.class.getName() + " message) throws " + ProcessorException.class.getName() + " {");

        // Column numbering restarts at 0 for this converter, and parseFlatTableToXml advances it
        // by one per leaf.
        counter = 0;

        out.addLine("try {");
        // Declares the root object and the flat table and opens the loop over rows. The brace on
        // the next line closes that loop.
        parseFlatTableToXml(rootInfo, rootInfo.getPath(), out);
        out.addLine("}");
        // The root variable is an underscore plus the root path, e.g. _order, the name
        // parseFlatTableToXml declared.
        out.addLine("message.setPayload(_" + rootInfo.getPath() + ");");
        out.addLine("} catch (Exception e) {");
        out.addLine("throw new " + ProcessorException.class.getName() + "(e.getMessage(), e);");
        out.addLine("}");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("}");
        out.skipLine(1);

        writer.close();
    }

    /**
     * Generates a minimal component class that only sets the XML type, e.g. ORDER/XML/1.0.
     * writeComponentInfo names it as componentClass.
     */
    protected void writeComponent(ElementInfo rootInfo, File destination) throws IOException {
        String version = xmlDesc.getVersion().replace('.', '_');
        String fileName = StringUtils.capitalize(rootInfo.getName()) + "_" + version + "Component";

        File javaFile = new File(destination, fileName + ".java");

        PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
        JavaClassWriter out = new JavaClassWriter(writer);

        out.setPackage(packageName);

        out.skipLine(1);
        out.addComment("MapperGenerator: " + VERSION);
        out.startClass(fileName, AbstractXmlTypeComponent.class, null);
        out.addLine("public " + fileName + "() {");
        out.addLine("setType(new " + Type.class.getName() + "(\"" + rootInfo.getName().toUpperCase() + "/XML/" + xmlDesc.getVersion() + "\"));");
        out.addLine("}");
        out.skipLine(1);
        out.addLine("}");
        out.skipLine(1);

        writer.close();
    }

    /**
     * Writes the CSV export configuration: a chain of the generated XML-to-bean and
     * bean-to-flat-table converters, followed by a flat-table file exporter.
     */
    protected void writeCsvExporter(ElementInfo rootInfo, File destination) throws IOException {
        Version version = new Version(xmlDesc.getVersion());
        String typeName = rootInfo.getName().toUpperCase();
        // For root order with version parts 1 and 0, prefix is Order_1_0 and names the generated
        // classes. fullCapPrefix is ORDER_1_0 and names this configuration and the mapping files.
        String prefix = StringUtils.capitalize(rootInfo.getName()) + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();
        String fullCapPrefix = typeName + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, fullCapPrefix + ".csv-exporter.xml")));

        // Element names are fully qualified class names and nested elements are fields, the form
        // XStream reads back into objects.
        out.println("<" + ChainedFileExporter.class.getName() + ">");
        out.println("  <converter class=\"" + ChainedProcessor.class.getName() + "\">");
        out.println("    <processors>");
        out.println("      <" + packageName + "." + prefix + "XmlToXmlBeanConverter>");
        out.println("        <sourceType>");
        out.println("          <format>XML</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + packageName + "." + prefix + "XmlToXmlBeanConverter>");
        out.println("      <" + packageName + "." + prefix + "XmlBeanToFlatTableConverter>");
        out.println("        <sourceType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>FLAT</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + packageName + "." + prefix + "XmlBeanToFlatTableConverter>");
        out.println("    </processors>");
        // reference attributes are XStream relative paths. The chain's sourceType reuses the first
        // converter's sourceType object, and its targetType reuses the last converter's
        // targetType.
        out.println("    <sourceType reference=\"../processors/" + packageName + "." + prefix + "XmlToXmlBeanConverter/sourceType\"/>");
        out.println("    <targetType reference=\"../processors/" + packageName + "." + prefix + "XmlBeanToFlatTableConverter/targetType\"/>");
        out.println("  </converter>");
        // The exporter takes the flat table from the chain and writes it as text, using the name
        // template, column mapping and format template below.
        out.println("  <fileExporter class=\"" + TargetedFlatTableToFileExporter.class.getName() + "\">");
        out.println("    <append>false</append>");
        out.println("    <fileNamer class=\"" + TemplateBasedNamer.class.getName() + "\">");
        // The FreeMarker directive tags are escaped as &lt; and &gt; to survive as XML text. The
        // messageId part appears only when it exists, with colons turned into commas.
        out.println("      <fileNameTemplate>=${sender[sender?last_index_of(\"/\")..sender?length-1]}&lt;#if messageId?exists&gt;_${messageId?replace(\":\", \",\")}&lt;/#if&gt;.${type.name}.csv</fileNameTemplate>");
        out.println("    </fileNamer>");
        // The prefix, such as Order_1_0, is the component name from writeComponentInfo when the
        // version is "major.minor".
        out.println("    <columnMappingsFile>components/" + prefix + ".component/" + fullCapPrefix + ".export-mappings.conf</columnMappingsFile>");
        // Items in a row are joined by commas, with a newline after each row. An item holding a
        // comma, quote or line break is quoted, its quotes doubled, as the CSV importer reads it.
        out.println("    <formatTemplate>=&lt;#list data as row&gt;&lt;#list row as item&gt;&lt;#if item_index != 0&gt;,&lt;/#if&gt;&lt;#if item?matches(r'(?s).*[,\"\\r\\n].*')&gt;\"${item?replace('\"', '\"\"')}\"&lt;#else&gt;${item}&lt;/#if&gt;&lt;/#list&gt;${\"\\n\"}&lt;/#list&gt;&lt;#t/&gt;</formatTemplate>");
        out.println("    <targetType>");
        out.println("      <format>CSV_FILE</format>");
        out.println("      <name>" + typeName + "</name>");
        out.println("      <version>");
        out.println("        <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("        <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("      </version>");
        out.println("    </targetType>");
        out.println("  </fileExporter>");
        // The exporter's own sourceType points into the converter chain, so the whole
        // configuration starts from the XML type.
        out.println("  <sourceType reference=\"../converter/processors/" + packageName + "." + prefix + "XmlToXmlBeanConverter/sourceType\"/>");
        out.println("</" + ChainedFileExporter.class.getName() + ">");

        // Flushing and closing completes the file, and each configuration writer below ends the
        // same way.
        out.flush();
        out.close();
    }

    /**
     * Writes the CSV import configuration. A CSV parser turns the file into a flat table, then the
     * generated flat-table-to-bean and bean-to-XML converters run as a chain.
     */
    protected void writeCsvImporter(ElementInfo rootInfo, File destination) throws IOException {
        Version version = new Version(xmlDesc.getVersion());
        String typeName = rootInfo.getName().toUpperCase();
        String prefix = StringUtils.capitalize(rootInfo.getName()) + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();
        String fullCapPrefix = typeName + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, fullCapPrefix + ".csv-importer.xml")));

        out.println("<" + ChainedFileImporter.class.getName() + ">");
        out.println("  <converter class=\"" + ChainedProcessor.class.getName() + "\">");
        out.println("    <processors>");
        out.println("      <" + packageName + "." + prefix + "FlatTableToXmlBeanConverter>");
        out.println("        <sourceType>");
        out.println("          <format>FLAT</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + packageName + "." + prefix + "FlatTableToXmlBeanConverter>");
        out.println("      <" + packageName + "." + prefix + "XmlBeanToXmlConverter>");
        out.println("        <sourceType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>XML</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        // Points the bean-to-XML converter at the constrains file written by writeMapperFiles.
        out.println("        <constrainConfFile>components/" + prefix + ".component/" + fullCapPrefix + ".constrains.conf</constrainConfFile>");
        out.println("      </" + packageName + "." + prefix + "XmlBeanToXmlConverter>");
        out.println("    </processors>");
        out.println("    <sourceType reference=\"../processors/" + packageName + "." + prefix + "FlatTableToXmlBeanConverter/sourceType\"/>");
        out.println("    <targetType reference=\"../processors/" + packageName + "." + prefix + "XmlBeanToXmlConverter/targetType\"/>");
        out.println("  </converter>");
        // The parser reads the file through the import mappings list that writeMapperFiles wrote.
        out.println("  <fileImporter class=\"" + FileToFlatTableImporter.class.getName() + "\">");
        out.println("    <parser class=\"" + CsvToFlatTableParser.class.getName() + "\">");
        out.println("      <columnMappingsFile>components/" + prefix + ".component/" + fullCapPrefix + ".import-mappings.conf</columnMappingsFile>");
        // Depends on writeFlatTableToXmlBeanConverter having set documentIdIndex. With generate's
        // order this is the zero-based column of the leaf whose path equals documentIdPath.
        out.println("      <idIndex>" + documentIdIndex + "</idIndex>");
        out.println("    </parser>");
        out.println("    <sourceType>");
        out.println("      <format>CSV_FILE</format>");
        out.println("      <name>" + typeName + "</name>");
        out.println("      <version>");
        out.println("        <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("        <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("      </version>");
        out.println("    </sourceType>");
        out.println("    <targetType>");
        out.println("      <format>FLAT</format>");
        out.println("      <name>" + typeName + "</name>");
        out.println("      <version>");
        out.println("        <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("        <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("      </version>");
        out.println("    </targetType>");
        out.println("  </fileImporter>");
        // The importer's overall target is the XML type produced at the end of the chain.
        out.println("  <targetType reference=\"../converter/processors/" + packageName + "." + prefix + "XmlBeanToXmlConverter/targetType\"/>");
        out.println("</" + ChainedFileImporter.class.getName() + ">");

        out.flush();
        out.close();
    }

    /**
     * Writes an exporter configuration that writes XML bytes to a .xml file with no conversion
     * step.
     */
    protected void writeXmlExporter(ElementInfo rootInfo, File destination) throws IOException {
        Version version = new Version(xmlDesc.getVersion());
        String typeName = rootInfo.getName().toUpperCase();
        String fullCapPrefix = typeName + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, fullCapPrefix + ".xml-exporter.xml")));

        out.println("<" + ByteArrayToFileExporter.class.getName() + ">");
        out.println("  <append>false</append>");
        out.println("  <fileNamer class=\"" + TemplateBasedNamer.class.getName() + "\">");
        out.println("    <fileNameTemplate>=${sender[sender?last_index_of(\"/\")..sender?length-1]}&lt;#if messageId?exists&gt;_${messageId?replace(\":\", \",\")}&lt;/#if&gt;.${type.name}.xml</fileNameTemplate>");
        out.println("  </fileNamer>");
        out.println("  <sourceType>");
        out.println("    <format>XML</format>");
        out.println("    <name>" + typeName + "</name>");
        out.println("    <version>");
        out.println("      <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("      <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("    </version>");
        out.println("  </sourceType>");
        out.println("  <targetType>");
        out.println("    <format>XML_FILE</format>");
        out.println("    <name>" + typeName + "</name>");
        out.println("    <version>");
        out.println("      <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("      <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("    </version>");
        out.println("  </targetType>");
        out.println("</" + ByteArrayToFileExporter.class.getName() + ">");

        out.flush();
        out.close();
    }

    /**
     * Writes the XML file import configuration. The file is read as bytes and then passed through
     * XML-to-bean and bean-to-XML, so the document is validated on the way in and again after it
     * is marshalled back.
     */
    protected void writeXmlImporter(ElementInfo rootInfo, File destination) throws IOException {
        Version version = new Version(xmlDesc.getVersion());
        String typeName = rootInfo.getName().toUpperCase();
        String prefix = StringUtils.capitalize(rootInfo.getName()) + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();
        String fullCapPrefix = typeName + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, fullCapPrefix + ".xml-importer.xml")));

        out.println("<" + ChainedFileImporter.class.getName() + ">");
        out.println("  <converter class=\"" + ChainedProcessor.class.getName() + "\">");
        out.println("    <processors>");
        out.println("      <" + packageName + "." + prefix + "XmlToXmlBeanConverter>");
        out.println("        <sourceType>");
        out.println("          <format>XML</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + packageName + "." + prefix + "XmlToXmlBeanConverter>");
        out.println("      <" + packageName + "." + prefix + "XmlBeanToXmlConverter>");
        out.println("        <sourceType>");
        out.println("          <format>BEAN</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>XML</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + packageName + "." + prefix + "XmlBeanToXmlConverter>");
        out.println("    </processors>");
        out.println("    <sourceType reference=\"../processors/" + packageName + "." + prefix + "XmlToXmlBeanConverter/sourceType\"/>");
        out.println("    <targetType reference=\"../processors/" + packageName + "." + prefix + "XmlBeanToXmlConverter/targetType\"/>");
        out.println("  </converter>");
        // FileToByteArrayImporter turns the XML_FILE source into an XML message that the chain
        // consumes.
        out.println("  <fileImporter class=\"" + FileToByteArrayImporter.class.getName() + "\">");
        out.println("    <sourceType>");
        out.println("      <format>XML_FILE</format>");
        out.println("      <name>" + typeName + "</name>");
        out.println("      <version>");
        out.println("        <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("        <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("      </version>");
        out.println("    </sourceType>");
        out.println("    <targetType>");
        out.println("      <format>XML</format>");
        out.println("      <name>" + typeName + "</name>");
        out.println("      <version>");
        out.println("        <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("        <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("      </version>");
        out.println("    </targetType>");
        out.println("  </fileImporter>");
        out.println("  <targetType reference=\"../converter/processors/" + packageName + "." + prefix + "XmlBeanToXmlConverter/targetType\"/>");
        out.println("</" + ChainedFileImporter.class.getName() + ">");

        out.flush();
        out.close();
    }

    /**
     * Writes an export configuration that turns the XML document into HTML with XslConverter and
     * writes the result to a .html file.
     */
    protected void writeXslExporter(ElementInfo rootInfo, File destination) throws IOException {
        Version version = new Version(xmlDesc.getVersion());
        String typeName = rootInfo.getName().toUpperCase();
        String fullCapPrefix = typeName + "_" + version.getMajorNumber() + "_" + version.getMinorNumber();

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, fullCapPrefix + ".xsl-exporter.xml")));

        out.println("<" + ChainedFileExporter.class.getName() + ">");
        out.println("  <converter class=\"" + ChainedProcessor.class.getName() + "\">");
        out.println("    <processors>");
        // This converter takes the XML type and produces the HTML_FILE type.
        out.println("      <" + XslConverter.class.getName() + ">");
        out.println("        <sourceType>");
        out.println("          <format>XML</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </sourceType>");
        out.println("        <targetType>");
        out.println("          <format>HTML_FILE</format>");
        out.println("          <name>" + typeName + "</name>");
        out.println("          <version>");
        out.println("            <majorNumber>" + version.getMajorNumber() + "</majorNumber>");
        out.println("            <minorNumber>" + version.getMinorNumber() + "</minorNumber>");
        out.println("          </version>");
        out.println("        </targetType>");
        out.println("      </" + XslConverter.class.getName() + ">");
        out.println("    </processors>");
        out.println("    <sourceType reference=\"../processors/" + XslConverter.class.getName() + "/sourceType\"/>");
        out.println("    <targetType reference=\"../processors/" + XslConverter.class.getName() + "/targetType\"/>");
        out.println("  </converter>");
        out.println("  <fileExporter class=\"" + ByteArrayToFileExporter.class.getName() + "\">");
        out.println("    <append>false</append>");
        out.println("    <fileNamer class=\"" + TemplateBasedNamer.class.getName() + "\">");
        out.println("      <fileNameTemplate>=${sender[sender?last_index_of(\"/\")..sender?length-1]}&lt;#if messageId?exists&gt;_${messageId?replace(\":\", \",\")}&lt;/#if&gt;.${type.name}.html</fileNameTemplate>");
        out.println("    </fileNamer>");
        // The file exporter sits one level deeper than the chain's own types, hence ../../ to
        // reach the same Type objects inside converter/processors.
        out.println("    <sourceType reference=\"../../converter/processors/" + XslConverter.class.getName() + "/sourceType\"/>");
        out.println("    <targetType reference=\"../../converter/processors/" + XslConverter.class.getName() + "/targetType\"/>");
        out.println("  </fileExporter>");
        out.println("  <sourceType reference=\"../converter/processors/" + XslConverter.class.getName() + "/sourceType\"/>");
        out.println("</" + ChainedFileExporter.class.getName() + ">");

        out.flush();
        out.close();
    }

    /**
     * Writes the component descriptor, e.g. Order_1_0.component.xml, with the component name,
     * version, dependencies and the generated component class.
     */
    protected void writeComponentInfo(ElementInfo rootInfo, File destination) throws IOException {
        // Unlike the Version-based writers, this keeps every part of the version, so 1.0.2 gives
        // Order_1_0_2.
        String typeName = StringUtils.capitalize(rootInfo.getName()) + "_" + xmlDesc.getVersion().replace('.', '_');

        PrintStream out = new PrintStream(new FileOutputStream(new File(destination, typeName + ".component.xml")));

        out.println("<component>");
        out.println("  <name>" + typeName + "</name>");
        out.println("  <label>" + StringUtils.capitalize(rootInfo.getName()) + " Xml Message Document Type</label>");
        out.println("  <version>" + xmlDesc.getVersion() + "</version>");
        out.println("  <author>ACME</author>");
        out.println("  <required>true</required>");
        out.println("  <dependencies>");
        out.println("    <string>xmlTypeMap</string>");
        out.println("    <string>importMappingsMap</string>");
        out.println("    <string>exportMappingsMap</string>");
        out.println("    <string>stylesheetMap</string>");
        out.println("    <string>processorMap</string>");
        out.println("  </dependencies>");
        // Matches the class name writeComponent builds from the same name, version and
        // packageName.
        out.println("  <componentClass>" + packageName + "." + typeName + "Component</componentClass>");
        out.println("</component>");

        out.flush();
        out.close();
    }

    /**
     * Builds a getter-chain suffix that reads path from an object located at startPath. Entries
     * whose name equals the startPath segment at the same index are skipped. Intermediate elements
     * become .get_X(), and the last becomes an AsString getter or a normalized getter.
     */
    private String toGetterMethod(String startPath, String path) {
        String[] leading = startPath.split("/");
        StringBuffer sb = new StringBuffer();

        // The loop treats entry i as the element for segment i of path. A path with no entries
        // stops generation.
        List<ElementInfo> list = xmlDesc.getElementInfos(path);
        if (list.size() == 0) {
            throw new IllegalArgumentException("Path not found: " + path);
        }

        // Example: startPath order and path order/header/id give .get_Header().get_IdAsString().
        // order is skipped, header is an ELEMENT and id is a value.
        for (int i=0; i<list.size(); i++) {
            ElementInfo info = list.get(i);

            // Skip until end of leading path. 
            if ((leading.length > i) && (info.getName().equals(leading[i]))) {
                continue;
            }

            // Every element except the last must be a plain ELEMENT, so a path that passes through
            // a collection is rejected here.
            if (i != list.size() - 1) {
                // 103: element node
                if (info.getDetailType() == ModelDescriptor.ELEMENT) {
                    sb.append(".get_" + StringUtils.capitalize(info.getName()) + "()");
                } else {
                    throw new IllegalArgumentException("Node is not an ELEMENT type: " + info.getPath());
                }
            } else if ((info.getDetailType() == ModelDescriptor.ELEMENT_VALUE) ||
                       (info.getDetailType() == ModelDescriptor.ATTRIBUTE)) {
                // 106 / 101: element value or attribute node
                sb.append(".get_" + StringUtils.capitalize(info.getName()) + "AsString()");
            } else if (info.isMultiple()) {
                // A repeating last element is read through its normalized getter instead of a
                // string getter.
                sb.append(".getNormalized_" + StringUtils.capitalize(info.getName()) + "()");
            } else {
                throw new IllegalArgumentException("Node is not an ELEMENT_VALUE or ATTRIBUTE type: " + path);
            }
        }

        return sb.toString();
    }

    /**
     * Emits code that normalizes one repeating path by walking its element infos. The first names
     * the root variable, each middle ELEMENT adds a null-guarded getter, and each
     * ELEMENT_COLLECTION also opens a for loop and recurses with the loop variable as the new
     * base. The last element, if repeating, is reset from its normalized getter.
     */
    private void toNormalizedGetterMethod(String lastLine, ListIterator<ElementInfo> itr, JavaClassWriter out) {
        StringBuffer sb = new StringBuffer(lastLine);

        // Local count of braces this call opened. It shadows the field, and each recursion level
        // closes only its own braces.
        int counter = 0;

        while (itr.hasNext()) {
            ElementInfo info = itr.next();
            String cappedName = StringUtils.capitalize(info.getName());

            // After next() on the first element nextIndex is 1, so this picks the root and starts
            // the chain with e.g. orderDocument.
            if (itr.nextIndex() == 1) {
                sb.append(info.getName() + "Document");
            } else if ((itr.hasNext()) && (itr.hasPrevious())) {
                // 103: element node
                if (info.getDetailType() == ModelDescriptor.ELEMENT) {
                    sb.append(".get_" + cappedName + "()");

                    // The null guard opened here stays open until the loop at the end of the
                    // method closes it, so it encloses everything emitted for deeper elements.
                    out.addLine("if (" + sb.toString() + " != null) {");
                    counter++;
                } else if (info.getDetailType() == ModelDescriptor.ELEMENT_COLLECTION) {
                    // 105: repeating element node
                    sb.append(".get_" + cappedName + "()");

                    out.addLine("if (" + sb.toString() + " != null) {");
                    counter++;

                    // The loop variable is an underscore plus the element name, e.g. _item, and
                    // becomes the base of the chain in the recursive call.
                    out.addLine("for (" + info.getType() + " _" + info.getName() + ": " + sb.toString() + ") {");
                    // The recursion shares the iterator and consumes the rest of the path, so the
                    // outer while ends once it returns. For order/items/item/code, with item a
                    // collection and code repeating, it emits: if (orderDocument.get_Items() !=
                    // null) { if (orderDocument.get_Items().get_Item() != null) { for (T _item:
                    // ...) { _item.set_Code(_item.getNormalized_Code()); } } }
                    toNormalizedGetterMethod("_" + info.getName(), itr, out);
                    counter++;
                }
            } else if ((!itr.hasNext()) && (info.isMultiple())) {
                // Reassigns the repeating value from its normalized form through the
                // set_/getNormalized_ pair.
                out.addLine(sb.toString() + ".set_" + cappedName + "(" + sb.toString() + ".getNormalized_" + cappedName + "());");
            } else {
                // Reached when the last element of the path is not repeating.
                throw new IllegalArgumentException("Unexpected node: " + info);
            }
        }

        // Closes the guards and loops opened at this level, three for the example above.
        for (int i=0; i<counter; i++) {
            out.addLine("}");
        }
    }

    /**
     * Emits code that binds the bean variable for rootInfo at currentPath, then recurses into its
     * fields. The root binding is skipped because the converter header already declared it.
     */
    private void parseInfoXmlToFlatTable(ElementInfo rootInfo, String currentPath, JavaClassWriter out, List<String> lines) {
        if (rootInfo != xmlDesc.getRootElementInfo()) {
            // The parent variable is currentPath without its last segment, with slashes as
            // underscores, so order/header/line gives order_header.
            String classVar = currentPath.substring(0, currentPath.lastIndexOf('/')).replace('/', '_');
            String method = classVar + ".get_" + StringUtils.capitalize(rootInfo.getName()) + "()";

            // For a repeating class, the variable was declared null inside its loop. It is filled
            // only when the parent and the list exist and i<counter> is within the list, so a null
            // or empty list leaves it null and every cell below it empty.
            if (rootInfo.isMultiple()) {
                out.addLine("if ((" + classVar + " != null) && (" + method + " != null) && (i" + counter + " < " + method + ".size())) {");
                out.addLine(currentPath.replace('/', '_') + " = " + method + ".get(i" + counter + ");");
                out.addLine("}");
            } else {
                // A single child is declared here and stays null when its parent is null, so the
                // guards below see null instead of failing.
                out.addLine(rootInfo.getType() + " " + currentPath.replace('/', '_') + " = null;");
                out.addLine("if (" + classVar + " != null) {");
                out.addLine(currentPath.replace('/', '_') + " = " + method + ";");
                out.addLine("}");
            }
        }

        // Extension-type fields come before the type's own fields. The import side uses the same
        // order, so column positions agree.
        parseInfoXmlToFlatTable(xmlDesc.getFields(rootInfo.getExtensionType()), currentPath, out, lines);
        parseInfoXmlToFlatTable(xmlDesc.getFields(rootInfo.getType()), currentPath, out, lines);
    }

    /**
     * Walks a field list. Each repeating field opens a for loop that stays open until the
     * converter closes them all, each class field recurses, and each leaf appends a six-entry cell
     * statement that reads from the current variables.
     */
    private void parseInfoXmlToFlatTable(List<ElementInfo> fieldList, String currentPath, JavaClassWriter out, List<String> lines) {
        if (fieldList != null) {
            for (ElementInfo field : fieldList) {
                String classVar = currentPath.replace('/', '_');
                String path = currentPath + "/" + field.getName();
                String fieldVar = path.replace('/', '_');

                // Loops are numbered by the shared counter, so i1 is the first repeating field met
                // in traversal and i2 the next, each nested inside the earlier ones.
                if (field.isMultiple()) {
                    counter++;

                    out.addLine(List.class.getName() + " " + fieldVar + "_list = null;");
                    out.addLine("if (" + classVar + " != null) {");
                    out.addLine(fieldVar + "_list = " + classVar + ".get_" + StringUtils.capitalize(field.getName()) + "();");
                    out.addLine("}");
                    // At least one iteration runs even for a null or empty list, so a row still
                    // appears with empty cells. Lists of 2 and 3 give 6 rows through the nested
                    // loops.
                    out.addLine("for (int i" + counter + " = 0; i" + counter + " < " + Math.class.getName() + ".max("+fieldVar+"_list == null ? 1 : "+fieldVar+"_list.size(), 1); i" + counter + " ++) {");

                    // Declared inside the loop so each iteration starts from null before the
                    // nested binding fills it.
                    if (field.isClass()) {
                        out.addLine(field.getType() + " " + fieldVar + " = null;");
                    }
                }

                if (field.isClass()) {
                    parseInfoXmlToFlatTable(field, path, out, lines);
                } else {
                    String method = classVar + ".get_" + StringUtils.capitalize(field.getName()) + "()";
                    // Six entries per leaf, the path comment and five statements, which the
                    // caller's division by 6 relies on.
                    lines.add("// " + path);
                    String guard = "(" + classVar + " != null)";
                    if (field.isMultiple()) {
                        // A repeating leaf reads element i<counter> of its list, and the guard
                        // yields an empty cell once the index passes the list size.
                        guard += " && (" + fieldVar + "_list != null) && (i" + counter + " < " + fieldVar + "_list.size())";
                        method += ".get(i" + counter + ")";
                    }
                    // The cell holds toString() of the value, or an empty string when the owning
                    // object, the list or the value is null.
                    lines.add("if (" + guard + " && (" + method + " != null)) {");
                    lines.add("row.add(" + method + ".toString());");
                    lines.add("} else {");
                    lines.add("row.add(\"\");");
                    lines.add("}");
                }
            }
        }
    }

    /**
     * Emits code that declares the bean variable for rootInfo at currentPath and then fills it
     * from the row. For the root it also casts the payload to the flat table and opens the row
     * loop, so the single root object collects every row.
     */
    private void parseFlatTableToXml(ElementInfo rootInfo, String currentPath, JavaClassWriter out) {
        String rootVar = null;

        if (rootInfo == xmlDesc.getRootElementInfo()) {
            rootVar = "_" + currentPath;
            out.addLine(rootInfo.getType() + " " + rootVar + " = new " + rootInfo.getType() +"();");
            out.addLine(List.class.getName() + "<" + List.class.getName() + "<" + String.class.getName() + ">> flatTable = (" +
                        List.class.getName() + "<" + List.class.getName() + "<" + String.class.getName() + ">>) message.getPayload();");
            // Rows all add to the same root object. Repeating children get a new instance per row,
            // while single children are reused.
            out.addLine("for (" + List.class.getName() + "<" + String.class.getName() + "> row: flatTable) {");
        } else {
            // Variables are an underscore plus the path with underscores, so order/header yields
            // _order_header and its parent _order.
            String parentVar = "_" + currentPath.substring(0, currentPath.lastIndexOf('/')).replace('/', '_');
            rootVar = parentVar + "_" + rootInfo.getName();

            // A single child is taken from the parent when already set, so values from successive
            // rows merge into one object.
            if (!rootInfo.isMultiple()) {
                out.addLine(rootInfo.getType() + " " + rootVar + " = " + parentVar + ".get_" + StringUtils.capitalize(rootInfo.getName()) + "();");
                out.addLine("if (" + rootVar + " == null) {");
                out.addLine(rootVar + " = new " + rootInfo.getType() + "();");
                out.addLine("}");
            } else {
                // A repeating child starts fresh for every row and is added to the parent below
                // only when it is not empty.
                out.addLine(rootInfo.getType() + " " + rootVar + " = new " + rootInfo.getType() + "();");
            }
        }

        // Extension-type fields first, then the type's own fields, matching the exporter's column
        // order.
        parseFlatTableToXml(rootVar, xmlDesc.getFields(rootInfo.getExtensionType()), currentPath, out);
        parseFlatTableToXml(rootVar, xmlDesc.getFields(rootInfo.getType()), currentPath, out);
    }

    /**
     * Walks a field list. Class fields recurse and are attached to rootVar when not empty, and
     * each leaf reads the next column and sets or adds its string value.
     */
    private void parseFlatTableToXml(String rootVar, List<ElementInfo> fieldList, String currentPath, JavaClassWriter out) {
        if (fieldList != null) {
            for (ElementInfo field : fieldList) {
                String path = currentPath + "/" + field.getName();
                String fieldVar = "_" + path.replace('/', '_');

                if (field.isClass()) {
                    parseFlatTableToXml(field, path, out);

                    // The bean's isEmpty check keeps rows with blank cells from attaching empty
                    // children.
                    out.addLine("if (!" + fieldVar + ".isEmpty()) {");
                    if (field.isMultiple()) {
                        out.addLine(rootVar + ".add_" + StringUtils.capitalize(field.getName()) + "(" + fieldVar + ");");
                    } else {
                        out.addLine(rootVar + ".set_" + StringUtils.capitalize(field.getName()) + "(" + fieldVar + ");");
                    }
                    out.addLine("}");
                } else {
                    out.addComment(path);
                    // Column positions follow traversal order from 0, and an empty cell leaves the
                    // field untouched. A row with fewer cells makes get throw, which the generated
                    // catch wraps.
                    out.addLine("if (!\"\".equals(row.get(" + counter + "))) {");
                    if (field.isMultiple()) {
                        out.addLine(rootVar + ".add_" + StringUtils.capitalize(field.getName()) + "AsString(row.get(" + counter + "));");
                    } else {
                        out.addLine(rootVar + ".set_" + StringUtils.capitalize(field.getName()) + "AsString(row.get(" + counter + "));");
                    }
                    out.addLine("}");

                    // Records which column holds the document id, for the CSV importer's idIndex.
                    if (path.equals(documentIdPath)) {
                        documentIdIndex = counter;
                    }
                    counter++;
                }
            }
        }
    }
}
