/*
 * Loads ServerComponent into a fresh EmptyContainer that has a menu and a command map, then drives
 * the Server dialog that its menu command opens. Queued SWT runnables fill in the server table
 * entry and the SCN certificate. The test checks that the saved values reach the "server" resource
 * as its URL list and public key, and that the SSL certificate ends up in the cacerts file. The
 * global container is swapped in for the test and restored once the command returns.
 */
package ph.net.telredex.client.gui;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.press;
import static ph.net.telredex.store.gui.GuiSupport.shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.TableGroupPanel;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.server.ServerComponent;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;
import ph.selrabex.container.EmptyContainer;
import ph.selrabex.util.StringTable;
import scn.ScnStandIn;

/**
 * The Server settings dialog opened by its menu command: a row added and saved, then
 * ServerLoader.dataToResource run from the saved map.
 */
public class ServerDialogTest {

	/**
	 * Set by a failing runnable on the UI thread. That runnable also closes its dialog, so
	 * command.run can return and the failure is reported afterwards.
	 */
	Throwable error;

	@Test
	public void rowAddedInTheDialogBecomesTheServerResource() throws Exception {
		final Display display = Display.getDefault();
		Container previous = Environment.getContainer();
		EmptyContainer container = new EmptyContainer();
		Environment.setContainer(container);
		Environment.setStringTable("Gui", new StringTable("Gui.strings"));
		MenuNode menu = new MenuNode();
		menu.setResource("Settings", new MenuNode());
		container.setResource("menuNode", menu);
		container.setResource("commandMap", new HashMap());
		ServerComponent component = new ServerComponent();
		component.setContainer(container);
		component.setComponentRoot(Files.createTempDirectory("Server.component").toFile());
		component.load();
		// A freshly loaded component has no server URLs, so any URL found at the end can only have
		// come from the dialog.
		assertTrue(((ClusteredSecureServer) container.getResource("server")).getServerUrlList().isEmpty());

		final Certificate cert = ScnStandIn.keyStore(new File("scn-keys"), "scn").getCertificate("scn");
		// Deleted so that finding the certificate in cacerts afterwards proves the save wrote it.
		new File("cacerts").delete();
		final GenericDialogCommand command =
			(GenericDialogCommand) ((Map) container.getResource("commandMap")).get("Server.DIALOG_MENU");
		assertNotNull(menu.getMenuItem("Settings/Server"));
		// Queued before command.run, so it runs from the event loop only after the command has set
		// up its dialog.
		display.asyncExec(() -> {
			final DialogPanel dialog = command.dialog;
			try {
				// Queued before Add is pressed, so it runs while the entry dialog opened by Add is
				// showing.
				display.asyncExec(() -> {
					DialogPanel entry = ((TableGroupPanel) dialog.getGroupPanel("ServerDialog.SERVER_TABLE")).getEntryDialog();
					try {
						entry.getField("ServerDialog.URL").setValue("https://127.0.0.1:8443/scn");
						entry.getField("ServerDialog.SSL_CERTIFICATE").setValue(cert.getEncoded());
						press(shell(entry), "OK");
					} catch (Throwable t) {
						error = t;
						entry.close();
					}
				});
				press(shell(dialog), "Add");
				dialog.getField("ServerDialog.SCN_CERTIFICATE").setValue(cert.getEncoded());
				press(shell(dialog), "Save");
			} catch (Throwable t) {
				error = t;
				dialog.close();
			}
		});
		try {
			command.run();
		} finally {
			Environment.setContainer(previous);
		}
		// A failure inside either runnable is reported here rather than being lost in the UI event
		// loop.
		assertNull(error);

		ClusteredSecureServer server = (ClusteredSecureServer) container.getResource("server");
		assertEquals(Arrays.asList("https://127.0.0.1:8443/scn"), server.getServerUrlList());
		assertEquals(cert.getPublicKey(), server.getServerPublicKey());
		KeyStore cacerts = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("cacerts")) {
			cacerts.load(in, "changeit".toCharArray());
		}
		assertNotNull(cacerts.getCertificateAlias(cert));
	}
}
