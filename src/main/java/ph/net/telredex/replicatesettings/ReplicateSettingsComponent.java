/*
 * On load, registers the ReplicateSettings string table and puts a SettingsImporter into the
 * shared processor map. It also adds the import command to the main menu. The string table is set
 * first because the type and the command both read from it. Any ManagerException is rethrown as
 * FatalLoadException.
 */
package ph.net.telredex.replicatesettings;

import java.util.Map;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class ReplicateSettingsComponent extends AbstractComponent {

    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.container.Component#load()
     */
    public void load() throws RuntimeException, FatalLoadException {

        try {

            // set the string table
            StringTable st = new StringTable("ReplicateSettings.component.strings");
            // Registered under "ReplicateSettings" so that the
            // Environment.getString("ReplicateSettings", ...) lookups in the command, action and
            // importer resolve.
            Environment.setStringTable("ReplicateSettings", st);

            // register processors
            Type type = new Type(st.getString("REPLICATE_SETTINGS_TYPE"));

            // The source and target type are the same, and the ProcessorInfo is the map key for
            // the importer instance.
            ProcessorInfo importInfo = new ProcessorInfo();
            importInfo.setProcessorType("Importer");
            importInfo.setSourceType(type);
            importInfo.setTargetType(type);

            Map processorMap = (Map) Environment.getContainer().getResource("processorMap");
            processorMap.put(importInfo, new SettingsImporter());

            // import menu
            MenuNode menu = (MenuNode) getContainer().getResource("menuNode");

            Command cmd = GuiUtils.loadCommand("importSettingsCommand.xml");
            // The command gets the component's table, so its TITLE and PROGRESS keys are looked up
            // there.
            cmd.setStringTable(Environment.getStringTable("ReplicateSettings"));

            menu.insertMenuItem(cmd);

            menu = (MenuNode) getContainer().getResource("messageTableMenuNode");

        } catch (ManagerException e) {
            throw new FatalLoadException(e.getMessage(), e);
        }

    }

}
