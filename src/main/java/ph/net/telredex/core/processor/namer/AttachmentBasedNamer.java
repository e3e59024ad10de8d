/*
 * Produces a name for a message from its own filename, and when that filename is blank renders a
 * default template, looked up from the Core resources, against the message instead; a shared
 * instance is exposed through getInstance.
 */
package ph.net.telredex.core.processor.namer;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.Environment;

/**
 * Names a message after its attachment filename, falling back to a default template.
 */
public class AttachmentBasedNamer implements Namer
{
	private static final AttachmentBasedNamer INSTANCE = new AttachmentBasedNamer();

	public static AttachmentBasedNamer getInstance()
	{
		return INSTANCE;
	}

	public String generateName(Message message) throws NamerException
	{
		try
		{
			String filename = message.getFilename();
			// isBlank treats null, empty and whitespace-only filenames alike, so each falls back
			// to the template.
			if (StringUtils.isBlank(filename))
			{
				filename =
				TemplateEngine.getInstance().process(Environment.getString("Core",
																																	 "processor.namer.AttachmentBasedNamer.DEFAULT_FILENAME"),
																						 message);
			}
			return filename;
		}
		catch (Exception e)
		{
			throw new NamerException(Environment.getString("Core",
																										 "processor.namer.AttachmentBasedNamer.error.WRONG_PAYLOAD_TYPE") + ": " +
															 message, e);
		}
	}
}
