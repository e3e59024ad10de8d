package ph.net.telredex.processor;

import ph.net.telredex.Message;

/**
 * A Processor that returns a new Message that is based on the one provided.
 * The original Message will not be altered.
 */
public interface Converter extends Processor {
    
    /**
     * Returns the resulting Message and must leave the argument unchanged.
     */
    Message convertMessage(Message message) throws ProcessorException;
}
