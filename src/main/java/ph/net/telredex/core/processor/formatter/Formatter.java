/*
 * Contract for writing any object to a Writer in some output format.
 */
package ph.net.telredex.core.processor.formatter;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

public interface Formatter extends Serializable
{
	void format(Writer out, Object object) throws FormatterException, IOException;
}
