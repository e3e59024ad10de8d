/*
 * Imports messages in two steps: the wrapped file importer reads them all, and the converter
 * converts each one. The result is a new list in the same order. The file name is stored on the
 * wrapped importer and forwarded both ways, so the importer must be set first. Progress calls are
 * also forwarded but are ignored while no importer is set. Setting the importer copies its source
 * type, and setting the converter copies its target type.
 */
package ph.net.telredex.core.processor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.action.ActionProgressEvent;
import ph.net.telredex.processor.AbstractProcessor;
import ph.net.telredex.processor.Converter;
import ph.net.telredex.processor.ProcessorException;

public class ChainedFileImporter
	extends AbstractProcessor
	implements FileImporter
{
	public ChainedFileImporter() {}

	/**
	 * The importer is set before the converter. Either argument being null throws, because each
	 * setter reads a type from it.
	 */
	public ChainedFileImporter(
		final FileImporter fileImporter,
		final Converter converter
	) {
		setFileImporter(fileImporter);
		setConverter(converter);
	}

	public List importMessages()
		throws ProcessorException
	{
		ArrayList list = new ArrayList();

		// Conversion starts only after the whole import has finished; the first conversion failure
		// aborts the loop and drops the messages already converted.
		for (Iterator i = getFileImporter().importMessages().iterator(); i.hasNext();){
			list.add(
				getConverter().convertMessage((Message)i.next())
			);
		}

		return list;
	}

	public Type getSourceType() {
		// The type stored through the parent wins; the importer's current source type is used only
		// when that is null.
		return (Type)ObjectUtils
			.defaultIfNull(
				super.getSourceType(),
				getFileImporter().getSourceType()
			);
	}

	public Type getTargetType() {
		// Falls back to the converter's current target type when the stored type is null.
		return (Type)ObjectUtils
			.defaultIfNull(
				super.getTargetType(),
				getConverter().getTargetType()
			);
	}

	public String getFileName() {
		return getFileImporter().getFileName();
	}

	public void setFileName(
		final String fileName
	){
		getFileImporter().setFileName(fileName);
	}

	public FileImporter getFileImporter() {
		return fileImporter;
	}

	public void setFileImporter(
		final FileImporter fileImporter
	) {
		this.fileImporter = fileImporter;
		setSourceType(
			fileImporter.getSourceType()
		);
	}

	public Converter getConverter() {
		return converter;
	}

	public void setConverter(
		final Converter converter
	) {
		this.converter = converter;
		setTargetType(
			converter.getTargetType()
		);
	}

	public void cancel(){

	}

	public void setProgress(
		ActionProgressEvent event
	)
	{
		// Unlike setFileName, this tolerates a missing importer: the event is dropped rather than
		// throwing, and it is not kept for an importer set later.
		if (fileImporter != null){
			fileImporter.setProgress(event);
		}
	}

	public ActionProgressEvent getProgress()
	{
		return fileImporter == null
			?null
			:fileImporter.getProgress();
	}

	private FileImporter fileImporter;

	private Converter converter;
}
