/*
 * Lets the user attach a key store to the organization identity, either by importing one or by
 * generating one through a nested details dialog. It then fills the read-only party id and company
 * name from the certificate subject inside that key store. The password field holds bytes
 * encrypted with the container's "passwordKey" resource, and they are decrypted each time the key
 * store must be opened. draw must run first: it adds the generate button and wires the import
 * view, the import callback and the password callback, which re-encrypts the key store when the
 * password changes. validate and accept then check the shared value map and prune it before it is
 * kept.
 */
package ph.net.telredex.identity.gui;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TransformValue;
import ph.net.telredex.client.gui.template.ButtonField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.client.gui.template.ImportExportField;
import ph.net.telredex.client.gui.template.PasswordField;
import ph.net.telredex.client.gui.template.TextField;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;

/**
 * Holds the GUI logic required for entering the organization (User's) details.
 */
public class IdentityEntryDialog extends DialogPanel {
	// __ Static Members __________________________________________________________

	private final static String KEY = (String) Environment.getContainer()
		.getResource("passwordKey");

	// __ Instance Methods ________________________________________________________

	// _ Template Methods
	
	public void draw(){
		// The generate button is built and inserted into the group before super.draw(), so it is
		// rendered with the other fields.
		ButtonField genKeysBf = new ButtonField();
		genKeysBf.setId("IdentityEntryDialog.GENERATE_KEY_STORE");
		// RuntimeExceptions from the generate flow are printed and swallowed, so they never leave
		// the button handler.
		Command genKeysCmd = new Command(){
			public void run() {
				try {
					generateNewKeys();
				}catch(RuntimeException e){
					e.printStackTrace();
				}
			}};
		genKeysCmd.setId("IdentityEntryDialog.GENERATE_KEY_STORE");
		genKeysCmd.setStyle("PUSH");
		genKeysBf.addButton(genKeysCmd);
		genKeysBf.setColumnSize(1);
		GroupPanel gp = this.getGroupPanel("IdentityEntryDialog.ENTRY_DIALOG");
		// insert generate button field before the last field of the group
		gp.getChildren().add(gp.getChildren().size() - 1, genKeysBf);
		// The insertion above must come first, or the generate button is not part of the drawn
		// group.
		super.draw();
		
		((TextField) getField("IdentityEntryDialog.PARTY_ID")).setEditable(false);
		((TextField) getField("IdentityEntryDialog.COMPANY_NAME")).setEditable(false);
		//import key store 
		final PasswordField pf = (PasswordField) getField("IdentityEntryDialog.PASSWORD");
		ImportExportField ief = 
				(ImportExportField) getField("IdentityEntryDialog.KEY_STORE");
		// view only certificate
		ief.setViewExtension(".cer");
		//view only certificate
		ief.setTransformValue(new TransformValue(){
			// For viewing only: decrypts the stored password, opens the key store bytes with it
			// and returns the encoded certificate of its first alias, so the .cer view shows the
			// certificate rather than the whole key store.
			public Object transformValue(Object value) throws Exception {
				String key = (String) Environment.getContainer()
					.getResource("passwordKey");
				String pwd = new String(SecurityUtils.decrypt(key, 
					(byte[]) pf.getValue()));
				KeyStore ks = SecurityUtils.loadKeyStore(
					(byte[]) value, pwd);
				String partyId = (String) ks.aliases().nextElement();
				return ks.getCertificate(partyId).getEncoded();
		}});
		//after a key store is imported, enable the password field
		//without validating it

		ief.setUpdate(new Runnable(){
			public void run() {
				// The no-validation flag tells the password callback below to treat the next
				// password update as part of an import, not as a password change.
				pf.setNoValidation(true);
				pf.setEnabled(true);
		}});
		//check if user already loaded a new password
		//if yes, encrypt the key store with new password.
		pf.setUpdate(new Runnable(){
			public void run() {
				try {
					TextField tf = (TextField)getField("IdentityEntryDialog.PARTY_ID");
					String partyId = (String) tf.getValue();
					// After an import, or when the password is unchanged, only the subject fields
					// are re-read; if this yields a party id different from the one before, a
					// message announces the imported key store with its digest.
					if (pf.isNoValidation() || !pf.isValueChanged()){
						populateSubjectFields();
						String newPartyId = (String) tf.getValue();
						if (!StringUtils.equals(partyId, newPartyId)){
							byte[] ksValue = (byte[]) getField(
								"IdentityEntryDialog.KEY_STORE").getValue();
							String ksDigest = SecurityUtils
								.generateDigestHex((byte[]) ksValue);
							Environment.getContainer().raiseEvent(new InfoEvent(
								this, getStringTable().getString(
								"IdentityDetailsDialog.NEW_KEYSTORE_IMPORTED", newPartyId)
								+ " [" + ksDigest + "]"));
						}
						return;
					}
					
					// Otherwise the password was changed: the value map still holds the old
					// encrypted password, while the field holds the new one.
					Map map = (Map) getValue();
					
					byte[] ksByte = (byte[]) ief.getValue();
					byte[] oldPwd = (byte[]) map.get("IdentityEntryDialog.PASSWORD");
					byte[] newPwd = (byte[]) pf.getValue();
					// Both passwords are decrypted with KEY: the old one opens ksByte and the new
					// one protects the re-stored key store.
					oldPwd =  SecurityUtils.decrypt(KEY, oldPwd);
					newPwd =  SecurityUtils.decrypt(KEY, newPwd);
					KeyStore keyStore = SecurityUtils.loadKeyStore(ksByte, new String(oldPwd));
					// The entry is looked up by partyId, the id read before populateSubjectFields
					// could change the field.
					keyStore = SecurityUtils.changeKeyStorePassword(
						keyStore, partyId, new String(oldPwd), new String(newPwd));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Storing with the new password and writing the bytes back keeps the key store
					// and the password field in step.
					keyStore.store(out, new String(newPwd).toCharArray());
					ief.setValue(out.toByteArray());
				} catch (Exception e){
					// A blank exception message falls back to the class name, so the error event
					// always has text.
					GuiUtils.raiseErrorEvent(this,
						(StringUtils.isBlank(e.getMessage())) ? 
							e.getClass().getName()
						: e.getMessage(), e);
				}
			}});
	}
	
