/*
 * Shows a dialog for choosing a target folder, then moves the messages currently selected in the
 * message table to that folder. The dialog layout depends on the platform. Its choice field is
 * filled with the sorted full folder paths from the shared folder tree. A dialog that returns no
 * value moves nothing. Otherwise a task descriptor is built whose message list is the table
 * selection, and its action runs behind a progress dialog, followed by a summary dialog.
 * `checkEnabled` and the descriptor both reach the table through a lazily cached container lookup.
 */
package ph.net.telredex.task.movemessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

/**
 * The move message command.
 */
public class MoveMessageCommand extends Command {
    /** The message record list. */
    private transient MessageTablePanelManager table;

    /**
     * {@inheritDoc}
     * This method displays the move message dialog.
     */
    public void run() {
        try {
            // load root folder
            TreeNode folderTree = (TreeNode) Environment.getContainer()
                .getResource("folderTreeNode");
            
            // load default panel
            DialogPanel dialog ;
			// Each platform gets its own dialog layout file, but both are expected to contain the
			// same TARGET_FOLDER field.
			if (Application.isWindows()) {
				dialog = GuiUtils.loadDialog("moveMessageDialog.xml");				
			} else {
				dialog = GuiUtils.loadDialog("moveMessageDialog-ubuntu.xml");
			}
            dialog.setStringTable(getStringTable());
            dialog.setValue(new HashMap());
            dialog.draw();

            // populate folder list
            List names = new ArrayList();
            // Each entry's key is a folder's full path, the same string the descriptor's
            // `getFolderName(folder, true)` returns, so a chosen name can later be resolved back
            // through `findTreeItem`.
            Iterator itr = folderTree.listAllTreeItems().iterator();
            while (itr.hasNext()) {
                Map.Entry e = (Map.Entry) itr.next();
                names.add(e.getKey());
            }
            Collections.sort(names);

            // remove root directory
            names.remove(0);

            ChoiceField folderField = (ChoiceField) dialog.getField(
                "MoveMessageTaskPanel.TARGET_FOLDER");
            if (folderField != null) {
                // The items must be set before `getItems()` is read, so the first remaining path
                // in sorted order becomes the default selection.
                folderField.setItems((String[]) names.toArray(new String[0]));
                folderField.setValue(folderField.getItems()[0]);
            }

            // open dialog
            dialog.open();

            // A null value means the dialog was cancelled.
            Map result = (Map) dialog.getValue();
            if (result != null) {
                // prepare descriptor
                MoveMessageTaskDescriptor task =
                    new MoveMessageTaskDescriptor() {
                        // This override replaces the descriptor's search by source folder, status
                        // and age, so the action moves exactly the rows selected in the table.
                        protected List getMessageList() {
                            // returns the underlying list of selected
                            //messages
                            return getTable().getSelectedMessages();
                        }
                    };
                // Only TARGET_FOLDER comes from this dialog, so offset falls back to 0, units to
                // 0, status to null, and the source folder stays unset.
                task.setTaskDescriptor(result);

                // prepare progress dialog
                ProgressDialog progress = ProgressDialog.getInstance(
                    task.getAction(), task.toString().replaceAll("/", " - "),
                    task.getProgressLabel());
                progress.open();

                // open summary
                ProgressSummaryDialog summary = new ProgressSummaryDialog();
                // The summary is built once `open()` returns, from the progress dialog's error
                // flag and summary text.
                summary.setTitle(
                	progress.toString());
                summary.addSummary(
                    (progress.hasError() ? AlertType.ERROR : 
                         AlertType.INFORMATION),
                    progress.getSummary());
                summary.open();
            }
        } catch (ManagerException e) {
            GuiUtils.raiseErrorEvent(this,
                getStringTable().getString(
                    "MoveMessageCommand.ERROR_LOADING_DIALOG"), e);
        }
    }

    /**
     * {@inheritDoc}
     * This method enables the command if there is at least one selected
     * messages in the panel.
     */
    public boolean checkEnabled() {
        // Is false when the table has no selected messages, which keeps the command disabled.
        return (getTable().getSelectedMessages().size() > 0);
    }

    /**
     * Get the message panel manager.
     * @return the message panel manager.
     */
    private MessageTablePanelManager getTable() {
        // The field is transient, so after deserialization it is null again and the lookup is
        // repeated.
        if (table == null) {
            table = (MessageTablePanelManager) 
                Environment.getContainer().getResource("messageTable");
        }

        return table;
    }
}
