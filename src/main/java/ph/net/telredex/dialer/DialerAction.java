/*
 * Action that dials through the shared dialerUtils resource only when no connection already
 * exists, remembering whether it dialed so disconnect releases only its own registration.
 */
package ph.net.telredex.dialer;

import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.selrabex.Environment;

public class DialerAction extends Action {

  private boolean dialed = false;
  /**
   * Looked up once when the class is initialized, so the resource must already be registered by
   * then.
   */
  private static final DialerUtils DIALER = (DialerUtils) Environment.getContainer().getResource("dialerUtils");

  public DialerAction() {
    super();
  }

  public boolean hasDialed() {
    return dialed;
  }

  public void disconnect() {

    if (hasDialed()) {
      DIALER.disconnect(this);
      dialed = false;
    }
  }

  protected void execute() throws Exception {

    if (!ConnectionUtils.isConnected()) {
      DIALER.connect(this);
      dialed = true;
    }
  }
}
