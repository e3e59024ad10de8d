package ph.net.telredex.client.gui.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;

/**
 * GroupPanel can contain a list of fields usually located 
 * in a single row. It contains an optional toggle button to 
 * enable or disable the list of fields.
 *
 */
public class GroupPanel extends Panel
{
	protected transient Composite group;
	
	protected transient Button toggle;
	
	private boolean bordered = false;

	private boolean toggleShown = false;
	
	private boolean invertToggle = false;
	
	private int height;

	private transient int width;

	/**
	 * Gets a field belonging to the group panel given the 
	 * id present in the string table.
	 * @param id
	 * @return
	 */
	public Field getField(String id)
	{
		Field f = null; 
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
			AbstractGui gui = (AbstractGui)itr.next();
			if (gui instanceof Field)
			{
				f = (Field)gui;									
				if (StringUtils.equals(f.getId(), id))
				{
					return f;				
				}
			}
			else if (gui instanceof GroupPanel)
			{
				f = ((GroupPanel)gui).getField(id);
				if (f != null)
				{
					return f;
				}
			}
		}
		return null;
	}

	public void draw(Control control)
	{
		if (isBordered())
		{
			group = new Group((Composite)control, SWT.NONE);
		}
		else
		{
			group = new Composite((Composite)control, SWT.NONE);
		}
		group.setLayout(new FormLayout());
		// Widths of 10 or less are ignored and RowLayout decides the size. DialogPanel passes
		// negative widths when its own width is unset.
		if (width > 10)
		{
			RowData d = new RowData();
			d.width = width;
			group.setLayoutData(d);
		}

		if (isToggleShown())
		{
			//draw the toggle button so select all the fields
			//if shown this go on top of the border
			toggle = new Button(group, SWT.CHECK);
			if (!StringUtils.isBlank(getId()))
			{
				toggle.setText(GuiUtils.changeCase(
					getStringTable().getString(getId()),
						CaseType.SENTENCE_CASE));
			}
            // When bordered, the toggle is shifted up by 12 px on Windows and 6 px elsewhere so it
            // sits on the border line.
            toggle.setLayoutData(GuiUtils.createFormData(
                    new FormAttachment(0, Application.isWindows() ? (isBordered() ? -12 : 0) : (isBordered() ? -6 : 0)),
                    null, new FormAttachment(0, 13), null));
			toggle.addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{
					// A checked toggle enables the fields unless invertToggle is set, in which
					// case checking disables them.
					boolean b = ((Button)event.widget).getSelection();
					if (isInvertToggle())
					{
						b = !b;
					}
					setEnabled(b);
				}
			});
		}				
		drawControl(group);
	}	
	
	/**
	 * The value must be a Map keyed by child id. Children whose entry is missing or null keep
	 * their current value. The toggle state is read from the group's own id, and a missing entry
	 * means disabled.
	 */
	public void refresh()
	{
		Object obj;
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
			AbstractGui gui = (AbstractGui)itr.next();
			obj = ((Map)getValue()).get(gui.getId());
			if (obj != null)
			{
				gui.setValue(obj);
			}
		}
		if (isToggleShown())
		{
			Boolean b = (Boolean)((Map)getValue()).get(getId());
			if (b == null)
			{
				b = new Boolean(false);
			}	 
			setEnabled(b.booleanValue());
		}
	}	
	
	/**
	 * Stops at the first failing child, moves focus to it and names its label in the error. Fields
	 * add id to value, and nested panels merge their maps. The toggle state is stored under the
	 * group's own id, where refresh() reads it back.
	 */
	public void validate() throws FieldException
	{		
		Map values = new HashMap();
		Iterator itr = getChildren().iterator();
		
		//Indicate the current invalid gui 
		//so we can issue an invalid value error
		AbstractGui gui = null;
		
		try
		{
			while (itr.hasNext())
			{
				gui = (AbstractGui)itr.next();
				if (gui instanceof Field)
				{	
					((Field)gui).validate();
					values.put(gui.getId(), gui.getValue());
				}
				else if (gui instanceof GroupPanel)
				{
					((GroupPanel)gui).validate();
					values.putAll((Map)gui.getValue());
				}
			}
		}
		catch (RuntimeException e)
		{
			//invalid value, issue an FieldException
			gui.focus();
			throw new FieldException(getGuiStrings().getString(
				"error.INVALID_VALUE", gui.getLabel()), e);
		}
		if (isToggleShown())
		{
			values.put(getId(), new Boolean(isEnabled())); 
		}
		setValue(values);
	}
	
	/**
	 * Only Field children are drawn here. The three columns match the three cells from Field.draw.
	 * A field keeps its own string table if it already has one.
	 */
	public void drawControl(Composite composite)
	{
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.marginHeight = 20;
		layout.marginWidth = 20;				
		Composite c = new Composite(composite, SWT.NONE);
		c.setLayout(layout);
		// Unbordered panels with a toggle push the content down 13 px so it clears the toggle.
		c.setLayoutData(GuiUtils.createFormData(new FormAttachment(0,
			(!isBordered() && isToggleShown()) ? 13 : 0), new FormAttachment(100),
			new FormAttachment(0), new FormAttachment(100)));
		Iterator itr = getChildren().iterator();
		while (itr.hasNext())
		{
			AbstractGui gui = (AbstractGui)itr.next();
			if (gui instanceof Field)
			{
				Field f = (Field)gui;
				if (f.getStringTable() == null)
				{
					f.setStringTable(getStringTable());
				}
				f.draw(c);
			}
		}	
		// From here on, getWidget() is the inner grid, not the outer group that holds the toggle.
		setWidget(c);
	}

	/**
	 * Set's the width of the group panel. This is not usually
	 * needed as the layout takes care of the positioning.
	 * @param width
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	/**
	 * Set's the height of the group panel. This is not usually
	 * needed as the layout takes care of the positioning.
	 * @param height
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	/**
	 * The height of the group panel.
	 * @return
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * The toggle mirrors the enabled state, inverted when invertToggle is set. When the toggle is
	 * shown, the panel must be drawn before this is called.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (isToggleShown())
		{
			if (isInvertToggle())
			{
				enabled = !enabled;
			}			
			toggle.setSelection(enabled);
		}		
	}
	
	/**
	 * True if the toggle button at the top left of the 
	 * GroupPanel is displayed.
	 * @return
	 */
	public boolean isToggleShown()
	{
		return toggleShown;
	}

	/**
	 * Set to true if a toggle button should be displayed
	 * at the top left of the panel. If true the child fields
	 * can be enabled or disabled by selecting the toggle though
	 * you can also invert it manually.
	 * @param toggleShown
	 */
	public void setToggleShown(boolean toggleShown)
	{
		this.toggleShown = toggleShown;
	}
	
	/**
	 * True if the group panel is surrounded by a border.
	 * @return
	 */
	public boolean isBordered()
	{
		return bordered;
	}

	/**
	 * Set to true if the group panel is surrounded by a border.
	 * @param bordered
	 */
	public void setBordered(boolean bordered)
	{
		this.bordered = bordered;
	}
	
	/**
	 * True if we should re-invert the state of 
	 * the toggle to enable or disable the 
	 * field in the group panel.
	 * @return
	 */
	public boolean isInvertToggle()
	{		
		return invertToggle;
	}

	/**
	 * Set to true if we should re-invert the state of 
	 * the toggle to enable or disable the 
	 * field in the group panel.
	 * @param invertToggle
	 */
	public void setInvertToggle(boolean invertToggle)
	{
		this.invertToggle = invertToggle;
	}	
}
