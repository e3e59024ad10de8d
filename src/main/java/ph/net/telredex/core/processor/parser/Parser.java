/*
 * Contract for reading content from a Reader into a data model, with optional progress reporting
 * through setProgress.
 */
package ph.net.telredex.core.processor.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

import ph.net.telredex.core.action.ActionProgressEvent;

public interface Parser extends Serializable
{
	Object parse(Reader in) throws ParserException, IOException;
	void setProgress(ActionProgressEvent progress);
}
