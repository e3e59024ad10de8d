package ph.net.telredex.core.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ph.selrabex.Environment;
import ph.selrabex.container.event.WarningEvent;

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

		// Then the operations registered for connecting run, in the order they were added. One
		// that fails is reported as a warning, by its class name when it has no message, and does not
		// fail this action.
		List procs;
		synchronized (ConnectAction.class) {
			procs = new ArrayList(runList);
		}
		for (Iterator itr = procs.iterator(); itr.hasNext(); ) {
			try {
				((Runnable) itr.next()).run();
			} catch (RuntimeException e) {
				Environment.getContainer().raiseEvent(
					new WarningEvent(this, e.getMessage() != null ? e.getMessage() : e.toString(), e));
			}
		}
	}

	/**
	 * Executes production-specific connection process.
	 *
	 * @exception Exception if an error occurs.
	 */
	protected abstract void executeConnect()
			throws Exception;

	/**
	 * Registers an operation to execute each time a connect action has
	 * connected to the iConnect server.
	 *
	 * @param proc Anonymous procedure to execute upon run.
	 */
	public static synchronized void addOnConnectList(Runnable proc) {
		runList.add(proc);
	}

}
