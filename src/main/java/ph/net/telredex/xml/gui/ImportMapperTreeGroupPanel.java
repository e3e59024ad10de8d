/*
 * Builds a settings tree with one node for each XML type in the container's xmlTypeMap. Each type
 * node holds an ImportMapperTablePanel loaded from that type's constraint and mapping files, and
 * each recipient entry in the constraint file becomes a child node "label/gln" with an
 * ImportConstrainsTablePanel. Node values are stored under the same path keys passed to
 * addTreeNode. A context menu adds recipient children under a type node, asking for a contact and
 * rejecting duplicates, and removes children after confirmation. New children start from the
 * type's default constraints cached in constrainMap.
 */
package ph.net.telredex.xml.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.ObjectUtils;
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

public class ImportMapperTreeGroupPanel extends TreeGroupPanel {
    /**
     * Default constraints per type label, kept so that recipient nodes added later start from
     * them.
     */
    private Map<String, Map> constrainMap;
	private Map<String, List<String>> leafMap;

    public void draw(Control control) {
        constrainMap = new HashMap<String, Map>();
    	leafMap = new HashMap<String, List<String>>();
    	try {
    		Map<Type, XmlDescriptor> xmlTypeMap = 
    			(Map<Type, XmlDescriptor>) Environment.getContainer().getResource("xmlTypeMap");
    		Map<Type, File> importMappingsMap =
    			(Map<Type, File>) Environment.getContainer().getResource("importMappingsMap");
    		Map<Type, File> importConstrainsMap =
    			(Map<Type, File>) Environment.getContainer().getResource("importConstrainsMap");
			
			// Keyed by tree path: a type label, or label/gln for a recipient node; the TreeMap
			// keeps the keys sorted.
			Map<String, Map<String, Object>> values = new TreeMap<String, Map<String, Object>>();
    		if (values != null) {
    			for (Iterator<Map.Entry<Type, XmlDescriptor>> itr = xmlTypeMap.entrySet().iterator(); itr.hasNext();) {
    				Map.Entry<Type, XmlDescriptor> entry = itr.next();
    				Type type = entry.getKey();
    				ImportMapperTablePanel panel = new ImportMapperTablePanel();
    				panel.setId("ImportMappingTablePanel.ID");
    				panel.setElementList(entry.getValue().getLeafList());
    				// The constraint file holds a map keyed by DEFAULT or by a recipient id; the
    				// DEFAULT entry becomes the type node's own constraint table.
    				Map<String, Map> constrains = 
    					(Map<String, Map>) XmlManager.getInstance()
    								.load(importConstrainsMap.get(type));
    				String label = TypeUtils.typeToString(type, false);
    				constrainMap.put(label, constrains.get("DEFAULT"));
    				leafMap.put(label, entry.getValue().getLeafList());
    				Map<String, Object> itemValue = new HashMap<String, Object>(2);
    				itemValue.put("ImportMappingTablePanel.CONSTRAINS_ID", constrains.get("DEFAULT"));
    				// The loaded mapping file becomes the MAPPER_ID value, which
    				// ImportMapperTablePanel.refresh reads as a list of column numbers aligned
    				// with the element list.
    				itemValue.put("ImportMappingTablePanel.MAPPER_ID", XmlManager.getInstance()
    								.load(importMappingsMap.get(type)));
    				addTreeNode(label, panel);
    				values.put(label, itemValue);
    				for (Iterator<Map.Entry<String, Map>> titr = constrains.entrySet().iterator(); titr.hasNext();) {
    					Map.Entry<String, Map> tentry = titr.next();
    					String gln = tentry.getKey();
    					if ("DEFAULT".equals(gln)) continue;
    					ImportConstrainsTablePanel constrainPanel = new ImportConstrainsTablePanel();
    					constrainPanel.setId("ImportConstrainsTablePanel.ID");
    					// Each non-DEFAULT key adds a child node, and a null entry falls back to
    					// the DEFAULT constraints. Example: keys DEFAULT and 123 under label T
    					// give nodes T and T/123.
    					addTreeNode(label + "/" + gln, constrainPanel);
    					values.put(label + "/" + gln,  Collections.singletonMap(constrainPanel.getId(),
    							ObjectUtils.defaultIfNull(constrains.get(gln), constrains.get("DEFAULT"))));
    				}
    			}
    		}
            // All nodes are registered before super.draw runs, and the collected values are set
            // only after it.
            super.draw(control);
            setValue(values);
    	} catch (Exception ex) {
    		// Any failure while reading resources or loading files is rethrown unchecked, so draw
    		// either builds the whole tree or fails.
    		throw new RuntimeException(ex.getMessage(), ex);
    	}
    }
    
