/*
 * Base task descriptor whose tasks by default need no internet connection.
 */
package ph.net.telredex.task;

public abstract class AbstractTaskDescriptor implements TaskDescriptor {
	public abstract String toString();
	
	public abstract String[] getProgressLabel();
	
	public boolean internetConnectionRequired() {
		return false;
	}	
}