	/**
	 * Opens the identity details dialog to create a key store or only a new certificate, then
	 * copies its results into this dialog's fields and value map.
	 */
	protected void generateNewKeys(){
		
		// newKeys stays true unless there is no key store and a private key from an earlier run is
		// still in the value map.
		boolean newKeys = true;
		//Check if key store is already imported and verify that the
		//user really wants to override it.
		if (getField("IdentityEntryDialog.KEY_STORE").getValue() != null){
			AlertButtonType resp =
				GuiUtils.createAlert(
					AlertType.WARNING,
					AlertButtonType.YES_NO,
					getStringTable().
						getString("IdentityEntryDialog.WARN_CHANGE_KEYSTORE"));
			//return immediately if user decided on not overwriting it
			if (AlertButtonType.NO == resp){
				return;
			}
		} else {
			//if this dialog has been used before to populate organization and 
			//contact person fields the "PRIVATE_KEY" key would still be there
			//instead of creating a new pair of keys, just use the new details 
			//and generate a new certificate
			if (((Map) getValue()).containsKey("IdentityDetailsDialog.PRIVATE_KEY")){
				newKeys = false;
			}
		}
		
		try {
			IdentityDetailsDialog d;
			// Windows and other platforms load different layout files for the same dialog class.
			if (Application.isWindows()){
				d = (IdentityDetailsDialog) 
						GuiUtils.loadDialog("identityDetailsDialog.xml");
			}else {
				d = (IdentityDetailsDialog) 
						GuiUtils.loadDialog("identityDetailsDialog-ubuntu.xml");
			}
			d.setCreateNewKeys(newKeys);
			
			d.setStringTable(getStringTable());
			
			// The details dialog starts from this dialog's whole value map, so earlier entries
			// prefill it.
			d.setValue(getValue());
			d.draw();
			d.open();
			
			// When the details dialog returns no map, this dialog is left unchanged.
			Map m = (Map) d.getValue();
			if (m != null) {
				String partyId = (String) m.get("IdentityDetailsDialog.GLN");
				Object ks = m.get("IdentityDetailsDialog.KEY_STORE");
				Object pwd = m.get("IdentityDetailsDialog.PASSWORD");
				// The returned password is plain text, so it is encrypted with KEY before it is
				// stored, matching how every other method reads the field.
				if (ks != null && pwd != null){
					try {
						getField("IdentityEntryDialog.KEY_STORE").setValue(ks);
						pwd = SecurityUtils.encrypt(KEY, ((String)pwd).getBytes());
						getField("IdentityEntryDialog.PASSWORD").setValue(pwd);
						populateSubjectFields();
						String ksDigest = SecurityUtils
							.generateDigestHex((byte[]) ks);
						Environment.getContainer().raiseEvent(new InfoEvent(this,
							getStringTable().getString("IdentityDetailsDialog.NEW_KEYSTORE_GENERATED", 
								partyId) + " [" + ksDigest + "]"));
					}catch (GeneralSecurityException e){
						// This FieldException is caught by the outer handler and reported as an
						// error event.
						throw new FieldException(
							getGuiStrings().getString("error.ENCRYPTING"), e);
					}
				} else {
					// Without a key store, only the identity fields are taken over; the password
					// is cleared and disabled until a key store is imported.
					getField("IdentityEntryDialog.KEY_STORE").setValue(null);
					getField("IdentityEntryDialog.PASSWORD").setValue(null);
					getField("IdentityEntryDialog.PASSWORD").setEnabled(false);
					//set value to party id and organization fields. This is done 
					//if user only wanted to update organization and contact person details
					getField("IdentityEntryDialog.PARTY_ID").setValue(
						m.get("IdentityDetailsDialog.GLN"));
					getField("IdentityEntryDialog.COMPANY_NAME").setValue(
						m.get("IdentityDetailsDialog.ORG"));
				}
				// Merging keeps this dialog's existing entries, while keys returned by the details
				// dialog overwrite them.
				Map map = (Map) getValue();
				//merge returned map with this map's "value"
				if (map == null){
					setValue(m);					
				} else {
					map.putAll(m);
				}
			}
		} catch(Exception e){
			GuiUtils.raiseErrorEvent(
				this, 
				getGuiStrings().getString("error.PROCESSING_ACTION", "key store"), 
				e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the import flag, so the next password edit is treated as a password change again.
	 */
	public void refresh(){
		super.refresh();
		((PasswordField) getField("IdentityEntryDialog.PASSWORD")).setNoValidation(false);
	}
	
	/**
	 * After the base checks, and only when a key store is present, proves that the stored password
	 * opens it and that it holds a certificate under the party id whose subject contains that id.
	 */
	public void validate() throws FieldException {
		super.validate();
		String key = (String) Environment.getContainer()
			.getResource("passwordKey");
		String partyId = (String) getField("IdentityEntryDialog.PARTY_ID").getValue();
		if (getField("IdentityEntryDialog.KEY_STORE").getValue() == null){
			return;
		}
		String pwd = null;
		KeyStore ks = null;
		try {  
			pwd = new String(SecurityUtils.decrypt(key,
					(byte[]) getField("IdentityEntryDialog.PASSWORD").getValue()));
		} catch (GeneralSecurityException e){
			throw new FieldException(
				getGuiStrings().getString("error.PROCESSING_ACTION", "retriving password"), e);
		}
		try {
			ks = SecurityUtils.loadKeyStore(
				(byte[]) getField("IdentityEntryDialog.KEY_STORE").getValue(), pwd);
		} catch(GeneralSecurityException e){
			// A failed load is reported as a wrong password.
			throw new FieldException(
				getStringTable().getString("IdentityEntryDialog.ERROR_WRONG_PASSWORD"), e);
		}
		
		X509Certificate cert = null;
		try {
			cert = (X509Certificate) ks.getCertificate(partyId);
		} catch (KeyStoreException e){
			getGuiStrings().getString("error.LOADING", "certificate");
		}
		// An alias missing from the key store gives a null certificate and the not-found error.
		if (cert == null){
			throw new FieldException(
				getStringTable().getString(
					"IdentityEntryDialog.ERROR_CERTIFICATE_NOT_FOUND", partyId));
		}
		// The party id must appear somewhere in the subject DN, e.g. inside its CN part.
		if (cert.getSubjectDN().getName().indexOf(partyId) == -1){
			throw new FieldException(
				getStringTable().getString(
					"IdentityDetailsDialog.ERROR_WRONG_CERTIFICATE", partyId));
		}
	}

	/**
	 * With no key store, the password validator is removed first, so the base accept does not
	 * demand a password.
	 */
	@SuppressWarnings("unchecked")
	protected boolean accept() {
		//warn again user if he didn't import or generate key store
		
		//clear password validation if key store is not available
		if (getField("IdentityEntryDialog.KEY_STORE").getValue() == null){
			getField("IdentityEntryDialog.PASSWORD").setValidator(null);
		}
		
		boolean b = super.accept();
		
		Map m = (Map) getValue();
		if (b && m != null){
			// After a successful accept, temporary entries from the generate button and the
			// details dialog are dropped from the value map.
			m.remove("IdentityEntryDialog.GENERATE_KEY_STORE");
			m.remove("IdentityDetailsDialog.PASSWORD");
			m.remove("IdentityDetailsDialog.KEY_STORE");
			if (m.get("IdentityEntryDialog.KEY_STORE") == null){
				// Without a key store, the user is told one is needed, yet the accepted result
				// still stands.
				GuiUtils.createAlert(
					AlertType.INFORMATION, 
					AlertButtonType.OK, 
					getStringTable().getString("IdentityEntryDialog.KEY_STORE_NEEDED"));

				String partyId = (String) m.get("IdentityDetailsDialog.GLN");
				Environment.getContainer().raiseEvent(new InfoEvent(this, 
						getStringTable().getString(
								"IdentityDetailsDialog.NEW_KEY_GENERATED", partyId)));
			} else {
				//remove all certificate related details
				m.remove("IdentityDetailsDialog.CERTIFICATE");
				// With a key store present, the certificate and key pair entries from the details
				// dialog are not kept.
				m.remove("IdentityDetailsDialog.PUBLIC_KEY");
				m.remove("IdentityDetailsDialog.PRIVATE_KEY");
			}
		}
		return b;
	}
	
	/**
	 * Utility method for populating the subject fields like 
	 * party id & organization by reading the certificate in the key store
	 */
	private void populateSubjectFields(){
		byte[] ksBytes = (byte[]) getField("IdentityEntryDialog.KEY_STORE").getValue();
		byte[] pwdBytes = (byte[]) getField("IdentityEntryDialog.PASSWORD").getValue();
		// Nothing happens unless both the key store and the password are set.
		if (ksBytes != null && pwdBytes != null){
			try {
				String pwd = new String(SecurityUtils.decrypt(KEY, pwdBytes));
				KeyStore keyStore = SecurityUtils.loadKeyStore(ksBytes, pwd);
				String partyIdPrefix = 
						(String) Environment.getContainer().getResource("partyIdPrefix");
				String partyId = null;
				Enumeration enu = keyStore.aliases();
				// The last alias that starts with the "partyIdPrefix" resource is the one used.
				while (enu.hasMoreElements()){
					String s = (String) enu.nextElement();
					if (s.startsWith(partyIdPrefix)){
						partyId = s;
					}
				}
				X509Certificate cert = 
					(X509Certificate) keyStore.getCertificate(partyId);
				// The subject DN is split on commas, e.g. "CN=X, O=Y" puts X in the party id and Y
				// in the company name.
				String[] details = cert.getSubjectDN().getName().split(",");
				for (int i = 0; i < details.length; i++){
					String s = StringUtils.stripToEmpty(details[i]);
					if (s.startsWith("CN=")) {
						getField("IdentityEntryDialog.PARTY_ID").setValue(
							s.substring(3, s.length()).trim());
					} else if (s.startsWith("O=")){
						getField("IdentityEntryDialog.COMPANY_NAME").setValue(
							s.substring(2, s.length()).trim());
					}
				}
			} catch (GeneralSecurityException e){
				// A decryption or load failure is rethrown as a FieldException with the encryption
				// error text.
				throw new FieldException(
					getGuiStrings().getString("error.ENCRYPTING"), e);
			}
		}
	}

}
