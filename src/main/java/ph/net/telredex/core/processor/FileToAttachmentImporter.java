/*
 * Reads the whole file named by fileName through ByteArrayManager and returns it as a single
 * record, so the base class builds exactly one message per file.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ph.selrabex.util.manager.ByteArrayManager;

public class FileToAttachmentImporter
	extends AbstractFileImporter
{
	protected List readFile()
		throws IOException
	{
		File file = new File(getFileName());

		List list = new ArrayList(1);
		// The loaded value is added even if it is null, unlike in FileToByteArrayImporter, so a
		// message is still produced.
		list.add(
			ByteArrayManager
				.getInstance()
				.load(file)
		);

		return list;
	}
}
