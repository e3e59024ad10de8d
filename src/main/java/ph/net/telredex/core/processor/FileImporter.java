/*
 * Importer that reads messages from one named file. It can report reading progress through an
 * ActionProgressEvent supplied by the caller.
 */
package ph.net.telredex.core.processor;

import ph.net.telredex.core.action.ActionProgressEvent;
import ph.net.telredex.processor.Importer;

public interface FileImporter
	extends Importer
{
	public String getFileName();

	public void setFileName(
		final String fileName
	);

	ActionProgressEvent getProgress();

	void setProgress(
		final ActionProgressEvent progress
	);
}
