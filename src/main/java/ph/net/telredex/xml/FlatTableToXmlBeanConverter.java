package ph.net.telredex.xml;

import java.util.LinkedList;
import java.util.List;

import ph.net.telredex.processor.AbstractConverter;

/**
 * Base class for support converters to an xmlbeans bean
 * from a flat table data.
 */
public abstract class FlatTableToXmlBeanConverter 
	extends AbstractConverter {

/*
************************************************************************
*                                                                      *
*  INNER TYPE.                                                         *
*                                                                      *
************************************************************************
*/
	
	/**
	 * Uses the contained value in the key column as
	 * the key to cache this within the key tracker;
	 * without a usable key column the cells spanned
	 * by the element are used instead.
	 */
	public final class Key extends LinkedList {
	    
		/**
		 * Values are inserted at the front, so the part appended last comes first. When the key
		 * column is -1 or blank, the element's cells index to index+width-1 are used instead.
		 * keyColumn must be within the row.
		 */
		public Key append  (List row, int index, int width, int keyColumn) {
			
			if (keyColumn < 0 || !isNotBlank (row.get (keyColumn))) {
				addAll (0, row.subList(index, index + width));		
			}
			else {
				addFirst (row.get(keyColumn));
			}
			return this;
		}
	}
	
	/**
	 * Tracks keys and outputs their index
	 */
	public final class Tracker {
		
		/**
		 * Keys are stored newest first, and the result counts from the oldest. After adding A, B,
		 * C, indexOf(A) is 3-1-2 = 0. Equality is element-wise, and the newest equal key wins.
		 */
		public int indexOf (Key key) {
	    	int index = keys.indexOf (key);
	    	return index == -1 ? -1 : keys.size() - 1 - index;
	    }
	    
	    public void addKey (Key key) {
	        keys.addFirst (key);
	    }
	    
	    private LinkedList keys = new LinkedList();
	}

	protected final boolean isNotBlank (Object param) {
		// Only the empty string counts as blank; null and whitespace do not.
		return !"".equals(param);
	}
	
	protected final boolean isNotBlank (List row, int index, int width) {
		for (int i = index; i < index + width; i++) {
		    if (!"".equals(row.get(i))) {
              return true;
            }	    
		}
		return false;
	}
}
