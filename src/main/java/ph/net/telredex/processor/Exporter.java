package ph.net.telredex.processor;

import ph.net.telredex.Message;

/**
 * A Processor that only accepts a Message. It typically derives a content
 * from the Message, then exports the contents.  An Exporter is more specific
 * than a Converter as it will accept a Message and export the data.  A 
 * Converter will accept a Message and create a new Message.
 */
public interface Exporter extends Processor {
    /**
     * Consumes the Message and returns nothing, so this ends a chain.
     */
    void exportMessage(Message message) throws ProcessorException;
}
