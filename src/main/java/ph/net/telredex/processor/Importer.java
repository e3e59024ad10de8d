package ph.net.telredex.processor;

import java.util.List;

/**
 * A Processor that only accepts import definitions and which will create a new
 * List of Messages.  Typically an import process will create a need source and
 * then import a list of messages.  An Importer is more specific than a 
 * Converter. A Converter will accept a Message and return a Message.  An 
 * Importer will typically state some kind of configuration object (or other 
 * similar input) and return a List of Messages as a result.
 */
public interface Importer extends Processor {
    /**
     * Takes no Message. ChainedProcessor iterates the returned list, so it must not be null.
     */
    List importMessages() throws ProcessorException;
}
