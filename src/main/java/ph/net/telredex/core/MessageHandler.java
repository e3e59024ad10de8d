package ph.net.telredex.core;

/**
 * This interface defines the operational behaviour for handling a message.
 */
public interface MessageHandler {

	/**
	 * Handles the given message.
	 * 
	 * @param message The message to handle.
	 * @throws ph.net.telredex.core.action.ActionException 
	 */
	public void handleMessage(ph.net.telredex.Message message) 
			throws ph.net.telredex.core.action.ActionException;
	
}
