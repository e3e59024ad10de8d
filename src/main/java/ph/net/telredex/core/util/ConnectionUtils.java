/*
 * Every request goes through one pooled HttpClient, with at most ten connections per host. The
 * current static settings are applied when each request runs. The setters and the settings block
 * in execute share the class lock, so a request never sees a half-changed proxy setup. isConnected
 * makes no request at all and only inspects the local network interfaces.
 */
package ph.net.telredex.core.util;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.ServerException;

/**
 * Runs the program's HTTP requests with the connection settings (timeout,
 * proxy, user agent) in force. One client serves every thread.
 */
public class ConnectionUtils {

	private static final HttpClient CLIENT;
	static {
		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		manager.getParams().setDefaultMaxConnectionsPerHost(10);
		CLIENT = new HttpClient(manager);
	}

	private static int connectionTimeout = 0;
	/**
	 * Off by default. The stored proxy settings are ignored until this is true, and also while the
	 * host is blank.
	 */
	private static boolean proxyEnabled = false;
	private static String proxyHost;
	private static int proxyPort;
	private static String proxyUserName;
	private static String proxyPassword;
	private static String proxyDomain;
	private static String userAgent;

	/**
	 * Sets the connect and read timeout in milliseconds; 0 waits for ever.
	 */
	public static synchronized void setConnectionTimeout(int timeout) {
		connectionTimeout = timeout;
	}

	/**
	 * Sets the proxy; the user name may be <code>null</code> (no proxy login),
	 * a domain asks for an NTLM login.
	 */
	public static synchronized void setProxySettings(String host, int port,
			String userName, String password, String domain) {
		proxyHost = host;
		proxyPort = port;
		proxyUserName = userName;
		proxyPassword = password;
		proxyDomain = domain;
	}

	public static synchronized void setProxyEnabled(boolean enabled) {
		proxyEnabled = enabled;
	}

	public static synchronized void setUserAgent(String agent) {
		userAgent = agent;
	}

	/**
	 * Executes the method; the caller reads the response and releases the
	 * connection.
	 *
	 * @throws ServerException if the answer is not a 2xx status.
	 */
	public static void connect(HttpMethod method) throws IOException, ServerException {
		// Throwing after execute leaves the response body readable, so SoapUtils can still parse a
		// fault sent with status 500. The caller must release the method either way.
		int status = execute(method);
		// Example: 204 passes, while 301 and 404 throw, so redirects count as failure.
		if (status < 200 || status >= 300) {
			throw new ServerException("HTTP " + status + " " +
				StringUtils.defaultString(method.getStatusText()) + ": " + method.getURI());
		}
	}

	/**
	 * Returns the first URL of the list that answers at all, or <code>null</code>.
	 */
	public static String getVisibleUrl(List urls) throws IOException {
		Iterator itr = urls.iterator();
		while (itr.hasNext()) {
			String url = (String) itr.next();
			GetMethod method = probe(url);
			try {
				// The status is ignored here: any answer, even 404 or 500, selects this URL, and
				// only an IOException moves on to the next one. An empty list gives null without
				// any request.
				execute(method);
				return url;
			} catch (IOException e) {
				// not answering: try the next one
			} finally {
				method.releaseConnection();
			}
		}
		return null;
	}

	/**
	 * Tells whether a GET of the URL answers with a 2xx status.
	 */
	public static boolean testConnectionToUrl(String url) {
		GetMethod method = probe(url);
		try {
			int status = execute(method);
			// Unlike getVisibleUrl, a 3xx or error status counts as failure here, and I/O errors
			// give false instead of being thrown.
			return status >= 200 && status < 300;
		} catch (IOException e) {
			return false;
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Tells whether this machine is on a network: some network interface other
	 * than the loopback is up.
	 */
	public static boolean isConnected() {
		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) e.nextElement();
				// An interface counts only if it is up, is not loopback and has at least one
				// address, so a loopback-only machine reports false.
				if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements()) {
					return true;
				}
			}
		} catch (SocketException e) {
			// no interface can be read
		}
		return false;
	}

	/**
	 * A GET tried once only.
	 */
	private static GetMethod probe(String url) {
		GetMethod method = new GetMethod(url);
		// Zero retries, and no resend of a request already sent, so a dead host fails after one
		// attempt.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
		return method;
	}

	private static int execute(HttpMethod method) throws IOException {
		// A fresh host configuration and HTTP state on each call keep one request's proxy and
		// credentials from carrying over to another request on the shared client.
		HostConfiguration host = new HostConfiguration();
		HttpState state = new HttpState();
		// Only the reading of the settings is locked. executeMethod runs outside the lock, so a
		// slow server does not block other threads.
		synchronized (ConnectionUtils.class) {
			HttpConnectionManagerParams params = CLIENT.getHttpConnectionManager().getParams();
			params.setConnectionTimeout(connectionTimeout);
			params.setSoTimeout(connectionTimeout);
			if (proxyEnabled && !StringUtils.isBlank(proxyHost)) {
				host.setProxy(proxyHost, proxyPort);
				if (!StringUtils.isBlank(proxyUserName)) {
					// A blank domain gives plain user/password credentials. Otherwise NTLM
					// credentials are built, with "localhost" as the host name.
					Credentials credentials = StringUtils.isBlank(proxyDomain) ?
						new UsernamePasswordCredentials(proxyUserName, proxyPassword) :
						new NTCredentials(proxyUserName, proxyPassword, "localhost", proxyDomain);
					state.setProxyCredentials(AuthScope.ANY, credentials);
				}
			}
			if (userAgent != null) {
				method.setRequestHeader("User-Agent", userAgent);
			}
		}
		// Returns once the status line and headers are read; the body waits on the connection
		// until the caller reads it or releases the method.
		return CLIENT.executeMethod(host, method, state);
	}
}
