/*
 * Presents a list of strings as a read-only, one-column table. It is filled either by splitting a
 * delimited string or by wrapping a caller's list, which is then shared rather than copied. The
 * listener methods ignore registrations, so changes made through add, setValue or remove are not
 * announced to any table, and the view has to be refreshed by the caller.
 */
package com.syrenor.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class StringTableModel implements TableModel {
  private List   SRowData;
  private String label;
  static         Class cachedStringClass;

  public StringTableModel(String columnName, String aString, String delimiter) {
    label = columnName;
    init(aString, delimiter);
  }

  public StringTableModel(String columnName, List aList) {
    label = columnName;
    SRowData = aList;
  }

  public void init(String aString, String delimiter) {
    // Each character of delimiter separates tokens and empty tokens are skipped, so "a,,b" with
    // "," gives two rows.
    StringTokenizer tok = new StringTokenizer(aString, delimiter);
    SRowData = new ArrayList();
    while (tok.hasMoreTokens())
      SRowData.add(tok.nextToken());
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    return SRowData.size();
  }

  public String getColumnName(int theColumn) {
    return label;
  }

  public Class getColumnClass(int theColumn) {
    // The String class is looked up once on first use and then reused.
    return (cachedStringClass == null) ? (cachedStringClass = loadClass("java.lang.String")) : cachedStringClass;
  }

  public Object getValueAt(int theRow, int theColumn) {
    // The column index is ignored because there is only one column.
    return (String)SRowData.get(theRow);
  }

  public boolean isCellEditable(int theRow, int theColumn) {
    return false;
  }

  public void setValueAt(Object theObject, int theRow, int theColumn) {}

  public void add(String aString) {
    SRowData.add(aString);
  }

  public void setValue(String aString, int row) {
    SRowData.set(row, aString);
  }

  public void remove(int row) {
    SRowData.remove(row);
  }

  public List getRows() {
    return SRowData;
  }

  public void addTableModelListener(TableModelListener l) {}

  public void removeTableModelListener(TableModelListener l) {}

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
