/*
 * Drives the identity dialogs through GuiSupport: each test queues answers with when for the
 * dialogs it expects, then runs the identity menu command. The methods run in name order and share
 * the static GLN, partyId and messages, since each works on the identity and saved settings the
 * one before left. Test a creates keys, exports the public key in a zip and imports a certificate
 * from a CA made inside the test. Test b changes the key-store password, test c runs the startup
 * login, and test d sends with the resulting identity through StandInSend.
 */
package ph.net.telredex.identity;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.swt.SWT;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.core.StandInSend;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Identity: made from nothing with a small in-test CA, its key-store password changed, and the
 * startup login. The methods run in name order, each on the identity the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IdentityTest {

	/**
	 * Built from the current time so each run uses a new value; the modulus keeps at most eleven
	 * digits after "48".
	 */
	static final String GLN = "48" + (System.currentTimeMillis() % 100000000000L);
	static String partyId;
	/**
	 * Texts of the message boxes answered through answer and answerWhile collect here across
	 * tests, so indexes in later asserts count every box shown so far.
	 */
	static List<String> messages = new ArrayList<String>();

	@BeforeClass
	public static void setUpClass() throws Exception {
		load();
		// The party id is the container's "partyIdPrefix" resource followed by GLN, and the
		// certificate must be issued to this subject.
		partyId = Environment.getContainer().getResource("partyIdPrefix") + GLN;
	}

	static Object res(String name) {
		return Environment.getContainer().getResource(name);
	}

	static void runDialog() throws Throwable {
		((Command) ((Map) res("commandMap")).get("IdentityDialog.MENU")).run();
		check();
	}

	/** The CA issues a certificate for this subject and public key. */
	static File certificate(String cn, byte[] publicKey) throws Exception {
		// A new CA key pair is made for each call, so the two certificates in test a come from
		// different issuers.
		KeyPair ca = SecurityUtils.generateKeyPair();
		// Serial number 1 and one day of validity; the subject adds O=Our Company to the given CN,
		// and the key is the encoded public key from the exported zip.
		X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.ONE,
			new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=" + cn + ", O=Our Company"),
			SubjectPublicKeyInfo.getInstance(publicKey));
		// Non-word characters are dropped from the file name, so "urn:gln/999" becomes
		// urngln999.cer.
		File f = new File(base, cn.replaceAll("\\W", "") + ".cer");
		Files.write(f.toPath(), b.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded());
		return f;
	}

	static Map saved() throws Exception {
		// Reads back the settings file the identity loader saved, to check what was and was not
		// stored.
		return (Map) XmlManager.getInstance().load(((IdentityLoader) res("identityLoader")).getSaveFile());
	}

	@Test
	public void a_createsTheIdentityFromNothing() throws Throwable {
		final File zip = new File(base, "key.zip");
		// keys: subject details, key pair and the packaged public key
		when("IdentityDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				when("IdentityDetailsDialog.DIALOG", new Step() {
					public void run(DialogPanel p) {
						p.getField("IdentityDetailsDialog.GLN").setValue(GLN);
						p.getField("IdentityDetailsDialog.ORG").setValue("Our Company");
						// Queues the zip file as the answer to the next file chooser, where the
						// public key is exported.
						choose(zip);
						answer(SWT.OK, messages);
						ok(p);
					}
				});
				press(shell(d), "Keys And Certificate");
				// Turns on the startup login that test c relies on.
				d.getField("IdentityEntryDialog.LOGIN").setValue(new boolean[] {true});
				answer(SWT.OK, messages);
				ok(d);
			}
		});
		runDialog();
		// The second box answered in this step asks to send the exported public key.
		assertTrue(messages.get(1).startsWith("Send the exported public key"));
		ZipFile z = new ZipFile(zip);
		// The zip comment names the subject the certificate has to be issued to.
		assertTrue(z.getComment().contains("CN=" + partyId));
		// The GLN + ".key" entry holds the encoded public key that both test certificates are made
		// for.
		byte[] key = IOUtils.toByteArray(z.getInputStream(z.getEntry(GLN + ".key")));
		z.close();

		// certificate: a wrong subject is refused, the right one builds the key store
		final File wrong = certificate("urn:gln/999", key);
		final File right = certificate(partyId, key);
		when("IdentityDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				when("IdentityDetailsDialog.DIALOG", new Step() {
					public void run(DialogPanel p) {
						// The wrong subject is imported first, and its refusal box is answered
						// before the right file is chosen in the same details dialog.
						choose(wrong);
						press(shell(p), "Import Certificate");
						answer(SWT.OK, messages);
						ok(p);
						choose(right);
						press(shell(p), "Import Certificate");
						// Importing the matching certificate builds the key store and asks for its
						// new password.
						when("template.password.DIALOG", new Step() {
							public void run(DialogPanel pw) {
								pw.getField("template.password.NEW").setValue("secret1");
								pw.getField("template.password.RETYPE").setValue("secret1");
								ok(pw);
							}
						});
						ok(p);
					}
				});
				press(shell(d), "Keys And Certificate");
				ok(d);
			}
		});
		runDialog();
		// Index 2 is the refusal, after the two boxes of the first step.
		assertEquals("The certificate is not issued to " + partyId + ".", messages.get(2));
		SecureIdentity me = (SecureIdentity) res("identity");
		assertEquals(partyId, me.toString());
		assertEquals("Our Company", me.getName());
		assertNotNull(me.getPrivateKey());
		PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
		assertEquals(pk, me.getPublicKey());
		// Runs pending UI work so the main window shows the new name.
		pump();
		assertTrue(main.getText().contains("Our Company"));
		// The private key is no longer in the saved settings once the key store holds it.
		assertNull(saved().get("IdentityDetailsDialog.PRIVATE_KEY"));
	}

	@Test
	public void b_changesTheKeyStorePasswordAndRefusesAWrongOne() throws Throwable {
		when("IdentityDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				when("template.password.DIALOG", new Step() {
					public void run(DialogPanel pw) {
						pw.getField("template.password.OLD").setValue("secret1");
						pw.getField("template.password.NEW").setValue("secret2");
						pw.getField("template.password.RETYPE").setValue("secret2");
						ok(pw);
					}
				});
				// The password dialog needs secret1 as its old password, the one set in test a.
				press(shell(d), "Change...");
				ok(d);
			}
		});
		runDialog();
		// The saved key store now opens with secret2, and the key under partyId comes out with
		// that same password.
		byte[] ks = (byte[]) saved().get("IdentityEntryDialog.KEY_STORE");
		assertNotNull(SecurityUtils.loadKeyStore(ks, "secret2").getKey(partyId, "secret2".toCharArray()));
		try {
			SecurityUtils.loadKeyStore(ks, "secret1");
			fail();
		} catch (java.security.GeneralSecurityException expected) {
		}

		// a password that does not open the key store is refused on save
		messages.clear();
		when("IdentityDialog.DIALOG", new Step() {
			public void run(DialogPanel d) throws Exception {
				// Message boxes raised while this dialog is open are answered and their texts
				// collected in messages.
				answerWhile(shell(d), messages);
				// The password field holds the password encrypted with the container's
				// "passwordKey", so the wrong one is set in that form.
				d.getField("IdentityEntryDialog.PASSWORD").setValue(SecurityUtils.encrypt((String) res("passwordKey"), "wrong".getBytes()));
				ok(d);
				d.close();
			}
		});
		runDialog();
		assertTrue(messages.get(messages.size() - 1).startsWith("The password does not open the key store."));
	}

	/** Runs the startup login, answering with these passwords (null cancels). */
	static void login(final String... passwords) throws Throwable {
		when("LoginDialog.DIALOG", new Step() {
			public void run(DialogPanel d) {
				assertEquals(partyId, d.getField("LoginDialog.PARTY_ID").getValue());
				// Each password is tried in turn in the same dialog; a null closes the dialog
				// instead.
				for (String p : passwords) {
					if (p == null) {
						d.close();
						return;
					}
					// A wrong password brings up a message box to answer, and wrong4 brings up
					// two.
					if (p.startsWith("wrong"))
						answer(SWT.OK, messages, p.equals("wrong4") ? 2 : 1);
					d.getField("LoginDialog.PASSWORD").setValue(p);
					ok(d);
				}
			}
		});
		try {
			IdentityComponent c = new IdentityComponent();
			c.setContainer(Environment.getContainer());
			// postLoad shows the login dialog, and a cancel or failed login comes out as
			// FatalLoadException.
			c.postLoad();
		} finally {
			// check runs even when postLoad throws, so failures inside the dialog steps are still
			// reported.
			check();
		}
	}

	@Test
	public void c_loginOpensWithTheRightPasswordAndStopsTheStartOtherwise() throws Throwable {
		messages.clear();
		// secret2 is the password test b left.
		login("wrong1", "secret2");
		assertEquals("The passwords do not match.", messages.get(0));
		try {
			login((String) null);
			fail();
		} catch (FatalLoadException e) {
			assertEquals("Login cancelled.", e.getMessage());
		}
		try {
			// After the fourth wrong password the login gives up with "Login failed.".
			login("wrong1", "wrong2", "wrong3", "wrong4");
			fail();
		} catch (FatalLoadException e) {
			assertEquals("Login failed.", e.getMessage());
		}
	}

	@Test
	public void d_theStandInAcceptsASendFromTheGuiMadeIdentity() throws Exception {
		// the hub knows a party by its certificate, as the operator registers it
		byte[] ks = (byte[]) saved().get("IdentityEntryDialog.KEY_STORE");
		// The certificate goes into a scn-parties folder relative to the working directory, named
		// after the party id.
		File cer = new File("scn-parties", partyId + ".cer");
		cer.getParentFile().mkdirs();
		Files.write(cer.toPath(), SecurityUtils.loadKeyStore(ks, "secret2").getCertificate(partyId).getEncoded());
		// Exactly one message must come back, and its sender is this party.
		List received = StandInSend.send((SecureIdentity) res("identity"), "GLN", "4800000000028");
		assertEquals(1, received.size());
		assertEquals(partyId, ((ph.net.telredex.Message) received.get(0)).getSender());
	}
}
