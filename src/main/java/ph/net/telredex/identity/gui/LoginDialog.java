/*
 * Asks for the password of the saved identity and reports the outcome through the dialog value:
 * OK, CANCELLED or FAILED. draw resets the retry counter, reads the retry limit and shows the
 * current identity read-only. accept compares the typed password with the encrypted one stored in
 * the identity loader's save file. Returning false keeps the dialog open for another try, while
 * true closes it with the value set.
 */
package ph.net.telredex.identity.gui;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.Map;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class LoginDialog extends DialogPanel{

    // CONST

    public static final String OK = "OK";

    public static final String CANCELLED = "CANCELLED";

    public static final String FAILED = "FAILED";

    // VAR

    private int counter;

    /**
     * The number of wrong attempts allowed; it is parsed from LoginDialog.RETRIES in draw, where a
     * non-integer text throws NumberFormatException.
     */
    private int limit;

    // IMPL

    @Override
	public void draw() {
		super.draw();

		// Resetting here gives each draw a fresh count.
		counter = 0;
		limit = Integer.parseInt(getStringTable().getString("LoginDialog.RETRIES"));

		SecureIdentity id = (SecureIdentity)Environment.getContainer().getResource("identity");

		setEnabledField("LoginDialog.PARTY_ID", false);
		setEnabledField("LoginDialog.NAME", false);

		getField("LoginDialog.PARTY_ID").setValue(id.toString());
        getField("LoginDialog.NAME").setValue(id.getName());
    }

	@Override
	@SuppressWarnings("unchecked")
	protected boolean accept() {
	    File file = ((GuiLoader)Environment.getContainer().getResource("identityLoader")).getSaveFile();
	    String pwd = (String)getField("LoginDialog.PASSWORD").getValue();

        try {
            // The save file is reloaded on every attempt, and its stored password is decrypted
            // with the "passwordKey" resource.
            Map map = (Map)XmlManager.getInstance().load(file);
            byte[] userPwd = SecurityUtils.decrypt(
                (String) Environment.getContainer().getResource("passwordKey"),
                (byte[]) map.get("IdentityEntryDialog.PASSWORD"));

            if (!(new String(userPwd)).equals(pwd)) {
                GuiUtils.createAlert(
                    AlertType.ERROR, AlertButtonType.OK,
                    Environment.getString("Gui", "error.PASSWORD_NOT_MATCH"));
                counter++;
                // With limit 3, the fourth wrong entry makes counter 4 > 3 and ends the login as
                // FAILED.
                if(counter > limit){
               		GuiUtils.createAlert(AlertType.WARNING,	AlertButtonType.OK,
						getStringTable().getString("LoginDialog.LOGIN_LIMIT"));
                    setValue(FAILED);
                    return true;
                }
                return false;
            }
        } catch (ManagerException ex) {
            GuiUtils.createAlert(
                AlertType.ERROR, AlertButtonType.OK,
                Environment.getString("Gui", "error.LOADING", "identity settings"));
            // A failure to load or decrypt ends the login as FAILED at once, without using a
            // retry.
            setValue(FAILED);
            return true;
        } catch(GeneralSecurityException ex) {
            GuiUtils.createAlert(
                AlertType.ERROR, AlertButtonType.OK,
                Environment.getString("Gui", "error.PROCESSING_ACTION", "verifying password"));
            setValue(FAILED);
            return true;
        }
        setValue(OK);
        return true;
	}

	@Override
	protected void cancel() {
		super.cancel();
		// Setting the value after the base cancel lets callers tell a cancel apart from a failed
		// login.
		setValue(CANCELLED);
	}

}
