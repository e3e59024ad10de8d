/*
 * Opens the export mapper dialog and writes the edited column mappings back to disk. The dialog
 * returns a map whose keys name a type, optionally followed by a slash and a recipient GLN, and
 * whose values hold a column-number list under "ExportMapperTreeGroupPanel.ID". run regroups these
 * entries by Type, filing bare type keys under "DEFAULT". It then saves each type's GLN-to-list
 * map through XmlManager to the file registered for that type in the container's
 * "exportMappingsMap". A loading failure and a saving failure are each reported as an error event,
 * and the command then stops.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.util.TypeUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

public class ExportMapperGuiCommand
    extends Command {
    private static final XmlManager MANAGER = XmlManager.getInstance();

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Stays null when the dialog is closed without a value, which skips the whole save step
        // below.
        Map<String, Map<String, List>> values = null;
        try {
            DialogPanel d = GuiUtils.loadDialog("exportMapperGuiDialog.xml");
            d.setStringTable(getStringTable());
            d.draw();
            d.open();
            if (d.getValue() != null) {
                values = (Map<String, Map<String, List>>) d.getValue();
            }
        } catch (Exception e) {
            GuiUtils.raiseErrorEvent(this,
                                     Environment.getString("Gui",
                                                           "error.LOADING",
                                                           getStringTable().
                                                           getString("ExportMapperTreeGroupPanel.ID")),
                                     e);
            // Returning here keeps a dialog that failed to load from reaching the save step.
            return;
        }
        if (values != null) {
            try {
                Map<Type, Map<String, List>> mappingsMap =
                        new HashMap<Type, Map<String, List>>();
                for (Entry<String, Map<String, List>> entry :
                     values.entrySet()) {
                    String gln = null;
                    Type type = null;
                    // keys are either "<type>" or "<type>/<gln>"
                    if (entry.getKey().indexOf('/') > 0) {
                        // A key that starts with a slash fails the indexOf test and is taken whole
                        // as a type label. The limit of 2 keeps any later slashes in the GLN, so
                        // "X/123/4" yields type label "X" and GLN "123/4".
                        String[] details = entry.getKey().split("/", 2);
                        type =
                                TypeUtils.labelWithoutFormatToType(details[0], "XML");
                        gln = details[1];
                    } else {
                        type =
                                TypeUtils.labelWithoutFormatToType(entry.getKey(), "XML");
                        gln = "DEFAULT";
                    }
                    // Keys of the same type share one inner map. A repeated type and GLN pair
                    // overwrites the earlier list.
                    Map<String, List> typeMappings = mappingsMap.get(type);
                    if (typeMappings == null) {
                        typeMappings = new HashMap<String, List>();
                        mappingsMap.put(type, typeMappings);
                    }
                    typeMappings.put(gln,
                                     (List<Integer>) entry.getValue().
                                     get("ExportMapperTreeGroupPanel.ID"));
                }
                Map<Type, File> exportMappingsMap =
                        (Map<Type, File>) Environment.getContainer().getResource("exportMappingsMap");
                for (Entry<Type, Map<String, List>> entry :
                     mappingsMap.entrySet()) {
                    // Writes one file per type, holding every GLN entry of that type, including
                    // "DEFAULT" when present.
                    MANAGER.save(exportMappingsMap.get(entry.getKey()),
                                 entry.getValue());
                }
            } catch (Exception e) {
                GuiUtils.raiseErrorEvent(this,
                                         Environment.getString("Gui",
                                                               "error.SAVING",
                                                               getStringTable().
                                                               getString("ExportMapperTreeGroupPanel.ID")),
                                         e);
                return;
            }
        }

    }
}
