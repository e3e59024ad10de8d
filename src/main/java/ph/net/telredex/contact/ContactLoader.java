/*
 * Converts contact-table data into DetailedContact objects, publishes them as the container
 * resource "contactMap" and answers party lookups against that map. Each lookup re-reads the
 * resource and scans it in insertion order, returning the first match, so dataToResource must have
 * run first.
 */
package ph.net.telredex.contact;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;

public class ContactLoader extends GuiLoader {
	@SuppressWarnings("unchecked")
	public void dataToResource(Map data) throws RuntimeException {
		Map			contactMap = new LinkedHashMap();

		Iterator itr1;
		Map m;
		
		List l;
		
		DetailedContact c;
		// With no table, an empty map is still published, replacing any earlier one.
		List contact = (List) data.get("ContactDialog.CONTACT_TABLE");
		if(contact != null) {
			for(itr1 = contact.iterator(); itr1.hasNext(); ) {
				m = (Map) itr1.next();
				c = new DetailedContact();
				String partyId = (String) m.get("ContactDialog.PARTY_ID");
				// The id is the text after the last slash and the prefix runs through it:
				// "a/b/123" gives id "123", prefix "a/b/". With no slash both index math yield the
				// whole string as id and an empty prefix.
				c.setId(partyId.substring(partyId.lastIndexOf("/") + 1));
				c.setPrefix(partyId.substring(0, partyId.lastIndexOf("/") + 1));
				c.setName((String) m.get("ContactDialog.COMPANY_NAME"));
				l = (List) m.get("ContactDialog.COMPANY_CODE");
				// Each list key is optional; when absent, the contact's list is left unchanged.
				if(l != null) {
					c.getCodes().addAll(l);
				}
				c.setBusinessType((String) m.get("ContactDialog.BUSINESS_TYPE"));
				c.setAddress((String) m.get("ContactDialog.ADDRESS"));
				c.setCity((String) m.get("ContactDialog.CITY"));
				c.setProvince((String) m.get("ContactDialog.PROVINCE"));
				c.setCountry((String) m.get("ContactDialog.COUNTRY"));
				l = (List) m.get("ContactDialog.TELEPHONE");
				if(l != null) {
					c.getTelephoneNumberList().addAll(l);
				}
				l = (List) m.get("ContactDialog.FAX");
				if(l != null) {
					c.getFaxNumberList().addAll(l);
				}
				l = (List) m.get("ContactDialog.MOBILE");
				if(l != null) {
					c.getMobileNumberList().addAll(l);
				}
				l = (List) m.get("ContactDialog.EMAIL");
				if(l != null) {
					c.getEmailList().addAll(l);
				}
				c.setWebsite((String) m.get("ContactDialog.WEBSITE"));
				c.setContactPerson((String) m.get("ContactDialog.CONTACT_PERSON"));
				
				// Keyed by toString(); a repeated key overwrites the earlier contact but keeps its
				// original position.
				contactMap.put(c.toString(), c);
			}
		}
		Environment.getContainer().setResource("contactMap", contactMap);
		
		// Invalidated only after the new map is set, and skipped when no message table is
		// registered.
		MessageTablePanelManager table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
		if(table != null) {
			table.invalidate();
		}
	}
	
	/**
	 * Returns the string form of the first contact whose name equals name, null-safely, otherwise
	 * echoes name back unchanged.
	 */
	public String getPartyIdWithName(String name) {
		Map		contactMap= (Map) Environment.getContainer().getResource("contactMap");

		Iterator	itr;
		
		Contact dc;
		
		for(itr = contactMap.values().iterator(); itr.hasNext(); ) {
			dc = (Contact) itr.next();
			if(StringUtils.equals(dc.getName(), name)) {
				return dc.toString();
			}
		}
		return name;
	}
	
	/**
	 * Compares each contact's string form with partyId rather than looking up the map key
	 * directly.
	 */
	public boolean getPartyIdExists(String partyId) {
		Map		contactMap= (Map) Environment.getContainer().getResource("contactMap");

		Iterator	itr;
		
		Contact contact;
		
		for(itr = contactMap.values().iterator(); itr.hasNext(); ) {
			contact = (Contact) itr.next();
			if(StringUtils.equals(contact.toString(), partyId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike the name lookup, returns null instead of the input when no contact's codes contain
	 * code.
	 */
	public String getPartyIdWithCode(String code) {
		Map		contactMap= (Map) Environment.getContainer().getResource("contactMap");

		Iterator	itr;
		
		Contact contact;
		
		for(itr = contactMap.values().iterator(); itr.hasNext(); ) {
			contact = (Contact) itr.next();
			if(contact.getCodes().contains(code)) {
				return contact.toString();
			}
		}
		return null;
	}
}
