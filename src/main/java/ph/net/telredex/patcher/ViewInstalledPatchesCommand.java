/*
 * Shows the applied patches in the patch list dialog in mode 3 and waits until it is disposed; an
 * IOException from building the dialog is raised as an error event.
 */
package ph.net.telredex.patcher;

import java.io.IOException;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.patcher.Patcher;

/**
 * Command implementation for viewing applied patches.
 */
public class ViewInstalledPatchesCommand extends Command {
    
    private static final Patcher PATCHER = Patcher.getInstance();
    
    public void run() {
        try {
            // mode 3: view applied patches
            PatchListSwtDialog dialog = new PatchListSwtDialog(
                    PATCHER.getAppliedPatches(), 3);
            dialog.open();
            // Dispatches SWT events until the dialog reports it is disposed.
            while(!dialog.isDisposed()){
                if (!GuiUtils.getDisplay().readAndDispatch()) {
                    GuiUtils.getDisplay().sleep();
                }
            }
        } catch (IOException e) {
            GuiUtils.raiseErrorEvent(this, Environment.getString(
                    "Patcher", "ViewInstalledPatchesCommand.ERROR_VIEW_INSTALLED"), e);
        }
    }

}
