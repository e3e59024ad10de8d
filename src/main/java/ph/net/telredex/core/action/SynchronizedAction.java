package ph.net.telredex.core.action;

import ph.selrabex.Environment;

/**
 * A class that execute action with synchronized lock. This class ensures that at
 * anytime, only one action instance is running. Otherwise, an ActionAlreadyRunning 
 * Exception will be thrown.
 */
public abstract class SynchronizedAction extends Action {

    /** Internal locking object */
    private static final Object LOCK = new Object();

    /** Internal running flag */
    private static Boolean running = Boolean.FALSE;

    /**
     * Returns true if an action subclass instance is running or not.
     * @return true if an action subclass instance is running or not.
     */
    public static boolean isRunning() {
        // The flag is static, so this reports a running instance of any subclass.
        return running.booleanValue();
    }
    
    /**
     * Called to execute this action. It will attempt to lock the action before 
     * calling the method to execute the action.
     * @throws Exception if method 'executeSynchronized' throws or an action is already running.
     */
    protected final void execute() throws Exception {
        // Because the flag is static, a running instance of any subclass blocks every other one.
        synchronized (LOCK) {
            if (running.booleanValue()) {
                throw new ActionAlreadyRunningException(Environment.getString(
                    "Core", "action.SynchronizedAction.ACTION_BUSY"));
            }
            running = Boolean.TRUE;
        }

        // The flag is cleared in finally, so a failing executeSynchronized does not leave it set.
        try {
            executeSynchronized();
        }
        finally {
            synchronized (LOCK) {
                running = Boolean.FALSE;
            }
        }
    }

    /**
     * Performs the work of this action while the lock is held.
     * @throws Exception if an exception was thrown while executing.
     */
    protected abstract void executeSynchronized() throws Exception;

}
