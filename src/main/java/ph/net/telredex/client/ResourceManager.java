/*
 * Base for classes that move a map of data to and from a file kept here; subclasses define load,
 * save and how a map is applied through dataToResource.
 */
package ph.net.telredex.client;

import java.io.File;
import java.util.Map;

import ph.selrabex.util.manager.ManagerException;

public abstract class ResourceManager
{

	private File file;

	public abstract Map load() throws ManagerException;

	public abstract void save(Map data) throws ManagerException;

	public abstract void dataToResource(Map data) throws RuntimeException;

	public void setFile(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

}
