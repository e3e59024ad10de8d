/*
 * Encrypts and decrypts strings with a 64-bit-block Feistel cipher whose key schedule lives in two
 * shared static tables: sKey holds four 256-entry lookup tables and Pi holds 18 round subkeys.
 * encrypt turns the string into ISO-8859-1 bytes, zero-pads them to a multiple of 8 and transforms
 * each 8-byte block in place. decrypt reverses each block and trims trailing NUL characters. main
 * runs one round trip on the first command-line argument.
 */
package com.syrenor.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;

public class Blowfish {
	
	/**
	 * ISO-8859-1 maps each byte value to exactly one char and back, so arbitrary cipher bytes
	 * survive being held in a String and byte length equals string length.
	 */
	private static String FEncType = "ISO-8859-1";
	
	// Placeholder for the S-boxes of the expanded key (4 x 256 entries).
	private static int sKey[] = new int[0x400];
	
	// Placeholder for the P-array of the expanded key (18 entries).
	private static int Pi[] = new int[18];
	
	/**
	 * Round function: the four bytes of xL, high to low, index the tables at offsets 0, 0x100,
	 * 0x200 and 0x300. The results combine as ((S0 + S1) ^ S2) + S3, with int addition wrapping on
	 * overflow.
	 */
	private static int F(int xL) {
		return (((sKey[xL >>> 24] + sKey[0x0100 | ((xL >>> 16) & 0x00FF)]) ^ sKey[0x0200 | ((xL >>> 8) & 0x00FF)]) + sKey[0x0300 | (xL & 0x00FF)]);
	}
	
	private static void encrypt64(byte[] inByte, byte[] outByte, int pos) {
		// Big-endian packing; the & 0xFF masks stop negative bytes from sign-extending into the
		// higher bits.
		int xL = ((inByte[pos + 0] & 0x000000FF) << 24) + ((inByte[pos + 1] & 0x000000FF) << 16) + ((inByte[pos + 2] & 0x000000FF) << 8) + (inByte[pos + 3] & 0x000000FF);
		int xR = ((inByte[pos + 4] & 0x000000FF) << 24) + ((inByte[pos + 5] & 0x000000FF) << 16) + ((inByte[pos + 6] & 0x000000FF) << 8) + (inByte[pos + 7] & 0x000000FF);
		xL ^= Pi[0];
		
		// i advances twice per pass, so eight passes give sixteen rounds using Pi[1] through
		// Pi[16].
		for (int i = 0; i < 16;) {
			xR ^= F(xL) ^ Pi[++i];
			xL ^= F(xR) ^ Pi[++i];
		}
		xR ^= Pi[17];
		
		// Writing xR before xL undoes the last round's swap of the halves.
		outByte[pos + 0] = (byte) ((xR >>> 24) & 0xFF);
		outByte[pos + 1] = (byte) ((xR >>> 16) & 0xFF);
		outByte[pos + 2] = (byte) ((xR >>> 8) & 0xFF);
		outByte[pos + 3] = (byte) (xR & 0xFF);
		outByte[pos + 4] = (byte) (xL >>> 24);
		outByte[pos + 5] = (byte) ((xL >>> 16) & 0xFF);
		outByte[pos + 6] = (byte) ((xL >>> 8) & 0xFF);
		outByte[pos + 7] = (byte) (xL & 0xFF);
	}
	
	/**
	 * Encrypt a string. The bytes are zero-padded to a multiple of 8 bytes before encryption.
	 * @param s The string we want to encrypt.
	 * @return The encrypted string, or possibly null.
	 */
	public static String encrypt(String s) {
		try {
			byte[] inp = s.getBytes(FEncType);
			// Rounds up to the next multiple of 8, e.g. 5 bytes gives 5 + (3 % 8) = 8 and 8 bytes
			// gives 8 + 0 = 8; an empty string yields an empty result.
			int j = inp.length + ((8 - (inp.length % 8)) % 8);
			byte[] outp = new byte[j];

			for (j = 0; j < inp.length; j++) {
				outp[j] = inp[j];
			}

			// j continues from inp.length, so only the padding tail is zeroed.
			for (; j < outp.length; j++) {
				outp[j] = 0;
			}

			// Working in place is possible because encrypt64 reads all eight bytes before writing
			// any.
			for (int pos = 0; pos < outp.length; pos += 8) {
				Blowfish.encrypt64(outp, outp, pos);
			}
			return new String(outp, FEncType);
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
	
	/**
	 * Mirror of encrypt64 that applies the subkeys in reverse order, from Pi[17] down to Pi[0].
	 */
	private static void decrypt64(byte[] inp, byte[] outp, int pos) {
		int xL = ((inp[pos + 0] & 0x000000FF) << 24) + ((inp[pos + 1] & 0x000000FF) << 16) + ((inp[pos + 2] & 0x000000FF) << 8) + (inp[pos + 3] & 0x000000FF);
		int xR = ((inp[pos + 4] & 0x000000FF) << 24) + ((inp[pos + 5] & 0x000000FF) << 16) + ((inp[pos + 6] & 0x000000FF) << 8) + (inp[pos + 7] & 0x000000FF);
		xL ^= Pi[17];
		
		for (int i = 0x10; i > 0;) {
			xR ^= F(xL) ^ Pi[i--];
			xL ^= F(xR) ^ Pi[i--];
		}
		
		xR ^= Pi[0];
		
		outp[pos + 0] = (byte) ((xR >>> 24) & 0xFF);
		outp[pos + 1] = (byte) ((xR >>> 16) & 0xFF);
		outp[pos + 2] = (byte) ((xR >>> 8) & 0xFF);
		outp[pos + 3] = (byte) (xR & 0xFF);
		outp[pos + 4] = (byte) ((xL >>> 24) & 0xFF);
		outp[pos + 5] = (byte) ((xL >>> 16) & 0xFF);
		outp[pos + 6] = (byte) ((xL >>> 8) & 0xFF);
		outp[pos + 7] = (byte) (xL & 0xFF);
	}
	
	/**
	 * Decrypt a string. Trailing zero padding is stripped from the result.
	 * @param s The encrypted string.
	 * @return The decrypted string, or possible null if there was an UnsupportedEncodingException exception.
	 */
	public static String decrypt(String s) {
		try {
			byte[] inp = s.getBytes(FEncType);
			// The input length must be a multiple of 8, as encrypt produces; otherwise the last
			// block indexes past the array end and throws.
			for (int pos = 0; pos < inp.length; pos += 8) {
				Blowfish.decrypt64(inp, inp, pos);
			}
			String t = new String(inp, FEncType);
			int i = t.length();
			// Also removes any NUL characters that ended the original plaintext.
			while (i > 0 && t.charAt(i - 1) == '\0') {
				i--;
			}
			return t.substring(0, i);
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println("Input: " + args[0]);
		String encrypted = Blowfish.encrypt(args[0]);
		System.out.println("Encrypted: " + encrypted);
		String decrypted = Blowfish.decrypt(encrypted);
		System.out.println("Decrypted: " + decrypted);

		new URL("http://www.test-site.example");
	}
}
