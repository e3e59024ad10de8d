/*
 * Registers the Scheduler string table, then stores a new, stopped Scheduler as the container
 * resource "scheduler" with "schedulerAutoStart" set to false; a failure creating the table aborts
 * loading.
 */
package ph.net.telredex.scheduler;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class SchedulerComponent extends AbstractComponent {
    public void load() throws RuntimeException, FatalLoadException {

        try {

            // Must come first, because creating the Scheduler initialises its date format from
            // this table.
            Environment.setStringTable("Scheduler", new StringTable("Scheduler.component.strings"));
            getContainer().setResource("scheduler", new Scheduler());
            getContainer().setResource("schedulerAutoStart", new Boolean(false));
            
        } catch (ManagerException e) {
            throw new FatalLoadException(e);
        }
    }
}
