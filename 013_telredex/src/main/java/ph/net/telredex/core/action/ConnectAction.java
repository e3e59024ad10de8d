package ph.net.telredex.core.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that connects and is thread safe.
 */
public abstract class ConnectAction extends SynchronizedAction {

	private static final List runList =
		new ArrayList();

	/**
	 * Creates a new <code>ConnectAction</code> instance.
	 */
	public ConnectAction() {
		super();
	}

	/**
	 * Executes connection.
	 *
	 * @exception Exception if an error occurs.
	 */
	protected final void executeSynchronized()
			throws Exception {
		// Final so subclasses supply executeConnect and always run under SynchronizedAction's
		// rules.
		executeConnect();
	}

	/**
	 * Executes production-specific connection process.
	 *
	 * @exception Exception if an error occurs.
	 */
	protected abstract void executeConnect()
			throws Exception;

	/**
	 * Meant for registering an operation to execute when connecting to the
	 * iConnect server; does nothing.
	 *
	 * @param proc Anonymous procedure to execute upon run.
	 */
	public static synchronized void addOnConnectList(Runnable proc) {
	}

}
