/*
 * Opens the replicate-settings dialog and reads the chosen components, recipients, name and
 * description from the map it returns. These values go into a SettingsImporter, which is held by
 * an anonymous SettingsImportAction. The action runs under a ProgressDialog, and a
 * ProgressSummaryDialog then shows either an error or an information alert, depending on how the
 * run ended. If loading the dialog throws ManagerException, dialog stays null and nothing is
 * shown. The anonymous subclass refreshes the message table only after the base execute has saved
 * the prepared messages.
 */
package ph.net.telredex.replicatesettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class ImportSettingsCommand extends Command {

    /**
     * Built from the same REPLICATE_SETTINGS_TYPE key that ReplicateSettingsComponent uses for the
     * processor it registers, so this importer targets that registered type.
     */
    private static final Type TYPE = new Type(Environment.getString("ReplicateSettings", "REPLICATE_SETTINGS_TYPE"));

    /*
     * (non-Javadoc)
     * 
     * @see ph.net.telredex.client.gui.template.Command#run()
     */
    public void run() {

        DialogPanel dialog = null;

        try {
            dialog = GuiUtils.loadDialog("replicateSettingsDialog.xml");
            dialog.setStringTable(getStringTable());
            // Starts the dialog with an empty map; the user's choices are read back with getValue
            // after open returns.
            dialog.setValue(new HashMap(0));
            dialog.draw();
        } catch (ManagerException e) {
            // do nothing
        }

        if (dialog != null) {

            dialog.open();
            Map settings = (Map) dialog.getValue();

            // A null value from the dialog skips the import and both progress dialogs.
            if (settings != null) {
                // These keys match the field names that ReplicateSettingsDialog looks up, and each
                // value is cast to a String array.
                String components[] = (String[]) settings.get("ImportSettingsDialog.COMPONENT");
                String recipients[] = (String[]) settings.get("ImportSettingsDialog.RECIPIENT");
                String name = (String) settings.get("ImportSettingsDialog.NAME");
                String description = (String) settings.get("ImportSettingsDialog.DESCRIPTION");

                // import the settings

                SettingsImportAction action = new SettingsImportAction() {
                    protected void execute() throws Exception {
                        // Runs the base execute first so the records are stored before the table
                        // reloads; invalidate before refresh makes the refresh reread them.
                        super.execute();

                        MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.getContainer().getResource(
                                "messageTable");

                        // force the message table to refresh
                        mgr.invalidate();
                        mgr.refresh();
                    }
                };
                action.setRecipients(Arrays.asList(recipients));

                SettingsImporter importer = new SettingsImporter();
                importer.setComponentList(Arrays.asList(components));
                importer.setTargetType(TYPE);
                importer.setPatchName(name);

                // A blank description is left unset, so getPatchDescription falls back to the
                // patch name.
                if (!StringUtils.isBlank(description)) {
                    importer.setPatchDescription(description);
                }
                action.setSettingsImporter(importer);

                ProgressDialog progress = ProgressDialog.getInstance(action, getStringTable().getString(
                        "ImportSettingsCommand.TITLE"), new String[] {
                    getStringTable().getString("ImportSettingsCommand.PROGRESS")
                });
                progress.open();

                ProgressSummaryDialog summary = new ProgressSummaryDialog();
                summary.setTitle(getStringTable().getString("ImportSettingsCommand.TITLE"));
                // Chooses ERROR or INFORMATION from progress.hasError after open returns, and
                // shows the progress summary text.
                summary.addSummary(progress.hasError() ? AlertType.ERROR : AlertType.INFORMATION, progress.getSummary());
                summary.open();
            }
        }
    }

}
