package ph.net.telredex.task;

import java.util.Map;

import ph.net.telredex.core.action.Action;

/**
 * The toString value is also the key under which asMap() is stored in the task panel's value map.
 */
public interface TaskDescriptor {
	/*
	 * Converts the task descriptor into a map.
	 */
	public Map asMap();

	/*
	 * Loads this task descriptor from a map.
	 */
	public void setTaskDescriptor(Map map);

	/*
	 * Returns an action representation of this task descriptor
	 */
	public Action getAction();

	/*
	 * Returns a string representation of this task descriptor which will be
	 * used as this task identification.
	 */
	public String toString();

	/*
	 * Returns a progress label representation of this task descriptor 
	 * @return	a progress label [0]: label, [1]: tooltip.
	 */
	public String[] getProgressLabel();

	/*
	 * Returns true if this task requires the internet, otherwise false.
	 */
	public boolean internetConnectionRequired();
}
