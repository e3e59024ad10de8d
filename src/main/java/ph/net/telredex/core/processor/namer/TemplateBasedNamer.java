/*
 * Builds a name by rendering the fileNameTemplate property against the message through the shared
 * TemplateEngine.
 */
package ph.net.telredex.core.processor.namer;

import ph.net.telredex.Message;
import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.Environment;

/**
 * Freemarker template based naming;
 */
public class TemplateBasedNamer implements Namer
{
	private String fileNameTemplate;

	public TemplateBasedNamer()
	{
	}

	public String generateName(Message message) throws NamerException
	{
		try
		{
			// Any exception from this mandatory-property check is caught below, along with
			// rendering errors, and rethrown as NamerException.
			Environment.checkMandatoryProperty(this, "fileNameTemplate");
			return TemplateEngine.getInstance().process(getFileNameTemplate(), message);
		}
		catch (Exception e)
		{
			throw new NamerException(Environment.getString("Core",
																										 "processor.namer.error.CANNOT_CREATE_FILENAME") + " " + message,
															 e);
		}
	}

	public String getFileNameTemplate()
	{
		return fileNameTemplate;
	}

	public void setFileNameTemplate(String fileNameTemplate)
	{
		this.fileNameTemplate = fileNameTemplate;
	}
}
