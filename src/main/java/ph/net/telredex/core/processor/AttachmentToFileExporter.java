/*
 * Exports a message payload to a file through ByteArrayManager. Names always come from the shared
 * AttachmentBasedNamer instance, and that namer cannot be replaced.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;

import ph.net.telredex.Message;
import ph.net.telredex.core.processor.namer.AttachmentBasedNamer;
import ph.net.telredex.core.processor.namer.Namer;
import ph.selrabex.util.manager.ByteArrayManager;

public class AttachmentToFileExporter
	extends AbstractFileExporter
{
	/**
	 * Overridden so that the base class's generateName call gets the fixed namer instead of the
	 * base field, which is never set here.
	 */
	public Namer getFileNamer() {
		return fileNamer;
	}

	public void setFileNamer(
		final Namer fileNamer
	) {
		// Also reached through ChainedFileExporter.setFileNamer when this class is the wrapped
		// exporter.
		throw new UnsupportedOperationException();
	}

	protected void writeFile(
		final File file,
		final Message message
	)
		throws IOException
	{
		// Called first so that the base backup step runs before save replaces the file.
		super.writeFile(file, message);

		ByteArrayManager
			.getInstance()
			.save(
				file,
				message.getPayload()
			);
	}

	private final Namer fileNamer =
		AttachmentBasedNamer
			.getInstance();
}
