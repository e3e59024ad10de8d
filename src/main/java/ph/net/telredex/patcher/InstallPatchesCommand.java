/*
 * Lets the user pick unapplied patches to install and marks them FOR INSTALL in the local patch
 * list. It then offers an immediate restart through the exit command found in the container's
 * commandMap, and otherwise tells the user the patches install on the next restart. An IOException
 * from building the dialog or saving the list becomes an error event.
 */
package ph.net.telredex.patcher;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.ExitCommand;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;

/**
 * Command implementation for installing patches.
 */
public class InstallPatchesCommand extends Command {
    
    private static final Patcher PATCHER = Patcher.getInstance();
    
    public void run() {
        try {
            // mode 2: select patches to install
            final PatchListSwtDialog dialog = new PatchListSwtDialog(
                    PATCHER.getUnappliedPatches(), 2);
            dialog.open();
            while(!dialog.isDisposed()){
                if (!GuiUtils.getDisplay().readAndDispatch()) {
                    GuiUtils.getDisplay().sleep();
                }
            }
    
            // The status is set on every selected patch before the single save below.
            for (Iterator itr = dialog.getSelectedPatches().iterator(); itr.hasNext();) {
                Patch patch = (Patch) itr.next();
                patch.setStatus("FOR INSTALL");
            }
            
            PATCHER.updateLocalPatchList(dialog.getSelectedPatches());
    
            // With nothing selected there is no prompt and no restart.
            if (dialog.getSelectedPatches().size() > 0) {
                AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION,
                        AlertButtonType.OK_CANCEL, Environment.getString(
                        "Patcher", "InstallPatchesCommand.INSTALL_NOW"));
                        
                if (AlertButtonType.OK == resp) {
                    // Looks up the exit command in the container's commandMap under
                    // ApplicationWindow.EXIT and runs it with restart set.
                    ExitCommand cmd = (ExitCommand) ((Map) 
                            Environment.getContainer().getResource("commandMap"))
                            .get("ApplicationWindow.EXIT");
                    cmd.setRestart(true);
                    cmd.run();
                } else {
                    GuiUtils.createAlert(AlertType.INFORMATION, 
                            AlertButtonType.OK, Environment.getString(
                            "Patcher", 
                            "InstallPatchesCommand.INSTALL_ON_RESTART"));
                }
            }
        } catch (IOException e) {
            GuiUtils.raiseErrorEvent(this, Environment.getString(
                    "Patcher", "InstallPatchesCommand.ERROR_SELECT_INSTALL"), e);
        }
    }
}
