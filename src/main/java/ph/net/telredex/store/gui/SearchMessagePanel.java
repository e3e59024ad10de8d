/*
 * Shows message search filters as rows of a table and fills the filter dialog's choice lists.
 * drawControl gets the contacts, the user's identity and the folder tree from the environment
 * container, and fills the sender, recipient, status and folder choices. edit runs the entry
 * dialog and stores its result in items. displayItem turns each stored filter map into one line of
 * text.
 */
package ph.net.telredex.store.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.Identity;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.StackPanel;
import ph.net.telredex.client.gui.template.TableGroupPanel;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.store.MessageStatus;
import ph.selrabex.Environment;

public class SearchMessagePanel extends TableGroupPanel {
	public void drawControl(Composite parent) {
		super.drawControl(parent);
		table.setLinesVisible(false);
		StackPanel p = (StackPanel) getEntryDialog().getGroupPanel("SearchMessagePanel.FILTER");
		Map contactMap = (Map) Environment.getContainer().getResource("contactMap");
		Identity identity = (Identity) Environment.getContainer().getResource("identity");
		Environment.checkMandatoryProperty(identity, "id");
		// One extra slot is reserved because the identity's own name is added after the contact
		// names.
		List nameList = new ArrayList(contactMap.size() + 1);
		Iterator itr = contactMap.values().iterator();
		while (itr.hasNext()) {
			Contact c = (Contact) itr.next();
			nameList.add(c.getName());
		}
		nameList.add(identity.getName());
		// Sorting places the user's own name alphabetically among the contacts, so sender and
		// recipient get the same ordered list.
		Collections.sort(nameList);
		((ChoiceField) p.getField("MessageTablePanel.SENDER", "SearchMessagePanel.VALUE"))
		.setItems((String[]) nameList.toArray(new String[0]));
		((ChoiceField) p.getField("MessageTablePanel.RECIPIENT", "SearchMessagePanel.VALUE"))
		.setItems((String[]) nameList.toArray(new String[0]));
		String status[] = {MessageStatus.DELIVERED.getName(), MessageStatus.EXPORTED.getName(), MessageStatus.PREPARED.getName(), MessageStatus.RECEIVED.getName(), 
			MessageStatus.REJECTED.getName(), MessageStatus.SENT.getName(), MessageStatus.UNSENT.getName()} ;
		((ChoiceField) p.getField("MessageTablePanel.STATUS", "SearchMessagePanel.VALUE"))
		.setItems(status);
		List folderList = new ArrayList();
		// Folder names are the keys of the entries that listAllTreeItems returns.
		itr = ((TreeNode)Environment.getContainer().getResource("folderTreeNode")).listAllTreeItems().iterator();
		while (itr.hasNext()) {
			Map.Entry e = (Map.Entry) itr.next();
			folderList.add(e.getKey());
		}
		Collections.sort(folderList);
		// the first folder in sorted order is left out of the choices
		folderList.remove(0);
		((ChoiceField) p.getField("MessageTablePanel.FOLDER", "SearchMessagePanel.VALUE"))
		.setItems((String[])folderList.toArray(new String[0]));
	}
	
	/**
	 * Runs the entry dialog on map and stores the values it returns. A null result leaves items
	 * unchanged, though the table is refreshed either way.
	 */
	protected void edit(Map map, boolean editing) {
		getEntryDialog().setValue(map);
		getEntryDialog().setStringTable(getStringTable());
		getEntryDialog().draw();
		getEntryDialog().open();
		Map values = (Map) getEntryDialog().getValue();
		if (values != null) {
			// A new filter goes at the end. An edited one keeps its row: for example, a map at
			// index 2 is removed and the new values are inserted at index 2.
			int index = items.size();
			if (editing) {
				index = items.indexOf(map);
				items.remove(map);
			}
			items.add(index, values);
		}
		refreshTable();
	}
	
	protected void displayItem(TableItem t) {
		// Table rows and items share indexes, so row i shows the map at items index i.
		Map m = (Map) items.get(table.indexOf(t));
		String id = (String) m.get("SearchMessagePanel.FILTER");
		String operand = getStringTable().getString("SearchMessagePanel.EQUALS");
		String value = (String) m.get("SearchMessagePanel.VALUE");
		// For timestamps, OPERAND[0] means before and OPERAND[1] means after. If neither is set,
		// equals stays. The value shown is the date and time joined by a space.
		if (id.equals(getStringTable().getString("MessageTablePanel.TIMESTAMP"))) {
			boolean[] b = (boolean[]) m.get("SearchMessagePanel.OPERAND");
			if (b[0])
				operand = getStringTable().getString("SearchMessagePanel.BEFORE");
			else if (b[1])
				operand = getStringTable().getString("SearchMessagePanel.AFTER");
			value = (String) m.get("SearchMessagePanel.DATE") + 
			" " + (String) m.get("SearchMessagePanel.TIME");
		} else if (id.equals(getStringTable().getString("MessageTablePanel.READ"))) {
			boolean[] b = (boolean[]) m.get("SearchMessagePanel.OPERAND");
			if (b[0])
				value = getStringTable().getString("SearchMessagePanel.READ_MESSAGE");
			else if (b[1])
				value = getStringTable().getString("SearchMessagePanel.NOT_READ_MESSAGE");
			t.setText(0, value);
			return;
		}
		else if (m.get("SearchMessagePanel.OPERAND")!=null){
				boolean[] b = (boolean[]) m.get("SearchMessagePanel.OPERAND");
				if (b[1])
					operand = getStringTable().getString("SearchMessagePanel.NOT_EQUALS");
				else if (b[2])
					operand = getStringTable().getString("SearchMessagePanel.LIKE");

		}
		// For example, id "Sender", operator text X and value "Ann" give "Sender X 'Ann' ".
		t.setText(0, id + " " + operand + " '" + value + "' ");
	}
}
