package ph.net.telredex.client.gui;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import ph.net.telredex.client.Launcher;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.scheduler.Scheduler;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.manager.ManagerException;

/** 
 * Class to handle exiting the application.
 */
public class ExitCommand extends Command {

    /**
     * Flag indicating if we are restarting the application.
     */
    private transient boolean restart;

    /**
     * Flag indicating if we need to do a forceable exit
     * of this application, no prompt user options.
     */
    private transient boolean forceExit;

    /**
     * Run this command when invoked.
     */
    public void run() {
        
        // A forced exit skips the confirmation and counts as OK. forceExit() has already cancelled
        // running work.
        AlertButtonType resp =  AlertButtonType.OK;

        // Before reacting to this event,
        // confirm if user really wants to do this
        if(!forceExit) {
            resp = this.confirmExit();
            // Running work is cancelled only after the user confirms, so a declined exit leaves
            // the scheduler and active action untouched.
            if(resp == AlertButtonType.OK) {
                // Cancel any current process
                this.cancelAllProcess();

            }
        }

        // Handle respone of user to confirmation
        if(resp == AlertButtonType.OK) {
            // Exit the application
            final ApplicationWindow window = (ApplicationWindow)
                Environment.getContainer().getResource("applicationWindow");

            if(window != null) {
                // Launcher.restart() runs before the window is disposed. If it fails, the error is
                // reported and the application still shuts down.
                if(this.getRestart()) {
                    try {
                        Launcher.restart();
                    }
                    catch(Exception e) {
                        Environment.getContainer().raiseEvent(new ErrorEvent(
                            this, this.getStringTable().getString(
                            "ExitCommand.ERROR_RESTARTING"), e));
                    }
                }

                // Cleared so that a later exit is not treated as a restart.
                this.setRestart(false);
                // Disposal must happen on the display thread. syncExec blocks the caller until it
                // is done, and it runs at once when already on that thread, as when invoked from
                // the window's Close listener.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        try {
                            GuiUtils.closeOtherWindow();
                            window.dispose();
                            GuiUtils.clean();
                            // Inside the runnable, this is the anonymous Runnable, so it becomes
                            // the source of these events.
                            Environment.getContainer().raiseEvent(
                                new InfoEvent(this, getStringTable().getString(
                                "ExitCommand.EXITING")));
                        } catch(Exception e) {
                            Environment.getContainer().raiseEvent(new ErrorEvent(
                                this, getStringTable().getString(
                                "ExitCommand.ERROR_RESTARTING"), e));
                        }
                    }
                });
            }
        }
        else {
            // Cancel this event
            Event e = (Event)this.getData();
            // getData() is expected to be the shell's Close event. Clearing doit keeps the window
            // open.
            e.doit = false;
        }
    }

    /**
     * Force exit application.
     * 
     * @param message exit message, currently unused.
     * @param timeout exit timeout, currently unused.
     */
    public void forceExit(String message, int timeout) {
        // The flag is reset at the end even if run() fails, since every Throwable is caught, so
        // the next ordinary exit prompts again.
        this.forceExit = true;
        this.cancelAllProcess();
        try {
            this.run();
        }
        catch(Throwable t) {
            Environment.getContainer().raiseEvent(new ErrorEvent(this,
                this.getStringTable().getString("ExitCommand.ERROR_EXITING"), t));
        }
        this.forceExit = false;
    }

    // Getters and Setters

    /**
     * Return flag indicating if we are restarting the application.
     * 
     * @return true if we are restarting the application, false otherwise.
     */
    public boolean getRestart() {
        return this.restart;
    }

    /**
     * Set flag indicating if we are restarting the application.
     * 
     * @param flag true to restart application, false otherwise.
     */
    public void setRestart(boolean flag) {
        this.restart = flag;
    }

    // Protected methods

    /**
     * Cancel all running processes in system.
     */
    protected void cancelAllProcess() {
        Scheduler scheduler = (Scheduler)Environment.getContainer().
            getResource("scheduler");
        Action activeAction = (Action)Environment.getContainer().
            getResource("activeAction");

        // Stop the scheduler and wait until it has stopped
        if(scheduler != null && scheduler.isRunning()) {
            // Waits, polling every 500 ms, until the scheduler reports it has stopped. An
            // interrupt does not end the wait.
            scheduler.stop();
            while(scheduler.isRunning()) {
                try {
                    Thread.sleep(500);
                }
                catch(InterruptedException e) {
                    // Do Nothing.
                }
            }
        }

        if(activeAction != null) {
            // Same wait for the active action. A trace event then names the class of the
            // interrupted action.
            activeAction.cancel();
            while(!activeAction.hasStopped()) {
                try {
                    Thread.sleep(500);
                }
                catch(InterruptedException e) {
                    // Ignore
                } 
            }
            Environment.getContainer().raiseEvent(
                new DebugTraceEvent(this,
                this.getStringTable().getString(
                "ExitCommand.ACTIVE_ACTION_INTERRUPTED",
                activeAction.getClass().getName())));
        }
    }

    /**
     * Return a button type representing the response by the
     * exit prompt.
     * 
     * @return appropriate button type.
     */
    protected AlertButtonType confirmExit() {

        // Starts as CANCEL, so a dismissed password dialog, a wrong password, or a failure loading
        // the dialog or decrypting all refuse the exit.
        AlertButtonType resp = AlertButtonType.CANCEL;
        Map preferenceMap = (Map)Environment.getContainer().
            getResource("preferenceMap");
        // This is the same preference entry open() reads. Index 0 of its options is the lock
        // setting, which makes the exit ask for the password.
        Map preferenceEntries = (Map)preferenceMap.get("preference");

        // Check if this is locked
        boolean[] options = (boolean[])preferenceEntries.get(
            "PreferenceDialog.DIALOG");

        // Check if user needs to confirm
        if(options != null && options[0]) {
            // Check if this menu is locked
            try {
                // prompt password dialog
                DialogPanel passwordDialog = GuiUtils.loadDialog(
                    "promptPasswordDialog.xml");

                passwordDialog.setStringTable(this.getStringTable());
                passwordDialog.setValue(new HashMap(0));
                passwordDialog.draw();
                passwordDialog.open();

                Map dialogValues = (Map)passwordDialog.getValue();
                // A null value means the dialog was closed without a password, leaving resp as
                // CANCEL.
                if(dialogValues != null) {

                    // Retrieve the password
                    String passwordKey = (String)Environment.getContainer().
                        getResource("passwordKey");
                    String userPwd = (String)dialogValues.get(
                        "template.askPassword.ASK");
                    // The stored lockPassword is decrypted with the passwordKey resource
                    // registered by ApplicationWindow.init().
                    byte[] oldPwd = SecurityUtils.decrypt(
                        passwordKey,
                        (byte[])preferenceEntries.get("lockPassword"));

                    // Compare entered and stored passwords as strings
                    if(new String(userPwd).equals(new String(oldPwd)))
                        resp = this.doPrompt();
                    else {
                        resp = AlertButtonType.CANCEL;
                        GuiUtils.createAlert(
                            AlertType.ERROR, AlertButtonType.OK,
                            this.getStringTable().getString(
                            "ExitCommand.UNAUTHORIZED_EXIT"));
                    }
                }
            }
            catch(ManagerException e) {
                GuiUtils.raiseErrorEvent(
                    this, this.getStringTable().getString(
                    "error.LOADING_DIALOG"), e);
            }
            catch(GeneralSecurityException e) {
                GuiUtils.raiseErrorEvent(
                    this, this.getStringTable().getString(
                    "ExitCommand.ERROR_PASSWORD"), e);
            }
        }
        else {
            resp = this.doPrompt();
        }
        return resp;
    }

    /**
     * Prompt user for confirmation.
     * 
     * @return response by user.
     */
    private AlertButtonType doPrompt() {
        Scheduler scheduler = (Scheduler)Environment.getContainer().
            getResource("scheduler");
        Action activeAction = (Action)Environment.getContainer().
            getResource("activeAction");

        // Warnings are appended on new lines. With a running scheduler and an active action, the
        // text is the confirm prompt, then the scheduler warning, then the action warning.
        return GuiUtils.createAlert(
                AlertType.QUESTION, AlertButtonType.OK_CANCEL,
                this.getStringTable().getString("ExitCommand.CONFIRM_EXIT") +
                (scheduler != null && scheduler.isRunning() ?
                "\n" + this.getStringTable().getString(
                "ExitCommand.WARN_SCHEDULER_RUNNING") :
                "") + (activeAction == null ?
                "" : "\n" + this.getStringTable().getString(
                "ExitCommand.WARN_ACTION_RUNNING")));
    }
}
