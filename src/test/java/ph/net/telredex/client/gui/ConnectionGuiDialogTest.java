/*
 * Loads the ConnectionGui component into an empty container holding only what it reads: the Gui
 * strings, the password key, a version, a menu tree with a Settings node and a command map. It
 * then fills the component's dialogs through nested asyncExec steps. The test checks that saving
 * writes connection.xml and hands the dial-up entry to the dialer and the proxy, user agent and
 * timeout to ConnectionUtils. A local ServerSocket plays the LAN proxy. The finally block resets
 * ConnectionUtils and restores the previous container so later tests see neither.
 */
package ph.net.telredex.client.gui;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.find;
import static ph.net.telredex.store.gui.GuiSupport.press;
import static ph.net.telredex.store.gui.GuiSupport.shell;

import java.io.File;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.TableGroupPanel;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.dialer.DialUpEntry;
import ph.net.telredex.dialer.DialerTestSupport;
import ph.net.telredex.dialer.DialerUtils;
import ph.net.telredex.dialer.gui.ConnectionGuiComponent;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;
import ph.selrabex.container.EmptyContainer;
import ph.selrabex.util.ClassPath;
import ph.selrabex.util.StringTable;

/**
 * The connection settings opened by their menu command: a dial-up entry, the redial settings, the
 * user agent and, through its own dialog, the LAN proxy are saved, and the loader hands them to the
 * dialer and to ConnectionUtils.
 */
public class ConnectionGuiDialogTest {

	/**
	 * An exception inside an asyncExec step would not reach JUnit, so it is stored here. The open
	 * dialog is closed so command.run can return and the assertion can report the error.
	 */
	Throwable error;

	@Test
	public void settingsAreSavedAndLoadedIntoTheDialerAndConnectionUtils() throws Exception {
		final Display display = Display.getDefault();
		Container previous = Environment.getContainer();
		EmptyContainer container = new EmptyContainer();
		Environment.setContainer(container);
		// Port 0 lets the system pick a free port, which the LAN proxy dialog is given later.
		try (final ServerSocket proxy = new ServerSocket(0)) {
			StringTable gui = new StringTable("Gui.strings");
			Environment.setStringTable("Gui", gui);
			final String key = gui.getString("KEY");
			container.setResource("passwordKey", key);
			container.setResource("coreVersion", "1.0.0");
			MenuNode menu = new MenuNode();
			menu.setResource("Settings", new MenuNode());
			container.setResource("menuNode", menu);
			container.setResource("commandMap", new HashMap());
			DialerUtils dialer = DialerTestSupport.dialer();
			ClassPath.addFile(new File("../src/main/component/ConnectionGui.component"));
			ConnectionGuiComponent component = new ConnectionGuiComponent();
			component.setContainer(container);
			// The component root is a new folder under the working directory, where connection.xml
			// is expected after saving.
			File root = Files.createTempDirectory(new File(".").toPath(), "ConnectionGui.component").toFile();
			component.setComponentRoot(root);
			component.load();
			assertNotNull(menu.getMenuItem("Settings/Connection"));

			final GenericDialogCommand command = (GenericDialogCommand)
				((Map) container.getResource("commandMap")).get("ConnectionGuiDialog.MENU");
			// Every step is queued with asyncExec before the press that opens the next modal
			// dialog. The step is then waiting when that dialog starts dispatching events.
			// command.run opens the first dialog and runs the loop that executes this runnable.
			display.asyncExec(() -> {
				final DialogPanel dialog = command.dialog;
				try {
					final DialogPanel entry = ((TableGroupPanel)
						dialog.getGroupPanel("ConnectionGuiDialog.DIALUP_TABLE")).getEntryDialog();
					display.asyncExec(() -> {
						try {
							entry.getField("ConnectionGuiDialog.NAME").setValue("home");
							entry.getField("ConnectionGuiDialog.NUMBER").setValue("5551234");
							entry.getField("ConnectionGuiDialog.USERNAME").setValue("user");
							// The field takes the encrypted bytes. The entry later reports
							// "secret", so the loader decrypts it with the same key.
							entry.getField("ConnectionGuiDialog.PASSWORD").setValue(
								SecurityUtils.encrypt(key, "secret".getBytes()));
							entry.getGroupPanel("ConnectionGuiDialog.PROXY_GROUP").setEnabled(true);
							entry.getField("ConnectionGuiDialog.PROXY_HOST").setValue("10.0.0.1");
							entry.getField("ConnectionGuiDialog.PROXY_PORT").setValue("3128");
							press(shell("Dial-up Connection"), "OK");
						} catch (Throwable t) {
							error = t;
							entry.close();
						}
					});
					press(shell("Connection Settings"), "Add");
					dialog.getField("ConnectionGuiDialog.DELAY").setValue("5");
					dialog.getField("ConnectionGuiDialog.RETRY").setValue("2");
					// This 500 ms timeout is what makes the final request give up.
					dialog.getField("ConnectionGuiDialog.TIMEOUT").setValue("500");
					dialog.getField("ConnectionGuiDialog.PROXY_USER_AGENT").setValue("iConnect/1.0.0");
					display.asyncExec(() -> {
						Shell lan = shell("LAN Proxy Settings");
						press(lan, "Use a proxy server");
						java.util.List<Text> texts = find(lan, Text.class);
						texts.get(0).setText("127.0.0.1");
						texts.get(1).setText("" + proxy.getLocalPort());
						press(lan, "OK");
					});
					press(shell("Connection Settings"), "LAN Proxy Settings...");
					// Pressing OK saves the settings, and the loader then passes them to the
					// dialer and to ConnectionUtils.
					press(shell("Connection Settings"), "OK");
				} catch (Throwable t) {
					error = t;
					dialog.close();
				}
			});
			command.run();
			assertNull(error);
			assertTrue(new File(root, "connection.xml").exists());

			Map dialUp = (Map) container.getResource("dialUpMap");
			// The dialer must use the very map instance held in the container, not a copy.
			assertSame(dialUp, dialer.getDialUpMap());
			DialUpEntry home = (DialUpEntry) dialUp.get("home");
			// Traced from the fields set above: number 5551234, user, decrypted password, proxy
			// enabled, host:3128, delay 5 and 2 retries, joined with spaces.
			assertEquals("5551234 user secret true 10.0.0.1:3128 5s 2", home.getPhoneNumber() + " "
				+ home.getUsername() + " " + home.getPassword() + " " + home.isProxyActivated() + " "
				+ home.getProxyHost() + ":" + home.getProxyPort() + " " + home.getRedialDelay() + "s "
				+ home.getRetries());
			// The head read on the proxy socket must show an absolute URL in the GET line, which
			// proves the request went through the proxy, and it must carry the configured user
			// agent.
			String head = DialerTestSupport.requestThroughProxy(proxy);
			assertTrue(head, head.startsWith("GET http://dialup.example/ ")
				&& head.contains("User-Agent: iConnect/1.0.0\n"));
			// the proxy takes no second call: the request gives up after the timeout
			GetMethod get = new GetMethod("http://dialup.example/");
			try {
				ConnectionUtils.connect(get);
				fail();
			} catch (SocketTimeoutException e) {
				// 500 ms
			} finally {
				get.releaseConnection();
			}
		} finally {
			// ConnectionUtils settings outlive the test, so the proxy is switched off and the
			// timeout set back to 0 here.
			ConnectionUtils.setProxyEnabled(false);
			ConnectionUtils.setConnectionTimeout(0);
			Environment.setContainer(previous);
		}
	}
}
