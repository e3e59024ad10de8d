package ph.net.telredex.client.gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JProgressBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionProgressEvent;
import ph.selrabex.Environment;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;

/**
 * The progress dialog to showup when actions are being performed from the
 * different window layers.
 */
public class ProgressDialog {

    /**
     * the system display used to manage interaction and context display.
     */
    private static final Display DISPLAY = GuiUtils.getDisplay();

    /**
     * the system color used to display the progress bar.
     */
    private static final org.eclipse.swt.graphics.Color swtFGColor = DISPLAY.getSystemColor(SWT.COLOR_LIST_SELECTION);

    /**
     * the system background display.
     */
    private static final org.eclipse.swt.graphics.Color swtBGColor = DISPLAY.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

    /**
     * the native foreground color.
     */
    private static final java.awt.Color fgColor = new java.awt.Color(
            swtFGColor.getRed(), swtFGColor.getGreen(), swtFGColor.getBlue());

    /**
     * the native background color.
     */
    private static final java.awt.Color bgColor = new java.awt.Color(
            swtBGColor.getRed(), swtBGColor.getGreen(), swtBGColor.getBlue());

    static {
        // register the progress event listener before this dialog is constructed
        // this informs clients when a progress event has happened and triggered.
        Environment.getContainer().addEventHandler(new EventHandler() {
            // Registered once when the class loads and kept for its lifetime. Events from other
            // actions are filtered out in setProgress.
            public void handle(Event event) {
                if (event instanceof ActionProgressEvent) {
                    setProgress((ActionProgressEvent)event);
                }
            }
        });
    }

    /**
     * indicates if the progress dialog is active or still running.
     */
    private static boolean running = false;

    /**
     * the shell used to manage the ui.
     */
    private static Shell dialog;

    /**
     * the counters to be maintained.
     */
    private static int[] counters;

    /**
     * the progress labels to maintain for this dialog.
     */
    private static String[] progressLabels;

    /**
     * the bars to display.
     */
    private static JProgressBar bars[];

    /**
     * the active operation.
     */
    private static Action source;

    /**
     * One label per progress level, shown above the bar with the same index.
     */
    private static Label[] label;

    /**
     * the title to maintain.
     */
    private String title;

    private boolean cancelled;

    /**
     * All dialog state is static, so only one dialog may exist at a time. The constructor sets
     * running, so a second call before disposal throws.
     */
    public static ProgressDialog getInstance(final Action source,
            final String title, final String progressLabels[]) {

        if (isRunning()) {
            throw new IllegalStateException(
                    Environment.getString("Gui", "ProgressDialog.ALREADY_RUNNING"));
        }
        return new ProgressDialog(source, title, progressLabels);
    }

