package ph.net.telredex.core;

import java.io.IOException;

/**
 * ClusteredSecureServer is a subclass of SecureServer and utilizes secure, fail-safe and scalable
 * event set based http connectivity interface.
 * <p>
 * <b>Required Initialization Parameters</b>
 * <br>
 * All SecureServer required parameters plus:
 * <ol>
 *   <li> serverUrlList - Identifies a list of web security server URLs that will attempt to use to talk to
 *              the destination party/server.</li>
 * </ol>
 */
public class ClusteredSecureServer extends SecureServer {

	private java.util.List serverUrlList = new java.util.ArrayList();
	
	public java.util.List getServerUrlList() {
		return serverUrlList;
	}
	
	/**
	 * Entries are read as String URLs.
	 */
	public void setServerUrlList(java.util.List serverUrlList) {
		this.serverUrlList = serverUrlList;
	}

	// IMPLEMENTATION //
	
	/*-----------------------------------------------------------
	  
	 Cluster mapping
	 Before each call a visible server URL from the list is picked.
	 If none is visible, the last one in the list is used as a fallback.
  
	-------------------------------------------------------------*/
	
    public java.util.List listMessages(ph.net.telredex.Identity identity) throws ph.net.telredex.ServerException {
        // Every operation picks its URL again before delegating, so a server that stops being
        // visible is skipped on the next call.
        pickVisibleUrl();
        return super.listMessages(identity);
    } 
    
    public ph.net.telredex.Message receiveMessage(ph.net.telredex.Identity identity, String messageId) throws ph.net.telredex.ServerException {
        pickVisibleUrl();
        return super.receiveMessage(identity, messageId);
    }
    
    public void removeMessage(ph.net.telredex.Identity identity, String messageId) throws ph.net.telredex.ServerException {
        pickVisibleUrl();
        super.removeMessage(identity, messageId);
        return;
    }
    
    public ph.net.telredex.Message sendMessage(ph.net.telredex.Identity identity, ph.net.telredex.Message message) 
    		throws ph.net.telredex.ServerException {
        pickVisibleUrl();
        return super.sendMessage(identity, message);
    }

	protected void pickVisibleUrl() throws ph.net.telredex.ServerException {
	    // The list must be non-empty. With an empty list, the fallback index below is -1 and get
	    // throws.
	    ph.selrabex.Environment.checkMandatoryProperty(this, "serverUrlList");
        try {
			setUrl(ph.net.telredex.core.util.ConnectionUtils.getVisibleUrl(getServerUrlList()));
			if (getUrl() == null) {
				// If no URL answers, the last entry is used, so the call still goes out and fails
				// there with a server error.
				setUrl((String) getServerUrlList().get(getServerUrlList().size() -1));
			}
		} catch (IOException e) {
			// Wrapped so callers see only ServerException, as the Server contract requires.
			throw new ph.net.telredex.ServerException(e.getMessage(), e);
		}
	}
	
}
