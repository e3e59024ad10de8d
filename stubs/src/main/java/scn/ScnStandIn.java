/*
 * Runs an HTTPS server on the loopback interface under /scn. A GET to /patches returns an XML list
 * of the patch folder's files, or one file's bytes, and any other GET gets plain text. A POST to
 * /outbox decrypts the message, verifies the sender's signature and queues it for the recipient. A
 * POST to /inbox lists, receives or removes messages for the party whose signature over its own id
 * checks out. The server's key pair comes from keyStore, which creates it with keytool on first
 * use, and party public keys come from <party>.cer files. Queues are kept only in memory, and
 * taking a message queues its acknowledgment for the sender once.
 */
package scn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.SecretKey;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ph.net.telredex.ServerException;
import ph.net.telredex.core.Attachment;
import ph.net.telredex.core.util.SoapUtils;
import ph.selrabex.Environment;
import ph.selrabex.patcher.Patch;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.XmlManager;

/**
 * STAND-IN, not part of the program: a small local replacement for the remote messaging hub
 * ("SCN") that SecureServer and ClusteredSecureServer talk to, which cannot be had here.
 * <p>
 * It listens for HTTPS on 127.0.0.1 only. On first start it makes its own RSA key pair and
 * self-signed certificate (with the JDK's keytool) in its key folder, as <code>scn.p12</code>,
 * and writes the certificate out as <code>scn.cer</code> (DER): the client's Server settings take
 * that file both as the SCN certificate and as the row's SSL certificate. Party public keys come
 * from <code>&lt;partyId&gt;.cer</code> files (the certificate a party's identity holds) in the
 * party folder named on the command line.
 * <p>
 * <code>GET /scn</code> answers 200. <code>POST /scn/outbox</code> takes a send: the key is
 * unwrapped with the hub's private key, the payload decrypted, the sender's signature verified,
 * the message kept for the recipient. When the recipient first receives or removes it, an
 * Acknowledgment with that time as its timestamp is queued for the sender.
 * <code>POST /scn/inbox</code> lists, receives and removes, told apart by <code>eb:Action</code>
 * (List, Receive, Remove); each request's signature over the requester's party id is checked.
 * Messages are held in memory. The program's own SoapUtils does the SOAP and the crypto.
 * It serves the patch list at <code>GET /scn/patches</code>, empty without a patch folder, and
 * with one the folder's patch files.
 * <p>
 * Start: <code>mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=scn.ScnStandIn
 * -Dexec.args="8443 scn-keys parties"</code> (port, key folder, party folder).
 */
public class ScnStandIn {

	/** Format of eb:Timestamp, in UTC (the store GUI's timestamp format). */
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/** Key store password of the files this class makes. */
	public static final String PASSWORD = "changeit";

	private final File partyDir;
	/** Folder of the patch files served at /scn/patches, or null. */
	private File patchDir;
	private final HttpsServer http;
	private final PrivateKey privateKey;
	/** Pending messages per party id, oldest first. */
	private final Map inboxes = new LinkedHashMap();
	private long counter = 0;

	/** One kept message (or acknowledgment, when zip is null). */
	private static class Stored {
		String id, from, to, cpaId, conversationId, service, action, timestamp, refTo, filename;
		byte[] zip;
		/** The sender's Acknowledgment, queued when the recipient takes the message. */
		Stored ack;
	}

