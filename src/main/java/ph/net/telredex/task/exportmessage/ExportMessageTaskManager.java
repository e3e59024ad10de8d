/*
 * Manages export tasks in the task tree. addTask asks the user for settings until the chosen
 * document type is not already a tree item, then adds it. dataToResource rebuilds tasks from
 * stored maps into the shared "taskMap" and the tree, using the same root-plus-type id that the
 * descriptors' toString produces. save drops the entry keyed by the bare root name before the
 * inherited save runs.
 */
package ph.net.telredex.task.exportmessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class ExportMessageTaskManager extends TaskManager {

  /**
   * @see ph.net.telredex.task.TaskManager#addTask(ph.net.telredex.client.gui.TreeNode)
   */
  public TaskDescriptor addTask(TreeNode treeNode) {

    ExportMessageTaskDescriptor task = null;

    try {

      DialogPanel p = GuiUtils.loadDialog("exportMessageTaskPanel.xml");
      p.setStringTable(Environment.getStringTable("ExportMessageTask"));
      p.setValue(new HashMap());

      // The dialog is reopened after each duplicate; only a cancel or a type not yet in the tree
      // leaves the loop.
      while (true) {

        p.draw();
        p.open();

        // A null value means the user cancelled, so no task is created.
        if (p.getValue() == null) {
          return null;
        }

        task = new ExportMessageTaskDescriptor();
        task.setTaskDescriptor((Map) p.getValue());

        // The tree item name, root plus type, is the uniqueness key, so two tasks cannot share a
        // document type.
        if (treeNode.findTreeItem(task.toString()) == null) {
          break;
        }

        GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, Environment.getString("ExportMessageTask", 
            "ExportMessageTaskManager.DOCUMENT_TYPE_EXISTS", TypeUtils.typeToString(
            task.getType(), false)));
      }

      // Only the group panel from the dialog is inserted, without its border, as the task's view
      // in the tree.
      GroupPanel panel = p.getGroupPanel("ExportMessageTaskPanel.PANEL");
      panel.setBordered(false);
      treeNode.insertTreeItem(task.toString(), panel);
    } catch (ManagerException ex) {
      // Manager failures are rethrown unchecked because addTask declares no checked exceptions.
      throw new RuntimeException(ex);
    }

    return task;
  }

  /**
   * @see ph.net.telredex.task.TaskManager#canAddTask()
   */
  public boolean canAddTask() {

    return true;
  }

  /**
   * @see ph.net.telredex.task.TaskManager#dataToResource(java.util.Map)
   */
  public void dataToResource(Map map) throws RuntimeException {

    try {

      TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode");
      Map values = (Map) Environment.getContainer().getResource("taskMap");

      GroupPanel panel = GuiUtils.loadDialog("exportMessageTaskPanel.xml").getGroupPanel(
          "ExportMessageTaskPanel.PANEL");
      panel.setBordered(false);
      panel.setStringTable(Environment.getStringTable("ExportMessageTask"));

      // Each stored value is one task's map, in the form produced by asMap.
      for (Iterator itr = map.values().iterator(); itr.hasNext();) {

        ExportMessageTaskDescriptor task = new ExportMessageTaskDescriptor();
        task.setTaskDescriptor((Map) itr.next());

        // Built the same way as the descriptor's toString when a type is present, so ids match
        // those addTask checks against.
        String id = Environment.getString("ExportMessageTask", 
            "ROOT_NODE")
            + "/" + TypeUtils.typeToString(task.getType(), false);
        values.put(id, task);
        // A single panel instance is inserted for every restored task.
        tree.insertTreeItem(id, panel);
      }
    } catch (ManagerException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * @see ph.net.telredex.task.TaskManager#getTaskDescriptor()
   */
  public TaskDescriptor getTaskDescriptor() {

    return new ExportMessageTaskDescriptor();
  }

  /**
   * @see ph.net.telredex.task.TaskManager#save(java.util.Map)
   */
  public void save(Map map) throws ManagerException {

    // The entry keyed by the bare root name is removed, so it is not persisted with the typed
    // tasks.
    map.remove(Environment.getString("ExportMessageTask", "ROOT_NODE"));
    super.save(map);
  }
}
