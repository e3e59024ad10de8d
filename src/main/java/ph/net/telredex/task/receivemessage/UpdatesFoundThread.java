/*
 * Shows one advisory alert giving the number of patch records in the descriptor's updateList, and
 * logs the same text as a debug-trace event.
 */
package ph.net.telredex.task.receivemessage;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;

class UpdatesFoundThread extends Thread {

  final ReceiveMessageTaskDescriptor descriptor;

  UpdatesFoundThread(ReceiveMessageTaskDescriptor descriptor) {
    super();
    this.descriptor = descriptor;
  }

  public void run() {
    // The count is read when the thread runs, not when it is created.
    String msg = Environment.getString(
        "ReceiveMessageTask", 
        "UPDATES_FOUND",
        Integer.toString(descriptor.updateList.size()));

    GuiUtils.createAlert(
        AlertType.ADVISORY,
        AlertButtonType.OK,
        msg);
    Environment.getContainer().raiseEvent(
            new DebugTraceEvent(this, msg));
  }
}