	/**
	 * Makes the hub; call start.
	 * @param port port on 127.0.0.1, 0 for any free one
	 * @param keyDir folder of its own key store and certificate (made when absent)
	 * @param partyDir folder of the parties' certificates
	 */
	public ScnStandIn(int port, File keyDir, File partyDir) throws Exception {
		this.partyDir = partyDir;
		KeyStore ks = keyStore(keyDir, "scn");
		privateKey = (PrivateKey) ks.getKey("scn", PASSWORD.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/scn", exchange -> handle(exchange));
	}

	/**
	 * Opens (or first makes, with keytool) <code>dir/alias.p12</code> holding an RSA key pair and
	 * a self-signed certificate for 127.0.0.1, and writes the certificate to
	 * <code>dir/alias.cer</code>.
	 */
	public static KeyStore keyStore(File dir, String alias) throws Exception {
		File p12 = new File(dir, alias + ".p12");
		if (!p12.exists()) {
			dir.mkdirs();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + alias, "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", p12.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
				.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
				throw new IOException("keytool failed for " + p12);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		Files.write(new File(dir, alias + ".cer").toPath(), ks.getCertificate(alias).getEncoded());
		return ks;
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Base URL for the client's Server settings. */
	public String getUrl() {
		return "https://127.0.0.1:" + http.getAddress().getPort() + "/scn";
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String contentType;
		int status = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/patches")
					&& (patchDir != null || exchange.getRequestURI().getRawQuery() == null)) {
				body = patches(exchange.getRequestURI().getRawQuery());
				contentType = "application/octet-stream";
			}
			else if ("GET".equals(exchange.getRequestMethod())) {
				body = "SCN stand-in\n".getBytes();
				contentType = "text/plain";
			}
			else {
				MimeHeaders headers = new MimeHeaders();
				headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				SOAPMessage request = MessageFactory.newInstance().createMessage(headers, exchange.getRequestBody());
				SOAPMessage reply;
				try {
					if (path.endsWith("/outbox"))
						reply = send(request);
					else if (path.endsWith("/inbox"))
						reply = inbox(request);
					else
						throw new Fault("NotSupported", "No service at " + path);
				} catch (Fault f) {
					reply = reply(request);
					SOAPEnvelope env = SoapUtils.getEnvelope(reply);
					SOAPElement error = SoapUtils.getHeader(reply).addChildElement(SoapUtils.getEbName(env, "ErrorList"))
						.addChildElement(SoapUtils.getEbName(env, "Error"));
					error.addAttribute(SoapUtils.getEbName(env, "errorCode"), f.code);
					error.addAttribute(SoapUtils.getEbName(env, "severity"), "Error");
					error.addChildElement(SoapUtils.getEbName(env, "Description")).addTextNode(f.getMessage());
				}
				reply.saveChanges();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				reply.writeTo(out);
				body = out.toByteArray();
				contentType = reply.getMimeHeaders().getHeader("Content-Type")[0];
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes();
			contentType = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A request the hub refuses; answered with an eb:ErrorList of severity Error. */
	private static class Fault extends Exception {
		final String code;

		Fault(String code, String description) {
			super(description);
			this.code = code;
		}
	}

	private SOAPMessage send(SOAPMessage request) throws Exception {
		Stored m = new Stored();
		m.from = value(request, "From", "PartyId");
		m.to = value(request, "To", "PartyId");
		m.cpaId = value(request, "CPAId", null);
		m.conversationId = value(request, "ConversationId", null);
		m.service = value(request, "Service", null);
		m.action = value(request, "Action", null);
		PublicKey senderKey = partyKey(m.from);
		if (m.to == null || !new File(partyDir, m.to + ".cer").exists())
			throw new Fault("ValueNotRecognized", "Unknown recipient " + m.to);
		try {
			SecretKey sk = SoapUtils.getSecretKeyPart(request, privateKey);
			Attachment payload = SoapUtils.getPayloadPart(request, sk);
			m.zip = (byte[]) payload.getPayload();
			m.filename = payload.getContentName();
			SoapUtils.checkSignaturePart(request, senderKey, m.zip);
		} catch (ServerException e) {
			throw new Fault("SecurityFailure", e.getMessage());
		}
		Stored ack = new Stored();
		synchronized (this) {
			m.id = newId();
			ack.id = newId();
		}
		m.timestamp = now();
		ack.from = m.to;
		ack.to = m.from;
		ack.cpaId = m.cpaId;
		ack.conversationId = m.conversationId;
		ack.service = m.service;
		ack.action = "Acknowledgment";
		ack.refTo = m.id;
		m.ack = ack;
		queue(m);

		SOAPMessage reply = reply(request);
		SOAPElement header = messageHeader(reply, m.to, m.from, m.cpaId, m.conversationId, m.service, m.action);
		messageData(reply, header, m.id, m.timestamp, null);
		return reply;
	}

	private SOAPMessage inbox(SOAPMessage request) throws Exception {
		String party = value(request, "From", "PartyId");
		try {
			SoapUtils.checkSignaturePart(request, partyKey(party), party.getBytes());
		} catch (ServerException e) {
			throw new Fault("SecurityFailure", e.getMessage());
		}
		String action = value(request, "Action", null);
		SOAPMessage reply = reply(request);
		SOAPEnvelope env = SoapUtils.getEnvelope(reply);
		SOAPHeader soapHeader = SoapUtils.getHeader(reply);
		if ("List".equals(action)) {
			messageHeader(reply, null, party, null, null, null, action);
			synchronized (this) {
				for (Iterator itr = inbox(party).iterator(); itr.hasNext();)
					soapHeader.addChildElement(SoapUtils.getScnName(env, "messageId"))
						.addTextNode(((Stored) itr.next()).id);
			}
			return reply;
		}
		SOAPElement idElement = SoapUtils.getElement(SoapUtils.getHeader(request),
			SoapUtils.getScnName(SoapUtils.getEnvelope(request), "messageId"));
		String id = idElement == null ? null : idElement.getValue();
		Stored m = null;
		synchronized (this) {
			for (Iterator itr = inbox(party).iterator(); itr.hasNext();) {
				Stored s = (Stored) itr.next();
				if (s.id.equals(id)) {
					m = s;
					if ("Remove".equals(action))
						itr.remove();
				}
			}
			if (m != null && m.ack != null && ("Receive".equals(action) || "Remove".equals(action))) {
				m.ack.timestamp = now();
				queue(m.ack);
				m.ack = null;
			}
		}
		if (m == null)
			throw new Fault("ValueNotRecognized", "No message " + id + " for " + party);
		if ("Remove".equals(action)) {
			messageHeader(reply, null, party, null, null, null, action);
		}
		else if ("Receive".equals(action)) {
			SOAPElement header = messageHeader(reply, m.from, m.to, m.cpaId, m.conversationId, m.service, m.action);
			messageData(reply, header, m.id, m.timestamp, m.refTo);
			if (m.zip != null) {
				SecretKey sk = SoapUtils.addSecretKeyPart(reply, partyKey(party));
				SoapUtils.addPayloadPart(reply, sk, m.zip, m.filename);
				SoapUtils.addSignaturePart(reply, privateKey, party.getBytes());
			}
		}
		else
			throw new Fault("NotSupported", "Unknown action " + action);
		return reply;
	}

	private synchronized void queue(Stored m) {
		inbox(m.to).add(m);
	}

	private List inbox(String party) {
		List list = (List) inboxes.get(party);
		if (list == null)
			inboxes.put(party, list = new ArrayList());
		return list;
	}

	private String newId() {
		return (++counter) + "." + System.currentTimeMillis() + "@127.0.0.1";
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat(TIMESTAMP_FORMAT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	/** The public key of a party's certificate in the party folder. */
	private PublicKey partyKey(String party) throws Exception {
		File cer = new File(partyDir, party + ".cer");
		if (party == null || !cer.exists())
			throw new Fault("ValueNotRecognized", "Unknown party " + party);
		try (InputStream in = new FileInputStream(cer)) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		}
	}

	/** Text of MessageHeader/name (or MessageHeader/name/child) of a request, or null. */
	private static String value(SOAPMessage request, String name, String child) throws Exception {
		SOAPEnvelope env = SoapUtils.getEnvelope(request);
		SOAPElement e = SoapUtils.getElement(SoapUtils.getElement(SoapUtils.getHeader(request),
			SoapUtils.getEbName(env, "MessageHeader")), SoapUtils.getEbName(env, name));
		if (child != null)
			e = SoapUtils.getElement(e, SoapUtils.getEbName(env, child));
		return e == null ? null : e.getValue();
	}

	/** An empty reply envelope with the namespaces of the request. */
	private static SOAPMessage reply(SOAPMessage request) throws Exception {
		SOAPMessage reply = MessageFactory.newInstance().createMessage();
		SOAPEnvelope env = reply.getSOAPPart().getEnvelope();
		Iterator prefixes = SoapUtils.getEnvelope(request).getNamespacePrefixes();
		while (prefixes.hasNext()) {
			String prefix = (String) prefixes.next();
			if (!prefix.equals(env.getPrefix()))
				env.addNamespaceDeclaration(prefix, SoapUtils.getEnvelope(request).getNamespaceURI(prefix));
		}
		return reply;
	}

	private static SOAPElement messageHeader(SOAPMessage reply, String from, String to, String cpaId,
			String conversationId, String service, String action) throws Exception {
		SOAPEnvelope env = SoapUtils.getEnvelope(reply);
		SOAPElement header = SoapUtils.getHeader(reply).addChildElement(SoapUtils.getEbName(env, "MessageHeader"));
		header.addChildElement(SoapUtils.getEbName(env, "From")).addChildElement(SoapUtils.getEbName(env, "PartyId"))
			.addTextNode(from == null ? "scn" : from);
		header.addChildElement(SoapUtils.getEbName(env, "To")).addChildElement(SoapUtils.getEbName(env, "PartyId"))
			.addTextNode(to);
		String[][] fields = { { "CPAId", cpaId }, { "ConversationId", conversationId }, { "Service", service },
			{ "Action", action } };
		for (int i = 0; i < fields.length; i++)
			if (fields[i][1] != null)
				header.addChildElement(SoapUtils.getEbName(env, fields[i][0])).addTextNode(fields[i][1]);
		return header;
	}

	private static void messageData(SOAPMessage reply, SOAPElement header, String id, String timestamp, String refTo)
			throws Exception {
		SOAPEnvelope env = SoapUtils.getEnvelope(reply);
		SOAPElement data = header.addChildElement(SoapUtils.getEbName(env, "MessageData"));
		data.addChildElement(SoapUtils.getEbName(env, "MessageId")).addTextNode(id);
		data.addChildElement(SoapUtils.getEbName(env, "Timestamp")).addTextNode(timestamp);
		if (refTo != null)
			data.addChildElement(SoapUtils.getEbName(env, "RefToMessageId")).addTextNode(refTo);
	}

	/**
	 * Serves the patch server: without a query the list of the patch folder's
	 * <code>*.patch</code> files, made with the program's own Patch class; with
	 * <code>file=name</code> that file.
	 */
	private byte[] patches(String query) throws IOException {
		if (query != null)
			return Files.readAllBytes(new File(patchDir, new File(URLDecoder.decode(query.substring(5), "ISO-8859-1")).getName()).toPath());
		List list = new ArrayList();
		File[] files = patchDir == null ? null : patchDir.listFiles((dir, name) -> name.endsWith(".patch"));
		for (int i = 0; files != null && i < files.length; i++)
			list.add(new Patch(files[i]));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlManager.getInstance().save(out, list);
		return out.toByteArray();
	}

	/** Sets the folder of the patch files served at /scn/patches. */
	public void setPatchDir(File patchDir) {
		this.patchDir = patchDir;
	}

	/** Arguments: port, key folder, party certificate folder, and optionally the patch folder. */
	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 4) {
			System.err.println("usage: ScnStandIn <port> <key folder> <party certificate folder> [patch folder]");
			System.exit(2);
		}
		Environment.setStringTable("Core", new StringTable("Core.component.strings"));
		ScnStandIn hub = new ScnStandIn(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		if (args.length == 4)
			hub.setPatchDir(new File(args[3]));
		hub.start();
		System.out.println("SCN stand-in at " + hub.getUrl() + "; certificate "
			+ new File(args[1], "scn.cer").getAbsolutePath() + "; party certificates <partyId>.cer in "
			+ new File(args[2]).getAbsolutePath());
	}
}
