package ph.net.telredex.processor;

import ph.net.telredex.Message;

/**
 * Convenience super class that implements the convertMessage method and does 
 * not provide behavior for cancel method. The convertMessage method will clone 
 * the Message before calling the convert method so the convert method may not
 * need to clone the Message in order to prevent gotchas that arise from 
 * altering the source message.
 */
public abstract class AbstractConverter extends AbstractProcessor implements
        Converter {

    /**
     * Receives a clone and may change it freely; that clone is the result.
     */
    protected abstract void convert(Message message) throws ProcessorException;

    public final Message convertMessage(Message message)
            throws ProcessorException {
        // Clone first so convert works on a copy and the caller's Message is never altered here.
        Message m = (Message) message.clone();
        convert(m);
        return m;
    }

    public void cancel() { }
}
