/*
 * Describes a keyboard shortcut as named modifier or key masks plus an optional character, and
 * turns it into an SWT accelerator code and a display label. getValue adds the SWT constant of
 * each mask to the character's code. toString joins the names with " + " and capitalizes each
 * word. A mask name not among the constants makes getValue throw.
 */
package ph.net.telredex.client.gui.template;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.eclipse.swt.SWT;

public class KeyAccelerator implements Serializable
{
  public static final String CTRL = "CTRL";
  public static final String ALT = "ALT";
  public static final String SHIFT = "SHIFT";
  public static final String F1 = "F1";
  public static final String F2 = "F2";
  public static final String F3 = "F3";
  public static final String F4 = "F4";
  public static final String F5 = "F5";
  public static final String F6 = "F6";
  public static final String F7 = "F7";
  public static final String F8 = "F8";
  public static final String F9 = "F9";
  public static final String F10 = "F10";
  public static final String F11 = "F11";
  public static final String F12 = "F12";
  public static final String DELETE = "DELETE";
  public static final String TAB = "TAB";
  public static final String INSERT = "INSERT";
  public static final String END = "END";
  public static final String HOME = "HOME";
  public static final String PAGE_UP = "PAGE_UP";
  public static final String PAGE_DOWN = "PAGE_DOWN";
  public static final String ENTER = "ENTER";
  
  /**
   * Names from the constants above; null is read as no masks.
   */
  private String[] masks;
  /**
   * Stored lower-cased; null when only masks were given.
   */
  private Character character;
  
  public KeyAccelerator(String[] masks)
  {
    this.masks = masks;
  }
  
  public KeyAccelerator(String mask, char c)
  {
    this(new String[] {mask}, c);
  }
  
  public KeyAccelerator(String[] masks, char c)
  {
    this.masks = masks;
    // Lowering the case makes 'S' and 's' build the same accelerator.
    this.character = new Character(Character.toLowerCase(c));
  }
  
  /**
   * Sums one SWT constant per mask and the character code, so a repeated mask is added twice. For
   * example, CTRL with 's' gives SWT.CTRL + 115.
   */
  public int getValue()
  {
    int value = 0;
    for (int i = 0; masks != null && i < masks.length; i++)
      value += getValue(masks[i]);
    if (character != null)
      value += character.charValue();
    return value;
  }
  
  /**
   * CTRL with 's' gives "Ctrl + S". Masks alone give only the joined names, and PAGE_UP shows as
   * "Page_up" because the underscore does not split words.
   */
  public String toString()
  {
    final String maskText = StringUtils.join(masks, " + ");
    final char charValue = character != null ? character.charValue() : ' ';
    final String value = StringUtils.stripToEmpty(maskText) + 
                         (!StringUtils.isEmpty(maskText) && 
                          !StringUtils.isEmpty(Character.toString(charValue).trim()) ?
                          " + " : "") +
                         StringUtils.stripToEmpty(Character.toString(charValue));
    return WordUtils.capitalizeFully(value);
  }
  
  /**
   * Maps one mask name to its SWT code; an unknown name throws IllegalArgumentException carrying
   * that name.
   */
  private int getValue(String mask)
  {
    if (CTRL.equals(mask))
      return SWT.CTRL;
    else if (ALT.equals(mask))
      return SWT.ALT;
    else if (SHIFT.equals(mask))
      return SWT.SHIFT;
    else if (F1.equals(mask))
      return SWT.F1;
    else if (F2.equals(mask))
      return SWT.F2;
    else if (F3.equals(mask))
      return SWT.F3;
    else if (F4.equals(mask))
      return SWT.F4;
    else if (F6.equals(mask))
      return SWT.F6;
    else if (F5.equals(mask))
      return SWT.F5;
    else if (F7.equals(mask))
      return SWT.F7;
    else if (F8.equals(mask))
      return SWT.F8;
    else if (F9.equals(mask))
      return SWT.F9;
    else if (F10.equals(mask))
      return SWT.F10;
    else if (F11.equals(mask))
      return SWT.F11;
    else if (F12.equals(mask))
      return SWT.F12;
    else if (DELETE.equals(mask))
      return SWT.DEL;
    else if (TAB.equals(mask))
      return SWT.TAB;
    else if (INSERT.equals(mask))
      return SWT.INSERT;
    else if (END.equals(mask))
      return SWT.END;
    else if (HOME.equals(mask))
      return SWT.HOME;
    else if (PAGE_UP.equals(mask))
      return SWT.PAGE_UP;
    else if (PAGE_DOWN.equals(mask))
      return SWT.PAGE_DOWN;
    else if (ENTER.equals(mask))
      return SWT.CR;
    throw new IllegalArgumentException(mask);
  }
}
