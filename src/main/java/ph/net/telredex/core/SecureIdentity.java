/*
 * Adds a private key and a public key to a party. Both start null and are set independently, so a
 * holder may carry only one of them.
 */
package ph.net.telredex.core;

import java.security.PrivateKey;
import java.security.PublicKey;

import ph.net.telredex.Identity;

/**
 * An <code>Identity</code> with the key pair it signs and decrypts with.
 */
public class SecureIdentity extends Identity {

	private PrivateKey privateKey;
	private PublicKey publicKey;

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}
}
