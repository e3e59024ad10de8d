/*
 * Registers the XmlToolsGui string table, then loads three commands from XML files, gives each
 * that table, and inserts them into the shared menu node in the order shown.
 */
package ph.net.telredex.xml.gui;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class XmlToolsGuiComponent extends AbstractComponent {

    public void load() throws RuntimeException, FatalLoadException {
        try {
            StringTable st = new StringTable("XmlToolsGui.component.strings");
            Environment.setStringTable("XmlToolsGui", st);
            Command cmd = 
            	(Command) GuiUtils.loadCommand("importMapperGuiDialogCommand.xml");
            cmd.setStringTable(st);
            MenuNode m = 
            	(MenuNode) Environment.getContainer().getResource("menuNode");
            m.insertMenuItem(cmd);
            cmd = (Command) GuiUtils.loadCommand("exportMapperGuiDialogCommand.xml");
            cmd.setStringTable(st);
            m.insertMenuItem(cmd);
            cmd = (Command) GuiUtils.loadCommand("exporterSettingsDialogCommand.xml");
            cmd.setStringTable(st);
            m.insertMenuItem(cmd);
        } catch (ManagerException e) {
            // Any command file that fails to load aborts the whole component load.
            throw new FatalLoadException(e);
        }
    }
}
