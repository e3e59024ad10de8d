package ph.net.telredex.xml;

import java.util.List;

import org.apache.xmlbeans.XmlError;

/**
 * An exception thrown due to invalidations in an xml document
 * as defined by an xml schema: XSD.
 *
 */
public class XmlNotValidException 
	extends Exception {

	private List errorList;
	
	/**
	 * No message goes to the superclass; getMessage builds it from the list each time.
	 */
	public XmlNotValidException (List errorList) {
		this.errorList = errorList;
	}
	
	/**
	 * @return The errors in the xml document.
	 */
	public String getMessage () {
		
		// A null list yields a null message. An empty list yields an empty string.
		if (errorList == null) 
			return null;
		
		StringBuffer err = new StringBuffer();
		
		for (int i = 0; i < errorList.size(); i++) {
			// Every entry must be an XmlError.
			XmlError error = (XmlError)this.errorList.get(i);		
			err.append("\n Error: " + error.getMessage());
			err.append("\n Location: " + error.getCursorLocation().xmlText());	
		}
		
		return err.toString();
	}

	public String getLocalizedMessage() {
        return getMessage();
    }
	
}
