/*
 * Hands out plain fonts of three logical families, creating each family and size combination once
 * and returning the same Font object on later requests.
 */
package com.syrenor.swing;

import java.awt.Font;
import java.util.HashMap;

public class FontFactory {
  /**
   * Keys join a family tag with the point size, so a 12-point serif request is stored under
   * "serif12".
   */
  private static HashMap __fonts      = new HashMap();

  private static String MONOSPACED = "monospaced";
  private static String SERIF      = "serif";
  private static String SANS_SERIF = "sans-serif";

  private FontFactory() {
  }

  public static Font getMonospacedFont(int size) {
    Font f = (Font)__fonts.get(MONOSPACED + size);
    if (f == null) {
      f = new Font("Monospaced", Font.PLAIN, size);
      __fonts.put(MONOSPACED + size,f);
    }
    return f;
  }

  public static Font getSerifFont(int size) {
    Font f = (Font)__fonts.get(SERIF + size);
    if (f == null) {
      f = new Font("Serif", Font.PLAIN, size);
      __fonts.put(SERIF + size,f);
    }
    return f;
  }

  public static Font getSansSerifFont(int size) {
    Font f = (Font)__fonts.get(SANS_SERIF + size);
    if (f == null) {
      f = new Font("SansSerif", Font.PLAIN, size);
      __fonts.put(SANS_SERIF + size,f);
    }
    return f;
  }
}
