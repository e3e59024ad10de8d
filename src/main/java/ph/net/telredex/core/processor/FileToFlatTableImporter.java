/*
 * Parses the file named by fileName into a list of rows with the configured Parser. Both fileName
 * and parser must be set. When a progress event is present, its maximum is set to the file's size
 * in bytes and its progress to zero, and the parser receives the event before parsing starts.
 */
package ph.net.telredex.core.processor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import ph.net.telredex.core.action.ActionProgressEvent;
import ph.net.telredex.core.processor.parser.Parser;
import ph.net.telredex.core.processor.parser.ParserException;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;

public class FileToFlatTableImporter
	extends AbstractFileImporter
{
	public Parser getParser() {
		return parser;
	}

	public void setParser(
		final Parser parser
	) {
		this.parser = parser;
	}

	protected void validate()
		throws IllegalStateException
	{
		// The base check for fileName runs first, and then parser is checked.
		super.validate();

		Environment
			.checkMandatoryProperty(
				this,
				"parser"
			);
	}

	protected List readFile()
		throws ProcessorException, IOException
	{
		File file = new File(getFileName());

		ActionProgressEvent progress = getProgress();

		if (progress != null){

			long size = 0;
			// The stream is opened only to read the size through its channel and is closed
			// straight away, before the reader is opened.
			FileInputStream fileStream = new FileInputStream(file);

			try{
				size = fileStream.getChannel().size();
			}finally{
				fileStream.close();
			}

			// The byte size is cast to int and replaces any earlier maximum on the event.
			progress.setMax(
				(int)size
			);
			progress.setProgress(0);

			parser.setProgress(progress);
		}

        Reader in =
			new BufferedReader(
				new FileReader(file)
			);

        // The parser's result is cast to List. A ParserException is rewrapped with a localized
        // prefix, and the reader is closed in every case.
        try {
            return (List)parser.parse(in);
        } catch (ParserException e) {
            throw new ProcessorException(
				Environment.getString(
					"Core",
					"processor.error.CANNOT_PARSE_FILE"
				) + ": " + e.getMessage(),
				e
			);
		} finally {
            in.close();
        }
	}

	private Parser parser;
}
