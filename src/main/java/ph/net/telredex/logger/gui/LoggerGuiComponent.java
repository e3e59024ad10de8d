/*
 * Builds the logger GUI while the container loads. It registers the "LoggerGui" string table,
 * reads the panel's line limit and lock setting from a saved XML map or else from string-table
 * defaults, and adds a RealtimeLoggerPanel to the south tab of the container's
 * "applicationWindow". It then loads two commands from XML and inserts them into the container's
 * "menuNode". A ManagerException reaching the outer catch is rethrown as FatalLoadException.
 */
package ph.net.telredex.logger.gui;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class LoggerGuiComponent extends AbstractComponent {

    public void load() throws RuntimeException, FatalLoadException {
		try {

    		//load stringTable
        	StringTable stringTable = new StringTable("LoggerGui.component.strings");
        	Environment.setStringTable("LoggerGui", stringTable);

            ApplicationWindow window = (ApplicationWindow)getContainer().getResource("applicationWindow");

        	// String-table defaults apply when saved settings are absent or unreadable.
        	int limit = Integer.parseInt(stringTable.getString("RealtimeLoggerPanel.DEFAULT_LINES"));
        	boolean lockLogArea = BooleanUtils.toBoolean(stringTable.getString("RealtimeLoggerPanel.DEFAULT_LOCK"));

    		// Any failure reading saved settings is swallowed. If LIMIT parses and LOCK then
    		// fails, the saved limit is kept with the default lock.
    		try {
    			// The settings file sits under the component root, with its name taken from the
    			// string table; a null map keeps both defaults.
    			Map map = (Map)XmlManager.getInstance().load(new File(getContainer().getComponentRoot(), stringTable.getString("LoggerGuiComponent.SAVE_FILE")));
    			if (map != null) {
    				limit = Integer.parseInt((String)map.get("RealtimeLoggerSettingsDialog.LIMIT"));
    				// LOCK is stored as a boolean array, and only its first element is read.
    				lockLogArea = ((boolean[])map.get("RealtimeLoggerSettingsDialog.LOCK"))[0];
    			}
    		}
    		catch (Exception ignore) {}

        	RealtimeLoggerPanel loggerPanel = new RealtimeLoggerPanel(limit, lockLogArea);
        	loggerPanel.setStringTable(stringTable);
        	loggerPanel.setId("RealtimeLoggerPanel.PANEL");
        	window.addToSouthTab(loggerPanel, true);

        	MenuNode menu = (MenuNode)getContainer().getResource("menuNode");

            // Both commands share the same string table as the panel.
            Command cmd = GuiUtils.loadCommand("logViewerDialogCommand.xml");
			cmd.setStringTable(stringTable);
			menu.insertMenuItem(cmd);

			cmd = GuiUtils.loadCommand("realtimeLoggerCommand.xml");
			cmd.setStringTable(stringTable);
			menu.insertMenuItem(cmd);
		}
		catch (ManagerException e) {
			throw new FatalLoadException(e);
		}
    }
}
