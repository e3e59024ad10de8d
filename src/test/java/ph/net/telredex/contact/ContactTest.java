/*
 * Drives the contact dialog through GuiSupport steps: it adds one partner, then edits it, and
 * after each save checks what the container's contactMap and contactLoader hold. Each step is
 * registered with when before the press or command that opens the named panel. runDialog runs the
 * dialog command and then calls check.
 */
package ph.net.telredex.contact;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.selrabex.Environment;

/**
 * Contacts: the dialog adds and edits trading partners, which the loader publishes keyed by party id.
 */
public class ContactTest {

	/**
	 * "48" followed by up to eleven digits of the current time, so each run adds a party id that
	 * no earlier run saved.
	 */
	static final String ID = "48" + (System.currentTimeMillis() % 100000000000L);
	static String prefix;

	@BeforeClass
	public static void setUpClass() throws Exception {
		load();
		// Read after load has set up the container. Keys in contactMap are this prefix followed by
		// ID.
		prefix = (String) Environment.getContainer().getResource("partyIdPrefix");
	}

	static void runDialog() throws Throwable {
		((Command) ((Map) Environment.getContainer().getResource("commandMap")).get("Contact.DIALOG_MENU")).run();
		check();
	}

	@Test
	public void dialogAddsAndEditsPartnersAndRefusesAnEmptyPartyId() throws Throwable {
		final List<String> errors = new ArrayList<String>();
		when("ContactDialog.DIALOG", new Step() {
			public void run(final DialogPanel d) {
				when("ContactDialog.ENTRY", new Step() {
					public void run(DialogPanel e) {
						e.getField("ContactDialog.COMPANY_NAME").setValue("Acme Trading");
						// The first OK has no party id and is refused. The one message raised is
						// answered with OK, and the test later expects exactly one entry in
						// errors.
						answer(SWT.OK, errors);
						ok(e);
						// refused: the entry stays open until the party id is given
						assertNotNull(panel("ContactDialog.ENTRY"));
						e.getField("ContactDialog.PARTY_ID").setValue(ID);
						e.getField("ContactDialog.COMPANY_CODE").setValue(new ArrayList(Arrays.asList("AC1", "AC2")));
						e.getField("ContactDialog.TELEPHONE").setValue(new ArrayList(Arrays.asList("+63 2 555 0101")));
						e.getField("ContactDialog.CITY").setValue("Makati");
						ok(e);
					}
				});
				press(shell(d), "Add");
				ok(d);
			}
		});
		runDialog();
		assertEquals(1, errors.size());
		Map contacts = (Map) Environment.getContainer().getResource("contactMap");
		// The map key carries the prefix, while getId below returns ID without it.
		DetailedContact c = (DetailedContact) contacts.get(prefix + ID);
		assertEquals("Acme Trading", c.getName());
		assertEquals(ID, c.getId());
		assertEquals(Arrays.asList("+63 2 555 0101"), c.getTelephoneNumberList());
		assertEquals("Makati", c.getCity());
		ContactLoader loader = (ContactLoader) Environment.getContainer().getResource("contactLoader");
		assertEquals(prefix + ID, loader.getPartyIdWithName("Acme Trading"));
		assertEquals(prefix + ID, loader.getPartyIdWithCode("AC2"));
		// An unknown name comes back unchanged, while an unknown code gives null.
		assertEquals("Nobody", loader.getPartyIdWithName("Nobody"));
		assertNull(loader.getPartyIdWithCode("ZZ"));

		// edit the saved partner
		when("ContactDialog.DIALOG", new Step() {
			public void run(final DialogPanel d) {
				// Selects the row whose first column shows the prefixed id, so that Edit opens
				// that partner.
				Table t = find(shell(d), Table.class).get(0);
				for (int i = 0; i < t.getItemCount(); i++)
					if (t.getItem(i).getText(0).equals(prefix + ID))
						t.select(i);
				when("ContactDialog.ENTRY", new Step() {
					public void run(DialogPanel e) {
						e.getField("ContactDialog.COMPANY_NAME").setValue("Acme Trading Inc.");
						ok(e);
					}
				});
				press(shell(d), "Edit");
				ok(d);
			}
		});
		runDialog();
		contacts = (Map) Environment.getContainer().getResource("contactMap");
		assertEquals("Acme Trading Inc.", ((Contact) contacts.get(prefix + ID)).getName());
		// The edit changed only the name, so the codes saved by the first run are kept.
		assertEquals(Arrays.asList("AC1", "AC2"), ((Contact) contacts.get(prefix + ID)).getCodes());
	}
}
