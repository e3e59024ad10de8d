/*
 * A ThreadPoolExecutor that records task failures and reacts to the first by calling shutdownNow.
 * A submission the executor rejects is caught in execute; a task that ends by throwing is caught
 * in afterExecute. Both append the cause, or the throwable itself, to the error list. Counters for
 * queued and running tasks are raised in execute and beforeExecute and lowered in afterExecute,
 * and callers read the recorded errors through the getters.
 */
package ph.net.telredex.core.action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that records errors of its tasks and shuts down on the first one.
 */
public class ActionThreadPool extends ThreadPoolExecutor {

    private Throwable error;

    private List<Throwable> errorList = new ArrayList<Throwable>();

    private int activeThreadCount = 0;

    private int queuedThreadCount = 0;

    
    public ActionThreadPool(int corePoolSize, int maximumPoolSize) {
	// The queue holds at most maximumPoolSize waiting tasks, and threads above the core size end
	// after 10 idle seconds. With a maximum of 4, four tasks run and four wait, so the ninth
	// concurrent submission is rejected.
	super(corePoolSize, maximumPoolSize, 10, TimeUnit.SECONDS,
		new ArrayBlockingQueue<Runnable>(maximumPoolSize));

    }

    public void execute(Runnable command){
	try{
	    // Incremented before submitting, so the count also includes a task that the executor then
	    // rejects.
	    queuedThreadCount++;
	    super.execute(command);
	}
	catch(Throwable exception){
	    if (errorList==null) {
		errorList = new ArrayList<Throwable>();
	    }
	    if (exception instanceof Error) {
		error = exception.getCause();
	    } else if(exception instanceof RuntimeException) { 
		error = exception.getCause();
	    } else {
		error = exception;
	    }
	    errorList.add(error);
	    shutdownNow();
	}
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread,
     *      java.lang.Runnable)
     */
    protected void beforeExecute(Thread t, Runnable r) {
	activeThreadCount++;
	super.beforeExecute(t, r);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.ThreadPoolExecutor#afterExecute(java.lang.Runnable,
     *      java.lang.Throwable)
     */
    protected void afterExecute(Runnable runnable, Throwable exception) {
	activeThreadCount--;
	// Each finished task was counted once in execute and once in beforeExecute, so both counters
	// drop here.
	queuedThreadCount--;
	super.afterExecute(runnable, exception);
	if (exception != null) {
	    
	    if (errorList==null) {
		errorList = new ArrayList<Throwable>();
	    }
	    
	    // The cause is preferred, but the exception itself is kept when it has none, so this path
	    // never records null.
	    if (exception instanceof Error) {
		error = exception.getCause() != null ? exception.getCause() : exception;
	    } else if(exception instanceof RuntimeException) { 
		error = exception.getCause() != null ? exception.getCause() : exception;
	    } else {
		error = exception;
	    }
	    errorList.add(error);

	    // exception encountered, attempt to shutdown threads
	    shutdownNow();
	}
    }

    public Throwable getLastEncounteredError() {
	return error;
    }

    public boolean hasError() {
	// True once any failure was recorded, whether at submission or during a task.
	return (errorList!=null && errorList.size()>0) || error != null;
    }    
       
    public List<Throwable> getErrorList() {
    	return errorList;
    }
    
    public int getActiveThreadCount() {
	return activeThreadCount;
    }

    public int getQueuedThreadCount() {
	return queuedThreadCount;
    }

}
