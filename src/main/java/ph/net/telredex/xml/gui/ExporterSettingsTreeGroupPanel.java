/*
 * Builds a tree of settings panels, one for each processor in the container's "processorMap" whose
 * type is "Exporter" and whose file namer is a TemplateBasedNamer. For each such exporter, draw
 * loads a panel from exporterSettingsPanel.xml and fills it with the filename template. It also
 * fills the CSV format template when the exporter chains to a TargetedFlatTableToFileExporter.
 * Both templates are shown with their first character removed. It then replaces the TEST and
 * DEFAULT buttons with commands bound to that panel. The tree label built from the exporter's
 * target type keys the panel's values, and the handlers read it back from the tree selection. The
 * test handlers put "=" in front of the field text before giving it to the TemplateEngine.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Control;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.ButtonField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.Field;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.client.gui.template.TextAreaField;
import ph.net.telredex.client.gui.template.TreeGroupPanel;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.xml.TargetedFlatTableToFileExporter;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;
import ph.selrabex.util.validator.StringValidator;

public class ExporterSettingsTreeGroupPanel extends TreeGroupPanel {
    private static final TemplateEngine TEMPLATE = TemplateEngine.getInstance();
    private static final XmlManager MANAGER = XmlManager.getInstance();
    /**
     * Read from the XmlToolsGui resources with its first character dropped, like the displayed
     * templates; setDefaultFileNameTemplate appends a file extension to it.
     */
    private static final String DEFAULT_FILENAME_TEMPLATE =
        Environment.getString("XmlToolsGui","template.DEFAULT_FILENAME").substring(1);
    private static final String DEFAULT_CSV_FORMAT_TEMPLATE =
        Environment.getString("XmlToolsGui","template.DEFAULT_CSV_FORMAT").substring(1);
    /**
     * Model for testCsvFormatterTemplate: the key "data" maps to a list of two rows, each a list
     * of four strings.
     */
    private static final Map SAMPLE_CSV_DATA = new HashMap(1);
    /**
     * Shared mutable sample; testFileNameTemplate sets its type from the selected tree node before
     * every run.
     */
    private static final Message SAMPLE_MESSAGE = new Message();
    /**
     * Test filenames are created as real files in the system temp directory, so the file system
     * itself checks whether the name is usable.
     */
    private static final File TEMP_DIR = new File(System.getProperty("java.io.tmpdir"));
    
    static {
        SAMPLE_CSV_DATA.put("data",
            Arrays.asList(
                new List[] {
                    Arrays.asList(new String[] { "row1-data1", "row1-data2", "row1-data3", "row1-data4" }),
                    Arrays.asList(new String[] { "row2-data1", "row2-data2", "row2-data3", "row2-data4" }) }));
        SAMPLE_MESSAGE.setDocumentId("1111");
        SAMPLE_MESSAGE.setFilename("filename.dat");
        SAMPLE_MESSAGE.setMessageId("2005-08-27T23:00:51.7149Z@host1.example");
        SAMPLE_MESSAGE.setRecipient("http://www.registry.example/party/recipientGln");
        SAMPLE_MESSAGE.setSender("http://www.registry.example/party/senderGln");
    }
    
    public void draw(Control control) {
        try {
            HashMap values = new HashMap();
            Map map = (Map)Environment.getContainer().getResource("processorMap");
            List infoSet = new ArrayList();
            // The first pass keeps only the keys whose processor type is "Exporter"; each key's
            // exporter is then looked up from the same map.
            Iterator itr = map.keySet().iterator();
            while(itr.hasNext()) {
                ProcessorInfo info = (ProcessorInfo)itr.next();
                if("Exporter".equals(info.getProcessorType())) {
                    infoSet.add(info);
                }
            }
            itr = infoSet.iterator();
            while(itr.hasNext()) {
                // A new panel is loaded for every exporter, so each anonymous command below
                // captures its own panel.
                final GroupPanel panel = (GroupPanel)MANAGER.load("exporterSettingsPanel.xml");
                ProcessorInfo info = (ProcessorInfo)itr.next();
                FileExporter exporter = (FileExporter)map.get(info);
                HashMap grpValues = new HashMap(2);
                // Exporters without a TemplateBasedNamer are dropped from the list and get no tree
                // node.
                if(!(exporter.getFileNamer() instanceof TemplateBasedNamer)) {
                    itr.remove();
                    continue;
                }
                TemplateBasedNamer namer = (TemplateBasedNamer)exporter.getFileNamer();
                grpValues.put("ExporterSettingsDialog.FILENAME", namer.getFileNameTemplate().substring(1));
                // The CSV format is filled only for a chained exporter wrapping a
                // TargetedFlatTableToFileExporter; it is made required, with the regex ".+?"
                // asking for at least one character. For other exporters the field stays not
                // required and has no value, and setActivePanel and the CSV handlers rely on that.
                if(exporter instanceof ChainedFileExporter) {
                    ChainedFileExporter chainedExporter = (ChainedFileExporter)exporter;
                    if(chainedExporter.getFileExporter() instanceof TargetedFlatTableToFileExporter) {
                        TargetedFlatTableToFileExporter formatter =
                            (TargetedFlatTableToFileExporter)chainedExporter.getFileExporter();
                        grpValues.put("ExporterSettingsDialog.CSV_FORMAT", formatter.getFormatTemplate().substring(1));
                        panel.getField("ExporterSettingsDialog.CSV_FORMAT").setRequired(true);
                        StringValidator v = new StringValidator();
                        v.setRegex(".+?");
                        panel.getField("ExporterSettingsDialog.CSV_FORMAT").setValidator(v);
                    }
                }
                // This label is both the tree node text and the key under which this panel's
                // values are stored in the map passed to setValue.
                String label = TypeUtils.typeToString(exporter.getTargetType(), true);
                values.put(label, grpValues);
                ButtonField buttons =
                    (ButtonField)panel.getField(
                        "ExporterSettingsDialog.FILENAME_BUTTONS");
                // Each button's command is swapped for a new one that keeps the id of the
                // XML-loaded command but runs a handler bound to this panel.
                Command oldCmd =
                    (Command)buttons.getButtonMap().get(
                        "ExporterSettingsDialog.TEST");
                Command newCmd =
                    new Command() {
                        public void run() {
                            testFileNameTemplate(panel);
                        }
                    };
                newCmd.setId(oldCmd.getId());
                newCmd.setStyle("PUSH");
                buttons.getButtonMap().put(
                    "ExporterSettingsDialog.TEST",
                    newCmd);
                oldCmd =
                    (Command)buttons.getButtonMap().get(
                        "ExporterSettingsDialog.DEFAULT");
                newCmd =
                    new Command() {
                        public void run() {
                            setDefaultFileNameTemplate(panel);
                        }
                    };
                newCmd.setId(oldCmd.getId());
                newCmd.setStyle("PUSH");
                buttons.getButtonMap().put(
                    "ExporterSettingsDialog.DEFAULT",
                    newCmd);
                buttons =
                    (ButtonField)panel.getField(
                        "ExporterSettingsDialog.FORMATTER_BUTTONS");
                oldCmd =
                    (Command)buttons.getButtonMap().get(
                        "ExporterSettingsDialog.TEST");
                newCmd =
                    new Command() {
                        public void run() {
                            testCsvFormatterTemplate(panel);
                        }
                    };
                newCmd.setId(oldCmd.getId());
                newCmd.setStyle("PUSH");
                buttons.getButtonMap().put(
                    "ExporterSettingsDialog.TEST",
                    newCmd);
                oldCmd =
                    (Command)buttons.getButtonMap().get(
                        "ExporterSettingsDialog.DEFAULT");
                newCmd =
                    new Command() {
                        public void run() {
                            setDefaultCsvFormatterTemplate(panel);
                        }
                    };
                newCmd.setId(oldCmd.getId());
                newCmd.setStyle("PUSH");
                buttons.getButtonMap().put(
                    "ExporterSettingsDialog.DEFAULT",
                    newCmd);
                addTreeNode(label, panel);
            }
            // super.draw and setValue run only after every node has been added, so the values map
            // covers all panels.
            super.draw(control);
            setValue(values);
        }
        catch(Exception ex) {
            // Any failure while building is rethrown unchecked, with the original as its cause.
            throw new RuntimeException(ex.getMessage(),ex);
        }
    }
    /**
     * Children 2 and 3 are enabled only when the panel's CSV format value is non-blank, so panels
     * for exporters without a formatter show them disabled.
     */
    protected void setActivePanel(Panel p) {
        super.setActivePanel(p);
        Map m = (Map)p.getValue();
        ((Field)p.getChildren().get(2)).setEnabled(!StringUtils.isBlank((String)m.get("ExporterSettingsDialog.CSV_FORMAT")));
        ((Field)p.getChildren().get(3)).setEnabled(!StringUtils.isBlank((String)m.get("ExporterSettingsDialog.CSV_FORMAT")));
    }
    /**
     * Runs only for a required field, which means a formatter-backed exporter; otherwise it shows
     * an empty information alert. Success shows the rendered sample rows, and a failure shows the
     * exception message as an error.
     */
    private void testCsvFormatterTemplate(Panel p) {
        StringBuffer buffer = new StringBuffer();
        boolean error = false;
        TextAreaField ta = (TextAreaField)p.getChildren().get(2);
        if(ta.isRequired()) {
            try {
                String s = TEMPLATE.process("="+ta.getValue(),SAMPLE_CSV_DATA);
                buffer.append(s);
            }
            catch(Exception e) {
                error = true;
                buffer.append(e.getMessage());
            }
        }
        GuiUtils.createAlert(
            (error) ? AlertType.ERROR : AlertType.INFORMATION, AlertButtonType.OK,
            buffer.toString());
    }
    /**
     * Turns the selected node's label into a Type using the "_FILE" format and renders the
     * template against the sample message. It then creates that file in the temp directory and
     * shows the file name. If the file already exists, createNewFile returns false but the name is
     * still shown. An IOException, for example from a name pointing into a missing directory,
     * shows the localized invalid-filename text; any other exception shows its own message.
     */
    private void testFileNameTemplate(Panel p) {
        StringBuffer buffer = new StringBuffer();
        boolean error = false;
        TextAreaField ta = (TextAreaField)p.getChildren().get(0);
        try {
            Type t = TypeUtils.labelWithFormatToType(tree.getSelection()[0].getText(),"_FILE");
            SAMPLE_MESSAGE.setType(t);
            File f =
                new File(
                    TEMP_DIR,
                    TEMPLATE.process("="+ta.getValue(),SAMPLE_MESSAGE));
            f.createNewFile();
            buffer.append(f.getName());
        }
        catch(Exception e) {
            error = true;
            if(e instanceof IOException) {
                buffer.append(this.getStringTable().getString("ExporterSettingsDialog.ERROR_INVALID_FILENAME"));
            }
            else {
                buffer.append(e.getMessage());
            }
        }
        GuiUtils.createAlert(
            (error) ? AlertType.ERROR : AlertType.INFORMATION, AlertButtonType.OK,
            buffer.toString());
    }
    /**
     * The default is applied only to a required field, which means only panels for exporters with
     * a CSV formatter.
     */
    private void setDefaultCsvFormatterTemplate(Panel p) {
        if(((Field)p.getChildren().get(2)).isRequired()) {
            ((Field)p.getChildren().get(2)).setValue(DEFAULT_CSV_FORMAT_TEMPLATE);
        }
    }
    /**
     * The extension comes from the first of CSV, XML or HTML found in the selected label at an
     * index above 0, so a match at the very start is not counted. For example, a label "X CSV"
     * gives the default template followed by "csv".
     */
    private void setDefaultFileNameTemplate(Panel p) {
        String ext = null;
        if(tree.getSelection()[0].getText().indexOf("CSV")>0) {
            ext = "csv";
        }
        else if(tree.getSelection()[0].getText().indexOf("XML")>0) {
            ext = "xml";
        }
        else if(tree.getSelection()[0].getText().indexOf("HTML")>0) {
            ext = "html";
        }
        ((Field)p.getChildren().get(0)).setValue(DEFAULT_FILENAME_TEMPLATE+ext);
    }
}
