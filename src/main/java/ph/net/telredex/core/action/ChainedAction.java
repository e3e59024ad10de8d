package ph.net.telredex.core.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.core.ExceptionList;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;

/**
 * Chains actions together.
 *
 */
public class ChainedAction extends Action {

	private List actions;
	private boolean stopOnError;

	/**
	 * Creates a new <code>ChainedAction</code> instance.
	 *
	 * @param actions A <code>List</code> of <code>Action</code> objects.
	 * @param stopOnError <code>true</code> if execution should stop
	 * 	if an exception occurs; <code>false</code>
	 * 	otherwise.
	 */
	public ChainedAction(List actions, boolean stopOnError) {
		// Copies the list, then makes each action a child so cancelling any one reaches all of
		// them.
		this.actions = new ArrayList(actions);

		// add sub actions to parent's sub action list
		Iterator i = actions.iterator();
		while (i.hasNext())
			addSubActionList((Action)i.next());

		this.stopOnError = stopOnError;
	}

	/**
	 * Creates a new <code>ChainedAction</code> instance.
	 *
	 * @param actions A <code>List</code> of <code>Action</code> objects.
	 */
	public ChainedAction(List actions) {
		// Stops at the first error by default.
		this(actions, true);
	}

	/**
	 * Returns list of chained actions.
	 *
	 * @return List of chained actions.
	 */
	public List getActions() {
		return(actions);
	}

	protected void execute()
			throws Exception {
		// The maximum is the number of actions; progress counts the ones processed.
		setMax(actions.size());

		// collect exceptions during run
		ArrayList errorList = new ArrayList(0);

		// execute each action
		ListIterator itr = actions.listIterator();
		while (itr.hasNext()) {
			try {
				Action action = (Action)itr.next(); 

				// synchronized actions cannot be run in parallel
				if (action instanceof SynchronizedAction) {
					// Polls every 200 ms until no synchronized action is running.
					while (SynchronizedAction.isRunning())
						Thread.sleep(200);
				}

				// run the action
				action.run();
			}
			catch (Exception e) {
				// With stopOnError the first exception ends the chain. Otherwise errors are
				// collected and thrown together as one ExceptionList after the loop.
				if (stopOnError)
					throw(e);
				else
					errorList.add(e);
			}

			// nextIndex equals the number processed so far, e.g. 2 after the second action.
			setProgress(itr.nextIndex());

			// stop message processing whenever user cancels a message action
			if (hasStopped()) {
				// The remaining actions are skipped, but errors collected so far are still thrown
				// below.
				CancelEvent cancel = new CancelEvent(this);
				cancel.setCancelled(true);
				Environment.getContainer().raiseEvent(cancel);
				break;
			}
		}

		// raise error list if at least one error was encountered
		if (errorList.size() > 0)
			throw(new ExceptionList(errorList));
	}

}
