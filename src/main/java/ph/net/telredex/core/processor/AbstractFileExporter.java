/*
 * Exports one message to one file. It checks that a file namer is set, asks the namer for a file
 * name, creates the configured directory if it is missing, and checks that the resolved file stays
 * inside that directory. It then hands the file to writeFile and raises an info event on the
 * container. Subclasses override writeFile to write the payload and call super first, so that an
 * existing file goes to Backup unless overwrite is set. Any failure, including a naming failure,
 * reaches the caller as a ProcessorException.
 */
package ph.net.telredex.core.processor;

import java.io.File;
import java.io.IOException;

import ph.net.telredex.Message;
import ph.net.telredex.core.processor.namer.Namer;
import ph.net.telredex.core.processor.namer.NamerException;
import ph.net.telredex.core.util.Backup;
import ph.net.telredex.processor.AbstractProcessor;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;

public abstract class AbstractFileExporter
	extends AbstractProcessor
	implements FileExporter
{
	public final void exportMessage(
		final Message message
	)
		throws ProcessorException
	{
		validate();

		// Declared outside the try so that the catch block can put the name in its message; it is
		// still null there if the namer itself failed.
		String fileName = null;

		try {
			fileName =
				getFileNamer()
					.generateName(message);
			File dir = null;

			// With no directory, the name resolves against the working directory and no
			// containment check is made.
			if (getDirectory() != null){
				dir = new File(getDirectory());

				// The exists test comes first, so an existing directory never reaches mkdirs; only
				// a directory that is missing and cannot be created fails here.
				if (!dir.exists() && !dir.mkdirs()) {
					throw new ProcessorException(
						Environment.getString(
							"Core",
							"processor.error.CANNOT_CREATE_DIRECTORY",
							getDirectory()
						)
					);
				}
			}

			File file = new File(dir, fileName);

			// Canonical paths resolve ".." and links, so a generated name such as "../x" that
			// lands outside the directory is rejected before anything is written.
			if (dir != null && !isWithin(new File(dir, "."), file)) {
				throw new IOException(file.getPath());
			}

			writeFile(file, message);
			Environment
				.getContainer()
				.raiseEvent(
					new InfoEvent(
						this,
						"Message " + (message.getMessageId() != null ? message.getMessageId() : "") + " exported to " + file.getAbsolutePath() +
							" as " + getTargetType().toString()
					)
				);
		} catch (Exception e) {
			// A NamerException keeps its own text; every other failure gets the generic localized
			// text plus the file name, which reads "null" when naming never finished.
			throw new ProcessorException(
				(e instanceof NamerException)
					?e.getMessage()
					:Environment.getString(
						"Core",
						"processor.error.CANNOT_CREATE_FILE"
					) + ": " + fileName,
				e
			);
		}
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(
		final String directory
	) {
		this.directory = directory;
	}

	public Namer getFileNamer() {
		return fileNamer;
	}

	public void setFileNamer(
		final Namer fileNamer
	) {
		this.fileNamer = fileNamer;
	}

	public boolean isAppend() {
		return append;
	}

	public void setAppend(
		final boolean append
	) {
		this.append = append;
	}

	public void setOverwrite(
		final boolean overwrite
	) {
		this.overwrite = overwrite;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void cancel(){

	}

	protected void validate()
		throws IllegalStateException
	{
		Environment
			.checkMandatoryProperty(
				this,
				"fileNamer"
			);
	}

	protected void writeFile(
		final File file,
		final Message message
	)
		throws IOException
	{
		// Backup runs before the subclass writes anything, so the previous content is handed to
		// Backup while it is still intact.
		if (!isOverwrite()){
			Backup.getInstance().backupFile(file);
		}
	}

	private static boolean isWithin(
		final File base,
		final File file
	)
		throws IOException
	{
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling with a shared prefix from passing: with base
		// "/out", the file "/outer/a" does not start with "/out/".
		String prefix = basePath.endsWith(File.separator)
			? basePath
			: basePath + File.separator;

		return file.getCanonicalPath().startsWith(prefix);
	}

	private String directory;

	private Namer fileNamer;

	private boolean append = false;

	private boolean overwrite = false;
}
