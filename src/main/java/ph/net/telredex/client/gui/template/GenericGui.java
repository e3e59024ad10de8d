package ph.net.telredex.client.gui.template;

import java.io.Serializable;

import org.eclipse.swt.graphics.Image;

import ph.selrabex.util.StringTable;

/**
 * GenericGui is the root interface in the hierarchy of 
 * the GUI controls built on SWT.
 * 
 */
public interface GenericGui extends Serializable
{
	/**
	 * Populate the GUI with a value.
	 * @param value
	 */
	public void setValue(Object value);
	
	/**
	 * Gets the value displayed to the field.
	 * @return
	 */
	public Object getValue();
		
	/**
	 * The label to display when drawn on a control
	 * @return
	 */
	public String getLabel();
	
	/**
	 * The string table id used to lookup for
	 * specific labels and data available from
	 * the representation of the field.
	 * @return
	 */
	public String getId();
	
	/**
	 * Sets the string table id of the GUI object.
	 * @param id
	 */
	public void setId(String id);
			
	/**
	 * Enables or disables child controls.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * Gets whether the control is enabled.
	 * @return
	 */
	public boolean isEnabled();
	
	/**
	 * A tooltip that gives further information on the control.
	 * @return
	 */
	public String getDescription();

	/**
	 * Set the control's additional information via
	 * tooltip. 	
	 * @param description
	 */
	public void setDescription(String description);

	/**
	 * Sets the string resources used by the 
	 * GUI object.  
	 * @param stringTable
	 */
	public void setStringTable(StringTable stringTable);
	
	/**
	 * If applicable for the top-level gui object
	 * displays the image located in the image path
	 * of the string table id.
	 * @return
	 */
	public Image getImage();
	
	/**
	 * Sets the focus to the GUI control.
	 */
	public void focus();
	
	/**
	 * Disposes the resources associated 
	 * to the control.
	 */
	public void dispose();
}
