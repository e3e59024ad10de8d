/*
 * Static helpers around the Java security API; no state is kept between calls. getCipher derives a
 * key and IV from a string for encrypt and decrypt. The key store methods load PKCS12 stores or
 * rewrite their entries, and the rest make RSA key pairs, rebuild keys and certificates from
 * bytes, and hash data. Each call builds its own Cipher, KeyStore or factory object.
 */
package ph.net.telredex.core.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Security helpers: symmetric encryption of small values (passwords) under a
 * string key, key stores, key pairs and certificates.
 * <ul>
 * <li>encrypt/decrypt: AES/CBC/PKCS5Padding; key and IV are the two halves of
 * the SHA-256 digest of the key string (UTF-8), so equal input gives equal
 * output.</li>
 * <li>key stores: PKCS12 (JKS is read too); key pairs: RSA 2048; private keys:
 * PKCS#8; certificates: X.509.</li>
 * </ul>
 */
public class SecurityUtils {

	public static final String CIPHER = "AES/CBC/PKCS5Padding";
	public static final String KEY_STORE_TYPE = "PKCS12";
	public static final String KEY_ALGORITHM = "RSA";
	public static final int KEY_SIZE = 2048;
	public static final String DIGEST = "SHA-1";

	/**
	 * Encrypts data with the string key.
	 */
	public static byte[] encrypt(String key, byte[] data) throws GeneralSecurityException {
		// The output is the input rounded up to whole 16-byte blocks, with a full extra block when
		// already aligned: 10 bytes give 16, and 16 bytes give 32.
		return getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	/**
	 * Decrypts data encrypted by {@link #encrypt(String, byte[])} with the same key.
	 */
	public static byte[] decrypt(String key, byte[] data) throws GeneralSecurityException {
		// A different key, or altered data, normally ends in a BadPaddingException from the
		// padding check.
		return getCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher getCipher(int mode, String key) throws GeneralSecurityException {
		byte[] hash;
		try {
			// A null key throws NullPointerException here. The 32-byte digest is split below into
			// a 16-byte key and a 16-byte IV.
			hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
			new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
		return cipher;
	}

	/**
	 * Loads a key store from its bytes; <code>null</code> bytes give a new,
	 * empty key store.
	 */
	public static KeyStore loadKeyStore(byte[] keyStore, String password) throws GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
		try {
			ks.load(keyStore == null ? null : new ByteArrayInputStream(keyStore),
				password == null ? null : password.toCharArray());
		} catch (IOException e) {
			// a wrong password shows here, with an UnrecoverableKeyException as cause
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		return ks;
	}

	/**
	 * Protects the key entry <code>alias</code> with the new password. The
	 * caller stores the key store with the same new password.
	 */
	public static KeyStore changeKeyStorePassword(KeyStore keyStore, String alias,
			String oldPassword, String newPassword) throws GeneralSecurityException {
		// getKey returns null when the alias is missing or names only a certificate entry; a wrong
		// old password throws UnrecoverableKeyException instead.
		Key key = keyStore.getKey(alias, oldPassword.toCharArray());
		if (key == null) {
			throw new GeneralSecurityException("No key entry " + alias);
		}
		// The existing chain is reused, so the certificate stays paired with the key; setKeyEntry
		// replaces the old entry under the same alias.
		Certificate[] chain = keyStore.getCertificateChain(alias);
		keyStore.setKeyEntry(alias, key, newPassword.toCharArray(), chain);
		return keyStore;
	}

	/**
	 * Returns the digest of the data as lower-case hex digits.
	 */
	public static String generateDigestHex(byte[] data) {
		try {
			// HexFormat.of() writes two lower-case digits per byte, so a SHA-1 digest of any input
			// gives 40 characters.
			return HexFormat.of().formatHex(MessageDigest.getInstance(DIGEST).digest(data));
		} catch (GeneralSecurityException e) {
			// Every Java platform must support SHA-1, so this branch is not expected; it is turned
			// into an unchecked exception.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static KeyPair generateKeyPair() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(KEY_SIZE);
		return generator.generateKeyPair();
	}

	/**
	 * Reads a private key from its PKCS#8 encoding.
	 */
	public static PrivateKey getPrivateKey(byte[] encoded) throws GeneralSecurityException {
		// The bytes must hold an RSA key in PKCS#8 form; any other form fails with
		// InvalidKeySpecException.
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}

	/**
	 * Reads an X.509 certificate (DER or PEM).
	 */
	public static Certificate getCertificate(byte[] encoded) throws GeneralSecurityException {
		// Checked first, so a missing certificate shows up as GeneralSecurityException and not as
		// a NullPointerException from the stream.
		if (encoded == null) {
			throw new GeneralSecurityException("No certificate");
		}
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
	}

	/**
	 * Adds the certificate as a trusted entry (alias: its subject) to the key
	 * store file, which is made when it does not exist.
	 */
	public static void importSslCertificate(X509Certificate cert, String keyStoreFile, String password)
			throws GeneralSecurityException, IOException {
		File file = new File(keyStoreFile);
		KeyStore ks = KeyStore.getInstance(KEY_STORE_TYPE);
		char[] pwd = password == null ? null : password.toCharArray();
		// An existing file must open with the given password. A new file starts as an empty store,
		// and its parent folders are created.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				ks.load(in, pwd);
			} finally {
				in.close();
			}
		} else {
			ks.load(null, null);
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
		}
		// The alias is the subject's RFC 2253 name, so importing another certificate with the same
		// subject replaces the earlier entry.
		ks.setCertificateEntry(cert.getSubjectX500Principal().getName(), cert);
		OutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, pwd);
		} finally {
			out.close();
		}
	}
}
