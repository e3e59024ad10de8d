/*
 * Opens the exporter settings dialog, applies the entered file-name and CSV format templates to
 * the registered exporters, and saves each changed exporter under its component directory. For
 * each label in the dialog value, it derives the target file Type. It then finds the exporter in
 * the container's "processorMap" by a ProcessorInfo running from the matching XML type to that
 * target. Exporters whose namer is not template based are skipped. The saved file name is the
 * component template output up to its first dot, plus a suffix chosen by the label's format.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.WordUtils;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.processor.namer.TemplateBasedNamer;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.xml.TargetedFlatTableToFileExporter;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

public class ExporterSettingsDialogCommand
    extends Command {
    private static final TemplateEngine TEMPLATE =
            TemplateEngine.getInstance();
    private static final XmlManager MANAGER = XmlManager.getInstance();
    /**
     * These statics are read from Environment once, when the class loads.
     */
    private static final String COMPONENT_DIR_TEMPLATE =
            Environment.getString("XmlToolsGui",
                                  "template.COMPONENT_DIRECTORY");
    private static final String CSV_FILENAME_SUFFIX =
            Environment.getString("XmlTools",
                                  "XmlTools.CVS_EXPORTER_FILE");
    private static final String XML_FILENAME_SUFFIX =
            Environment.getString("XmlTools",
                                  "XmlTools.XML_EXPORTER_FILE");
    private static final String XSL_FILENAME_SUFFIX =
            Environment.getString("XmlTools",
                                  "XmlTools.XSL_EXPORTER_FILE");
    private static final File componentRoot =
            Environment.getContainer().getComponentRoot();

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Stays null if the dialog fails to load or is closed without a value, so nothing is
        // saved.
        Map values = null;
        try {
            DialogPanel d =
                    GuiUtils.loadDialog("exporterSettingsDialog.xml");
            d.setStringTable(getStringTable());
            d.draw();
            d.open();
            if (d.getValue() != null) {
                values = (Map) d.getValue();
            }
        } catch (Exception ex) {
            GuiUtils.raiseErrorEvent(this,
                                     Environment.getString("Gui",
                                                           "error.LOADING",
                                                           getStringTable().
                                                           getString("ExporterSettingsDialog.DIALOG")),
                                     ex);
        }
        if (values != null) {
            try {
                Map processorMap =
                        (Map) Environment.getContainer().getResource("processorMap");
                for (Iterator itr = values.keySet().iterator();
                     itr.hasNext(); ) {
                    String label = (String) itr.next();
                    Type t =
                            TypeUtils.labelWithFormatToType(label, "_FILE");
                    String component =
                            TEMPLATE.process(COMPONENT_DIR_TEMPLATE, t);
                    // Takes the component text up to its first dot, so "abc.def" gives the base
                    // name "abc".
                    String filename =
                            component.substring(0, component.indexOf("."));
                    Map map = (Map) values.get(label);
                    // The lookup key is an Exporter from the XML type of the same name and version
                    // to the file type.
                    ProcessorInfo info = new ProcessorInfo();
                    info.setProcessorType("Exporter");
                    info.setSourceType(new Type(t.getName(),
                                                "XML",
                                                t.getVersion()));
                    info.setTargetType(t);
                    FileExporter exporter =
                            (FileExporter) processorMap.get(info);
                    // only exporters with a template based namer can be configured
                    if (!(exporter.getFileNamer() instanceof
                          TemplateBasedNamer)) {
                        continue;
                    }
                    TemplateBasedNamer namer =
                            (TemplateBasedNamer) exporter.getFileNamer();
                    // The dialog's file name entry is stored as the namer's template with a
                    // leading "=".
                    namer.setFileNameTemplate("=" +
                                              map.get("ExporterSettingsDialog.FILENAME"));
                    // The label tests run in this order and need the format name after the first
                    // character. A CSV exporter is cast to a chain whose inner exporter is a flat
                    // table exporter, and that inner exporter's format template is replaced the
                    // same way.
                    if (label.indexOf("CSV") > 0) {
                        TargetedFlatTableToFileExporter formatter =
                                (TargetedFlatTableToFileExporter) ((ChainedFileExporter) exporter).getFileExporter();
                        formatter.setFormatTemplate("=" +
                                                    map.get("ExporterSettingsDialog.CSV_FORMAT"));
                        filename += CSV_FILENAME_SUFFIX;
                    } else if (label.indexOf("XML") > 0) {
                        filename += XML_FILENAME_SUFFIX;
                    } else if (label.indexOf("HTML") > 0) {
                        filename += XSL_FILENAME_SUFFIX;
                    }
                    // Writes the exporter to componentRoot, then the component with each word
                    // capitalized, then the base name plus suffix. A label that matches no format
                    // gets no suffix.
                    MANAGER.save(new File(componentRoot,
                                          WordUtils.capitalizeFully(component) +
                                          "/" + filename), exporter);
                }
            } catch (Exception ex) {
                GuiUtils.raiseErrorEvent(this,
                                         Environment.getString("Gui",
                                                               "error.SAVING",
                                                               getStringTable().
                                                               getString("ExporterSettingsDialog.DIALOG")),
                                         ex);
            }
        }
    }
}
