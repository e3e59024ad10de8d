/*
 * Runs the patch download flow from the menu. If the last list refresh is older than the
 * configured expiry, it offers to refresh the list; it then shows the selection dialog, marks the
 * chosen patches FOR DOWNLOAD and starts a DownloadPatchAction. When patches were chosen and no
 * connection is up, it asks first and dials through DialerUtils around the download; otherwise the
 * download starts quietly. Any exception becomes an ErrorEvent, and the dialer is disconnected on
 * every exit path.
 */
package ph.net.telredex.patcher;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.net.telredex.dialer.DialerUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;

/**
 * Command implementation for downloading patches.
 */
public class DownloadPatchesCommand extends Command {
    
    private static final Patcher PATCHER = Patcher.getInstance();
    
    public void run() {
        // Shared with the anonymous actions below, which dial and hang up with source as the
        // owner.
        final DialerUtils dialer = new DialerUtils();
        final Object source = this;
        
        try {
            // Expiry in milliseconds, e.g. 86400000 means a list refreshed more than a day ago
            // prompts the user; a non-numeric value throws and is reported as an ErrorEvent.
            long expire = Long.parseLong(getStringTable().getString(
                    "DownloadPatchesCommand.UPDATE_LIST_EXPIRE"));
            // lastUpdate is 0 before any refresh, so the first run prompts for any realistic
            // expiry.
            if ((System.currentTimeMillis() - DownloadPatchList.getLastUpdate()) >= expire) {
                AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION,
                        AlertButtonType.YES_NO, getStringTable().getString(
                        "DownloadPatchesCommand.ASK_UPDATE_LIST"));
    
                if (resp == AlertButtonType.YES) {
                    // Dials only if no connection is up, then runs the normal refresh.
                    DownloadPatchList downloadPatchList = new DownloadPatchList() {
                        protected void execute() throws Exception {
                            if (!ConnectionUtils.isConnected()) {
                                dialer.connect(source);
                            }
                            super.execute();
                        }
                    };
                    ProgressDialog.getInstance(downloadPatchList,
                            getStringTable().getString(
                                    "DownloadPatchesCommand.PROGRESS_TITLE"),
                            new String[] {
                        getStringTable().getString(
                                "DownloadPatchesCommand.PROGRESS_LABEL_LIST")
                    }).open();
                }
                
                // Checked only after a prompt: with an empty local list there is nothing to offer,
                // whether the user refused or the refresh found nothing.
                if (PATCHER.getLocalPatchList().size() == 0) {
                    return; //NO PATCH
                }
            }
    
            // mode 1: select patches to download
            final PatchListSwtDialog dialog = new PatchListSwtDialog(
                    PATCHER.getUndownloadedPatches(), 1);
            dialog.open();
            // Keeps dispatching SWT events until the dialog is disposed, so the selection below is
            // read only after the user closes it.
            while(!dialog.isDisposed()){
                if (!GuiUtils.getDisplay().readAndDispatch()) {
                    GuiUtils.getDisplay().sleep();
                }
            }
    
            for (Iterator itr = dialog.getSelectedPatches().iterator(); itr.hasNext();) {
                Patch patch = (Patch) itr.next();
                patch.setStatus("FOR DOWNLOAD");
            }
            
            // Saved before any download starts, so the choice is kept even if the user declines to
            // connect.
            PATCHER.updateLocalPatchList(dialog.getSelectedPatches());
    
            if (dialog.getSelectedPatches().size() > 0 && !ConnectionUtils.isConnected()) {
                AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION,
                        AlertButtonType.YES_NO, getStringTable().getString(
                                "DownloadPatchesCommand.ASK_DOWNLOAD"));
                // The patches stay marked FOR DOWNLOAD, and DownloadPatchAction picks them up
                // whenever it next runs.
                if (resp == AlertButtonType.NO) {
                    GuiUtils.createAlert(
                            AlertType.INFORMATION,
                            AlertButtonType.OK,
                            getStringTable()
                                    .getString(
                                            "DownloadPatchesCommand.WAIT_TO_CONNECT"));
                    return;
                } 
                
                // Dials, downloads and hangs up in a finally block; stopping the progress dialog
                // also aborts any dialing in progress.
                ProgressDialog.getInstance(new DownloadPatchAction() {

                    protected void execute() throws Exception {
                        try {
                            dialer.connect(source);
                            super.execute();
                        } finally {
                            dialer.disconnect(source);
                        }
                    }

                    protected void raiseStopProgress() {
                        dialer.stopDialing();
                        super.raiseStopProgress();
                    }
                },
                        getStringTable()
                                .getString("DownloadPatchesCommand.PROGRESS_TITLE"),
                        new String[] {
                            getStringTable()
                                    .getString(
                                            "DownloadPatchesCommand.PROGRESS_LABEL_UPDATES")
                        }).open();
            } else {
                // Already connected or nothing chosen: starts without a visible prompt, and with
                // nothing marked the action returns at once.
                ProgressDialog.getInstance(
                    new DownloadPatchAction(),
                    getStringTable().getString(
                            "DownloadPatchesCommand.PROGRESS_TITLE"),
                    new String[] {
                        getStringTable().getString(
                                "DownloadPatchesCommand.PROGRESS_LABEL_UPDATES")
                    }).quietStart();
            }
        } catch (Exception e) {
            // Uses the exception's class name when its message is blank.
            Environment.getContainer().raiseEvent(new ErrorEvent(this,
                    getStringTable().getString(
                            "DownloadPatchesCommand.ERROR_DOWNLOADING_PATCH", 
                            (StringUtils.isBlank(e.getMessage())) ? 
                                e.getClass().getName() : e.getMessage()),
                    e));
        } finally {
            // Runs on every path, including after the refresh action dialed a connection.
            dialer.disconnect(source);
        }
    }
}
