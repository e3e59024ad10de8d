/*
 * Command-line tool that carries integer mapping settings from an old element description over to
 * a new descriptor. It reads four XStream files: the old Element tree, the new XmlDescriptor, and
 * import and export lists of integers ordered like the old tree's flattened element list. Each old
 * integer is keyed by its element's property path in upper case. It is then looked up again for
 * every leaf path of the new descriptor, so a setting follows its element by path even when
 * positions change. The two rebuilt lists are written as XStream XML into the output directory.
 */
package ph.fenvetec.xml.build;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.net.telredex.xml.Element;

public class MapOldConf {

    /*
     * args:
     * 	- old element descriptor (e.g. C:\...\SLSRPT_1_0.type.xml)
     *  - new element descriptor (e.g. C:\...\SLSRPT_1_0.descriptor.xml)
     *  - old import mappings conf (e.g. C:\...\SLSRPT_1_0.import-mappings.conf)
     *  - old export mappings conf (e.g. C:\...\SLSRPT_1_0.export-mappings.conf)
     *  - output directory (e.g. C:\...\temp)
     *
     * return:
     *  - import mappings conf is generated into <output directory>\<element name>_<version #>.import-mappings.conf
     *  - export mappings conf is generated into <output directory>\<element name>_<version #>.export-mappings.conf
     */


    @SuppressWarnings("unchecked")
    public static void MappingsConf(String fileNameOldElement, String fileNameNewElement, String fileNameOldConfImport, String fileNameOldConfExport, String outputDirectory) throws IOException {
        FileReader readerOldElement = new FileReader(fileNameOldElement);
        FileReader readerNewElement = new FileReader(fileNameNewElement);
        FileReader readerOldConfImport = new FileReader(fileNameOldConfImport);
        FileReader readerOldConfExport = new FileReader(fileNameOldConfExport);

        XStream xStream = new XStream();


        // Both old conf files must hold at least one Integer per element of the old tree, in
        // Element.toList order. A shorter list makes get(i) below throw IndexOutOfBoundsException.
        List<Integer> oldConfImport = (List<Integer>) xStream.fromXML(readerOldConfImport);
        List<Integer> oldConfExport = (List<Integer>) xStream.fromXML(readerOldConfExport);

        Element oldElement = (Element) xStream.fromXML(readerOldElement);
        XmlDescriptor newElement = (XmlDescriptor) xStream.fromXML(readerNewElement);

        List<Element> oldElementList = Element.toList(oldElement);
        List<String> newElementList = newElement.getLeafList();

        HashMap<String, Integer> mapImport = new HashMap<String, Integer>();
        HashMap<String, Integer> mapExport = new HashMap<String, Integer>();

        // Pairs the i-th old element with the i-th value. Keys are upper-cased so that matching
        // ignores case, and if two elements give the same key, the later value wins. copyMapping
        // turns new slash paths into the same dotted upper-case form.
        for (int i=0; i<oldElementList.size(); i++) {
            mapImport.put(oldElementList.get(i).getFullPropertyName().toUpperCase(), oldConfImport.get(i));
            mapExport.put(oldElementList.get(i).getFullPropertyName().toUpperCase(), oldConfExport.get(i));
        }

        List<Integer> newConfImportList = new ArrayList<Integer>();
        List<Integer> newConfExportListConf = new ArrayList<Integer>();

        // Each new leaf normally adds one value to each list, with 0 where no mapping is found.
        // This keeps the output lists in getLeafList order.
        for (int i=0; i<newElementList.size(); i++) {
            String elementPath = newElementList.get(i);

            copyMapping(mapImport, elementPath, newConfImportList, newElement);
            copyMapping(mapExport, elementPath, newConfExportListConf, newElement);
        }

        // The export list is wrapped in a map under the key "DEFAULT", while the import list is
        // written as a bare list. The two output files therefore have different XML shapes.
        Map<String, List<Integer>> newConfExportList = new HashMap<String, List<Integer>>();
        newConfExportList.put("DEFAULT", newConfExportListConf);

        File tempFolder = new File(outputDirectory);
        // mkdirs creates any missing parent directories; its result is not checked, so a failure
        // shows up only when the writers open.
        tempFolder.mkdirs();

        // The base name is the upper-cased root element name, with ORDER renamed to PO, followed
        // by the version with dots turned into underscores. For example, root "order" and version
        // "1.0" give "PO_1_0".
        String fileName = tempFolder.getAbsolutePath() + "/" + ("ORDER".equals(newElement.getRootElementInfo().getName().toUpperCase()) ? "PO" : newElement.getRootElementInfo().getName().toUpperCase())
                + "_" + newElement.getVersion().replace(".", "_");

        FileWriter writerNewConfImport = new FileWriter(fileName + ".import-mappings.conf");
        FileWriter writerNewConfExport = new FileWriter(fileName +  ".export-mappings.conf");

        xStream.toXML(newConfImportList, writerNewConfImport);
        xStream.toXML(newConfExportList, writerNewConfExport);

        writerNewConfImport.close();
        writerNewConfExport.close();

    }

    /**
     * Appends the mapped value for one new leaf path. An exact match on the dotted path wins.
     * Otherwise, for an element that refers to a simple type, the last path segment is cut off and
     * the parent's value is used, so "a/b/c" falls back to key "A.B". Everything else gets 0.
     */
    private static void copyMapping(HashMap<String, Integer> map,  String elementPath, List<Integer> intConf, XmlDescriptor newElement) {
        String path = elementPath.replace("/", ".").toUpperCase();

        if (map.containsKey(path)) {
            intConf.add(map.get(path));
        } else if (newElement.getElementInfo(elementPath) != null && newElement.getElementInfo(elementPath).isRefSimpleType()) {
            // Matches the final slash and segment. A path with no slash, or one ending in a slash,
            // does not match, and then this leaf adds no value to the list.
            Pattern pattern = Pattern.compile("/[^/]+$");
            Matcher matcher = pattern.matcher(elementPath);

            if (matcher.find()) {
                String parentPath = elementPath.substring(0, elementPath.length() - matcher.group().length());
                path = parentPath.replace("/", ".").toUpperCase();

                if (map.containsKey(path)) {
                    intConf.add(map.get(path));
                } else {
                    intConf.add(0);
                }
            }
        } else  {
            intConf.add(0);
        }
    }

    /**
     * Requires at least five arguments and checks only the file suffixes of the first four; the
     * output directory is taken as given. On any mismatch it prints the syntax and exits with
     * status 1.
     */
    public static void main(String[] args) throws IOException {
        String msg = "\nSYNTAX: runPatcher.bat <old element descriptor (e.g. C:\\...\\SLSRPT_1_0.type.xml)> <new element descriptor (e.g. C:\\...\\SLSRPT_1_0.descriptor.xml) > <old import conf (e.g. C:\\...\\SLSRPT_1_0.import-mappings.conf)> <old export conf (e.g. C:\\...\\SLSRPT_1_0.export-mappings.conf)><output directory (e.g. C:\\...\\temp)>";

        if (args == null || args.length < 5 || (!(args[0].endsWith(".type.xml") && args[1].endsWith(".descriptor.xml") && args[2].endsWith(".import-mappings.conf") && args[3].endsWith(".export-mappings.conf")))) {
            System.err.println(msg);
            System.exit(1);
        }

        MappingsConf(args[0], args[1], args[2], args[3], args[4]);
    }


}
