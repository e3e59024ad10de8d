/*
 * Declares the serializable processor contract: a source and a target Type, each with a getter and
 * setter.
 */
package ph.net.telredex.processor;

import java.io.Serializable;

import ph.net.telredex.Type;

public interface Processor extends Serializable {
    Type getSourceType();

    void setSourceType(Type sourceType);
    Type getTargetType();
    
    void setTargetType(Type targetType);
}
