/*
 * Saves a message payload as the file's contents through ByteArrayManager, using the name from the
 * configured namer.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;

import ph.net.telredex.Message;
import ph.selrabex.util.manager.ByteArrayManager;

public class ByteArrayToFileExporter
	extends AbstractFileExporter
{
	protected void writeFile(
		final File file,
		final Message message
	)
		throws IOException
	{
		// Must stay before save, so that the base class hands the existing file to Backup while it
		// still holds its old content.
		super.writeFile(file, message);

		ByteArrayManager
			.getInstance()
			.save(
				file,
				message.getPayload()
			);
	}
}
