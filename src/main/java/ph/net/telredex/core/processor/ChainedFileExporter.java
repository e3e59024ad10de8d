/*
 * Exports a message in two steps: the converter converts it, and the wrapped file exporter writes
 * the result. Directory, namer, append and overwrite are not stored here; every getter and setter
 * forwards to the wrapped exporter. The exporter must therefore be set before any of them are
 * used, or a NullPointerException follows. Setting the converter copies its source type into this
 * processor, and setting the exporter copies its target type.
 */
package ph.net.telredex.core.processor;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.processor.namer.Namer;
import ph.net.telredex.processor.AbstractProcessor;
import ph.net.telredex.processor.Converter;
import ph.net.telredex.processor.ProcessorException;

public class ChainedFileExporter
	extends AbstractProcessor
	implements FileExporter
{
	public ChainedFileExporter() {}

	/**
	 * Neither argument may be null, because both setters read a type from it straight away.
	 */
	public ChainedFileExporter(
		final Converter converter,
		final FileExporter fileExporter
	) {
		setConverter(converter);
		setFileExporter(fileExporter);
	}

	public void exportMessage(
		final Message message
	)
		throws ProcessorException
	{
		// This class does no validation of its own; the wrapped exporter checks its own settings
		// when it runs.
		getFileExporter()
			.exportMessage(
				getConverter()
					.convertMessage(
						message
					)
			);
	}

	public Type getSourceType() {
		// A type stored through the parent wins. If it has been cleared to null, the converter's
		// current source type is used instead.
		return (Type)ObjectUtils
			.defaultIfNull(
				super.getSourceType(),
				getConverter().getSourceType()
			);
	}

	public Type getTargetType() {
		return (Type)ObjectUtils
			.defaultIfNull(
				super.getTargetType(),
				getFileExporter().getTargetType()
			);
	}

	public String getDirectory() {
		return getFileExporter().getDirectory();
	}

	public void setDirectory(
		final String directory
	) {
		getFileExporter().setDirectory(
			directory
		);
	}

	public Namer getFileNamer() {
		return getFileExporter().getFileNamer();
	}

	public void setFileNamer(
		final Namer fileNamer
	) {
		getFileExporter().setFileNamer(
			fileNamer
		);
	}

	public boolean isAppend() {
		return getFileExporter().isAppend();
	}

	public void setAppend(
		final boolean append
	) {
		getFileExporter().setAppend(append);
	}

	public boolean isOverwrite() {
		return getFileExporter().isOverwrite();
	}

	public void setOverwrite(
		final boolean overwrite
	) {
		getFileExporter().setOverwrite(overwrite);
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(
		final Converter converter
	) {
		this.converter = converter;
		// The type is copied when the converter is set, so a later change to the converter's
		// source type is not seen unless the stored type is null.
		setSourceType(
			converter.getSourceType()
		);
	}

	public FileExporter getFileExporter() {
		return fileExporter;
	}

	public void setFileExporter(
		final FileExporter fileExporter
	) {
		this.fileExporter = fileExporter;
		// The exporter's target type is copied when the exporter is set, in the same way as the
		// converter's source type.
		setTargetType(
			fileExporter.getTargetType()
		);
	}

	public void cancel(){

	}

	private Converter converter;

	private FileExporter fileExporter;
}
