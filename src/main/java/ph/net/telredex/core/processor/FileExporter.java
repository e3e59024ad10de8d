/*
 * Exporter that writes each message to a file. It is configured with a target directory, a namer
 * that produces file names, and append and overwrite flags.
 */
package ph.net.telredex.core.processor;

import ph.net.telredex.core.processor.namer.Namer;
import ph.net.telredex.processor.Exporter;

public interface FileExporter
	extends Exporter
{
	String getDirectory();

	void setDirectory(
		String directory
	);

	Namer getFileNamer();

	void setFileNamer(
		Namer fileNamer
	);

	boolean isAppend();

	void setAppend(
		boolean append
	);

	boolean isOverwrite();

	void setOverwrite(
		boolean overwrite
	);
}
