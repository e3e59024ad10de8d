package ph.net.telredex.client.gui.template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import ph.net.telredex.client.gui.GuiUtils;

/**
 * FileField lets the user select file names in the current 
 * user's file system. The title of the dialog and the file 
 * extensions to query for can be set.
 *
 */
public class FileField extends AbstractLookupField
{		
	protected String[] extensions;

	protected String title;
	
	protected boolean saveAs = false;
	
	/* (non-Javadoc)
	 * @see ph.net.telredex.client.gui.template.AbstractLookupField#lookUp(org.eclipse.swt.widgets.Composite)
	 */
	protected List lookUp(Composite parent)
	{
		// Opens a save or open dialog. MULTI adds multiple selection.
		int style = (isSaveAs()) ? SWT.SAVE : SWT.OPEN;
		if ("MULTI".equals(getType()))
		{
			style |= SWT.MULTI;
		}
		
		FileDialog fd = new FileDialog(parent.getShell(), style);
		fd.setText(getTitle());
		fd.setFilterExtensions(extensions);
		fd.setFilterPath(GuiUtils.getLastPath(getId()));
		
		// open() returns only the first selected path, and getFileNames() returns bare names. Each
		// entry is rebuilt from the parent folder. For example, "/home/a/x.txt" with names x.txt
		// and y.txt gives "/home/a/x.txt" and "/home/a/y.txt".
		String filePath = fd.open();
		if (!StringUtils.isBlank(filePath))
		{	
			List list = new ArrayList();
			File path = new File(StringUtils.stripToEmpty(filePath));
			String[] fileNames = fd.getFileNames();
			for (int i = 0; i < fileNames.length; i++)
			{
				list.add(path.getParent() + 
					System.getProperty("file.separator") + fileNames[i]);
			}
			// Stores the first file's full path under this field id as the next starting path.
			GuiUtils.setLastPath(getId(), path.getAbsolutePath());		
			return list;
		}
		return null;
	}
	
	/**
	 * The possible file extensions to query for.
	 * @return
	 */	
	public String[] getExtensions()
	{
		return extensions;
	}
	
	/**
	 * Set the list of possible file extensions to query for.
	 * @param extensions
	 */
	public void setExtensions(String[] extensions)
	{
		this.extensions = extensions;
	}		
	
	/**
	 * Gets the dialog title.
	 * @return
	 */
	public String getTitle()
	{
		return StringUtils.stripToEmpty(title);
	}
	
	/**
	 * Sets the dialog title.
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * If set to true, a save dialog is presented
	 * to the end user instead of an open dialog.
	 * @return
	 */
	public boolean isSaveAs()
	{
		return saveAs;
	}

	/**
	 * @param saveAs if set to true present
	 * the file save dialog to the user
	 */
	public void setSaveAs(boolean saveAs)
	{
		this.saveAs = saveAs;
	}
}
