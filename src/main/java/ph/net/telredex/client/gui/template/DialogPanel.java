package ph.net.telredex.client.gui.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;

/**
 * DialogPanel is a modal dialog whose group panels 
 * are laid out in a vertical SWT RowLayout.
 *
 */
public class DialogPanel extends Panel
{
	/**
	 * Button type for OK
	 */
	public static final String OK = "OK";
	
	/**
	 * Button type for Cancel
	 */
	public static final String CANCEL = "CANCEL";
	
	/**
	 * Button type for SAVE
	 */
	public static final String SAVE = "SAVE";
	
	/**
	 * Button type for Open
	 */
	public static final String OPEN = "OPEN";
	
	/**
	 * Button type for OK and Cancel
	 */
	public static final String OK_CANCEL = "OK_CANCEL";
	
	/**
	 * Button type for Save and Cancel
	 */
	public static final String SAVE_CANCEL = "SAVE_CANCEL";
	
	private int width;
	
	private int height;
	
	private Point location;
	
	private String type = OK_CANCEL;
	
	protected transient boolean process;
	
	protected transient Shell dialog;
	
	/**
	 * Shows the dialog and blocks the caller in the SWT event loop until the shell is disposed.
	 * draw() must have run first. When this returns, getValue() holds the accepted map, or null if
	 * the dialog was cancelled.
	 */
	public void open()
	{
		checkControlDrawn();
		dialog.open();
		// Runs after the shell is opened so each group panel is filled from the current value map.
		refresh();
		while (!dialog.isDisposed())
		{
	        if (!dialog.getDisplay().readAndDispatch())
	        {
	           dialog.getDisplay().sleep();
	        }
	     }
	}
		
	/**
	 * Builds the shell, then the group panels and buttons through draw(Control), then sizes it. A
	 * width or height of 0 or less falls back to the packed size. For example, width 400, height 0
	 * and a packed size of 350x220 give 400x220.
	 */
	public void draw()
	{
		//style the window as a modal dialog with a border, title and close button
		dialog = GuiUtils.createWindow(this, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL, false);
		setWidget(dialog);		
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.fill = true;
		layout.spacing = 0;
		dialog.setLayout(layout);			
		// The window close button also goes through close(), so closing the window leaves a null
		// value, the same as Cancel.
		dialog.addListener(SWT.Close, new Listener()
		{
			public void handleEvent(Event event)
			{
				close();				
			}
		});
		dialog.setText(GuiUtils.changeCase(
			getStringTable().getString(getId()), CaseType.UPPER_CAMEL_CASE));
		if (!StringUtils.isBlank(getImagePath()))
		{
			dialog.setImage(getImage());
		}
		draw(dialog);
		dialog.pack();	
		int width = (getWidth() > 0) ? getWidth() : dialog.getSize().x;
		int height = (getHeight() > 0) ? getHeight() : dialog.getSize().y;
		dialog.setSize(width, height);	
		// The first draw centres the dialog and stores the position, so a later draw reopens it in
		// the same place.
		if (location != null)
		{	
			dialog.setLocation(location);
		}
		else
		{
			GuiUtils.center(dialog);
			location = dialog.getLocation();
		}
	}
	
	/**
	 * cancel() runs before dispose() so the null value is in place before open() stops blocking.
	 */
	public final void close()
	{
		cancel();
		dispose();
	}	
		
