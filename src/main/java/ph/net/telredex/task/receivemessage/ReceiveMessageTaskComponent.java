/*
 * Installs the task's string table, then builds a ReceiveMessageTaskManager bound to the save file
 * in this component's root, loads that file, lets the manager publish its tree node and
 * descriptor, and files the manager in the shared "taskManagerMap" under the task's root-node
 * name. The string table must come first, because the save-file name, the root name and the
 * descriptor's labels are all read from it.
 */
package ph.net.telredex.task.receivemessage;

import java.io.File;
import java.util.Map;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class ReceiveMessageTaskComponent extends AbstractComponent {
  public void load() throws RuntimeException, FatalLoadException {
    try {
      Environment.setStringTable(
          "ReceiveMessageTask", 
          new StringTable("ReceiveMessageTask.component.strings"));

      ReceiveMessageTaskManager mgr = new ReceiveMessageTaskManager();
      mgr.setFile(
          new File(
              getComponentRoot(), 
              Environment.getString("ReceiveMessageTask", "SAVE_FILE")));

      Map values = mgr.load();
      mgr.dataToResource(values);

      Map taskManagerMap = (Map)getContainer().getResource("taskManagerMap");

      taskManagerMap.put(
          Environment.getString("ReceiveMessageTask", "ROOT_NODE"),
          mgr);
    }
    catch (ManagerException ex) {
      throw new FatalLoadException(ex);
    }
  }
}