	public void drawControl(Composite composite) {
		super.drawControl(composite);
        Menu menu = new Menu(composite.getShell(), SWT.POP_UP);
        final MenuItem add = new MenuItem(menu, SWT.PUSH);
        add.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] item = tree.getSelection();
                if (item.length > 0) {
                    TreeItem p = item[0].getParentItem();
	                // If a child is selected, the add goes to its parent, so recipients are only
	                // added directly under type nodes.
	                addTaskItem(p == null ? item[0] : p);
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
        // Before the menu shows, both labels name the selected node. Add is enabled only on type
        // nodes and remove only on recipient nodes. With nothing selected, the menu is cancelled.
        tree.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] item = tree.getSelection();
                if (item.length > 0) {
                	TreeItem p = item[0].getParentItem();
                    add.setText(getStringTable().getString("ImportMapperTreeGroupPanel.ADD_MAPPING", 
                            p == null ? item[0].getText() : p.getText()));
                    remove.setText(getStringTable().getString("ImportMapperTreeGroupPanel.REMOVE_MAPPING", 
                        p == null ? item[0].getText() : p.getText() + " (" + item[0].getText() + ")"));
                    remove.setEnabled(item[0].getParentItem() != null);
                    add.setEnabled(item[0].getParentItem() == null);
                }else{
                    event.doit = false;
                }
            }
        });
	}
	
	public void refresh() {
		super.refresh();
		TreeItem[] items = tree.getItems();
		for (int i = 0; i < items.length; i++) {
			// Keeps each top-level type node expanded after every refresh, including the ones
			// triggered by add and remove.
			items[i].setExpanded(true);
		}
	}	
	/**
     * Asks for a recipient and adds a constraints node for it under the given parent.
     *
     * @param parent the type node to add the mapping to
     */
    private void addTaskItem(TreeItem parent) {
    	String gln;
    	try {
    		// ask again while the chosen recipient already exists under the parent
    		while(true) {
		    	// The dialog is loaded and drawn again on each attempt; a null value means it was
		    	// cancelled, and nothing is added.
		    	DialogPanel addPanel = GuiUtils.loadDialog("addMapperSettingsDialog.xml");
		    	addPanel.setStringTable(getStringTable());
		    	ChoiceField lf = (ChoiceField) addPanel.getField("AddMapperSettingsDialog.RECIPIENT");
		    	lf.setItems(getContactList());
		    	addPanel.setValue(new HashMap());
		    	addPanel.draw();
		    	addPanel.open();
		    	if (addPanel.getValue() == null) return;
		    	Map<String, String> value = (Map<String, String>) addPanel.getValue();
		    	ContactLoader contactLoader = (ContactLoader) Environment.getContainer().getResource("contactLoader");
		    	String partyId = contactLoader.getPartyIdWithName(value.get("AddMapperSettingsDialog.RECIPIENT"));
		    	// The recipient id is the part of the party id after its last '/', e.g. x/y/123
		    	// gives 123; with no '/', the whole id is kept.
		    	gln = partyId.substring(partyId.lastIndexOf('/') + 1);
		    	// A parent without children cannot already hold this recipient.
		    	if (parent.getItemCount() <= 0) break;
		    	boolean match = false;
		    	for (TreeItem item : parent.getItems()) {
		    		if (item.getText().equals(gln)) {
		    			match = true;
		    			break;
		    		}
		    	}
		    	if (!match) break;
		    	GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK,
						getStringTable().getString("AddMapperSettingsDialog.GLN_EXISTS"));
    		}
	    	ImportConstrainsTablePanel panel = new ImportConstrainsTablePanel();
			panel.setId("ImportConstrainsTablePanel.ID");
			addTreeNode(parent.getText() + "/" + gln, panel);
			// The new node's value is the type's default constraints, as cached in draw.
			valueMap.put(parent.getText() + "/" + gln, 
					Collections.singletonMap(panel.getId(), constrainMap.get(parent.getText())));
			refresh();
    	} catch (ManagerException e) {
	        // A dialog that fails to load is reported as an error event instead of being thrown.
	        GuiUtils.raiseErrorEvent(this, Environment.getString("Gui",
	            "error.LOADING", getStringTable().getString("AddMapperSettingsDialog.DIALOG")), e);
    	}
    }
    
    /**
     * Asks for confirmation, then drops the node's panel and its value entry, clears the selection
     * and shows no panel; Cancel changes nothing.
     */
    private void removeTaskItem(TreeItem item) {
    	AlertButtonType resp = GuiUtils
				.createAlert(
						AlertType.QUESTION,
						AlertButtonType.OK_CANCEL,
						getStringTable().getString(
								"ImportMapperTreeGroupPanel.CONFIRM_REMOVE",
								item.getText()));

		if (resp.equals(AlertButtonType.OK)) {
			// Builds the key from the node text and its parent item; that key is used for both the
			// tree-node removal and the value-map removal.
			String key = GuiUtils.getTreeItemPath(item.getText(), item
					.getParentItem());
			removeTreeNode(key);
			((Map) getValue()).remove(key);
			refresh();
			lastItemSelected = null;
			item.dispose();
			tree.deselectAll();
			setActivePanel(null);
		}
    }
	
	/**
	 * Collects the display name of every contact in contactMap, using prefix plus id when the name
	 * is blank, sorted alphabetically; addTaskItem turns the chosen name back into a party id.
	 */
	private String[] getContactList() {
        Map contactMap = 
            (Map) Environment.getContainer().getResource("contactMap");
        List l = new ArrayList();
        for (Iterator itr = contactMap.values().iterator(); itr.hasNext();) {
            Contact c = (Contact) itr.next();
            l.add(StringUtils.isBlank(c.getName())?  c.getPrefix() +
            		c.getId() : c.getName());
        }
        Collections.sort(l);
        return (String[]) l.toArray(new String[0]);
	}
}
