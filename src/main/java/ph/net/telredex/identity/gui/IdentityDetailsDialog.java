package ph.net.telredex.identity.gui;

import freemarker.template.TemplateException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.ButtonField;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.Field;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.util.manager.ByteArrayManager;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.ZipManager;

/**
 * The identity details dialog.
 */
public class IdentityDetailsDialog extends DialogPanel
{
  /**
   * False means view mode; true means create mode, in which accept generates a new key pair. Being
   * transient, it is left out of Java serialization.
   */
  private transient boolean createNewKeys;
  
  public void draw()
  {
    // Only view mode rebinds the configured buttons; create mode keeps them as configured.
    if (!isCreateNewKeys()) //view details mode
    {
      //replaces the configured buttons with commands bound to this dialog
      ButtonField buttons = (ButtonField)getField("IdentityDetailsDialog.BUTTONS");
      //configured commands, used for their id and style
      Command oldGenCmd = (Command)buttons.getButtonMap().get("IdentityDetailsDialog.GENERATE_KEY_PAIR");
      Command oldImpCmd = (Command)buttons.getButtonMap().get("IdentityDetailsDialog.IMPORT_CERTIFICATE");
      Command oldExpCmd = (Command)buttons.getButtonMap().get("IdentityDetailsDialog.EXPORT_PUBLIC_KEY");

      // Generating keys needs a confirmation first, because it replaces the existing key pair.
      Command genCmd = new Command()
      {
        public void run()
        {
          AlertButtonType resp = GuiUtils.createAlert(AlertType.WARNING, AlertButtonType.YES_NO, getStringTable().getString("IdentityDetailsDialog.WARN_CHANGE_KEY_PAIR"));
          if (AlertButtonType.YES == resp)
          {
            // From here on, accept will call createKeys.
            setCreateNewKeys(true);
            // Unlocks the identity fields and disables the buttons.
            setEnableFields(true);
          }
        }
      };
      // Each new command takes its id and style from the configured command it stands in for.
      genCmd.setId(oldGenCmd.getId());
      genCmd.setStyle(oldGenCmd.getStyle());
      buttons.addButton(genCmd);

      Command impCmd = new Command()
      {
        public void run()
        {
          importCertificate();
        }
      };
      impCmd.setId(oldImpCmd.getId());
      impCmd.setStyle(oldImpCmd.getStyle());
      buttons.addButton(impCmd);
      
      Command expCmd = new Command()
      {
        public void run()
        {
          try
          {
            packagePublicKey();
          }
          catch (Exception ex)
          {
            // Export failures are reported as an error event rather than thrown out of the
            // command.
            GuiUtils.raiseErrorEvent(this, getStringTable().getString("IdentityDetailsDialog.ERROR_SAVING_KEY"), ex);
          }
        }
      };
      expCmd.setId(oldExpCmd.getId());
      expCmd.setStyle(oldExpCmd.getStyle());
      buttons.addButton(expCmd);
    }

    super.draw();
    // Fields are read-only in view mode and editable in create mode.
    setEnableFields(isCreateNewKeys());
    
    // OU list and ST/C defaults are read from the string table
    String[] ouList = getStringTable().getString("IdentityDetailsDialog.OU_LIST").split(",");
    ((ChoiceField)getField("IdentityDetailsDialog.OU")).setItems(ouList);
    Field f = getField("IdentityDetailsDialog.ST");
    // isBlank treats null, empty and whitespace-only values as unset, so only those get the
    // default, and a value the user entered is kept.
    if (StringUtils.isBlank((String)f.getValue()))
    {
      f.setValue(getStringTable().getString("IdentityDetailsDialog.DEFAULT_ST"));
    }
    f = getField("IdentityDetailsDialog.C");
    if (StringUtils.isBlank((String)f.getValue()))
    {
      f.setValue(getStringTable().getString("IdentityDetailsDialog.DEFAULT_C"));
    }
  }

