/*
 * Fixed set of alert kinds, each pairing a name with the SWT icon style shown for it. getText
 * looks up its label under "GuiUtils." plus the name in the "Gui" strings.
 */
package ph.net.telredex.client.gui;

import org.eclipse.swt.SWT;

import ph.net.telredex.client.gui.template.GeneralType;
import ph.selrabex.Environment;

/**
 * This is the enum-like class that represents the Alert types. <br>
 * <br>
 * Possible values include:
 * <ul>
 * <li><b>ADVISORY</b></li>
 * <li><b>ERROR</b></li>
 * <li><b>INFORMATION</b></li>
 * <li><b>QUESTION</b></li>
 * <li><b>WARNING</b></li>
 * <li><b>WORKING</b></li>
 * </ul>
 */
public final class AlertType
extends GeneralType
{

	public static final AlertType ERROR 	 	 = new AlertType("ERROR"			, SWT.ICON_ERROR);
	public static final AlertType INFORMATION  = new AlertType("INFORMATION"	, SWT.ICON_INFORMATION);
	/**
	 * ADVISORY uses the same icon as INFORMATION, and FATAL the same as ERROR, so only the name
	 * and the looked-up text tell these pairs apart.
	 */
	public static final AlertType ADVISORY 	 = new AlertType("ADVISORY"			, SWT.ICON_INFORMATION);
	public static final AlertType QUESTION 	 = new AlertType("QUESTION"			, SWT.ICON_QUESTION);
	public static final AlertType WARNING 	 	 = new AlertType("WARNING"			, SWT.ICON_WARNING);
	public static final AlertType WORKING 	 	 = new AlertType("WORKING"			, SWT.ICON_WORKING);
	public static final AlertType FATAL 		 = new AlertType("FATAL"			, SWT.ICON_ERROR);
	
	/**
	 * Private, so these seven constants are the only instances.
	 */
	private AlertType(String name, int value)
	{
		super(name, value);
	}
	
	public String getText()
	{
		return Environment.getString("Gui", "GuiUtils." + getName());
	}
	
}
