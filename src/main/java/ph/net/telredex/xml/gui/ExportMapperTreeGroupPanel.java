/*
 * Presents one tree node per XML type, each with optional child nodes per recipient GLN, and lets
 * the user add and remove those recipient mappings. draw builds the nodes and the initial value
 * from the container's "xmlTypeMap" and the mapping files in "exportMappingsMap". It also records
 * each type's leaf element paths in leafMap. The panel value is keyed "label" or "label/gln", and
 * each entry maps "ExportMapperTreeGroupPanel.ID" to a column list, the shape
 * ExportMapperGuiCommand regroups on save. A popup menu on the tree calls addTaskItem for a type
 * node and removeTaskItem for a recipient node.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

import ph.fenvetec.xml.generator.XmlDescriptor;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.TreeGroupPanel;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.util.TypeUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ExportMapperTreeGroupPanel
    extends TreeGroupPanel {
    /**
     * Maps a type's display label to its ordered leaf element paths. addTaskItem looks it up by
     * the parent node's text, so tree labels and these keys must stay equal.
     */
    private Map<String, List<String>> leafMap;

    @SuppressWarnings("unchecked")
    @Override
    public void draw(Control control) {
        // Rebuilt on each draw, so no labels remain from an earlier draw.
        leafMap = new HashMap<String, List<String>>();
        try {
            Map<Type, XmlDescriptor> xmlTypeMap =
                    (Map<Type, XmlDescriptor>) Environment.getContainer().getResource("xmlTypeMap");
            Map<Type, File> exportMappingsMap =
                    (Map<Type, File>) Environment.getContainer().getResource("exportMappingsMap");
            Map<String, Map<String, List>> values =
                    new TreeMap<String, Map<String, List>>();
            for (Entry<Type, XmlDescriptor> entry : xmlTypeMap.entrySet()) {
                Type type = entry.getKey();
                // Each type gets one table panel, which every node of that type reuses, including
                // its GLN children, since they share the same element list.
                ExportMapperTablePanel panel = new ExportMapperTablePanel();
                panel.setId("ExportMapperTreeGroupPanel.ID");
                panel.setElementList(entry.getValue().getLeafList());
                Map<String, List> mapping =
                        (Map<String, List>) XmlManager.getInstance().load(exportMappingsMap.get(type));
                String label = TypeUtils.typeToString(type, false);
                leafMap.put(label, entry.getValue().getLeafList());
                addTreeNode(label, panel);
                // The type node shows the "DEFAULT" list. If the file has no "DEFAULT" entry, the
                // value is null.
                values.put(label,
                           Collections.singletonMap("ExportMapperTreeGroupPanel.ID",
                                                    mapping.get("DEFAULT")));
                for (Entry<String, List> subEntry :
                     mapping.entrySet()) {
                    String gln = subEntry.getKey();
                    // Every other key in the mapping file becomes a child node "label/gln" with
                    // its own list.
                    if (!("DEFAULT".equals(gln))) {
                        addTreeNode(label + "/" + gln, panel);
                        values.put(label + "/" + gln,
                                   Collections.singletonMap("ExportMapperTreeGroupPanel.ID",
                                                            mapping.get(gln)));
                    }
                }
            }
            // The tree is drawn before setValue is called with the collected values.
            super.draw(control);
            setValue(values);
        } catch (Exception ex) {
            // Checked and runtime failures alike are rethrown unchecked, with the original as
            // cause.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    @Override
    public void drawControl(Composite composite) {
        super.drawControl(composite);

        // Item texts start empty; the MenuDetect listener fills them in each time the menu opens.
        Menu menu = new Menu(composite.getShell(), SWT.POP_UP);

        final MenuItem add = new MenuItem(menu, SWT.PUSH);
        add.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    TreeItem[] item = tree.getSelection();
                    if (item.length > 0) {
                        TreeItem p = item[0].getParentItem();
                        // A recipient node hands the add on to its type node, so new mappings
                        // always attach at the type level.
                        addTaskItem(p == null ? item[0] :
                                    p);
                    }
                }
            });
        new MenuItem(menu, SWT.SEPARATOR);

        final MenuItem remove = new MenuItem(menu, SWT.PUSH);
        remove.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    TreeItem[] item = tree.getSelection();
                    if (item.length > 0) {
                        removeTaskItem(item[0]);
                    }
                }
            });
        tree.setMenu(menu);

        tree.addListener(SWT.MenuDetect, new Listener() {
                public void handleEvent(Event event) {
                    TreeItem[] item = tree.getSelection();
                    if (item.length > 0) {
                        TreeItem p = item[0].getParentItem();
                        add.setText(getStringTable().
                                    getString("ExportMapperTreeGroupPanel.ADD_MAPPING",
                                              p == null ? item[0].getText() :
                                              p.getText()));
                        remove.setText(getStringTable().
                                       getString("ExportMapperTreeGroupPanel.REMOVE_MAPPING",
                                                 p == null ? item[0].getText() :
                                                 p.getText() + " (" +
                                                 item[0].getText() + ")"));
                        // Remove is enabled only on recipient nodes and add only on type nodes, so
                        // a type node and its DEFAULT mapping cannot be removed here.
                        remove.
                                setEnabled(item[0].getParentItem() != null);
                        add.setEnabled(item[0].getParentItem() == null);
                    } else {
                        // Clearing doit stops the menu from showing when nothing is selected.
                        event.doit = false;
                    }
                }
            });
    }

    @Override
    public void refresh() {
        // Expands each top-level node after the superclass refresh so that recipient children are
        // visible; deeper levels stay as they are.
        super.refresh();
        TreeItem[] items = tree.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setExpanded(true);
        }
    }

    /**
     * Reopens the recipient dialog until the chosen contact's GLN is not yet a child of the type
     * node, showing an error after each duplicate. Cancelling returns without a change. The new
     * node starts with column i for the i-th leaf.
     */
    private void addTaskItem(TreeItem parent) {
        try {
            String gln;
            // ask until a recipient not yet mapped under this type is chosen
            while (true) {
                DialogPanel addPanel =
                        GuiUtils.loadDialog("addMapperSettingsDialog.xml");
                addPanel.setStringTable(getStringTable());
                ChoiceField lf =
                        (ChoiceField) addPanel.getField("AddMapperSettingsDialog.RECIPIENT");
                lf.setItems(getContactList());
                // An empty map gives the dialog a starting value to fill.
                addPanel.setValue(new HashMap<String, String>());
                addPanel.draw();
                addPanel.open();
                if (addPanel.getValue() == null) {
                    return;
                }
                Map<String, String> value =
                        (Map<String, String>) addPanel.getValue();
                ContactLoader contactLoader =
                        (ContactLoader) Environment.getContainer().getResource("contactLoader");
                String partyId =
                        contactLoader.getPartyIdWithName(value.get("AddMapperSettingsDialog.RECIPIENT"));
                // The GLN is the part of the party ID after its last slash, so "a/b/123" gives
                // "123". An ID with no slash is used whole.
                gln = partyId.substring(partyId.lastIndexOf('/') + 1);
                // A type node with no children cannot hold a duplicate, so the check is skipped.
                if (parent.getItemCount() <= 0) {
                    break;
                }
                boolean match = false;
                for (TreeItem item :
                     parent.getItems()) {
                    if (item.getText().equals(gln)) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    break;
                } else {
                    GuiUtils.createAlert(AlertType.ERROR,
                                         AlertButtonType.OK,
                                         getStringTable().
                                         getString("AddMapperSettingsDialog.GLN_EXISTS"));
                }
            }
            List leaves = leafMap.get(parent.getText());
            ExportMapperTablePanel panel = new ExportMapperTablePanel();
            panel.setId("ExportMapperTreeGroupPanel.ID");
            panel.setElementList(leafMap.get(parent.getText()));
            List<Integer> columns = new ArrayList<Integer>();
            // Numbers start at 1, so a type with three leaves starts as [1, 2, 3].
            for (int i = 1; i <= leaves.size(); i++) {
                columns.add(i);
            }
            addTreeNode(parent.getText() + "/" + gln,
                        panel);
            // Written straight into the superclass value map under the same key as the new node,
            // before refresh runs.
            valueMap.put(parent.getText() + "/" + gln,
                         Collections.singletonMap("ExportMapperTreeGroupPanel.ID",
                                                  columns));
            refresh();
        } catch (ManagerException e) {
            GuiUtils.raiseErrorEvent(this,
                                     Environment.getString("Gui",
                                                           "error.LOADING",
                                                           getStringTable().
                                                           getString("AddMapperSettingsDialog.DIALOG")),
                                     e);
        }
    }

    private void removeTaskItem(TreeItem item) {
        // Nothing is removed unless the user confirms with OK.
        AlertButtonType resp =
                GuiUtils.createAlert(AlertType.QUESTION,
                                     AlertButtonType.OK_CANCEL,
                                     getStringTable().
                                     getString("ExportMapperTreeGroupPanel.CONFIRM_REMOVE",
                                               item.getText()));
        if (resp.equals(AlertButtonType.OK)) {
            // The path built from the item's text and its parent is the key for both the tree node
            // and the value entry.
            String key = GuiUtils.getTreeItemPath(item.getText(), item.getParentItem());
            removeTreeNode(key);
            ((Map) getValue()).remove(key);
            refresh();
            // The remembered selection is cleared before the item is disposed, then selection and
            // the active panel are reset, so no field still holds the removed node.
            lastItemSelected = null;
            item.dispose();
            tree.deselectAll();
            setActivePanel(null);
        }
    }

    /**
     * Lists every contact from "contactMap" by name, or by prefix plus ID when the name is blank,
     * sorted alphabetically. These strings are the recipient choices, and one of them is what
     * getPartyIdWithName later receives.
     */
    private String[] getContactList() {
        Map contactMap =
                (Map) Environment.getContainer().getResource("contactMap");
        List l = new ArrayList();
        for (Iterator itr = contactMap.values().iterator(); itr.hasNext(); ) {
            Contact c = (Contact) itr.next();
            l.add(StringUtils.isBlank(c.getName()) ? c.getPrefix() + c.getId() :
                  c.getName());
        }
        Collections.sort(l);
        return (String[]) l.toArray(new String[0]);
    }
}
