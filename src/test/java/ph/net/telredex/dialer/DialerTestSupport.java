/*
 * Gives the dialer tests one shared DialerUtils, taken from the container in Environment. The
 * Dialer component is loaded only when that container has no "dialerUtils" resource yet, and a
 * handler that copies InfoEvent messages into EVENTS is added once per container.
 * requestThroughProxy finds out where ConnectionUtils sends HTTP traffic by letting a local server
 * socket accept one request.
 */
package ph.net.telredex.dialer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.methods.GetMethod;

import ph.net.telredex.core.util.ConnectionUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.ClassPath;

/**
 * Loads the Dialer component into the current container as the program does (its folder joins the
 * class path), once per container, and records the messages of the events raised there.
 */
public class DialerTestSupport {

	/**
	 * Synchronized because events may be raised on threads other than the test's; tests clear it
	 * in setup and compare its order.
	 */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The container that already has the recording handler; checking it stops a second handler
	 * being added, which would record every message twice.
	 */
	static Container recorded;

	public static synchronized DialerUtils dialer() throws Exception {
		Container c = Environment.getContainer();
		if (c.getResource("dialerUtils") == null) {
			// The component folder is found relative to the working directory.
			ClassPath.addFile(new File("../src/main/component/Dialer.component"));
			DialerComponent component = new DialerComponent();
			component.setContainer(c);
			component.load();
		}
		if (recorded != c) {
			recorded = c;
			c.addEventHandler(new EventHandler() {
				public void handle(Event event) {
					if (event instanceof InfoEvent)
						EVENTS.add(((InfoEvent) event).getMessage());
				}
			});
		}
		return (DialerUtils) c.getResource("dialerUtils");
	}

	/**
	 * Sends a GET through ConnectionUtils to a local socket standing in for the proxy, and
	 * returns the request head that reached it ("" when the request went elsewhere).
	 */
	public static String requestThroughProxy(ServerSocket proxy) throws Exception {
		final StringBuilder head = new StringBuilder();
		// The accept gives up after five seconds when no request comes, so the thread and the join
		// below cannot hang.
		proxy.setSoTimeout(5000);
		Thread t = new Thread(() -> {
			try (Socket s = proxy.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request line and headers up to the blank line that ends the head.
				for (String line; (line = in.readLine()) != null && !line.isEmpty(); )
					head.append(line).append('\n');
				OutputStream out = s.getOutputStream();
				// An empty 200 response lets the client's connect call finish normally.
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				out.flush();
			} catch (Exception e) {
				// nothing came
			}
		});
		t.start();
		GetMethod get = new GetMethod("http://dialup.example/");
		try {
			ConnectionUtils.connect(get);
		} catch (Exception e) {
			// not through the proxy
		} finally {
			get.releaseConnection();
		}
		// Waits for the server thread so that head is complete before it is read.
		t.join();
		return head.toString();
	}
}
