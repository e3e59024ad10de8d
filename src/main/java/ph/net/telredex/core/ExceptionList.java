package ph.net.telredex.core;

/**
 * The ExceptionList class holds a list of exceptions and reports
 * them together as a single exception.
 *
 */
public class ExceptionList extends java.lang.Exception {

  private java.util.List exceptionList;
  
  /**
   * The list must be non-null and hold only Throwables. It is kept by reference, not copied.
   */
  public ExceptionList(java.util.List exceptionList) {
		super();
		this.exceptionList = exceptionList;
	}
  
  public java.util.List getExceptionList() {
		return exceptionList;
	}
  
  /**
   * Combines the messages of all exceptions in this ExceptionList.
   */
  public String getMessage() {
    // nextIndex after next() is 1-based, so entries read "1 of 3: ...". A newline separates
    // entries, with none after the last.
    StringBuffer sb = new StringBuffer("ErrorList contains "+getExceptionList().size() +
    		" exception(s). See Log file for details.\n");
    java.util.ListIterator i = getExceptionList().listIterator();
    while (i.hasNext()) {
    	Throwable throwable = (Throwable) i.next();
    	sb.append((i.nextIndex()) + " of " + getExceptionList().size() + ": ");
    	sb.append(throwable.getMessage());
    	if (i.hasNext()) {
    		sb.append("\n");
    	}
    }
    return sb.toString();
  }
  
  /**
   * Returns the same text as getMessage().
   */
  public String getLocalizedMessage() {
    // Overridden so the localized form also lists every contained message.
    return getMessage();
  }
  
  /**
  * Returns the combined messages of all exceptions in this list.
  * @return  a string representation of this List
  */
  public String toString() {
    // Replaces Throwable's default, so no class-name prefix is printed.
    return getMessage();
  }
  
  /**
   * Prints this ExceptionList and all StackTraces of the
   * individual exceptions to an output stream.
   */
  public void printStackTrace(java.io.PrintStream s) {
    // Holding the stream lock keeps the header and all traces together when several threads print
    // at once. Only the contained traces are printed, not this exception's own.
    synchronized (s) {
    	s.println("ErrorList contains " +
            getExceptionList().size() + " exception(s):");
    	java.util.Iterator i = getExceptionList().iterator();
    	while (i.hasNext()) {
    		Throwable t = (Throwable) i.next();
    		t.printStackTrace(s);
    	}
    }
  }
  
  /**
   * Prints this ExceptionList and all StackTraces of the
   * individual exceptions to a PrintWriter.
   */
  public void printStackTrace(java.io.PrintWriter s) {
    // Same as the PrintStream variant, locking the writer instead.
    synchronized (s) {
    	s.println("ErrorList contains " +
            getExceptionList().size() + " exception(s):");
    	java.util.Iterator i = getExceptionList().iterator();
    	while (i.hasNext()) {
    		Throwable t = (Throwable) i.next();
    		t.printStackTrace(s);
    	}
    }
  } 
}
