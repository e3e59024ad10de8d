/*
 * Plugs the export-message task into the application when the container loads it. It registers the
 * task's string table, adds a root tree item with the default panel, and builds an
 * ExportMessageTaskManager over a save file. The stored task values are restored into the tree,
 * and the manager is registered in the shared task-manager map. Finally it adds the manual export
 * command to the message table menu.
 */
package ph.net.telredex.task.exportmessage;

import java.io.File;
import java.util.Map;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.Panel;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ExportMessageTaskComponent extends AbstractComponent {

  public ExportMessageTaskComponent() {

    super();
  }

  /**
   * @see ph.selrabex.container.AbstractComponent#load()
   */
  public void load() throws RuntimeException, FatalLoadException {

    try {

      // Must come first: every string lookup below, and the static constants of
      // ExportMessageTaskDescriptor, read this table.
      Environment.setStringTable("ExportMessageTask",
          new StringTable("ExportMessageTask.component.strings"));

      String root = Environment.getString("ExportMessageTask", "ROOT_NODE");

      TreeNode tree = (TreeNode) getContainer().getResource("taskTreeNode");
      Panel p = (Panel) XmlManager.getInstance().load("defaultExportMessageTaskPanel.xml");
      p.setStringTable(Environment.getStringTable("ExportMessageTask"));
      tree.insertTreeItem(root, p);

      ExportMessageTaskManager mgr = new ExportMessageTaskManager();
      // The file name comes from the string table and is resolved under the component's root
      // directory.
      mgr.setFile(new File(getComponentRoot(), Environment.getString("ExportMessageTask", "SAVE_FILE")));

      Map values = mgr.load();

      // Restores each stored task as a tree item and a taskMap entry before the manager is
      // registered under the root-node name.
      mgr.dataToResource(values);

      ((Map) getContainer().getResource("taskManagerMap")).put(root, mgr);

      MenuNode menu = (MenuNode) getContainer().getResource("messageTableMenuNode");
      Command cmd = GuiUtils.loadCommand("exportMessageManualDialogCommand.xml");
      cmd.setStringTable(Environment.getStringTable("ExportMessageTask"));
      menu.insertMenuItem(cmd);

    } catch (ManagerException ex) {

      // Any manager failure during loading is made fatal for the component.
      throw new FatalLoadException(ex);
    }
  }
}
