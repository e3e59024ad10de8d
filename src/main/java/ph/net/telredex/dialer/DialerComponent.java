/*
 * Loads the dialer module by registering its string table, then the shared DialerUtils and an
 * empty insertion-ordered dial-up map, as container resources.
 */
package ph.net.telredex.dialer;

import java.util.LinkedHashMap;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class DialerComponent extends AbstractComponent {

  public void load() throws RuntimeException, FatalLoadException {

    try {
      // create the string table
      Environment.setStringTable("Dialer", new StringTable("Dialer.component.strings"));
    } catch (ManagerException e) {
      // A string table failure aborts the load, so no resources are registered.
      throw new FatalLoadException(e.getLocalizedMessage(), e);
    }
    // Must come after the string table setup, since DialerUtils reads the Dialer table into a
    // static field when the class is first used.
    getContainer().setResource("dialerUtils", new DialerUtils());
    getContainer().setResource("dialUpMap", new LinkedHashMap());
  }
}
