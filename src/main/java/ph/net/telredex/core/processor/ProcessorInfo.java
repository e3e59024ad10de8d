/*
 * Describes a processor by its source type, target type and a role string: Importer, Converter or
 * Exporter. It is a serializable value, and equals and hashCode both use those three fields, so
 * two descriptions with the same values are interchangeable. The constructor copies both types
 * from a processor and works out the role. For a ChainedProcessor, the role comes from the class
 * it reports. For any other processor, it comes from the interfaces the processor implements.
 */
package ph.net.telredex.core.processor;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import ph.net.telredex.Type;
import ph.net.telredex.processor.ChainedProcessor;
import ph.net.telredex.processor.Converter;
import ph.net.telredex.processor.Exporter;
import ph.net.telredex.processor.Importer;
import ph.net.telredex.processor.Processor;

public class ProcessorInfo
	implements Serializable
{
	public ProcessorInfo() {}

	public ProcessorInfo(
		final Processor processor
	) {
		setSourceType(
			processor.getSourceType()
		);

		setTargetType(
			processor.getTargetType()
		);

		if (processor instanceof ChainedProcessor){
			Class cls = ((ChainedProcessor)processor).getProcessorType();

			// The classes are compared exactly, so a reported class that is only a subtype of
			// Importer, Converter or Exporter leaves the role null.
			if (cls.equals(Importer.class)){
				setProcessorType(
					ProcessorInfo.IMPORTER
				);
			}else if (cls.equals(Converter.class)){
				setProcessorType(
					ProcessorInfo.CONVERTER
				);
			}else if (cls.equals(Exporter.class)){
				setProcessorType(
					ProcessorInfo.EXPORTER
				);
			}
		}else{
			// The checks run in order, so a processor that is both an Importer and an Exporter is
			// recorded as an Importer. A processor that is none of the three keeps a null role.
			if (processor instanceof Importer){
				setProcessorType(
					ProcessorInfo.IMPORTER
				);
			}else if (processor instanceof Converter){
				setProcessorType(
					ProcessorInfo.CONVERTER
				);
			}else if (processor instanceof Exporter){
				setProcessorType(
					ProcessorInfo.EXPORTER
				);
			}
		}
	}

	public String toString() {

		// For example, "A->B Importer"; a field that is not set prints as "null".
		return
			getSourceType() +
				"->" +
				getTargetType() +
				" " +
				getProcessorType();
	}

	public int hashCode() {
		// Built from the same three fields as equals, so equal instances always have the same
		// hash.
		return
			new HashCodeBuilder()
				.append(getSourceType())
				.append(getTargetType())
				.append(getProcessorType())
				.toHashCode();
	}

	public boolean equals(
		final Object obj
	) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof ProcessorInfo)) {
			return false;
		}

		final ProcessorInfo pi = (ProcessorInfo)obj;
		return
			new EqualsBuilder()
				.append(getSourceType(), pi.getSourceType())
				.append(getTargetType(), pi.getTargetType())
				.append(getProcessorType(), pi.getProcessorType())
				.isEquals();
	}

	public Type getSourceType() {
		return sourceType;
	}

	public void setSourceType(
		final Type sourceType
	) {
		this.sourceType = sourceType;
	}

	public Type getTargetType() {
		return targetType;
	}

	public void setTargetType(
		final Type targetType
	) {
		this.targetType = targetType;
	}

	public String getProcessorType() {
		return this.processorType;
	}

	public void setProcessorType(
		final String processorType
	) {
		this.processorType = processorType;
	}

	/**
	 * These strings are the only values the constructor assigns to processorType; the setter
	 * accepts any string.
	 */
	public static final String IMPORTER =
		"Importer";

	public static final String CONVERTER =
		"Converter";

	public static final String EXPORTER =
		"Exporter";

	private Type sourceType;

	private Type targetType;

	private String processorType;
}
