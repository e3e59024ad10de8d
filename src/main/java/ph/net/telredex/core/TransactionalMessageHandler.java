package ph.net.telredex.core;

import ph.net.telredex.core.action.ActionException;

/**
 * <p>Extends <code>MessageHandler</code> to permit a
 * <code>MessageHandler</code> to indicate that it wants to participate
 * in a transaction.</p>
 */
public interface TransactionalMessageHandler
		extends MessageHandler {

	/**
	 * Initializes the handler.
	 *
	 * @exception ActionException if an error occurs.
	 */
	public void initializeHandler() throws ActionException;

	/**
	 * Commits all activities related to transactional message handling.
	 *
	 * @exception ActionException if an error occurs.
	 */
	public void commitHandler() throws ActionException;

	/**
	 * Rolls back all activities related to transactional message handling.
	 *
	 * @exception ActionException if an error occurs.
	 */
	public void rollbackHandler() throws ActionException;

}
