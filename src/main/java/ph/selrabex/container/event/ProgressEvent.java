/*
 * Event carrying a progress value together with its lower and upper bound, all settable after
 * construction. Nothing checks that progress lies between min and max, so the end marker
 * Integer.MAX_VALUE can be sent with any bounds.
 */
package ph.selrabex.container.event;

/**
 * A <code>ProgressEvent</code> tells the progress of its source between a
 * minimum and a maximum; a progress of <code>Integer.MAX_VALUE</code> marks
 * the end.
 * @see AbstractEvent
 */
public class ProgressEvent extends AbstractEvent {

    // Local data
    private int min;
    private int max;
    private int progress;

    /**
     * Arguments are stored as given in the order min, max, progress; since all three are int,
     * passing them in the wrong order still compiles.
     */
    public ProgressEvent(Object source, int min, int max, int progress) {
        super(source);
        this.min = min;
        this.max = max;
        this.progress = progress;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String toString() {
        // Progress 40 with bounds 0 and 100 prints "40 [0, 100]".
        return progress + " [" + min + ", " + max + "]";
    }

    /**
     * Gets the value of this <code>ProgressEvent</code> as a
     * <code>PROGRESS</code> <code>String</code>.
     * @return	<code>PROGRESS</code>
     */
    public String stringValue() {
        return "PROGRESS";
    }
}
