/*
 * Checks three things about EncodedMessage. It zips a payload into a single "data" entry and
 * unzips it when only the encoded bytes are set. A message with an XML type gets an XML
 * declaration added once when read. A payload past the size limit is refused.
 */
package ph.net.telredex.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;

public class EncodedMessageTest {

	@BeforeClass
	public static void setUp() throws Exception {
		CoreTestSupport.core();
	}

	static EncodedMessage message(String type) {
		EncodedMessage m = new EncodedMessage();
		m.setType(new Type(type));
		m.setFilename("order.txt");
		return m;
	}

	@Test
	public void payloadIsZippedAndUnzipped() throws Exception {
		// A carriage return, a line feed and two high bytes, encoded with ISO-8859-1 so that each
		// character is exactly one byte, show that the bytes pass through unchanged.
		byte[] payload = "a,b,c\r\n\u00e9\u00ff".getBytes("ISO-8859-1");
		EncodedMessage m = message("Order/CSV/1.0");
		m.setPayload(payload);
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(m.getEncodedPayload()));
		ZipEntry entry = zip.getNextEntry();
		assertEquals("data", entry.getName());
		assertArrayEquals(payload, IOUtils.toByteArray(zip));

		// as received: only the encoded bytes
		EncodedMessage received = message("Order/CSV/1.0");
		received.setEncodedPayload(m.getEncodedPayload());
		assertArrayEquals(payload, (byte[]) received.getPayload());
		// a copy carries the same payload
		assertArrayEquals(payload, (byte[]) new EncodedMessage(received).getPayload());
	}

	@Test
	public void xmlHeaderIsAddedToReceivedXml() throws Exception {
		EncodedMessage sent = message("Order/CSV/1.0");
		sent.setPayload("<order id=\"1\"/>".getBytes());
		EncodedMessage received = message("Order/XML/1.0");
		received.setEncodedPayload(sent.getEncodedPayload());
		String expected = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order id=\"1\"/>";
		assertEquals(expected, new String((byte[]) received.getPayload()));
		// Reading a second time gives the same text, so the declaration is not added twice.
		assertEquals(expected, new String((byte[]) received.getPayload()));

		// These encoded bytes already start with the declaration, and reading them does not repeat
		// it.
		EncodedMessage declared = message("Order/XML/1.0");
		declared.setEncodedPayload(received.getEncodedPayload());
		assertEquals(expected, new String((byte[]) declared.getPayload()));
	}

	@Test
	public void payloadOverTheLimitIsRefused() {
		// 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over ten mebibytes. The fixed seed keeps
		// the content the same on every run.
		byte[] big = new byte[10 * 1024 * 1024 + 1];
		new Random(1).nextBytes(big);
		try {
			message("Order/CSV/1.0").setPayload(big);
			fail();
		} catch (RuntimeException expected) {
			assertEquals("The file order.txt is too big to be sent", expected.getMessage());
		}
	}
}