  public void validate() throws FieldException
  {
    super.validate();
    Map m = (Map)getValue();
    byte[] privKeyBytes = (byte[])m.get("IdentityDetailsDialog.PRIVATE_KEY");
    byte[] certBytes = (byte[])m.get("IdentityDetailsDialog.CERTIFICATE");
    byte[] pubKeyBytes = (byte[])m.get("IdentityDetailsDialog.PUBLIC_KEY");
    String partyId = (String)m.get("IdentityDetailsDialog.GLN");
    // The cross-checks run only when both a private key and a certificate are present; otherwise
    // only the base validation applies.
    if (privKeyBytes != null && certBytes != null)
    {
      X509Certificate cert = null;
      //check if the private key is valid
      try
      {
        SecurityUtils.getPrivateKey(privKeyBytes);
      }
      catch (GeneralSecurityException ex)
      {
        throw new FieldException(getGuiStrings().getString("error.LOADING", "private key"), ex);
      }
      
      //check if the certificate is valid
      try
      {
        cert = (X509Certificate)SecurityUtils.getCertificate(certBytes);
      }
      catch (GeneralSecurityException ex)
      {
        throw new FieldException(getGuiStrings().getString("error.LOADING", "certificate"), ex);
      }
      
      // The stored public key must match the certificate's encoded public key, which catches a
      // certificate issued for another key pair.
      if (!new String(pubKeyBytes).equals(new String(cert.getPublicKey().getEncoded())))
      {
        throw new FieldException(getStringTable().getString("IdentityDetailsDialog.ERROR_KEYS_NOT_MATCH"));
      }

      // A plain substring test: party ID "123" passes for any subject name containing "123".
      if (cert.getSubjectDN().getName().indexOf(partyId) == -1)
      {
        throw new FieldException(getStringTable().getString("IdentityDetailsDialog.ERROR_WRONG_CERTIFICATE", partyId));
      }
    }
  }
  
  public boolean isCreateNewKeys()
  {
    return createNewKeys;
  }

  public void setCreateNewKeys(boolean createNewKeys)
  {
    this.createNewKeys = createNewKeys;
  }
 
  protected boolean accept()
  {
    if (super.accept())
    {
      // When keys are generated, createKeys removes the certificate, so createKeyStore then finds
      // none and stores no keystore until a certificate is imported.
      if (isCreateNewKeys())
      {
        createKeys();
      }
      
      try
      {
        createKeyStore();
      }
      catch (ManagerException ex)
      {
        GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.LOADING", "password dialog"), ex);
      }
      catch (GeneralSecurityException ex)
      {
        GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.SAVING", "key store"), ex);
      }
      // The dialog is accepted even when building the keystore failed; the error is only reported
      // through an event.
      return true;
    }
    else
    {
      return false;
    }
  }
  
  private void createKeyStore() throws GeneralSecurityException, ManagerException
  {
    Map m = (Map)getValue();    
    byte[] privKeyBytes = (byte[])m.get("IdentityDetailsDialog.PRIVATE_KEY");
    byte[] certBytes = (byte[])m.get("IdentityDetailsDialog.CERTIFICATE");
    String partyId = (String)m.get("IdentityDetailsDialog.GLN");
    
    if (privKeyBytes != null && certBytes != null)
    {
      PrivateKey privKey = SecurityUtils.getPrivateKey(privKeyBytes);
      X509Certificate cert = (X509Certificate)SecurityUtils.getCertificate(certBytes);
      
      //let user enter password
      DialogPanel pwdDialog = GuiUtils.loadDialog("passwordDialog.xml");
      pwdDialog.setStringTable(getGuiStrings());
      
      //we don't need the old password in this case
      ((GroupPanel)pwdDialog.getChildren().get(0)).getChildren().remove(0);
      pwdDialog.setValue(new HashMap());
      pwdDialog.draw();
      pwdDialog.open();
      Map pwdMap = (Map)pwdDialog.getValue();
      
      // A null value from the password dialog stops keystore creation.
      if (pwdMap == null)
      {
        throw new FieldException(getStringTable().getString("IdentityDetailsDialog.ERROR_PASSWORD_REQUIRED"));
      }
      
      // The new password protects both the keystore file and the key entry.
      String pwd = (String)pwdMap.get("template.password.NEW");
      
      KeyStore ks = SecurityUtils.loadKeyStore(null, null);
      // The key entry's alias is the party ID, and its chain holds only the imported certificate.
      ks.setKeyEntry(partyId, privKey, pwd.toCharArray(), new X509Certificate[]{cert});
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      
      try
      {
        ks.store(out, pwd.toCharArray());
      }
      catch(IOException e)
      {
        // Turns a write failure into a KeyStoreException, so accept's GeneralSecurityException
        // handler reports it.
        throw new KeyStoreException(e.getMessage());
      }
      // The keystore bytes and the password go back into the dialog's value map for whoever saves
      // the dialog value.
      m.put("IdentityDetailsDialog.KEY_STORE", out.toByteArray());
      m.put("IdentityDetailsDialog.PASSWORD", pwd);
    }
  }
  
