/*
 * Supplies the receive-message task as a fixed entry of the task tree. dataToResource adds a node
 * under the task's root name showing the panel loaded from defaultReceiveMessageTaskPanel.xml, and
 * registers a new ReceiveMessageTaskDescriptor under the same name in the shared "taskMap".
 */
package ph.net.telredex.task.receivemessage;

import java.util.Map;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ReceiveMessageTaskManager extends TaskManager {
  /**
   * No further tasks of this kind can be added: canAddTask reports false and addTask always
   * throws.
   */
  public TaskDescriptor addTask(TreeNode treeNode) { throw new UnsupportedOperationException(); }

  public boolean canAddTask() { return false; }

  public void dataToResource(Map map) throws RuntimeException {
    try {
      String root = Environment.getString(
          "ReceiveMessageTask", 
          "ROOT_NODE");

      TreeNode tree = (TreeNode)Environment.getContainer().getResource("taskTreeNode");
      Panel p = (Panel)XmlManager.getInstance().load(
          "defaultReceiveMessageTaskPanel.xml");

      // The panel reads its labels from the task's string table, so that table must be installed
      // before this runs.
      p.setStringTable(Environment.getStringTable("ReceiveMessageTask"));

      tree.insertTreeItem(root, p);
        
      ((Map)Environment.getContainer().getResource("taskMap")).put(
          root,
          new ReceiveMessageTaskDescriptor());
    }
    catch (ManagerException ex) {
      throw new RuntimeException(ex.getMessage(), ex);
    }
  }

  public TaskDescriptor getTaskDescriptor() {
    return new ReceiveMessageTaskDescriptor();
  }
}
