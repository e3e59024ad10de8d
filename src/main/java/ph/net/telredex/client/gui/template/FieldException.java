/*
 * Three constructors let a validation failure carry a message, wrap the exception that caused it,
 * or both, so the original stack trace is kept.
 */
package ph.net.telredex.client.gui.template;

/**
 * Thrown when a field, panel or dialog value fails validation or cannot be read or set. It is
 * unchecked: panels throw it from methods that declare nothing, such as the value accessors of
 * GenericGui.
 */
public class FieldException extends RuntimeException
{
	public FieldException(String message)
	{
		super(message);
	}

	public FieldException(Throwable cause)
	{
		super(cause);
	}

	public FieldException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
