/*
 * Asks the user for the lock password and, when it matches the stored one, unlocks the preference
 * settings and saves the preference map. The stored password is decrypted with the container's
 * passwordKey resource before being compared as a string with the entered text. Failures are not
 * thrown on but raised as error events with messages from the string table.
 */
package ph.net.telredex.client.gui;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class UnlockCommand extends Command {
   public void run () {
      try {
         DialogPanel d = GuiUtils.loadDialog("promptPasswordDialog.xml");
         d.setStringTable(getStringTable());
         d.setValue(new HashMap(0));
         d.draw();
         d.open();
         
         Map val = (Map) d.getValue();
         // A null dialog value skips everything, so no error is raised.
         if (val != null) {
            String key = (String) Environment.getContainer().getResource("passwordKey");
            String userPwd = (String) val.get("template.askPassword.ASK");
            Map pref = (Map) Environment.getContainer().getResource("preferenceMap");
            Map m = (Map) pref.get("preference");
            byte[] oldPwd = (byte[]) (byte[]) m.get("lockPassword");
            oldPwd = SecurityUtils.decrypt(key, oldPwd);
            if (new String(userPwd).equals(new String(oldPwd))) {
               MenuNode menu = (MenuNode) Environment.getContainer().getResource("menuNode");
               ((PreferenceCommand) menu.getMenuItem(Environment.getString("Gui", "PreferenceDialog.MENU"))).lockSettings(false);
               // The array is held by the preference map, so clearing its first flag here changes
               // what is saved below.
               boolean[] b = (boolean[]) m.get("PreferenceDialog.DIALOG");
               b[0] = false;

               // Saved under the component root with a file name from the Gui string table; a save
               // failure is reported, but the unlock already applied stays in effect.
               File file = new File(Environment.getContainer().getComponentRoot(), Environment.getString("Gui", "ApplicationWindow.SAVE_FILE"));
               try {
                  XmlManager.getInstance().save(file, pref);
               } catch (ManagerException e) {
                  GuiUtils.raiseErrorEvent(this, getStringTable().getString("error.SAVING", d.getLabel()), e);
               }
            } else
               GuiUtils.raiseErrorEvent(this, getStringTable().getString("error.PASSWORD_NOT_MATCH"), new IllegalArgumentException());
         }
      } catch (ManagerException e) {
         GuiUtils.raiseErrorEvent(this, getStringTable().getString("error.LOADING_DIALOG"), e);
      } catch (GeneralSecurityException e) {
         // Decryption failures land here.
         GuiUtils.raiseErrorEvent(this, getStringTable().getString("UnlockCommand.ERROR"), e);
      }
   }
}