	/**
	 * Only the dialog's own shell is accepted here; any other control throws. Every child is cast
	 * to GroupPanel.
	 */
	public void draw(Control control)
	{
		if (dialog != null && control == dialog)
		{	
			Iterator itr = getChildren().iterator();
			while (itr.hasNext())
			{
				GroupPanel gp = (GroupPanel)itr.next();
				gp.setStringTable(getStringTable());
				gp.setStringTable(getStringTable());
				if (Application.isWindows())
				{
					// Group panels get the dialog width less a platform amount. For example, 400
					// gives 383 on Windows and 389 elsewhere. An unset width of 0 gives a negative
					// value, which GroupPanel ignores.
					gp.setWidth(getWidth() - 17);
				}
				else
				{
					gp.setWidth(getWidth() - 11);
				}
				gp.setValue(getValue());
				gp.draw(dialog);
			}
			
			Composite c1 = new Composite(dialog, SWT.NONE);
			c1.setLayout(new GridLayout(1, true));
	
			RowData rd = new RowData();
			
			Composite c2 = new Composite(c1, SWT.NONE);
			RowLayout layout = new RowLayout();
			layout.spacing = 40;
			c2.setLayout(layout);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = SWT.CENTER;
			c2.setLayoutData(gd);
			
			Button b1 = new Button(c2, SWT.PUSH);	
			rd = new RowData();
			rd.width = 80;
			b1.setLayoutData(rd);			
			// The dialog closes only when accept() succeeds. On failure an error event is raised
			// and the dialog stays open.
			b1.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					if (accept())
					{
						//Close the dialog once all the controls are validated
						dispose();
					}
				}
			});									
			// Only OK_CANCEL and SAVE_CANCEL get a Cancel button. With OK, cancelling is only
			// possible through the window close button.
			if (OK_CANCEL.equals(type) || SAVE_CANCEL.equals(type))
			{
				Button b2 = new Button(c2, SWT.PUSH);	
				rd = new RowData();
				rd.width = 80;
				b2.setLayoutData(rd);
				b2.setText(getGuiStrings().getString("button.CANCEL"));
				b2.addListener(SWT.Selection, new Listener()
				{
					public void handleEvent(Event event)
					{
						close();		
					}
				});									
			}
			if (SAVE_CANCEL.equals(type))
			{
				b1.setText(getGuiStrings().getString("button.SAVE"));
			}
			else
			{
				b1.setText(getGuiStrings().getString("button.OK"));
			}
			// Enter triggers the OK/Save button and therefore accept().
			dialog.setDefaultButton(b1);
		}
		else
		{
			throw new RuntimeException(
				getGuiStrings().getString("error.DO_NOT_CALL", "draw()"));
		}
	}	
	
	public void refresh()
	{
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{			
			((GroupPanel)itr.next()).refresh();
		}
	}
	
	/**
	 * The location of the modal dialog.
	 * @return
	 */
	public Point getLocation()
	{
		return location;
	}
	
	/**
	 * Sets the position of the dialog window.
	 * @param x
	 * @param y
	 */
	public void setLocation(int x, int y)
	{
		location = new Point(x, y);
	}	
	
	/**
	 * The width of the dialog.
	 * @return
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * The height of the dialog.
	 * @return
	 */
	public int getHeight()
	{
		return height;
	}	
	
	/**
	 * Sets the width of the dialog.
	 * @param width
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	/**
	 * Sets the height of the dialog.
	 * @param height
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	/**
	 * Button style for the dialog.
	 * @return
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * Sets the button style for the dialog.
	 * @param type
	 */
	public void setType(String type)
	{
		// Any other value, including SAVE and OPEN, is ignored and the previous type stays.
		if (OK.equals(type) || OK_CANCEL.equals(type) || SAVE_CANCEL.equals(type))
		{
			this.type = type;
		}
	}
	
	/**
	 * Enables or disables one of the child fields based on the given id.
	 * @param id
	 * @param enabled
	 */
	public void setEnabledField(String id, boolean enabled)
	{
		Field f = getField(id);
		if (f != null)
		{
			f.setEnabled(enabled);
		}
	}
	
	/**
	 * Gets a field belonging to the dialog given the 
	 * id present in the string table.
	 * @param id
	 * @return
	 */
	public Field getField(String id)
	{
		// Returns the first match, searching group panels in child order, or null if none matches.
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
			Field f = ((GroupPanel)itr.next()).getField(id);
			if (f != null)
			{
				return f;
			}
		}
		return null;
	}
	
	/**
	 * Gets a group panel given the id. 
	 * @param id
	 * @return
	 */
	public GroupPanel getGroupPanel(String id)
	{
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
			GroupPanel gp = (GroupPanel)itr.next();			
			if (gp.getId().equals(id))
			{
				return gp;
			}
		}
		return null;
	}
	
	/**
	 * Hook for dialog-wide checks. accept() calls it only after every group panel has passed. It
	 * does nothing by default.
	 */
	public void validate() throws FieldException
	{
		
	}
	
	protected void cancel()
	{
		setValue(null);
	}
	
	/**
	 * Merges each group panel's validated map into the existing value map, or into a new map when
	 * the value is null. Later panels overwrite equal keys. The first failure raises an error
	 * event and returns false. By then the entries of earlier panels are already in an existing
	 * map.
	 */
	protected boolean accept()
	{
		Map values = (Map)getValue();
		if (values == null)
		{
			values = new HashMap(0);
		}				
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
		   GroupPanel gp = (GroupPanel)itr.next();
		   try
		   {
		   	   gp.validate();
		   }
		   catch (FieldException e)
		   {
		   	   GuiUtils.raiseErrorEvent(this, 
		   	   		StringUtils.stripToEmpty(e.getLocalizedMessage()), e);
		   	   return false;
		   }    	          	
		   // GroupPanel.validate() has just replaced the panel's value with its map of field
		   // values.
		   values.putAll((Map)gp.getValue());
		}
		try
		{
			validate();
		}
		catch (FieldException e)
		{
			GuiUtils.raiseErrorEvent(this, 
		   	   		StringUtils.stripToEmpty(e.getMessage()), e);
			return false;
		}
		// The value is replaced only when every check has passed.
		setValue(values);
		return true;
	}
}
