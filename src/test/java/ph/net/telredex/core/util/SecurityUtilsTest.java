/*
 * Tests SecurityUtils against keys and key stores made by the JDK's own tools. A PKCS12 store is
 * generated once per class by running keytool in a temporary folder, and each test loads its own
 * KeyStore from those bytes. The tests check that symmetric encryption is repeatable and
 * reversible, and that a store's password can be changed so the old one no longer opens it. They
 * also check that certificates and private keys survive a round trip through their encoded bytes,
 * and that a store built in memory can be written and read back.
 */
package ph.net.telredex.core.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityUtilsTest {

	static final String KEY = "a password key";
	static File dir;
	static byte[] keyStore;

	@BeforeClass
	public static void setUp() throws Exception {
		// The folder is shared by all tests; the second test also writes its cacerts file here.
		dir = Files.createTempDirectory("keys").toFile();
		// Built once before any test so keytool runs only once; tests read these bytes and never
		// change them.
		keyStore = keyStore(dir, "secret1");
	}

	/** A PKCS12 key store holding one key pair and its self-signed certificate, made by keytool. */
	static byte[] keyStore(File dir, String password) throws Exception {
		File file = new File(dir, "id.p12");
		// Runs keytool from the running JDK so the store format is one this JVM can load, and
		// inheritIO sends its output to the test log. The same password is given to the store and
		// to the key, which the tests rely on when they call getKey.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "gln1",
			"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=GLN1", "-validity", "30", "-storetype", "PKCS12",
			"-keystore", file.getPath(), "-storepass", password, "-keypass", password).inheritIO().start();
		// A non-zero exit means keytool failed, so the test stops here instead of reading a
		// missing or partial file.
		assertEquals(0, p.waitFor());
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void encryptDecryptRoundTrip() throws Exception {
		byte[] plain = "p\u00e4ssword".getBytes("UTF-8");
		byte[] encrypted = SecurityUtils.encrypt(KEY, plain);
		assertFalse(Arrays.equals(plain, encrypted));
		// Encrypting the same input twice gives the same bytes, so the encryption takes no random
		// input.
		assertArrayEquals(encrypted, SecurityUtils.encrypt(KEY, plain));
		assertArrayEquals(plain, SecurityUtils.decrypt(KEY, encrypted));
		// Decrypting with another key may throw or may return different bytes; either outcome
		// passes.
		try {
			assertFalse(Arrays.equals(plain, SecurityUtils.decrypt("another key", encrypted)));
		} catch (GeneralSecurityException expected) {
		}
	}

	@Test
	public void keyStorePasswordChangedAndCertificatesRead() throws Exception {
		KeyStore ks = SecurityUtils.loadKeyStore(keyStore, "secret1");
		// The key's password must change along with the store's, because the key is read with
		// secret2 below.
		SecurityUtils.changeKeyStorePassword(ks, "gln1", "secret1", "secret2");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The store is written with the new password and loaded again, so the change is checked on
		// the stored form.
		ks.store(out, "secret2".toCharArray());
		KeyStore changed = SecurityUtils.loadKeyStore(out.toByteArray(), "secret2");
		assertNotNull(changed.getKey("gln1", "secret2".toCharArray()));
		try {
			// The old password must fail on the stored bytes with a GeneralSecurityException.
			SecurityUtils.loadKeyStore(out.toByteArray(), "secret1");
			fail();
		} catch (GeneralSecurityException expected) {
		}

		Certificate cert = SecurityUtils.getCertificate(changed.getCertificate("gln1").getEncoded());
		assertEquals(changed.getCertificate("gln1").getPublicKey(), cert.getPublicKey());
		File cacerts = new File(dir, "security/cacerts");
		// The security folder under dir does not exist yet when the certificate is imported.
		SecurityUtils.importSslCertificate((X509Certificate) cert, cacerts.getPath(), "changeit");
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(new FileInputStream(cacerts), "changeit".toCharArray());
		// The imported certificate's alias, in upper case, equals its subject name.
		assertEquals("CN=GLN1", trusted.aliases().nextElement().toUpperCase());
		assertTrue(trusted.isCertificateEntry(trusted.aliases().nextElement()));
	}

	@Test
	public void keyStoreMadeFromKeyAndCertificate() throws Exception {
		KeyPair pair = SecurityUtils.generateKeyPair();
		assertEquals(pair.getPrivate(), SecurityUtils.getPrivateKey(pair.getPrivate().getEncoded()));

		KeyStore issued = SecurityUtils.loadKeyStore(keyStore, "secret1");
		PrivateKey key = SecurityUtils.getPrivateKey(issued.getKey("gln1", "secret1".toCharArray()).getEncoded());
		Certificate cert = SecurityUtils.getCertificate(issued.getCertificate("gln1").getEncoded());
		// A null byte array and null password give an empty store that is ready to take entries.
		KeyStore ks = SecurityUtils.loadKeyStore(null, null);
		ks.setKeyEntry("GLN1", key, "pwd".toCharArray(), new Certificate[] {cert});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, "pwd".toCharArray());
		KeyStore back = SecurityUtils.loadKeyStore(out.toByteArray(), "pwd");
		assertEquals(key, back.getKey("GLN1", "pwd".toCharArray()));
		assertEquals(cert, back.getCertificate("GLN1"));
		// The digest of the written store comes back as 40 hex characters, which is 20 bytes.
		assertEquals(40, SecurityUtils.generateDigestHex(out.toByteArray()).length());
	}
}
