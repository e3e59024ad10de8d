/*
 * Loads the Send Message task when the container starts. It registers the task's string table,
 * points a new manager at the save file under the component root, and loads that file. It then has
 * the manager install the task and registers the manager in the shared "taskManagerMap" under the
 * task's root node name.
 */
package ph.net.telredex.task.sendmessage;

import java.io.File;
import java.util.Map;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

/**
 * Task component definition for the Send Message task.
 */
public class SendMessageTaskComponent extends AbstractComponent {

    public void load() throws RuntimeException, FatalLoadException {
        try {
            // The string table has to be registered first, because the SAVE_FILE and ROOT_NODE
            // lookups below read from it.
            Environment.setStringTable("SendMessageTask",
                                       new StringTable(
                                               "SendMessageTask.component.strings"));
            SendMessageTaskManager mgr = new SendMessageTaskManager();
            mgr.setFile(new File(getComponentRoot(), Environment.
                                 getString("SendMessageTask", "SAVE_FILE")));
            Map values = mgr.load();
            mgr.dataToResource(values);
            ((Map) getContainer().getResource("taskManagerMap")).put(Environment.
                    getString("SendMessageTask",
                              "ROOT_NODE"), mgr);
        } catch (ManagerException ex) {
            // A ManagerException from either load or dataToResource is rethrown as
            // FatalLoadException, with the original exception kept as the cause.
            throw new FatalLoadException(ex);
        }
    }
}
