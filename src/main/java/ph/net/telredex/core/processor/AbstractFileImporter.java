/*
 * Imports the messages in one file. It checks that fileName is set, asks the subclass's readFile
 * for a list of raw records, and wraps each record in a Message. Each message gets the record as
 * payload, the file's base name, this processor's target type and the container's identity as
 * sender. A failure while reading is rewrapped as a ProcessorException. A failure while building a
 * message is rethrown with its position in the list.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.core.action.ActionProgressEvent;
import ph.net.telredex.processor.AbstractProcessor;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;

public abstract class AbstractFileImporter
	extends AbstractProcessor
	implements FileImporter
{
	public final List importMessages()
		throws ProcessorException
	{
		validate();

		List list;

		try {
			list = readFile();
		} catch (Exception e) {
			throw new ProcessorException(e.getMessage(), e);
		}

		List messages = new ArrayList(list.size());

		// Messages keep the order of the records, and the first failure stops the loop, so no
		// partial list is returned.
		for(ListIterator itr = list.listIterator(); itr.hasNext(); ){
			try{
				messages.add(
					makeMessage(
						itr.next()
					)
				);
			}catch (ProcessorException e){
				// next() has already run when makeMessage fails, so nextIndex is one past the
				// failing record: a failure on the first record gives index 1.
				e.setIndex(itr.nextIndex());

				throw e;
			}
		}

		return messages;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(
		final String fileName
	) {
		this.fileName = fileName;
	}

	public ActionProgressEvent getProgress() {
		return progress;
	}

	public void setProgress(
		final ActionProgressEvent progress
	) {
		this.progress = progress;
	}

	public void cancel(){

	}

	protected void validate()
		throws IllegalStateException
	{
		Environment
			.checkMandatoryProperty(
				this,
				"fileName"
			);
	}

	protected Message makeMessage(
		final Object source
	)
		throws ProcessorException
	{
		Message message = new Message();

		message.setPayload(
			source
		);
		// Only the last path element is kept; "/in/data.csv" becomes "data.csv".
		message.setFilename(
			new File(
				getFileName()
			).getName()
		);
		message.setType(
			getTargetType()
		);
		message.setSender(
			((Identity)Environment
				.getContainer()
				.getResource("identity")
			).toString()
		);

		return message;
	}

	protected abstract List readFile()
		throws ProcessorException, IOException;

	/**
	 * Both fields are transient, so a serialized importer loses its file name and progress event.
	 */
	private transient String fileName;

	private transient ActionProgressEvent progress;
}