  private void createKeys()
  {
    try
    {
      KeyPair keyPair = SecurityUtils.generateKeyPair();
      Map m = (Map)getValue();
      m.put("IdentityDetailsDialog.PRIVATE_KEY", keyPair.getPrivate().getEncoded());
      m.put("IdentityDetailsDialog.PUBLIC_KEY", keyPair.getPublic().getEncoded());
      // The old certificate no longer matches the new public key, and keeping it would fail the
      // key check in validate.
      m.remove("IdentityDetailsDialog.CERTIFICATE");
      // Offers to export the new public key at once; null means the user cancelled the file
      // chooser.
      String filename = packagePublicKey();

      String msg = getStringTable().getString("IdentityDetailsDialog.GENERATING_OK", filename);
      // The message goes on to give either the saved path or a reminder to export the key later.
      if (filename != null)
      {
        msg += "\n" + getStringTable().getString("IdentityDetailsDialog.PUBLIC_KEY_SAVED_AT", filename);
      }
      else
      {
        msg += "\n" + getStringTable().getString("IdentityDetailsDialog.EXPORT_PK_LATER");
      }
      
      GuiUtils.createAlert(AlertType.INFORMATION, AlertButtonType.OK, msg);
    }
    catch (GeneralSecurityException ex)
    {
      GuiUtils.raiseErrorEvent(this, getStringTable().getString("IdentityDetailsDialog.ERROR_GENERATING_KEYS"), ex);
    }
    catch (Exception ex)
    {
      GuiUtils.raiseErrorEvent(this, getStringTable().getString("IdentityDetailsDialog.ERROR_SAVING_KEY"), ex);
    }
  }
  
  private String packagePublicKey() throws IOException, TemplateException
  {
    File file = GuiUtils.chooseFile(getStringTable().getString("IdentityDetailsDialog.SAVE_PUBLIC_KEY"),
    GuiUtils.getLastPath("IdentityDetailsDialog.PUBLIC_KEY"),
    "",
    new String[] { getStringTable().getString("IdentityDetailsDialog.PACKAGED_PUBLIC_KEY_EXT") },
    SWT.SAVE);
    
    // A cancelled file chooser returns null, and no file is written.
    if (file == null)
    {
      return null;
    }
    else
    {
      Map m = (Map)getValue();
      String cn = (String)m.get("IdentityDetailsDialog.GLN");
      // The archive entry is named after the last segment of the party ID plus the public key
      // extension, so "a/b/123" gives "123" followed by that extension.
      ZipManager zip = new ZipManager(cn.substring(cn.lastIndexOf("/") + 1) + getStringTable().getString("IdentityDetailsDialog.PUBLIC_KEY_EXT"));
      
      HashMap param = new HashMap();
      param.put("date", new Date());
      param.put("CN", cn);
      param.put("OU", m.get("IdentityDetailsDialog.OU"));
      param.put("O", m.get("IdentityDetailsDialog.ORG"));
      param.put("L", m.get("IdentityDetailsDialog.L"));
      param.put("ST", m.get("IdentityDetailsDialog.ST"));
      param.put("C", m.get("IdentityDetailsDialog.C"));
      // The archive comment is rendered from the DETAILS_TEMPLATE string with the current date and
      // the certificate name fields.
      zip.setComments(TemplateEngine.getInstance().process(getStringTable().getString("IdentityDetailsDialog.DETAILS_TEMPLATE"), param));
      zip.save(file, m.get("IdentityDetailsDialog.PUBLIC_KEY"));
      // Remembers the folder, so the next export starts there.
      GuiUtils.setLastPath("IdentityDetailsDialog.PUBLIC_KEY", file.getParentFile().getAbsolutePath());
      return file.getAbsolutePath();
    }
  }

  private void importCertificate()
  {
    try
    {
      File file = GuiUtils.chooseFile(getStringTable().getString("IdentityDetailsDialog.SAVE_CERTIFICATE"),
      GuiUtils.getLastPath("IdentityDetailsDialog.CERTIFICATE"),
      "",
      new String[] { getStringTable().getString("IdentityDetailsDialog.CERTIFICATE_EXT") },
      SWT.OPEN);
      
      if (file != null)
      {
        // The file is loaded as raw bytes and checked only later, by validate.
        byte[] certBytes = (byte[])ByteArrayManager.getInstance().load(file);
        ((Map)getValue()).put("IdentityDetailsDialog.CERTIFICATE", certBytes);
        GuiUtils.setLastPath("IdentityDetailsDialog.CERTIFICATE", file.getParentFile().getAbsolutePath());
      }
    }
    catch (ManagerException ex)
    {
      GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.IMPORTING", "certificate"), ex);
    }
  }
  
  private void setEnableFields(boolean enable)
  {
    getField("IdentityDetailsDialog.GLN").setEnabled(enable);
    getField("IdentityDetailsDialog.OU").setEnabled(enable);
    getField("IdentityDetailsDialog.ORG").setEnabled(enable);
    getField("IdentityDetailsDialog.L").setEnabled(enable);
    getField("IdentityDetailsDialog.ST").setEnabled(enable);
    getField("IdentityDetailsDialog.C").setEnabled(enable);
    // The buttons are always set to the opposite state of the fields, so the action buttons cannot
    // be used while the fields are being edited.
    getField("IdentityDetailsDialog.BUTTONS").setEnabled(!enable);
  }
}
