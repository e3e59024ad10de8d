/*
 * Reads the identity configuration when the component loads and, once every component has loaded,
 * may require the user to log in. load builds an IdentityLoader from XML, points its save file at
 * the component root, loads the saved identity and publishes the loader as the container resource
 * "identityLoader". postLoad reads that resource back, so load must have run first. When the
 * loader asks for a login, the dialog runs on the display thread, and a failure is passed back to
 * the caller's thread and rethrown there.
 */
package ph.net.telredex.identity;

import java.util.HashMap;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.identity.gui.LoginDialog;
import ph.selrabex.Environment;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.PostLoadComponent;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class IdentityComponent extends PostLoadComponent
{
  public void load() throws RuntimeException, FatalLoadException 
  {
    try
    {
      IdentityLoader loader = (IdentityLoader)XmlManager.getInstance().load("identityLoader.xml");
      loader.init();
      //set the identity save file to the component root
      loader.setSaveFile(getComponentRoot());
      loader.load();
      // Registered under the name that postLoad looks up.
      getContainer().setResource("identityLoader", loader);
    }
    catch(ManagerException e)
    {
      // A configuration that cannot be read aborts loading as a fatal error.
      throw new FatalLoadException(e);
    }
  }

  public void postLoad() throws RuntimeException, FatalLoadException
  {
    IdentityLoader loader = (IdentityLoader)getContainer().getResource("identityLoader");
    if (loader.doLogin())
    {      
      // A one-element array lets the anonymous Runnable, which can only capture final locals, hand
      // an exception back to this thread.
      FatalLoadException[] error = new FatalLoadException[1];
      
      // syncExec blocks until run returns, so error[0] is already set by the time it is checked
      // below.
      GuiUtils.getDisplay().syncExec(new Runnable()
      {
        public void run()
        {
          try
          {
            LoginDialog d = (LoginDialog) GuiUtils.loadDialog("loginDialog.xml");
            d.setStringTable(Environment.getStringTable("Identity"));
            d.setValue(new HashMap(0));
            d.draw();
            d.open();
            // The dialog's value reports the outcome; CANCELLED and FAILED each become a
            // FatalLoadException with their own localized message, and any other value lets
            // startup continue.
            if (d.getValue() == "CANCELLED")
            {
              error[0] = new FatalLoadException(Environment.getString("Identity", "LoginDialog.LOGIN_CANCELLED"));
            }
            else if (d.getValue() == "FAILED")
            {
              error[0] = new FatalLoadException(Environment.getString("Identity", "LoginDialog.LOGIN_FAILED"));
            }
          }
          catch (ManagerException x)
          {
            // A dialog definition that cannot be loaded also stops startup.
            error[0] = new FatalLoadException(x.getMessage(), x);
          }
        }
      });
      
      if (error[0] != null)
      {
        throw error[0];
      }
    }
  }
}