    /**
     * Opens up the progress dialog.
     */
    public void open() {
        DISPLAY.syncExec(new Runnable() {
            public void run() {

                // create and assign a window
                dialog = GuiUtils.createWindow(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, false);
                dialog.addListener(SWT.Close, new Listener() {
                    public void handleEvent(org.eclipse.swt.widgets.Event e) {
                        // Vetoes the window close. The dialog only goes away through dispose once
                        // the action has stopped.
                        e.doit = false;
                    }
                });
                dialog.setLayout(new FormLayout());
                dialog.setText(title);

                RowLayout rl = new RowLayout(SWT.VERTICAL);
                rl.fill = true;
                rl.marginLeft = 10;
                rl.marginRight = 10;
                rl.marginTop = 10;
                rl.marginBottom = 5;
                rl.spacing = 10;
                Composite progressGrp = new Composite(dialog, SWT.NONE);
                progressGrp.setLayout(rl);

                // One label and one embedded Swing bar per initial progress label. Each bar stays
                // indeterminate until its first progress event.
                bars = new JProgressBar[progressLabels.length];
                label = new Label[progressLabels.length];
                for (int i = 0; i < progressLabels.length; i++) {
                    label[i] = new Label(progressGrp, SWT.NONE);
                    label[i].setText(progressLabels[i] + "...");
                    Composite barHolder = new Composite(progressGrp, SWT.EMBEDDED);
                    barHolder.setLayoutData(new RowData(250, 20));
                    Frame barFrame = SWT_AWT.new_Frame(barHolder);
                    barFrame.setLayout(new GridLayout(1, 1));
                    bars[i] = new JProgressBar();
                    bars[i].setForeground(fgColor);
                    bars[i].setBackground(bgColor);
                    barFrame.setBackground(bgColor);
                    barFrame.add(bars[i]);
                    bars[i].setIndeterminate(true);
                }

                // create a cancel butoon
                final Button cancelButton = new Button(dialog, SWT.PUSH);
                cancelButton.setText(Environment.getString("Gui", "button.CANCEL"));
                cancelButton.setLayoutData(GuiUtils.createFormData(
                        null, new FormAttachment(100, -5),
                        new FormAttachment(50, -40), new FormAttachment(50, 40)));
                cancelButton.addListener(SWT.Selection, new Listener() {
                    public void handleEvent(org.eclipse.swt.widgets.Event event) {

                        // wait for the action to cancel
                        dialog.setText(Environment.getString("Gui", "ProgressDialog.CANCELLING",
                                        dialog.getText()));
                        cancelButton.setEnabled(false);
                        // This only requests cancellation. runAction waits for the action to stop
                        // before disposing the window.
                        source.cancel();
                        cancelled = true;
                    }
                });

                // position the progress group
                progressGrp.setLayoutData(GuiUtils.createFormData(
                        new FormAttachment(0), new FormAttachment(cancelButton, -10),
                        new FormAttachment(0), new FormAttachment(100)));

                dialog.pack();
                GuiUtils.center(dialog);
                dialog.open();
            }
        });
        // counters is sized here, after the window is built. quietStart then blocks until the
        // action finishes.
        counters = new int[progressLabels.length];
        this.quietStart();
    }

    /**
     * Sets the progress for the given identifier.
     * @param actionProgress the non-<code>null</code> progress;
     */
    protected static void setProgress(final ActionProgressEvent actionProgress) {

        // tolerate null operations
        if (actionProgress == null || !actionProgress.isRootOf(source)) {
            // Events whose root is not the current action are ignored.
            return;
        }

        int progressLevel = actionProgress.getLevel();
        // A level deeper than any configured one grows counters and progressLabels so the summary
        // can list it. The added label slots are null.
        if (progressLevel + 1 > counters.length) {
            int counters[] = new int[progressLevel + 1];
            System.arraycopy(ProgressDialog.counters, 0, counters, 0, ProgressDialog.counters.length);
            ProgressDialog.counters = counters;

            String progressLabels[] = new String[progressLevel + 1];
            System.arraycopy(ProgressDialog.progressLabels, 0, progressLabels, 0, ProgressDialog.progressLabels.length);
            ProgressDialog.progressLabels = progressLabels;
        }

        final int index = (progressLevel < bars.length ? progressLevel : bars.length - 1);

        DISPLAY.asyncExec(new Runnable() {
            public void run() {
                // Values outside min..max, and events that arrive after disposal, are dropped.
                if (actionProgress.getProgress() > actionProgress.getMax()
                        || actionProgress.getProgress() < actionProgress.getMin()
                        || dialog.isDisposed()) {
                    // swallow any weird progress value
                    return;
                }
                DecimalFormat format = new DecimalFormat("#,##0");
                bars[index].setIndeterminate(false);
                String msg = (progressLevel < bars.length ? progressLabels[index]
                        : actionProgress.getDescription());
                label[index].setText(msg +
                        ": " + format.format(actionProgress.getProgress()) +
                        " of " + format.format(actionProgress.getMax()));
                bars[index].setValue(actionProgress.getProgress());
                bars[index].setMaximum(actionProgress.getMax());
                bars[index].setMinimum(actionProgress.getMin());

                // specifically treating the message import task event process
                // (only while the ImportMessageTask component has registered its strings)
                if (actionProgress.getProgress() > 0 &&
                        Environment.getStringTable("ImportMessageTask") != null &&
                        Environment.getString("ImportMessageTask",
                            "ImportMessageTaskDescriptor.PROGRESS_LABEL3").equals(progressLabels[progressLevel])) {
                    // For the import label each event's progress is added as a delta. Other levels
                    // count one per event while the counter is below the reported progress.
                    // Example: events 1,2,3 give 3.
                    counters[progressLevel] = counters[progressLevel] + actionProgress.getProgress();

                // count progress as long as the progress value is increasing
                } else if (actionProgress.getProgress() > 0 && counters[progressLevel] < actionProgress.getProgress()) {
                    counters[progressLevel]++;
                }
            }
        });
    }

