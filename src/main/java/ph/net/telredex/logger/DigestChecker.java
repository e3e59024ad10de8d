/*
 * Hashes text with SHA-1 after appending a fixed salt, then encodes the 20-byte result as 40
 * letters, two per byte. Callers fill the buffer from getData() and then call digest() to produce
 * the code or verify() to check one. The static helpers do both steps for a single string. Every
 * checker shares the one static MessageDigest.
 */
package ph.net.telredex.logger;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * High-level security checker.
 */
public final class DigestChecker {
    /**
     * Returns the digest of the given data.
     */
    public static String digest(String data) {
        DigestChecker checker = new DigestChecker();
        checker.getData().append(data);

        return checker.digest();
    }

    /**
     * Verifies the given data against the given digest.
     */
    public static void verify(String data, String digest) throws DigestException {

        DigestChecker checker = new DigestChecker();
        checker.getData().append(data);
        checker.verify(digest);
    }

    private static final String SALT = "SALT_PLACEHOLDER";

    private static final MessageDigest HASH;

    static {
        try {
            HASH = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private StringBuffer data = new StringBuffer();

    public String toString() {
        return data.toString();
    }

    public String digest() {
        // The salt is added only at hash time, so toString() and the buffer still hold the
        // unsalted text.
        String digested = bytesToString(digest((data + SALT).getBytes()));

        return digested;
    }

    public void verify(String digest) throws DigestException {
        // The stored code is decoded back to bytes and compared whole with a fresh hash; a
        // mismatch throws with the unsalted data as its message.
        boolean valid = verify((data + SALT).getBytes(), stringToBytes(digest));

        if (!valid) {
            throw new DigestException(toString());
        }
    }

    public StringBuffer getData() {
        return data;
    }

    private final byte[] digest(byte[] data) {
        return HASH.digest(data);
    }

    private final boolean verify(byte[] data, byte[] digest) {
        return Arrays.equals(HASH.digest(data), digest);
    }

    private final String bytesToString(byte[] bytes) {
        StringBuffer string = new StringBuffer();

        // each nibble is encoded as a letter starting at 'J'
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended when widened, but masking with 0xF after the shift keeps
            // only the high nibble: 0xFF gives 15, so 'Y', and 0x3C encodes as 'M' then 'V'.
            string.append((char) (((bytes[i] >>> 4) & 0xF) + 'J'));
            string.append((char) ((bytes[i] & 0xF) + 'J'));
        }

        return string.toString();
    }

    private final byte[] stringToBytes(String string) {
        byte[] bytes = new byte[string.length() / 2];

        for (int i = 0; i < string.length(); i += 2) {
            // Reverses the encoding two letters at a time, so 'M','V' gives (3 << 4) + 12 = 60; an
            // odd-length string throws StringIndexOutOfBoundsException on the final charAt.
            bytes[i / 2] = (byte) (((string.charAt(i) - 'J') << 4) + (string.charAt(i + 1) - 'J'));
        }

        return bytes;
    }
}
