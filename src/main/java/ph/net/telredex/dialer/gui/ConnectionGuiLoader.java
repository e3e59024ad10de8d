/*
 * Turns the connection dialog's value map into runtime settings. Each dial-up table row becomes a
 * DialUpEntry with passwords decrypted using the container's passwordKey, collected by entry name
 * in insertion order. That map is published as the dialUpMap resource and handed to the
 * dialerUtils resource. The top-level timeout, proxy and user-agent values are then pushed into
 * ConnectionUtils.
 */
package ph.net.telredex.dialer.gui;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.dialer.DialUpEntry;
import ph.net.telredex.dialer.DialerUtils;
import ph.selrabex.Environment;

public class ConnectionGuiLoader extends GuiLoader {

	public void dataToResource(Map values) throws RuntimeException {
		Map resource = new LinkedHashMap();
		try {
			List l = (List)values.get("ConnectionGuiDialog.DIALUP_TABLE");
			if (l != null) {
				for (Iterator itr = l.iterator() ; itr.hasNext() ; ) {
					Map m = (Map)itr.next();
					DialUpEntry d = new DialUpEntry();
					d.setEntry(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.NAME")));
					d.setPhoneNumber(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.NUMBER")));
					d.setUsername(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.USERNAME")));
					Boolean b = (Boolean)m.get("ConnectionGuiDialog.PROXY_GROUP");
					if (b != null) d.setProxyActivated(b.booleanValue());
					d.setProxyHost(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.PROXY_HOST")));
					// A blank or missing port becomes 0; other text must parse as an integer, or
					// NumberFormatException escapes, since only GeneralSecurityException is
					// caught.
					d.setProxyPort(Integer.parseInt(StringUtils.isBlank((String)m.get("ConnectionGuiDialog.PROXY_PORT"))?"0":(String)m.get("ConnectionGuiDialog.PROXY_PORT")));
					d.setProxyUserName(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.PROXY_USERNAME")));
					d.setProxyDomain(StringUtils.stripToEmpty((String)m.get("ConnectionGuiDialog.PROXY_DOMAIN")));
					// Passwords arrive as encrypted byte arrays; a null value leaves the entry's
					// password unset.
					if (m.get("ConnectionGuiDialog.PROXY_PASSWORD") != null) d.setProxyPassword(new String(SecurityUtils.decrypt((String)Environment.getContainer().getResource("passwordKey"), (byte[])m.get("ConnectionGuiDialog.PROXY_PASSWORD"))));
					if (m.get("ConnectionGuiDialog.PASSWORD") != null) d.setPassword(new String(SecurityUtils.decrypt((String)Environment.getContainer().getResource("passwordKey"), (byte[])m.get("ConnectionGuiDialog.PASSWORD"))));
					// Delay and retry count come from the top-level map, so every entry gets the
					// same values; null or non-numeric text throws NumberFormatException.
					d.setRedialDelay(Integer.parseInt((String)values.get("ConnectionGuiDialog.DELAY")));
					d.setRetries(Integer.parseInt((String)values.get("ConnectionGuiDialog.RETRY")));
					// Rows with the same trimmed name overwrite earlier ones, and the later row
					// keeps the first one's position.
					resource.put(d.getEntry(), d);
				}
			}
			// Published even when the table is absent, so an empty map is stored then.
			Environment.getContainer().setResource("dialUpMap", resource);
			DialerUtils dialer = (DialerUtils)Environment.getContainer().getResource("dialerUtils");
			dialer.setDialUpMap(resource);
			
			Boolean b = (Boolean)values.get("ConnectionGuiDialog.PROXY_GROUP");
			if (b == null) b = new Boolean(false);
			String timeout = (String)values.get("ConnectionGuiDialog.TIMEOUT");
			// An empty or missing timeout is set as 0.
			ConnectionUtils.setConnectionTimeout(new Integer(StringUtils.isEmpty(timeout)?"0":timeout));
			// Host, port, credentials and domain are pushed only when the proxy group is checked;
			// the enabled flag is set either way.
			if (b.booleanValue()) {
				String port = (String)values.get("ConnectionGuiDialog.PROXY_PORT");
				String password = null;
				if (values.get("ConnectionGuiDialog.PROXY_PASSWORD") != null) password = new String(SecurityUtils.decrypt((String)Environment.getContainer().getResource("passwordKey"), (byte[])values.get("ConnectionGuiDialog.PROXY_PASSWORD")));
				ConnectionUtils.setProxySettings(
						(String)values.get("ConnectionGuiDialog.PROXY_HOST"),
						new Integer(StringUtils.isEmpty(port)?"0":port),
						(String)values.get("ConnectionGuiDialog.PROXY_USERNAME"),
						password,
						(String)values.get("ConnectionGuiDialog.PROXY_DOMAIN"));
			}
			ConnectionUtils.setProxyEnabled(b.booleanValue());
			String userAgent = (String)values.get("ConnectionGuiDialog.PROXY_USER_AGENT");
			// A blank user agent skips the call.
			if (!StringUtils.isBlank(userAgent)) ConnectionUtils.setUserAgent(userAgent);

		} catch (GeneralSecurityException e) {
			// Decryption failures are rethrown unchecked to fit the signature.
			throw new RuntimeException(e);
		}
	}
}
