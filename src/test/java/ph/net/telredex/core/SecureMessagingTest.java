/*
 * Runs messaging end to end over HTTPS against ScnStandIn hubs on 127.0.0.1. Each test swaps in a
 * container with the core component loaded, two parties whose keys come from the scn-parties key
 * stores, and a started hub that the JVM trusts. A ClusteredSecureServer for that hub is stored
 * under "server". SendAction and ReceiveAction find both the server and the identity through the
 * container, so the "identity" resource must be set before each run. StandInSend reuses the static
 * helpers.
 */
package ph.net.telredex.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ph.net.telredex.Message;
import ph.net.telredex.ServerException;
import ph.net.telredex.Type;
import ph.net.telredex.core.action.ReceiveAction;
import ph.net.telredex.core.action.SendAction;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.PropertyMissingException;
import ph.selrabex.container.Container;
import ph.selrabex.container.EmptyContainer;
import scn.ScnStandIn;

/**
 * Send, list, receive, remove and acknowledgment through SendAction, ReceiveAction and
 * ClusteredSecureServer against the SCN stand-in on 127.0.0.1.
 */
public class SecureMessagingTest {

	/**
	 * KEYS holds the hub's own key under alias "scn". PARTIES holds each party under an alias
	 * equal to the party's toString.
	 */
	static final File KEYS = new File("scn-keys");
	static final File PARTIES = new File("scn-parties");
	static final byte[] ORDER = "<?xml version=\"1.0\"?><order>1 dozen</order>".getBytes();

	Container previous, container;
	ScnStandIn hub;
	SecureIdentity a, b;

	/** Starts a stand-in whose SSL certificate the JVM trusts through the CACERTS-style store. */
	public static ScnStandIn startHub() throws Exception {
		ScnStandIn hub = new ScnStandIn(0, KEYS, PARTIES);
		X509Certificate cert = (X509Certificate) ScnStandIn.keyStore(KEYS, "scn").getCertificate("scn");
		// The hub certificate is written into the cacerts file first and the file is then loaded,
		// so the trust store holds that certificate.
		SecurityUtils.importSslCertificate(cert, "cacerts", "changeit");
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("cacerts")) {
			trust.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		// Replaces the JVM-wide default context, so every later HTTPS connection trusts the
		// certificate in cacerts.
		SSLContext.setDefault(ssl);
		hub.start();
		return hub;
	}

	public static SecureIdentity party(String prefix, String id) throws Exception {
		SecureIdentity party = new SecureIdentity();
		party.setPrefix(prefix);
		party.setId(id);
		KeyStore ks = ScnStandIn.keyStore(PARTIES, party.toString());
		// Key and certificate are looked up under the party's toString, which, with the prefix and
		// id set above, selects that party's own entry.
		party.setPrivateKey((PrivateKey) ks.getKey(party.toString(), ScnStandIn.PASSWORD.toCharArray()));
		party.setPublicKey(ks.getCertificate(party.toString()).getPublicKey());
		return party;
	}

	public static ClusteredSecureServer server(String... urls) throws Exception {
		ClusteredSecureServer server = new ClusteredSecureServer();
		server.setServerUrlList(new ArrayList(Arrays.asList(urls)));
		// The hub's public key, used to check what the hub returns. A wrong key makes receiving
		// fail on the signature, as the second test shows.
		server.setServerPublicKey(ScnStandIn.keyStore(KEYS, "scn").getCertificate("scn").getPublicKey());
		return server;
	}

	static EncodedMessage order(String recipient) {
		EncodedMessage message = new EncodedMessage();
		message.setType(new Type("Order/XML/1.0"));
		message.setRecipient(recipient);
		message.setFilename("order 1.xml");
		message.setPayload(ORDER);
		return message;
	}

	@Before
	public void setUp() throws Exception {
		previous = Environment.getContainer();
		container = new EmptyContainer();
		Environment.setContainer(container);
		CoreComponent core = new CoreComponent();
		core.setContainer(container);
		core.load();
		a = party("GLN", "4800000000011");
		b = party("GLN", "4800000000028");
		hub = startHub();
		container.setResource("server", server(hub.getUrl()));
	}

	@After
	public void tearDown() {
		// Restores the global container, then stops the hub that setUp started.
		Environment.setContainer(previous);
		hub.stop();
	}

	List receive(SecureIdentity identity) {
		final List received = new ArrayList();
		// Set before run because ReceiveAction takes the identity from the container. The handler
		// collects messages in the order they are handled.
		container.setResource("identity", identity);
		ReceiveAction receive = new ReceiveAction();
		receive.setMessageHandler(message -> received.add(message));
		receive.run();
		return received;
	}

