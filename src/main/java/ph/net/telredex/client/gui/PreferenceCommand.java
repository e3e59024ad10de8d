package ph.net.telredex.client.gui;

import java.io.File;
import java.util.Map;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * A utility class to handler complete preferences for the application.
 */
public class PreferenceCommand extends Command {

    /**
     * Static, so one shell is shared by every instance. setShell must run before lockSettings,
     * setHideOnMinimized or restoreWindow, which all dereference it.
     */
    private static transient Shell window;

    /**
     * Listener used to manage minimized and restored stated of the application.
     */
    private static final ShellAdapter HIDE_SHELL = new ShellAdapter() {
        // Hides the window while it is minimized and shows it again when it is restored.
        public void shellIconified(final ShellEvent e) {
            window.setVisible(false);
        }

        public void shellDeiconified(ShellEvent e) {
            window.setVisible(true);
        }
    };

    /**
     * @see Command#run()
     */
    public void run() {
        // The shared preference map is changed in place and saved as a whole.
        final Map pref = (Map)Environment.getContainer().getResource("preferenceMap");
        DialogPanel d = null;

        // load the dialog panel and assign a string table
        try {
            Map m = (Map)pref.get("preference");
            if (Application.isWindows()) {
                d = GuiUtils.loadDialog("preferenceDialog.xml");
            } else {
                // load an ubuntu panel
                d = GuiUtils.loadDialog("preferenceDialog-ubuntu.xml");
            }
            d.setStringTable(this.getStringTable());
            d.setValue(m);
            d.draw();

        } catch (ManagerException e) {
            GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                    "error.LOADING_DIALOG"), e);
            return;
        }
        if (d == null) {
            return;
        }

        // open the panel suspending this command
        d.open();

        // save the configuration if it wasn't cancelled
        Map m = (Map)d.getValue();
        // A null value means the dialog was cancelled, so nothing is stored or saved.
        if (m != null) {
            // The in-memory preferences are updated before saving, so they keep the new values
            // even if the save below fails.
            pref.put("preference", m);
            File f = new File(Environment.getContainer().getComponentRoot(),
                    Environment.getString("Gui", "ApplicationWindow.SAVE_FILE"));
            try {
                XmlManager.getInstance().save(f, pref);

            } catch (ManagerException e) {
                GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                        "error.SAVING", d.getLabel()), e);
            }
        }
    }

    /**
     * Locks or unlocks the application preferences and settings.
     * @param lock a value of <code>true</code> to enable the lock
     * mode, <code>false</code> otherwise.
     */
    public void lockSettings(final boolean lock) {
        ((Command)((Map)Environment.getContainer().getResource("commandMap")).get(
                "UnlockCommand.MENU")).setEnabled(lock);
        // Every top-level menu except the Action and Help menus follows the lock state, so those
        // two stay usable while locked.
        final MenuItem items[] = window.getMenuBar().getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getText().equals(
                    Environment.getString("Gui", "ApplicationWindow.MENU_ACTION"))
                    || items[i].getText().equals(
                            Environment.getString("Gui", "ApplicationWindow.MENU_HELP"))) {
                continue;
            }
            items[i].setEnabled(!lock);
        }
        // Records the lock state on the shell under "locked" as a Boolean.
        window.setData("locked", new Boolean(lock));
    }

    /**
     * Initializes the mode of the application when the window is minimized
     * @param hide <code>true</code> to hide the window while it is minimized.
     */
    public void setHideOnMinimized(final boolean hide) {
        // Removing first means repeated calls never register the listener twice.
        window.removeShellListener(HIDE_SHELL);
        if (hide) {
            window.addShellListener(HIDE_SHELL);
        }
    }

    /**
     * Initializes how the application will start.
     * @param start <code>true</code> to start the application on startup.
     */
    public void startOnStartup(final boolean start) {
    }

    /**
     * Restores the application panel
     */
    public void restoreWindow() {
        window.setVisible(true);
        // Shows, maximizes and un-minimizes the window, in that order, before taking focus.
        window.setMaximized(true);
        window.setMinimized(false);
        window.forceFocus();
    }

    /**
     * Registers the given window to be associated with locking.
     * @param window the shell to be managed by this command.
     */
    public void setShell(final Shell window) {
        PreferenceCommand.window = window;
    }
}
