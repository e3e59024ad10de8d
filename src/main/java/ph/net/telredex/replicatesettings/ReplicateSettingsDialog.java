/*
 * Dialog that fills two list fields. Recipients come from the contact map, and components are the
 * subdirectories of the component root whose names end in ".component" and that hold at least one
 * .conf file. Both lists are sorted, and the component list then has the excluded names removed.
 * The recipient field can add contacts through the contact dialog command and reload its items
 * through getContactList.
 */
package ph.net.telredex.replicatesettings;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.ListLookupField;
import ph.net.telredex.contact.Contact;
import ph.selrabex.Environment;

public class ReplicateSettingsDialog extends DialogPanel {

    /**
     * Case-insensitive, so "Server.CONF" is accepted; SettingsImporter uses the same rule, so each
     * offered directory has entries to zip.
     */
    private static final FilenameFilter FILE_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            name = name.toLowerCase();
            return name.endsWith(".conf");
        }
    };

    /**
     * The ".component" suffix check is case-sensitive, unlike the .conf check, and a directory
     * with no .conf files is skipped.
     */
    private static final FileFilter DIR_FILTER = new FileFilter() {
        public boolean accept(File pathname) {
            return pathname.isDirectory() && pathname.getName().endsWith(".component")
                    && pathname.listFiles(FILE_FILTER).length > 0;
        }
    };

    private List excluded;

    public void draw() {
        Map commandMap = (Map) Environment.getContainer().getResource("commandMap");

        // setup recipient field

        ListLookupField lf = (ListLookupField) getField("ImportSettingsDialog.RECIPIENT");

        lf.setAddCommand((Command) commandMap.get("Contact.DIALOG_MENU"));
        // Each refresh calls getContactList again, so contacts added through the add command show
        // up.
        lf.setRefreshList(lf.new RefreshList() {
            protected String[] getNewList() {
                return getContactList();
            }
        });
        lf.setItems(getContactList());

        super.draw();

        ListLookupField field;

        field = (ListLookupField) getField("ImportSettingsDialog.COMPONENT");

        File dirs[] = Environment.getContainer().getComponentRoot().listFiles(DIR_FILTER);
        List list = new ArrayList(0);
        for (int i = 0; i < dirs.length; i++) {
            list.add(dirs[i].getName());
        }
        // Sorting happens before removeAll, which keeps the order of the remaining names; excluded
        // entries must equal full directory names such as "x.component".
        Collections.sort(list);
        list.removeAll(getExcluded());

        field.setItems((String[]) list.toArray(new String[0]));

    }

    public List getExcluded() {
        return excluded;
    }

    public void setExcluded(List exceptions) {
        excluded = exceptions;
    }

    /**
     * Package-private so the anonymous RefreshList can call it; contactMap is reread on each call.
     */
    final String[] getContactList() {
        Map contactMap = (Map) Environment.getContainer().getResource("contactMap");
        List l = new ArrayList();

        Iterator itr = contactMap.values().iterator();

        while (itr.hasNext()) {
            Contact c = (Contact) itr.next();
            // A contact with a blank name is listed as its prefix followed by its id;
            // SettingsImportAction later resolves these labels through
            // ContactLoader.getPartyIdWithName.
            l.add(StringUtils.isBlank(c.getName()) ? c.getPrefix() + c.getId() : c.getName());
        }

        Collections.sort(l);

        return (String[]) l.toArray(new String[0]);
    }

}
