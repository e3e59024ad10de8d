/*
 * Loads the file named by fileName as a single byte array record and reports its size to the
 * progress event. When ByteArrayManager returns null, the list is empty and no message is made.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ph.net.telredex.core.action.ActionProgressEvent;
import ph.selrabex.util.manager.ByteArrayManager;

public class FileToByteArrayImporter
	extends AbstractFileImporter
{
	protected List readFile()
		throws IOException
	{
		List list = new ArrayList(1);
		Object attachment =
			ByteArrayManager
				.getInstance()
				.load(new File(getFileName()));

		if (attachment != null){
			list.add(attachment);
		}

		ActionProgressEvent progress = getProgress();

		// The size is added to any existing maximum so that several files can share one event. A
		// 500-byte file with max 1000 gives max 1500 and progress 500; with max 0, both become
		// 500.
		if (progress != null && attachment != null){
			long size = 0;

			// The cast assumes that ByteArrayManager returns a byte array here.
			size = ((byte[])attachment).length;

			progress.setMax(
				progress.getMax() > 0
					?(int)size + progress.getMax()
					:(int)size
			);
			
			progress.setProgress(
				(int)size
			);
		}

		return list;
	}
}
