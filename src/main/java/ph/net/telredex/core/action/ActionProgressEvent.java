package ph.net.telredex.core.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ProgressEvent;

/**
 * Extends <code>ProgressEvent</code> to handle message processing.
 *
 */
public class ActionProgressEvent
		extends ProgressEvent {

	private transient List subActionList;
	private transient ActionProgressEvent parent;
	private transient boolean stopped;
	private transient String description;

	/**
	 * Creates a new <code>ActionProgressEvent</code> instance.
	 */
	public ActionProgressEvent() {
		// Minimum, maximum and progress start at Integer.MIN_VALUE until set. The source is set
		// afterwards because the object cannot pass itself to super.
		super(null, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		setSource(this);
	}

	public void setProgress(int progress) {
		super.setProgress(progress);

		// Every progress change is published to the container as this object.
		Environment.getContainer().raiseEvent(this);
	}

	/**
	 * True if an <code>ActionProgressEvent</code> (or any of its sub-progress
	 * action events) has been signalled to stop; false otherwise.
	 *
	 * @return true if stopped; false otherwise.
	 */
	public boolean hasStopped() {
		return(stopped);
	}

	/**
	 * Returns the level at which this action progress resides; 0 if
	 * this progress is the root progress, 1 if this progress is a child
	 * of the root progress, 2 if this progress is a child of a level 1
	 * progress, etc.
	 *
	 * @return Level of this progress.
	 */
	public int getLevel() {
		// Counts parent links, so a root returns 0.
		ActionProgressEvent p = getParent();
		int i = 0;
		while (p != null) {
			p = p.getParent();
			i++;
		}
		return(i);
	}

	/**
	 * Returns <code>true</code> if this progress bar is a sub-progress bar
	 * of the given progress bar; <code>false</code> otherwise.
	 *
	 * @param progress Progress bar.
	 *
	 * @return <code>true</code> if progress bar is at the root of this
	 * 	progress bar; <code>false</code> otherwise.
	 */
	public boolean isRootOf(ActionProgressEvent progress) {
		// Walks up to the root and compares by identity. A root compared with itself returns true.
		ActionProgressEvent p = this;
		while (p.getParent() != null) {
			p = p.getParent();
		}
		return(p == progress);
	}

	/**
	 * Returns the progress bar's description.
	 *
	 * @return Progress bar's description.
	 */
	public String getDescription() {
		// Falls back to the class name when no description was set.
		if (description == null)
			return(getClass().getName());
		return(description);
	}

	/**
	 * Sets the progress bar's description.
	 *
	 * @param description Progress bar's description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	protected List getSubActionList() {
		if (subActionList == null)
			subActionList = new ArrayList(0);
		return(subActionList);
	}

	protected void addSubActionList(ActionProgressEvent progressEvent) {
		// Adding locks the list, but stop() iterates it without that lock.
		synchronized (getSubActionList()) {
			getSubActionList().add(progressEvent);
		}
		progressEvent.setParent(this);
	}

	protected ActionProgressEvent getParent() {
		return(parent);
	}

	protected void setParent(ActionProgressEvent parent) {
		this.parent = parent;
	}

	/**
	 * Signals that all progress bars should be cancelled.
	 */
	protected void raiseStopProgress() {
		// only signal for the root progress bar
		if (getParent() != null) {
			// Cancellation always climbs to the root, so the whole tree stops, not just this
			// branch.
			getParent().raiseStopProgress();
		}
		else {
			// tell all subactions to stop as well
			stop();

			// notify the listeners of the cancellation
			CancelEvent c = new CancelEvent(this);
			c.setCancelled(hasStopped());
			Environment.getContainer().raiseEvent(c);
		}
	}

	/**
	 * Stops any running actions.
	 */
	private void stop() {
		// Children are stopped before this one, depth first.
		Iterator itr = getSubActionList().iterator();
		while (itr.hasNext()) {
			((ActionProgressEvent)itr.next()).stop();
		}
		this.stopped = true;
	}

}
