/*
 * Turns a saved identity entry map into the SecureIdentity that the rest of the client reads from
 * the container. dataToResource splits the party ID into prefix and id and decrypts the keystore
 * password with the container's "passwordKey". It then loads the keystore, pulls out the private
 * key and certificate public key, titles the application window and records the login flag. The
 * "partyIdPrefix" and "identity" resources are published even when the entry is null or empty.
 * doLogin exposes the flag, which IdentityComponent.postLoad uses to decide whether to show the
 * login dialog.
 */
package ph.net.telredex.identity;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;

public class IdentityLoader extends GuiLoader 
{
  /**
   * Stays false unless a non-empty entry sets it.
   */
  private boolean login;
  
  public void dataToResource(Map entry) throws RuntimeException
  {
    try
    {
      SecureIdentity identity = new SecureIdentity();

      if (entry != null && entry.size() > 0)
      {
        //gets the secret key used to decrypt the password
        String key = (String)Environment.getContainer().getResource("passwordKey");
  
        String partyId    = (String)entry.get("IdentityEntryDialog.PARTY_ID");
        String name       = (String)entry.get("IdentityEntryDialog.COMPANY_NAME");
        byte[] encPwd     = (byte[])entry.get("IdentityEntryDialog.PASSWORD");
        byte[] ks         = (byte[])entry.get("IdentityEntryDialog.KEY_STORE");
       
        // Everything after the last slash is the id and everything up to and including it is the
        // prefix, so "a/b/123" gives id "123" and prefix "a/b/"; with no slash lastIndexOf is -1,
        // the id is the whole string and the prefix is "".
        identity.setId(partyId.substring(partyId.lastIndexOf("/") + 1));
        identity.setName(name);
        identity.setPrefix(partyId.substring(0, partyId.lastIndexOf("/") + 1));
        
        KeyStore keystore = null;
        if (ks != null)
        {
          // The password is decrypted only when a keystore is present, and the same password opens
          // both the keystore and the key entry.
          String pwd  = new String(SecurityUtils.decrypt(key, encPwd));
          keystore = SecurityUtils.loadKeyStore(ks, pwd);
          // The key and certificate are looked up under the identity's string form as the alias.
          identity.setPrivateKey((PrivateKey)keystore.getKey(identity.toString(), pwd.toCharArray()));
          identity.setPublicKey(keystore.getCertificate(identity.toString()).getPublicKey());
        }
  
        // set application title
        ApplicationWindow window = (ApplicationWindow)Environment.getContainer().getResource("applicationWindow");
        window.setTitle(name);
        
        // The login flag is stored as a boolean array, and only its first element is used.
        boolean[] login = (boolean[])entry.get("IdentityEntryDialog.LOGIN");
        this.login = login[0];
      }      
      
      // Published whether or not an entry was given.
      Environment.getContainer().setResource("partyIdPrefix", Environment.getString("Identity", "PARTY_ID_PREFIX"));
      Environment.getContainer().setResource("identity", identity);
      
      // An empty entry leaves the id empty, so the trace reports that no identity is in use.
      if (StringUtils.isEmpty(identity.getId()))
      {
        Environment.getContainer().raiseEvent(new DebugTraceEvent(this, Environment.getString("Identity", "IdentityLoader.NO_IDENTITY")));
      }
      else
      {
        Environment.getContainer().raiseEvent(new DebugTraceEvent(this, Environment.getString("Identity", "IdentityLoader.USED_IDENTITY", identity.toString())));
      }
      
      //invalidates the message table
      MessageTablePanelManager table = (MessageTablePanelManager)Environment.getContainer().getResource("messageTable");
      // The message table may not be registered yet; when it is, it is invalidated so it reflects
      // the new identity.
      if (table != null)
      {
        table.invalidate();
      }
    }
    catch (GeneralSecurityException e)
    {
      // Security failures are rethrown unchecked, with the original exception as the cause.
      throw new RuntimeException(Environment.getString("Identity", "IdentityLoader.ERROR_RETRIEVING_SECRET_KEY"), e);
    }
  }
  
  public boolean doLogin()
  {
    return login;
  }
}
