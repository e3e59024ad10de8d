/*
 * Extends an identity with a mutable code list that code lookups search.
 */
package ph.net.telredex.contact;

import java.util.ArrayList;
import java.util.List;

import ph.net.telredex.Identity;

public class Contact extends Identity {
	private List		codes = new ArrayList();
	
	public List getCodes() {
		return codes;
	}
}
