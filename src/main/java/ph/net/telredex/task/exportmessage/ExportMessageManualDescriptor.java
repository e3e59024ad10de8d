/*
 * Narrows the export descriptor to the messages selected in the message table, and names the task
 * with the bare root-node string rather than root plus document type.
 */
package ph.net.telredex.task.exportmessage;

import java.util.List;

import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;

public class ExportMessageManualDescriptor extends ExportMessageTaskDescriptor {

  private MessageTablePanelManager table;

  /**
   * @return String
   * @see ph.net.telredex.task.TaskDescriptor
   */
  public String toString() {

    return Environment.getString("ExportMessageTask", "ROOT_NODE");
  }

  /**
   * @see ph.net.telredex.task.exportmessage.ExportMessageTaskDescriptor#getMessageList()
   */
  protected List getMessageList() {

    // Replaces the store search of the parent class, so the action built by getAction exports
    // exactly the current selection.
    return getTable().getSelectedMessages();
  }

  protected MessageTablePanelManager getTable() {

    if (table == null) {
      table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
    }

    return table;
  }
}
