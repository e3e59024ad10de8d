/*
 * Runs a one-off export of the messages selected in the message table. run first shows a settings
 * dialog and turns its values into an ExportMessageManualDescriptor. It then opens a progress
 * dialog that runs that descriptor's action, followed by a summary dialog. checkEnabled decides
 * whether the command can be used, based on the current selection in the same table.
 */
package ph.net.telredex.task.exportmessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.Message;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.TaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class ExportMessageManualCommand extends Command {

  /**
   * Filled lazily by getTable from the container's "messageTable" resource; transient, so it is
   * not serialised with the command.
   */
  private transient MessageTablePanelManager table;

  public void run() {

    try {

      // A null result means the settings dialog was closed without a value, so nothing is
      // exported.
      TaskDescriptor task = exportMappingSettings();

      if (task != null) {

        exportFile(task);
      }
    } catch (ManagerException e) {
      // Dialog-loading failures are reported as an error event instead of being thrown out of run.
      GuiUtils.raiseErrorEvent(this, getStringTable().getString("ExportMessageManualCommand.ERROR_LOADING_DIALOG"), e);
    }
  }

  public boolean checkEnabled() {

    // Any selected message without a payload disables the command.
    Iterator itr = getTable().getSelectedMessages().iterator();

    while (itr.hasNext()) {

      if (!((Message) itr.next()).hasPayload()) {

        return false;
      }
    }

    // An empty selection passes the loop above, so this size check is what rejects it.
    return getTable().getSelectedMessages().size() > 0;
  }

  private void exportFile(TaskDescriptor task) {

    final ProgressDialog d = ProgressDialog.getInstance(task.getAction(), task.toString(), task.getProgressLabel());
    d.open();

    final ProgressSummaryDialog summary = new ProgressSummaryDialog();
    summary.setTitle(d.toString());
    // The alert type is chosen only after open returns, from whether the progress dialog recorded
    // an error.
    summary.addSummary(d.hasError() ? AlertType.ERROR : AlertType.INFORMATION, d.getSummary());

    summary.open();
  }

  private TaskDescriptor exportMappingSettings() throws ManagerException {

    DialogPanel d = GuiUtils.loadDialog("exportMessageManualDialog.xml");
    d.setId("ExportMessageTaskPanel.PANEL_MANUAL");
    d.setStringTable(getStringTable());
    // The dialog starts from an empty map; its value after open holds the chosen settings, or null
    // when cancelled.
    d.setValue(new HashMap());
    d.draw();
    d.open();

    Map output = (Map) d.getValue();

    if (output == null) {
      return null;
    }

    ExportMessageManualDescriptor task = new ExportMessageManualDescriptor();
    task.setTaskDescriptor(output);

    return task;
  }

  private MessageTablePanelManager getTable() {

    if (table == null) {
      table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
    }

    return table;
  }
}
