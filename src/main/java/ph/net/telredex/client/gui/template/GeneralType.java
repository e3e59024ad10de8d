/*
 * Holds a fixed name and an optional boxed integer, both set once in a protected constructor that
 * subclasses call to make their constants. toString gives the name, so a constant prints as its
 * name in lists and logs.
 */
package ph.net.telredex.client.gui.template;

import java.io.Serializable;

/**
 * Base of the enum-like constant classes: each constant has a name and, optionally, a value (an
 * SWT style for the alert types). Constants are compared by identity.
 */
public abstract class GeneralType implements Serializable
{
	private final String name;
	private final Integer value;

	protected GeneralType(String name)
	{
		this.name = name;
		this.value = null;
	}

	protected GeneralType(String name, int value)
	{
		this.name = name;
		this.value = new Integer(value);
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The value as an Integer, or null for a constant made with a name only.
	 */
	public Object getValue()
	{
		return value;
	}

	public String toString()
	{
		return name;
	}
}
