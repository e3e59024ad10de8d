package ph.net.telredex.core.action;

import ph.selrabex.Environment;

/**
 * Implements a generic, abstract <code>Action</code>.
 *
 * Handles runtime exceptions.
 *
 */
public abstract class Action extends ActionProgressEvent {

	private transient Throwable error;
	private boolean cleanExit;

	/**
	 * Creates a new <code>Action</code> instance.
	 */
	public Action() {
		super();
	}
	
	/**
	 * Runs the action, with preparatory work.
	 */
	public final void run() {
		try {
			// Reset so a rerun counts as unfinished until it completes.
			cleanExit = false;
			error = null;

			validate();

			// add action as a resource to the container
			Environment.getContainer().setResource("activeAction", this);

			// allows showing of progress even at first call to setProgress()
			setMin(0);
			setProgress(0);

			execute();

			cleanup();
		}
		catch (Exception e) {
			// The cause is stored for getError, then wrapped because run cannot throw checked
			// exceptions.
			error = e;
			throw new RuntimeException(e.getMessage(), e);
		}
		finally {
			// remove action as a resource to the container
			Environment.getContainer().setResource("activeAction", null);

			// signal that action is about to end
			setProgress(Integer.MAX_VALUE);
		}

		// Reached only when validate, execute and cleanup all succeeded.
		cleanExit = true;
	}

	/**
	 * Cancels the action.
	 */
	public final void cancel() {
		// emit an event to signal cancellation
		raiseStopProgress();
	}

	/**
	 * Returns the error, if any, encountered while running the action.
	 * 
	 * @return Error.
	 */
	public Throwable getError() {
		// An action that neither failed nor finished gets a NOT_FINISHED error. Storing it makes
		// isCleanExit true from then on.
		if (!isCleanExit())
			error = new ActionException(Environment.getString("Core",
				"action.Action.NOT_FINISHED", getDescription()));
		return(error);
	}

	/**
	 * Whether the action has had a clean exit.
	 * 
	 * @return Whether the action has had a clean exit.
	 */
	public boolean isCleanExit() {
		// True for any finished run, failed or not; it does not mean success.
		return(error != null || cleanExit);
	}

	/**
	 * Validates the action.
	 * 
	 * @exception IllegalStateException Bad state for action.
	 */
	protected void validate()
			throws IllegalStateException {
	}

	/**
	 * Executes the action.
	 *
	 * @exception Exception if an error occurs.
	 */
	protected abstract void execute()
			throws Exception;

	/**
	 * Cleans up after the action.
	 *
	 * @exception Exception if an error occurs.
	 */
	protected void cleanup()
			throws Exception {
	}
}
