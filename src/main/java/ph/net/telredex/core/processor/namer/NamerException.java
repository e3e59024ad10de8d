/*
 * Checked exception signalling that a name could not be generated; its constructors pass message
 * and cause through to Exception.
 */
package ph.net.telredex.core.processor.namer;

/**
 * An error has occurred generating file name.
 */
public class NamerException extends Exception
{
	public NamerException()
	{
	}

	public NamerException(String s)
	{
		super(s);
	}

	public NamerException(Throwable throwable)
	{
		super(throwable);
	}

	public NamerException(String s, Throwable throwable)
	{
		super(s, throwable);
	}
}
