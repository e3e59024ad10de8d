/*
 * Lets the user pick directories and returns the choice as a list of path strings. In "MULTI" mode
 * it seeds a dialog loaded from multipleDirectoryDialog.xml with a table of directory and pattern
 * rows, parsed from the current String[] value. It joins each row back into one string after the
 * dialog closes. Other types use the native directory chooser, which reopens at the last path
 * remembered for this field id.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.selrabex.util.manager.ManagerException;

/**
 * DirectoryField is used to validate and process directory
 * paths in the current user's file system.
 *
 */
public class DirectoryField extends AbstractLookupField
{
	/**
	 * Platform separator placed between a directory and the pattern marker when rows are joined
	 * back into strings.
	 */
	private static final String FILE_SEPARATOR = 
		System.getProperty("file.separator");
	
	private static final String PATTERN_MARKER = PatternedDirectoryUtils.getPatternMarker();
	
	private String message;
	
	private String title;
	
	/* (non-Javadoc)
	 * @see ph.net.telredex.client.gui.template.AbstractLookupField#lookUp(org.eclipse.swt.widgets.Composite)
	 */
	protected List lookUp(Composite parent)
	{
		//MultipleDirectoryField
		if ("MULTI".equals(getType()))
		{
			try
			{				
				// Loading can throw ManagerException, which is reported as an error event below
				// and yields null.
				DialogPanel d = GuiUtils.loadDialog("multipleDirectoryDialog.xml");
				d.setStringTable(getGuiStrings());
				Map mapValues = new HashMap();
				// A non-null value is cast to String[], each entry holding a directory with an
				// optional marker and pattern suffix.
				if (getValue() != null)
				{					
					String[] values = (String[])getValue();
					List list = new ArrayList(values.length);
					for (int i = 0; i < values.length; i++)
					{
						Map m = new HashMap(2);
						PatternedDirectoryUtils.PatternedDirectory dir = 
							PatternedDirectoryUtils.parsePatternedDirectory(values[i]);
						m.put("DirectoryField.DIRECTORY", dir.getDirectory());
						m.put("DirectoryField.PATTERN", dir.getPattern());
						list.add(m);
					}
					mapValues.put("DirectoryField.TABLE", list);
				}
				d.setValue(mapValues);
				d.draw();
				d.open();
				// A null value after open means the dialog was closed or cancelled, since
				// DialogPanel.close resets the value to null.
				if (d.getValue() == null)
				{
					return null;
				}
				else
				{
					List list = new ArrayList();
					Iterator itr = ((List)((Map)d.getValue()).get("DirectoryField.TABLE")).iterator();
					while (itr.hasNext())
					{
						Map m = (Map)itr.next();						
						String directory = (String)m.get("DirectoryField.DIRECTORY");
						String pattern = (String)m.get("DirectoryField.PATTERN");
						// Example: directory "/data" with pattern "*.txt" gives "/data", then the
						// separator, the marker and "*.txt". A blank pattern gives just "/data".
						list.add(directory + 
							(StringUtils.isBlank(pattern) ? "" : 
								FILE_SEPARATOR + PATTERN_MARKER + pattern));
					}
					return list;
				}
			}
			catch (ManagerException e)
			{
				GuiUtils.raiseErrorEvent(this, 
					getGuiStrings().getString("error.LOADING", 
						"multipleDirectoryDialog.xml"), e);
				return null;
			}
		}
		else
		{
			//SingleDirectoryField
			DirectoryDialog dd = new DirectoryDialog(parent.getShell());
			dd.setText(getTitle());
			dd.setMessage(getMessage());
			// Reopens at the path last chosen for this id; a new choice is stored again below.
			dd.setFilterPath(GuiUtils.getLastPath(getId()));			
			String filename = dd.open();
			if (!StringUtils.isBlank(filename))
			{
				GuiUtils.setLastPath(getId(), filename);
				return Collections.singletonList(StringUtils.stripToEmpty(filename));
			}
		}
		// Reached when the single chooser is cancelled or returns a blank path.
		return null;
	}
	
	public void validate() throws RuntimeException
	{
		// Only "SINGLE" delegates to the base validation; every other type is validated as a
		// multiple lookup.
		if ("SINGLE".equals(getType()))
		{			
			//its single lookup, just use the parents validate
			super.validate();
		}
		else
		{
			//multiple lookups 
			if (getValidator() != null)
			{
				// A null value becomes an empty array, so the validator still runs, on an empty
				// list.
				String[] s = getValue() == null ? new String[0] : (String[])getValue();
				ArrayList list = new ArrayList();
				for (int i = 0; i < s.length; i++)
				{
					// split treats the marker as a regular expression. Element zero is the text
					// before the first match, so the separator that precedes the marker stays on
					// the result.
					list.add(s[i].split(PATTERN_MARKER)[0]);
				}
				getValidator().validate(list);
			}
		}
	}
	
	/**
	 * The message to display when selecting
	 * single directories.
	 * @return
	 */
	public String getMessage()
	{
		return StringUtils.stripToEmpty(message);
	}
	
	/**
	 * Sets the message to display when selecting
	 * single directories.
	 * @param message
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * The title to display in the dialog.
	 * @return
	 */
	public String getTitle()
	{
		return StringUtils.stripToEmpty(title);
	}
	
	/**
	 * Sets the title to display in the dialog.
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	
	/**
	 * Runs the base accept, then replaces the String[] stored under the directory key with its
	 * first element. The map is non-null here because a successful base accept always stores one.
	 */
	public class PatternedDirectoryDialog extends DialogPanel
	{
		/* (non-Javadoc)
		 * @see ph.net.telredex.client.gui.template.DialogPanel#accept()
		 */
		protected boolean accept()
		{
			if (super.accept())
			{				
				Map values = (Map)getValue();
				String id = "DirectoryField.DIRECTORY";
				if (values.containsKey("DirectoryField.DIRECTORY"))
				{
					values.put("DirectoryField.DIRECTORY", 
						((String[])values.get("DirectoryField.DIRECTORY"))[0]);
				}
				return true;
			}
			return false;
		}
	}
}
