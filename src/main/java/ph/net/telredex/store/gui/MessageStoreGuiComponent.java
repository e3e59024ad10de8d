/*
 * Sets up the message store GUI when the component loads. It registers the string table, message
 * table manager, timestamp format, menu commands, folder panel and folder tree as container
 * resources, then adds the panel to the east tab. The timestamp format must be registered before
 * the properties panel class is used, and the folder tree must be registered before the panel is
 * refreshed. A ManagerException from loading a command or the folder file becomes a
 * FatalLoadException.
 */
package ph.net.telredex.store.gui;

import java.io.File;
import java.util.Map;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Component which displays MessageStore to the GUI.
 *
 */
public class MessageStoreGuiComponent extends AbstractComponent {
  
  /**
   * @see ph.selrabex.container.Component#load()
   */
  public void load() throws RuntimeException, FatalLoadException {
    try {
      StringTable st = new StringTable("MessageStoreGui.component.strings");
      Environment.setStringTable("MessageStoreGui", st);
      
      MessageTablePanelManager tableManager = new MessageTablePanelManager();
      tableManager.refresh();
      getContainer().setResource("messageTable", tableManager);
      // MessagePropertiesPanel reads this resource in its static formats.
      getContainer().setResource("timestampFormat", st.getString("MessageTablePanel.TIMESTAMP_FORMAT"));

      Command cmd;
      // The command map must already be in the container; each loaded command is registered in it
      // under its id.
      Map commandMap = (Map) Environment.getContainer().getResource("commandMap");

      // The first three commands go into a new menu for the message table, and the last two go
      // into the main menu node.
      MenuNode menu = new MenuNode();
      getContainer().setResource("messageTableMenuNode", menu);
      cmd = GuiUtils.loadCommand("selectAllMessagesCommand.xml");
      cmd.setStringTable(st);
      menu.insertMenuItem(cmd);
      commandMap.put(cmd.getId(), cmd);
      cmd = GuiUtils.loadCommand("openMessageCommand.xml");
      cmd.setStringTable(st);
      menu.insertMenuItem(cmd);
      commandMap.put(cmd.getId(), cmd);
      cmd = GuiUtils.loadCommand("messagePropertiesCommand.xml");
      cmd.setStringTable(st);
      menu.insertMenuItem(cmd);
      commandMap.put(cmd.getId(), cmd);

      menu = (MenuNode) getContainer().getResource("menuNode");
      cmd = GuiUtils.loadCommand("folderPanelCommand.xml");
      cmd.setStringTable(st);
      menu.insertMenuItem(cmd);
      commandMap.put(cmd.getId(), cmd);
      cmd = GuiUtils.loadCommand("searchMessageCommand.xml");
      cmd.setStringTable(st);
      menu.insertMenuItem(cmd);
      commandMap.put(cmd.getId(), cmd);
      
      // The save file name comes from the string table and is resolved against the component root.
      File file = new File(getComponentRoot(), st.getString("FolderPanel.SAVE_FILE"));
      FolderPanel p = new FolderPanel();
      p.setSaveFile(file);
      p.setStringTable(st);
      p.setId("FolderPanel.PANEL");
      getContainer().setResource("folderPanel", p);
      TreeNode folderNode = new TreeNode();
      // Without a saved file the folder tree starts as an empty node.
      if (file.exists()) {
      	folderNode = (TreeNode) XmlManager.getInstance().load(file);
      }
      getContainer().setResource("folderTreeNode", folderNode);
      ApplicationWindow win = (ApplicationWindow) getContainer().getResource("applicationWindow");
      // The panel is added here at load time; FolderPanelCommand adds it again only if its tab is
      // missing.
      win.addToEastTab(p, true);
    } catch (ManagerException e) {
      throw new FatalLoadException(e.getMessage(), e);
    }
  }
}
