/*
 * Dialog panel for an import task that fills the document type choices from the keys of the
 * container's import mapping map and the recipient list from the contact map, both sorted.
 * Recipients are shown by name and stored by party id: validate turns the chosen names into ids,
 * and refresh turns known ids back into names. draw must run before validate, because validate
 * reads the type list that draw builds.
 */
package ph.net.telredex.task.importmessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Control;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.client.gui.template.ListLookupField;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.util.TypeUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.validator.NotEmptyValidator;

public class ImportMessageTaskPanel extends GroupPanel {
	/**
	 * Filled by draw; validate checks the entered value against it.
	 */
	private transient List docTypeList;
	
	public void draw(Control control) {
		Map commandMap = (Map) Environment.getContainer().getResource("commandMap");
		ListLookupField lf = (ListLookupField) getField("ImportMessageTaskPanel.RECIPIENT");
		lf.setAddCommand((Command) commandMap.get("Contact.DIALOG_MENU"));
		// The recipient list is rebuilt from the current contacts whenever the field asks for a
		// refresh, such as after a contact is added through the add command.
		lf.setRefreshList(lf.new RefreshList() {
			protected String[] getNewList() {
				return ImportMessageTaskPanel.this.getContactList();
			}
		});
		// The command and refresh hooks are attached before the superclass draws the fields.
		super.draw(control);
		ChoiceField docType = (ChoiceField) getField("ImportMessageTaskPanel.DOCUMENT_TYPE");
		if (docType != null) {
			Iterator itr = ((Map) Environment.getContainer().getResource("importMappingsMap")).keySet().iterator();
			docTypeList = new ArrayList();
			while (itr.hasNext()) {
				Type t = (Type) itr.next();
				docTypeList.add(TypeUtils.typeToString(t, false));
			}
			Collections.sort(docTypeList);
			docType.setItems((String[]) docTypeList.toArray(new String[0]));
		}
		if (lf != null) {
			lf.setItems(getContactList());
		}
	}

	public void validate()
	throws FieldException {
		String docType = (String) getField("ImportMessageTaskPanel.DOCUMENT_TYPE").getValue();
		// A listed type removes the type field's validator. Otherwise, when the panel has no
		// archive directory field, recipients become mandatory.
		if (docTypeList.contains(docType)) {
			getField("ImportMessageTaskPanel.DOCUMENT_TYPE").setValidator(null);
		}
		else if (getField("ImportMessageTaskPanel.ARCHIVE_DIRECTORY") == null) {
			getField("ImportMessageTaskPanel.RECIPIENT").setValidator(new NotEmptyValidator());
		}
		super.validate();
		Map m = (Map) getValue();
		String[] s = (String[]) m.get("ImportMessageTaskPanel.RECIPIENT");
		ContactLoader c = (ContactLoader) Environment.getContainer().getResource("contactLoader");
		// The loop guard tolerates a null array. The same array, now holding party ids, is put
		// back into the value map.
		for (int i = 0; s != null && i < s.length; i++) {
			s[i] = c.getPartyIdWithName(s[i]);
		}
		m.put("ImportMessageTaskPanel.RECIPIENT", s);
	}
	
	public void refresh() {
		super.refresh();
		Map contactMap = (Map) Environment.getContainer().getResource("contactMap");
		ListLookupField lf = (ListLookupField) getField("ImportMessageTaskPanel.RECIPIENT");
		if (lf != null) {
			String[] ids = (String[]) lf.getValue();
			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					// Ids that match no contact are left as they are, so entries that are already
					// names stay unchanged.
					if (contactMap.containsKey(ids[i])) {
						ids[i] = ((Contact) contactMap.get(ids[i])).getName();
					}
				}
				lf.setValue(ids);
			}
		}
	}
	
	final String[] getContactList() {
		Map contactMap = (Map) Environment.getContainer().getResource("contactMap");
		List l = new ArrayList();
		Iterator itr = contactMap.values().iterator();
		while (itr.hasNext()) {
			Contact c = (Contact) itr.next();
			// A contact with a blank name is listed as its prefix followed by its id; for example,
			// prefix "P" and id "7" give "P7".
			l.add(StringUtils.isBlank(c.getName()) ? c.getPrefix() + c.getId() : c.getName());
		}
		Collections.sort(l);
		return (String[]) l.toArray(new String[0]);
	}
}