	@Test
	public void sentMessageIsReceivedRemovedAndAcknowledged() throws Exception {
		final List sent = new ArrayList();
		container.setResource("identity", a);
		SendAction send = new SendAction();
		send.setMessages(Collections.singletonList(order(b.toString())));
		send.setMessageHandler(message -> sent.add(message));
		send.run();
		assertEquals(1, sent.size());
		Message copy = (Message) sent.get(0);
		assertNotNull(copy.getMessageId());
		// The timestamp is in UTC to the second: a four-digit year, month and day, then T, the
		// time, and Z.
		assertTrue((String) copy.getHeaderElement("TIMESTAMP"),
			((String) copy.getHeaderElement("TIMESTAMP")).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
		// the hub acknowledges only when the recipient takes the message
		assertTrue(receive(a).isEmpty());

		List received = receive(b);
		assertEquals(1, received.size());
		EncodedMessage message = (EncodedMessage) received.get(0);
		assertEquals(a.toString(), message.getSender());
		assertEquals(b.toString(), message.getRecipient());
		assertEquals(new Type("Order/XML/1.0"), message.getType());
		assertEquals("order 1.xml", message.getFilename());
		assertArrayEquals(ORDER, (byte[]) message.getPayload());
		assertEquals(copy.getMessageId(), message.getMessageId());
		// Receiving also removed the message from the hub, so the recipient's list is empty again.
		assertTrue(((ClusteredSecureServer) container.getResource("server")).listMessages(b).isEmpty());

		received = receive(a);
		assertEquals(1, received.size());
		Message ack = (Message) received.get(0);
		assertEquals(SecureServer.ACKNOWLEDGMENT, ack.getType());
		// The acknowledgment refers back to the sent message's id. Receiving it removes it too, as
		// the next line shows.
		assertEquals(copy.getMessageId(), ack.getHeaderElement("REF_TO_MESSAGE_ID"));
		assertTrue(receive(a).isEmpty());
	}

	@Test
	public void unknownRecipientWrongServerKeyAndMissingPrivateKeyFail() throws Exception {
		ClusteredSecureServer server = (ClusteredSecureServer) container.getResource("server");
		try {
			// The hub refuses an unknown recipient with an ebXML error message that names that
			// recipient.
			server.sendMessage(a, order("GLN4800000000099"));
			fail();
		} catch (EbXmlErrorMessageException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("GLN4800000000099"));
		}

		Message copy = server.sendMessage(a, order(b.toString()));
		ClusteredSecureServer wrongKey = server(hub.getUrl());
		// The sender's public key replaces the hub's, so the hub's signature cannot be verified.
		wrongKey.setServerPublicKey(a.getPublicKey());
		try {
			wrongKey.receiveMessage(b, copy.getMessageId());
			fail();
		} catch (ServerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("signature"));
		}
		// The failed receive left the message on the hub, so the correct key still fetches it.
		assertEquals(copy.getMessageId(), server.receiveMessage(b, copy.getMessageId()).getMessageId());

		SecureIdentity keyless = new SecureIdentity();
		keyless.setPrefix(a.getPrefix());
		keyless.setId(a.getId());
		SecureServer nowhere = new SecureServer();
		// A connection attempt to this URL would fail with a different error. The
		// PropertyMissingException naming privateKey shows that the missing key is detected first.
		nowhere.setUrl("https://127.0.0.1:1/scn");
		nowhere.setServerPublicKey(server.getServerPublicKey());
		try {
			nowhere.sendMessage(keyless, order(b.toString()));
			fail();
		} catch (PropertyMissingException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("privateKey"));
		}
	}

	@Test
	public void clusterUsesFirstAnsweringUrlAndFallsOver() throws Exception {
		// startHub also resets the JVM default SSL context, which still trusts the same
		// certificate.
		ScnStandIn second = startHub();
		try {
			ClusteredSecureServer cluster = server(hub.getUrl(), second.getUrl());
			cluster.sendMessage(a, order(b.toString()));
			// Single-URL servers query each hub on its own. While the first hub answers, the
			// cluster sends only to it.
			assertEquals(1, server(hub.getUrl()).listMessages(b).size());
			assertEquals(0, server(second.getUrl()).listMessages(b).size());
			hub.stop();
			// With the first hub stopped, the cluster falls over to the second URL.
			cluster.sendMessage(a, order(b.toString()));
			assertEquals(1, server(second.getUrl()).listMessages(b).size());
		} finally {
			// The extra hub is stopped even if an assertion fails. The first hub is left to
			// tearDown.
			second.stop();
		}
	}
}
