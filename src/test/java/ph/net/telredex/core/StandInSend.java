/*
 * Starts its own hub and points the current container's "server" resource at it. It sends one
 * order as from, then switches the "identity" resource to the recipient party and receives.
 * Whether sending or receiving succeeds or throws, the identity is put back to from and the hub is
 * stopped.
 */
package ph.net.telredex.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ph.net.telredex.core.action.ReceiveAction;
import ph.net.telredex.core.action.SendAction;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;
import scn.ScnStandIn;

/**
 * Sends an order from an identity to a stand-in party through the messaging stand-in, and
 * returns what that party then receives.
 */
public class StandInSend {

	public static List send(SecureIdentity from, String prefix, String id) throws Exception {
		ScnStandIn hub = SecureMessagingTest.startHub();
		Container c = Environment.getContainer();
		try {
			c.setResource("server", SecureMessagingTest.server(hub.getUrl()));
			SecureIdentity to = SecureMessagingTest.party(prefix, id);
			c.setResource("identity", from);
			SendAction send = new SendAction();
			send.setMessages(Collections.singletonList(SecureMessagingTest.order(to.toString())));
			// Sent copies are discarded; only what the recipient receives is returned.
			send.setMessageHandler(message -> { });
			send.run();
			final List received = new ArrayList();
			c.setResource("identity", to);
			ReceiveAction receive = new ReceiveAction();
			receive.setMessageHandler(message -> received.add(message));
			receive.run();
			return received;
		} finally {
			c.setResource("identity", from);
			hub.stop();
		}
	}
}