    /**
     * Starts up the action and busy waits on the ui until the action completes.
     */
    public void quietStart() {
        this.runAction();
        // Pumps UI events so the dialog repaints and Cancel responds while the action runs on its
        // own thread. This returns once dispose has run.
        while (isRunning()) {
            if (!DISPLAY.readAndDispatch()) {
                DISPLAY.sleep();
            }
        }
    }

    /**
     * Returns a summary of the progress dialog.
     * @return a non-<code>null</code> tracking message.
     */
    public String getSummary() {
        DecimalFormat format = new DecimalFormat("#,##0");
        StringBuffer buffer = new StringBuffer();

        // append the error message
        if (source.getError() != null) {
            buffer.append(source.getError().getMessage()).append("\n");
        }

        // for each label entry
        buffer.append(title).append("\n");
        // One line per level, e.g. "      1,234 <label> completed.".
        for (int i = 0; i < counters.length; i++) {
            buffer.append("      ").append(format.format(counters[i])).append(" ").
                append(progressLabels[i]).append(" completed. ").append("\n");
        }
        return buffer.toString();
    }

    /**
     * Determines if a progress dialog is running currently.
     * @return a value of <code>true</code> if a progress dialog is running,
     * <code>false</code> otherwise.
     */
    public static boolean isRunning() {
        // Once a shell exists, its disposal decides. Before that, the flag set by the constructor
        // does.
        return (dialog != null ?
                !dialog.isDisposed() : ProgressDialog.running);
    }

    /**
     * Indicates if the progress dialog has been canceled.
     * @return <code>true</code> if the progress dialog was cancalled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Indicates if the action has a problem and needs to be notified to
     * the user.
     * @return <code>true</code> if the action encountered a problem while
     * running.
     */
    public boolean hasError() {
        return (source.getError() != null);
    }

    /**
     * Retrieves the error produced by this progress dialog.
     * @return the error, or <code>null</code> if there is none.
     */
    public Exception getError() {
        // Wraps the action's error, keeping its message and cause.
        return (source.getError() != null ?
                new Exception(source.getError().getMessage(),
                        source.getError()) : null);
    }

    /**
     * Represents this progress dialog.
     * @return a non-<code>null</code> identifier.
     */
    public String toString() {
        // represents this progress dialog
        return title;
    }

    /**
     * Starts the action and waits for it to stop working.
     */
    protected void runAction() {

        // create a thread to perform the given operation
        new Thread() {
            public void run() {

                try {
                    // The finally block disposes the window even if run throws. It first cancels,
                    // then polls every 500 ms until the action reports it has stopped.
                    source.run();

                } finally {

                    // informs the action that it should stop at the first
                    // available checkpoint.
                    source.cancel();
                    while (!source.hasStopped()) {
                        //busy wait for the action to stop
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {}
                    }

                    // dispose the window
                    dispose();
                }
            }
        }.start();
    }

    /**
     * disposes off the associated swt object.
     */
    protected synchronized void dispose() {
        GuiUtils.dispose(dialog);
        // Clearing the flag lets getInstance create the next dialog.
        ProgressDialog.running = false;
    }

    /**
     * Overwrites the static source and labels, so any earlier dialog's state is replaced.
     */
    protected ProgressDialog(final Action source, final String title, final String progressLabels[]) {
        ProgressDialog.source = source;
        ProgressDialog.progressLabels = progressLabels;
        this.title = title;
        this.cancelled = false;
        ProgressDialog.running = true;
    }
}
