/*
 * Gives Processor implementations their source and target type as a plain property pair, set from
 * outside after construction. It keeps no other state and checks nothing, so both types are null
 * until set.
 */
package ph.net.telredex.processor;

import ph.net.telredex.Type;

/**
 * Base of the processors: holds the source and the target type. The field
 * names are those the processor XML files set.
 */
public abstract class AbstractProcessor implements Processor {

	private Type sourceType;
	private Type targetType;

	public Type getSourceType() {
		return sourceType;
	}

	public void setSourceType(Type sourceType) {
		this.sourceType = sourceType;
	}

	public Type getTargetType() {
		return targetType;
	}

	public void setTargetType(Type targetType) {
		this.targetType = targetType;
	}
}
