package ph.net.telredex.client.gui;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.Field;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

/**
 * A utility class used to extend the functionality of the dialog to handle
 * implicit operations.
 */
public class PreferenceDialog extends DialogPanel {

    /**
     * @see DialogPanel#draw(Control)
     */
    public void draw(Control control) {
        super.draw(control);
    }

    /**
     * @see DialogPanel#accept()
     */
    protected boolean accept() {

        // before everything else, accept the original operation
        if (!super.accept()) {
            // If the base validation fails, none of the lock, startup or minimize settings are
            // applied.
            return false;
        }

        // get the preference command instance
        MenuNode menu = (MenuNode)Environment.getContainer().getResource("menuNode");
        // Assumes the menu item at this path is the PreferenceCommand.
        PreferenceCommand cmd = (PreferenceCommand)menu.getMenuItem(
                Environment.getString("Gui", "PreferenceDialog.MENU"));

        // get the preference configuration
        boolean flags[] = (boolean[])
            (boolean[])this.getField("PreferenceDialog.DIALOG").getValue();

        // determine if the password dialog should be activated
        if (flags[0]) {

            // flags[0] turns on the password lock. flags[1] and flags[2] are applied below as
            // start-on-startup and hide-on-minimize.
            try {
                // load the password dialog
                DialogPanel d = GuiUtils.loadDialog("passwordDialog.xml");
                d.setStringTable(getStringTable());
                d.setValue(new HashMap(0));
                d.draw();

                // ensure the old password is disabled and not required
                Field f = d.getField("template.password.OLD");
                // Only a new password is asked for, so the old-password field must not block
                // acceptance.
                f.setEnabled(false);
                f.setRequired(false);
                f.setValidator(null);

                // show the dialog
                d.open();

                // wait for value
                Map m = (Map)d.getValue();
                // Cancelling the password dialog rejects the whole preferences dialog, so the lock
                // is never enabled without a password.
                if (m == null) {
                    GuiUtils.createAlert(
                            AlertType.INFORMATION, AlertButtonType.OK,
                            this.getStringTable().getString("PreferenceDialog.PASSWORD_REQUIRED"));
                    return false;
                }

                // save the new data
                byte pwd[] = SecurityUtils.encrypt(
                        (String)Environment.getContainer().getResource(
                                "passwordKey"), ((String)m.get("template.password.NEW")).getBytes());
                ((Map)this.getValue()).put("lockPassword", pwd);

                // lock the application
                cmd.lockSettings(true);

            } catch (ManagerException e) {
                GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                        "error.LOADING_DIALOG"), e);
                // Returning false on either failure keeps the dialog open, and the lock is not
                // applied.
                return false;

            } catch (GeneralSecurityException e) {
                GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                        "error.SAVING", getStringTable().getString(
                                "template.password.NEW")), e);
                return false;
            }
        }

        // set the preference command parameters
        cmd.startOnStartup(flags[1]);
        // Reached only when the lock step succeeded or was not requested.
        cmd.setHideOnMinimized(flags[2]);
        return true;
    }
}
