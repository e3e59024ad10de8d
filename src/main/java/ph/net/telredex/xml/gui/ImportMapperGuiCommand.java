/*
 * Opens the dialog defined in importMapperGuiDialog.xml and takes its value, which maps node
 * labels to the field values entered for each node. Labels of the form "type/id" supply per-id
 * constraints. Plain type labels supply that type's mapping list and its constraints under
 * "DEFAULT". Constraints are grouped by Type and saved with XmlManager to the files named in the
 * container's "importConstrainsMap", and mapping lists go to the files in "importMappingsMap". A
 * failure while loading or saving raises an error event and ends the run.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.util.TypeUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.XmlManager;

public class ImportMapperGuiCommand extends Command {
    private static final XmlManager MANAGER = XmlManager.getInstance();
    public void run() {
        Map<String, Map<String,Object>> values = null;
        try {
            DialogPanel d = GuiUtils.loadDialog("importMapperGuiDialog.xml");
            d.setStringTable(this.getStringTable());
            d.draw();
            d.open();
            // When the dialog returns no value, nothing is saved.
            if(d.getValue() != null) {
                values = (Map<String, Map<String,Object>>)d.getValue();
            }
        } catch(Exception e) {
            GuiUtils.raiseErrorEvent(
                this,
                Environment.getString(
                    "Gui",
                    "error.LOADING",
                    this.getStringTable().getString("ImportMapperTreeGroupPanel.ID")),
                    e);
            return;
        }
        if(values != null) {
            try {
                Map<Type, Map<String, Map>> constrainsMap =
                    new HashMap<Type, Map<String, Map>>();
                Map<Type, List> mappingsMap =
                    new HashMap<Type, List>();
                // For example, the key "Label/123" becomes the type for "Label" with id "123"; the
                // split limit of 2 keeps any later slashes inside the id.
                for(Map.Entry<String, Map<String,Object>> entry : values.entrySet()) {
                    String gln = null;
                    Type type = null;
                    // indexOf greater than 0 means a key whose only slash is its first character
                    // is handled as a plain type label.
                    if(entry.getKey().indexOf('/')>0) {
                        String[] details = entry.getKey().split("/",2);
                        type = TypeUtils.labelWithoutFormatToType(details[0], "XML");
                        gln = details[1];
                        // All ids of one type are gathered in one map, so each type is written as
                        // a single constraints file.
                        Map<String, Map> typeConstrains = constrainsMap.get(type);
                        if(typeConstrains == null) {
                            typeConstrains = new HashMap<String, Map>();
                            constrainsMap.put(type, typeConstrains);
                        }
                        typeConstrains.put(
                            gln,
                            (Map)entry.getValue().get("ImportConstrainsTablePanel.ID"));
                    } else {
                        type = TypeUtils.labelWithoutFormatToType(entry.getKey(), "XML");
                        gln = "DEFAULT";
                        // If two keys resolve to the same Type, the later mapping list replaces
                        // the earlier one.
                        mappingsMap.put(
                            type,
                            (List)entry.getValue().get("ImportMappingTablePanel.MAPPER_ID"));
                        Map<String, Map> typeConstrains = constrainsMap.get(type);
                        if(typeConstrains == null) {
                            typeConstrains = new HashMap<String, Map>();
                            constrainsMap.put(type, typeConstrains);
                        }
                        typeConstrains.put(
                            gln,
                            (Map)entry.getValue().get("ImportMappingTablePanel.CONSTRAINS_ID"));
                    }
                }
                // The target file for each saved map is looked up by Type in these container
                // resources.
                Map<Type, File> importMappingsMap =
                    (Map<Type, File>)Environment.getContainer().getResource("importMappingsMap");
                Map<Type, File> importConstrainsMap =
                    (Map<Type, File>)Environment.getContainer().getResource("importConstrainsMap");
                // Constraints are saved before mappings; if one save throws, the saves after it
                // are skipped but files already written stay written.
                for(Map.Entry<Type, Map<String, Map>> entry : constrainsMap.entrySet()) {
                    MANAGER.save(
                        importConstrainsMap.get(entry.getKey()),
                        entry.getValue());
                }
                for(Map.Entry<Type, List> entry : mappingsMap.entrySet()) {
                    MANAGER.save(
                        importMappingsMap.get(entry.getKey()),
                        entry.getValue());
                }
            } catch(Exception e) {
                GuiUtils.raiseErrorEvent(
                    this,
                    Environment.getString(
                        "Gui",
                        "error.SAVING",
                        this.getStringTable().getString("ImportMapperTreeGroupPanel.ID")),
                        e);
                return;
            }
        }
    }
}
