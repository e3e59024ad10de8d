/*
 * Tests DialerUtils with a dial-up map of DialUpEntry objects built in the test. connect tries the
 * entries in map order, each once plus its retries, with its redial delay between tries, and
 * reports every step as an InfoEvent that DialerTestSupport records. An entry with an empty phone
 * number fails with "The parameter is incorrect." and an entry with a number connects. connect and
 * disconnect take a user name, and the line stays up until every user has left.
 */
package ph.net.telredex.dialer;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.syrenor.ras.DialerException;

import ph.net.telredex.core.util.ConnectionUtils;

/**
 * Dialing through DialerUtils over the ras stand-in: entries in turn with their retries and
 * delay, the proxy of the entry that answers, and one line shared by reference count.
 */
public class DialerUtilsTest {

	DialerUtils dialer;

	@Before
	public void setUp() throws Exception {
		dialer = DialerTestSupport.dialer();
		DialerTestSupport.EVENTS.clear();
	}

	static DialUpEntry entry(String name, String number, int retries, int delay) {
		DialUpEntry e = new DialUpEntry();
		e.setEntry(name);
		e.setPhoneNumber(number);
		e.setUsername("user");
		e.setPassword("secret");
		e.setRetries(retries);
		e.setRedialDelay(delay);
		return e;
	}

	void dialUp(DialUpEntry... entries) {
		// LinkedHashMap keeps insertion order, which is the order the entries are dialed in.
		Map map = new LinkedHashMap();
		for (DialUpEntry e : entries)
			map.put(e.getEntry(), e);
		dialer.setDialUpMap(map);
	}

	@Test
	public void triesEachEntryWithItsRetriesAndAppliesTheProxyOfTheOneThatAnswers() throws Exception {
		ServerSocket proxy = new ServerSocket(0);
		DialUpEntry home = entry("home", "5551234", 0, 0);
		home.setProxyActivated(true);
		home.setProxyHost("127.0.0.1");
		home.setProxyPort(proxy.getLocalPort());
		// office has an empty number and one retry, so it fails twice before home is tried.
		dialUp(entry("office", "", 1, 1), home);
		long start = System.currentTimeMillis();
		dialer.connect("a");
		// Each of office's two failures is followed by a one-second delay, so at least 2000 ms
		// pass.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		String error = "The parameter is incorrect.";
		String delay = "Dialing again in 1 seconds.";
		assertEquals(Arrays.asList("Dialing office...", error, delay, "Dialing office...", error, delay,
			"Dialing home...", "Connected to home."), DialerTestSupport.EVENTS);
		// Once home connected, its proxy settings were applied, so the GET reaches the local
		// socket with an absolute URL.
		assertTrue(DialerTestSupport.requestThroughProxy(proxy).startsWith("GET http://dialup.example/ "));
		proxy.close();
		// Turns the proxy off so later tests are not sent to the closed socket.
		ConnectionUtils.setProxyEnabled(false);
		dialer.disconnect("a");
		// Eight events came before this one: six from office and two from home.
		assertEquals("Disconnected from home.", DialerTestSupport.EVENTS.get(8));
	}

	@Test
	public void theLastEntryWaitsBetweenItsRetriesAndReportsItsError() throws Exception {
		dialUp(entry("office", "", 1, 1));
		long start = System.currentTimeMillis();
		try {
			dialer.connect("a");
			fail();
		} catch (DialerException e) {
			assertEquals("The parameter is incorrect.", e.getMessage());
		}
		// With one retry only one delay occurs, after the first failure; the last error is thrown
		// without waiting again.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(Arrays.asList("Dialing office...", "The parameter is incorrect.",
			"Dialing again in 1 seconds.", "Dialing office...", "The parameter is incorrect."),
			DialerTestSupport.EVENTS);
		// A failed connect leaves no user holding the line.
		assertFalse(dialer.isBeingUsed());
	}

	@Test
	public void theLineIsSharedAndHungUpWhenItsLastUserLeaves() throws Exception {
		dialUp(entry("home", "5551234", 0, 0));
		dialer.connect("a");
		dialer.connect("b");
		// b still holds the line, so leaving as a neither hangs up nor raises an event.
		dialer.disconnect("a");
		assertTrue(dialer.isBeingUsed());
		assertEquals(Arrays.asList("Dialing home...", "Connected to home."), DialerTestSupport.EVENTS);
		dialer.disconnect("b");
		assertEquals("Disconnected from home.", DialerTestSupport.EVENTS.get(2));
		// the line is free again, so the next user dials it anew
		dialer.connect("c");
		// Index 3 is the new "Dialing home..." that follows the disconnect at index 2.
		assertEquals("Connected to home.", DialerTestSupport.EVENTS.get(4));
		dialer.disconnect("c");
	}

	@Test
	public void dialerActionDialsOnlyWithoutANetworkAndReleasesOnlyItsOwnShare() throws Exception {
		dialUp(entry("home", "5551234", 0, 0));
		dialer.connect("a");
		DialerAction action = new DialerAction();
		action.execute();
		// The action dials only when ConnectionUtils reports no network, which depends on the
		// machine running the test.
		assertEquals(!ConnectionUtils.isConnected(), action.hasDialed());
		action.disconnect();
		assertFalse(action.hasDialed());
		// Releasing the action's share leaves the share of user a, so the line stays up.
		assertTrue(dialer.isBeingUsed());
		dialer.disconnect("a");
		assertFalse(dialer.isBeingUsed());
	}
}
