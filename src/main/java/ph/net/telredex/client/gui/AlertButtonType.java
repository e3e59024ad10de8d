/*
 * Fixed set of button choices for alerts. Each choice pairs a name with SWT button style bits, and
 * each combined choice ORs the single bits together. getText looks up a display label in the "Gui"
 * strings under "GuiUtils." plus the name. getType maps a bit value back to its constant.
 */
package ph.net.telredex.client.gui;

import org.eclipse.swt.SWT;

import ph.net.telredex.client.gui.template.GeneralType;
import ph.selrabex.Environment;

/**
 * This is the enum-like class that represents the Alert button types. <br>
 * <br>
 * Possible values include:
 * <ul>
 * <li><b>OK</b></li>
 * <li><b>CANCEL</b></li>
 * <li><b>ABORT</b></li>
 * <li><b>RETRY</b></li>
 * <li><b>IGNORE</b></li>
 * <li><b>YES</b></li>
 * <li><b>NO</b></li>
 * <li><b>OK_CANCEL</b></li>
 * <li><b>YES_NO</b></li>
 * <li><b>YES_NO_CANCEL</b></li>
 * <li><b>ABORT_RETRY_IGNORE</b></li>
 * </ul>
 */
public final class AlertButtonType extends GeneralType
{

	public static final AlertButtonType OK 						 = new AlertButtonType("OK"						, SWT.OK);
	public static final AlertButtonType CANCEL 				 = new AlertButtonType("CANCEL"					, SWT.CANCEL);
	public static final AlertButtonType ABORT 					 = new AlertButtonType("ABORT"					, SWT.ABORT);
	public static final AlertButtonType RETRY 					 = new AlertButtonType("RETRY"					, SWT.RETRY);
	public static final AlertButtonType IGNORE 				 = new AlertButtonType("IGNORE"					, SWT.IGNORE);
	public static final AlertButtonType YES 						 = new AlertButtonType("YES"						, SWT.YES);
	public static final AlertButtonType NO 						 = new AlertButtonType("NO"						, SWT.NO);
	public static final AlertButtonType OK_CANCEL 			 = new AlertButtonType("OK_CANCEL"			, SWT.OK | SWT.CANCEL);
	public static final AlertButtonType YES_NO					 = new AlertButtonType("YES_NO"				, SWT.YES | SWT.NO);
	public static final AlertButtonType YES_NO_CANCEL 	 = new AlertButtonType("YES_NO_CANCEL"	, SWT.YES | SWT.NO | SWT.CANCEL);
	public static final AlertButtonType ABORT_RETRY_IGNORE = new AlertButtonType("ABORT_RETRY_IGNORE"	, SWT.ABORT | SWT.RETRY | SWT.IGNORE);
	
	/**
	 * Private, so the eleven constants declared above are the only instances.
	 */
	private AlertButtonType(String name, int value)
	{
		super(name, value);
	}
	
	public String getText()
	{
		// For example, YES_NO reads the key "GuiUtils.YES_NO".
		return Environment.getString("Gui", "GuiUtils." + getName());
	}
	
	public static AlertButtonType getType(int value)
	{
		// Only exact values match. SWT.YES | SWT.NO returns YES_NO, while a combination not listed
		// here, such as SWT.OK | SWT.YES, falls to the default and returns null. The order of the
		// cases does not matter because every value is distinct.
		switch (value) {
		case SWT.OK : return OK;
		case SWT.YES : return YES;
		case SWT.NO : return NO;
		case SWT.YES | SWT.NO : return YES_NO;
		case SWT.CANCEL : return CANCEL;
		case SWT.OK | SWT.CANCEL : return OK_CANCEL;
		case SWT.YES | SWT.NO | SWT.CANCEL : return YES_NO_CANCEL;
		case SWT.ABORT : return ABORT;
		case SWT.RETRY : return RETRY;
		case SWT.IGNORE : return IGNORE;
		case SWT.ABORT | SWT.RETRY | SWT.IGNORE : return ABORT_RETRY_IGNORE;
		default: return null;
		}
	}

}
