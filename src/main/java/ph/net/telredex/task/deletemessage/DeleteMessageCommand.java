/*
 * Menu command that, after an OK confirmation, deletes or trashes the messages currently selected
 * in the message table and then shows a summary. It builds a descriptor whose message list is the
 * table selection rather than a store search, opens a progress dialog on that descriptor's action,
 * and after open returns reads the dialog's error flag and summary into a summary dialog. The
 * table manager is looked up from the container once and cached.
 */
package ph.net.telredex.task.deletemessage;

import java.util.List;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;

public class DeleteMessageCommand extends Command {
    private transient MessageTablePanelManager table;
    
    @Override
    public void run() {
        AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION, AlertButtonType.OK_CANCEL, getStringTable().getString("DeleteMessageCommand.CONFIRM_DELETE_MESSAGE")); //$NON-NLS-1$
        if(AlertButtonType.OK==resp) {
            // getAction calls getMessageList while building the action, so the selection is
            // captured at that moment; this descriptor's folder stays 0, so its name is just the
            // root node string.
            DeleteMessageTaskDescriptor task = new DeleteMessageTaskDescriptor() {
                @Override
                protected List getMessageList() {
                    return DeleteMessageCommand.this.getTable().getSelectedMessages();
                }
            };
            ProgressDialog progress = ProgressDialog.getInstance(task.getAction(), task.toString().replaceAll("/", " - "), task.getProgressLabel()); //$NON-NLS-1$ //$NON-NLS-2$
            progress.open();
            
            ProgressSummaryDialog summary = new ProgressSummaryDialog();
            summary.setTitle(progress.toString());
            summary.addSummary((progress.hasError() ? AlertType.ERROR : AlertType.INFORMATION), progress.getSummary());
            summary.open();
        }
    }
    
    @Override
    public boolean checkEnabled() {
        // Enabled only when at least one message is selected.
        return getTable().getSelectedMessages().size() > 0;
    }
    
    private MessageTablePanelManager getTable() {
        if(this.table==null) {
            this.table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable"); //$NON-NLS-1$
        }
        return this.table;
    }
}
