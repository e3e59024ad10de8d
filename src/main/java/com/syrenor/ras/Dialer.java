/*
 * Wraps a native dial-up library. connect creates a phonebook entry for the stored entry name and
 * number, then dials it with the stored credentials, and turns a non-zero native result into a
 * DialerException carrying the library's message. Registered RasDialCallback listeners receive
 * each progress message passed to dialCallback.
 */
package com.syrenor.ras;

import java.util.Enumeration;
import java.util.Vector;

public class Dialer {

	static {
		// Loads the native "ras" library once, when the class is first initialised, so the native
		// methods below can be bound.
		try {
			System.loadLibrary("ras");
		} catch(Exception e) {
			System.out.println("Cannot load dll: " + e.getMessage());
		}
	}

	public native int rasCreatePhonebookEntry(String entryName, String phoneNumber);
	private native int rasDial(String entryName, String username,
				  String password, String modemName);
	private native void rasDisconnect(String entryName);
	private native String rasGetErrorMessage(int errno);

	private String entry;
	private String username;
	private String password;
	private String phoneNumber;

	private Vector rasDialCallbacks;

	public Dialer(String cf, String u, String p, String pn) {
		rasDialCallbacks = new Vector();

		entry = cf;
		username = u;
		password = p;
		phoneNumber = pn;
	}

	public void connect() throws DialerException {
		int ret = 0;

		try {
			// The code tested below comes from rasDial; the entry-creation result reaches the
			// exception only if rasDial itself throws.
			ret = rasCreatePhonebookEntry(entry, phoneNumber);
			// no modem name: the entry dials on its own device
			ret = rasDial(entry, username, password, null);
		} catch(Exception e) {
			throw new DialerException(ret, e.getMessage());
		}

		if(ret != 0)
			throw new DialerException(ret, rasGetErrorMessage(ret));
	}

	public void disconnect() throws DialerException {
		try {
			rasDisconnect(entry);
		} catch(Exception e) {
			throw new DialerException(0, "Error in disconnecting: " + e.getMessage());
		}
	}

	public void addCallback(RasDialCallback callback) {
		rasDialCallbacks.add(callback);
	}

	public void removeCallback(RasDialCallback callback) {
		rasDialCallbacks.remove(callback);
	}

	public void dialCallback(String callbackMessage) {
		// Forwards the message to every registered callback in the order they were added.
		Enumeration enumeration = rasDialCallbacks.elements();

		while(enumeration.hasMoreElements()) {
			RasDialCallback callback = (RasDialCallback)enumeration.nextElement();
			callback.dialProgress(callbackMessage);
		}
	}
}
