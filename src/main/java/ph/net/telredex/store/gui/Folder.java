package ph.net.telredex.store.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Representation of a folder
 */

public class Folder {

  /**
   * Fixed folder values from ROOT (0) to SEARCH (7). New folders take the value after the highest
   * value found in the tree, as FolderPanel.editFolder does.
   */
  public static final int ROOT = 0;
  public static final int OUTBOX = 1;
  public static final int INBOX = 2;
  public static final int SENT = 3;
  public static final int ACKNOWLEDGMENT = 4;
  public static final int ADVISORY = 5;
  public static final int TRASH = 6;
  public static final int SEARCH = 7;
  
  /**
   * -1 means no value has been assigned yet.
   */
  private int folderValue = -1;
	private String name;
	private String[] columns;
	private boolean reserved;
	private boolean showTableOnStartUp;
	
	/**
	 * @return The columns to show.
	 */
	public String[] getColumns() {
		return columns;
	}

	/**
	 * Sets The columns to show.
	 * @param columns - The columns to show.
	 */
	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	/**
	 * @return The name of the folder.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets The name of the folder.
	 * @param name - The name of the folder.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if folder has to be shown on startup.
	 */
	public boolean isShowTableOnStartUp() {
		return showTableOnStartUp;
	}

	/**
	 * Sets whether to show in startup.
	 * @param showTableOnStartUp - true if to show in STarutp.
	 */
	public void setShowTableOnStartUp(boolean showTableOnStartUp) {
		this.showTableOnStartUp = showTableOnStartUp;
	}
	
	public int getFolderValue() {
		return folderValue;
	}

	public void setFolderValue(int value) {
		this.folderValue = value;
	}

	public boolean isReserved() {
		return reserved;
	}
	
	/**
	 * Sets the values from a folder dialog map.
	 * @param m - The dialog values.
	 */
	public void setValues(Map m){
		setName((String) m.get("FolderDialog.FOLDER"));
		// Throws NullPointerException if the map has no VALUE entry, so callers must put it in
		// before calling this.
		setFolderValue(((Integer) m.get("FolderDialog.VALUE")).intValue());
		
		// The flags follow the order of the column keys below and must match toMap. At least nine
		// flags are required.
		boolean[] b = (boolean[]) m.get("FolderDialog.COLUMNS");
		List col = new ArrayList();
		if (b[0]) col.add("MessageTablePanel.MESSAGE_ID");
		if (b[1]) col.add("MessageTablePanel.DOCUMENT_ID");
		if (b[2]) col.add("MessageTablePanel.SENDER");
		if (b[3]) col.add("MessageTablePanel.RECIPIENT");
		if (b[4]) col.add("MessageTablePanel.TYPE");
		if (b[5]) col.add("MessageTablePanel.REF_TO_MESSAGE_ID");
		if (b[6]) col.add("MessageTablePanel.TIMESTAMP");
		if (b[7]) col.add("MessageTablePanel.STATUS");
		if (b[8]) col.add("MessageTablePanel.FILENAME");
    // The tenth flag is optional, so a map with only nine flags still loads.
    if (b.length > 9 && b[9]) col.add("MessageTablePanel.FOLDER");
		setColumns((String[]) col.toArray(new String[0]));
		
		// If the entry is absent, the current startup setting is kept.
		b = (boolean[]) m.get("FolderDialog.SHOW_AT_STARTUP");
		if (b != null) {
	    setShowTableOnStartUp(b[0]);
		}
	}

	/**
	 * Converts the values to a map.
	 */
	public Map toMap(){
		Map m = new HashMap();
		// A folder with no name yields an empty map. FolderPanel.editFolder relies on this to tell
		// adding a folder from editing one.
		if (getName() != null) {
			m.put("FolderDialog.FOLDER", getName());
			m.put("FolderDialog.VALUE", new Integer(getFolderValue()));
			
			boolean[] b = new boolean[10];
			// The columns must be set whenever the name is, because Arrays.asList fails on a null
			// array.
			Set s = new HashSet(Arrays.asList(getColumns()));
			b[0] = s.contains("MessageTablePanel.MESSAGE_ID");
			b[1] = s.contains("MessageTablePanel.DOCUMENT_ID");
			b[2] = s.contains("MessageTablePanel.SENDER");
			b[3] = s.contains("MessageTablePanel.RECIPIENT");
			b[4] = s.contains("MessageTablePanel.TYPE");
			b[5] = s.contains("MessageTablePanel.REF_TO_MESSAGE_ID");
			b[6] = s.contains("MessageTablePanel.TIMESTAMP");
			b[7] = s.contains("MessageTablePanel.STATUS");
			b[8] = s.contains("MessageTablePanel.FILENAME");
			b[9] = s.contains("MessageTablePanel.FOLDER");
			m.put("FolderDialog.COLUMNS", b);
			
			m.put("FolderDialog.SHOW_AT_STARTUP", new boolean[] {isShowTableOnStartUp()});
		}
		return m;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
    // equals depends on this text, so two folders are equal when both value and name match.
    return "Folder (" + getFolderValue() + ":" + getName() + ")";
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// obj must not be null.
		return toString().equals(obj.toString());
	}
}
