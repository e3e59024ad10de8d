/*
 * Covers ChainedAction's two error modes using a logging Step action. It also runs SendAction and
 * ReceiveAction on three threads each against an in-memory QueueServer, gathering results in a
 * Collector whose list is synchronized.
 */
package ph.net.telredex.core.action;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.Server;
import ph.net.telredex.core.ExceptionList;
import ph.net.telredex.core.MessageHandler;

public class ActionTest {

	@BeforeClass
	public static void setUp() throws Exception {
		CoreTestSupport.core();
	}

	static class Step extends Action {
		final List log;
		final String name;
		Step(List log, String name) { this.log = log; this.name = name; }
		/**
		 * The name is logged first, so a failing step still appears in the log before it throws.
		 */
		protected void execute() throws Exception {
			log.add(name);
			if (name.startsWith("fail")) throw new IllegalStateException(name);
		}
	}

	@Test
	public void chainStopsOnErrorOrCollectsErrors() {
		List log = new ArrayList();
		try {
			// By default the chain stops at the first failure: b never runs, and the error reaches
			// the caller as a RuntimeException.
			new ChainedAction(Arrays.asList(new Step(log, "a"), new Step(log, "fail1"), new Step(log, "b"))).run();
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(Arrays.asList("a", "fail1"), log);

		log.clear();
		// With false the chain runs every step and gathers the failures. The two here arrive
		// together as an ExceptionList, which is also kept as the chain's error.
		ChainedAction chain = new ChainedAction(Arrays.asList(new Step(log, "fail1"), new Step(log, "a"), new Step(log, "fail2")), false);
		try {
			chain.run();
			fail();
		} catch (RuntimeException expected) {
			assertEquals(2, ((ExceptionList) expected.getCause()).getExceptionList().size());
		}
		assertEquals(Arrays.asList("fail1", "a", "fail2"), log);
		assertSame(ExceptionList.class, chain.getError().getClass());
	}

	/** A server stand-in that keeps its queue in memory. */
	static class QueueServer implements Server {
		/**
		 * Synchronized because the actions call the server from several threads. listMessages also
		 * locks on this list while copying its subList.
		 */
		final List queue = Collections.synchronizedList(new ArrayList());
		final List removed = Collections.synchronizedList(new ArrayList());
		public Message sendMessage(Identity identity, Message message) {
			Message sent = (Message) message.clone();
			// Ids come from the document id, so document 6 comes back as S6.
			sent.setMessageId("S" + message.getDocumentId());
			return sent;
		}
		public List listMessages(Identity identity) {
			synchronized (queue) {
				// Returns a copy of at most the first four queued ids, so six queued ids need more
				// than one listing.
				return new ArrayList(queue.subList(0, Math.min(queue.size(), 4)));
			}
		}
		public Message receiveMessage(Identity identity, String messageId) {
			Message m = new Message();
			m.setMessageId(messageId);
			return m;
		}
		public void removeMessage(Identity identity, String messageId) {
			removed.add(messageId);
			queue.remove(messageId);
		}
	}

	static class Collector implements MessageHandler {
		/**
		 * Synchronized because handlers may be called from the actions' several threads.
		 */
		final List ids = Collections.synchronizedList(new ArrayList());
		public void handleMessage(Message message) {
			ids.add(message.getMessageId());
		}
	}

	@Test
	public void sendAndReceiveFinishWithSeveralThreads() {
		QueueServer server = new QueueServer();
		List messages = new ArrayList();
		for (int i = 0; i < 7; i++) {
			Message m = new Message();
			m.setDocumentId("" + i);
			m.setType(new ph.net.telredex.Type("Order/CSV/1.0"));
			messages.add(m);
		}
		Collector sent = new Collector();
		SendAction send = new SendAction();
		send.setServer(server);
		send.setMessages(messages);
		send.setMessageHandler(sent);
		send.setThreadCount(3);
		send.run();
		assertEquals(7, sent.ids.size());
		assertTrue(sent.ids.contains("S6"));

		for (int i = 0; i < 6; i++) server.queue.add("R" + i);
		Collector received = new Collector();
		ReceiveAction receive = new ReceiveAction();
		receive.setServer(server);
		receive.setMessageHandler(received);
		receive.setThreadCount(3);
		receive.run();
		// All six ids were handled and removed even though one listing returns at most four. The
		// receive therefore listed again until the queue was empty.
		assertEquals(6, received.ids.size());
		assertEquals(6, server.removed.size());
		assertTrue(server.queue.isEmpty());
	}
}
