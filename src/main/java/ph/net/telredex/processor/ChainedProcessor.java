package ph.net.telredex.processor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;

/**
 * Used to string multiple processors together.  If Importer, Converter or
 * Exporter are chained together, put an Importer first, a Converter next and
 * a Exporter last.  Only the getProcessorType method is relevant to this
 * class.  The most restrictive type of processor will be returned.  For 
 * example, if a ChainedProcessor is composed of two converters and a importer,
 * then the ChainedProcessor will act like an Importer.
 */

public class ChainedProcessor extends AbstractProcessor implements Importer,
        Converter, Exporter {
    private List processors;

    /**
     * Leaves processors null, so setProcessors must be called before any other method.
     */
    public ChainedProcessor() {
    }

    public ChainedProcessor(List processors) {
        setProcessors(processors);
    }

    public List importMessages() throws ProcessorException {
        List result = new ArrayList();
        // Only the first element is used as the Importer. Each imported message then passes
        // through every Converter in the list.
        Iterator itr = ((Importer)getProcessors().get(0)).importMessages().iterator();
        while (itr.hasNext()) {
            result.add(convertMessage((Message)itr.next()));
        }
        return result;
    }

    public Message convertMessage(Message message) throws ProcessorException {
        Iterator itr = getProcessors().iterator();
        while (itr.hasNext()) {
            Object processor = itr.next();
            if (processor instanceof Converter) {
                // Each Converter's output feeds the next. Elements that are not Converters are
                // skipped.
                message = ((Converter) processor).convertMessage(message);
            }
        }
        return message;
    }

    public void exportMessage(Message message) throws ProcessorException {
        // The message passes through every Converter before the last element exports it. That
        // element must be an Exporter.
        message = convertMessage(message);
        ((Exporter) getProcessors().get(getProcessors().size() - 1))
                                            .exportMessage(message);
    }

    public Class getProcessorType() {
        // The Importer check comes first, so a chain with an Importer first and an Exporter last
        // reports Importer.
        if (getProcessors().get(0) instanceof Importer) return Importer.class;
        if (getProcessors().get(getProcessors().size() - 1) instanceof Exporter)
            return Exporter.class;
        return Converter.class;
    }

    public Type getSourceType() {
        // A source type set on this chain wins. The first processor's type is used only when it is
        // null.
        return (Type) ObjectUtils.defaultIfNull(super.getSourceType(), 
                              ((Processor) getProcessors().get(0)).getSourceType());
    }

    public Type getTargetType() {
        return (Type) ObjectUtils.defaultIfNull(super.getTargetType(), 
                ((Processor) getProcessors().get(getProcessors().size() - 1))
                                                          .getTargetType());
    }

    public List getProcessors() {
        return processors;
    }

    public void setProcessors(List processors) {
        this.processors = processors;
        // Copies the end types once. Later changes at either end of the list are not picked up.
        setSourceType(((Processor) getProcessors().get(0)).getSourceType());
        setTargetType(((Processor) getProcessors().get(getProcessors().size() - 1))
                                                  .getTargetType());
    }

    public void cancel() {
    }
}
