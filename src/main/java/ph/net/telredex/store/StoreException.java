/*
 * Unchecked exception with a message and an optional cause. Methods need not declare it, so it
 * travels up until some caller catches RuntimeException.
 */
package ph.net.telredex.store;

/**
 * Signals that the message store could not complete an operation. Unchecked,
 * as store calls are made from <code>Runnable</code>s and GUI callbacks.
 */
public class StoreException extends RuntimeException
{

	public StoreException(final String message)
	{
		super(message);
	}

	public StoreException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
