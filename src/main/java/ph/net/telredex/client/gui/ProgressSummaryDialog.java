package ph.net.telredex.client.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import ph.selrabex.Environment;

/**
 * A convenience class used to display progress summary dialogs.
 */
public class ProgressSummaryDialog {

    /**
     * Icons are scaled to 24x24 and created once for the class.
     */
    private static final Image ICON_ERROR = GuiUtils.createImage(
            GuiUtils.getDisplay().getSystemImage(SWT.ICON_ERROR).getImageData().scaledTo(24, 24));
    
    private static final Image ICON_INFO  = GuiUtils.createImage(
            GuiUtils.getDisplay().getSystemImage(SWT.ICON_INFORMATION).getImageData().scaledTo(24, 24));

    /**
     * the list of summaries to be displayed.
     */
    private final List summaryList = new ArrayList();

    /**
     * the title of this dialog.
     */
    private String title;

    /**
     * opens up the dialog containing the multiple summary labels.
     */
    public void open() {
        final Display display = GuiUtils.getDisplay();
        // With no open shells nothing is displayed, and the summaries are simply dropped.
        if (display.getShells().length == 0) {
            // headless mode. nothing can be displayed.
            return;
        }
        final Shell dialog = GuiUtils.createWindow(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, false);
        dialog.setLayout(new FormLayout());

        // create a scroller content
        final ScrolledComposite scrollComposite = new ScrolledComposite(dialog,
                SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // A single-column grid, one row per summary, in the order they were added.
        final Composite parent = new Composite(scrollComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.numColumns = 1;
        layout.verticalSpacing = 10;
        parent.setLayout(layout);
        scrollComposite.setContent(parent);
        // Together with setMinSize, the content stretches to fill the window, and scrollbars
        // appear only when the window is smaller than the content.
        scrollComposite.setExpandVertical(true);
        scrollComposite.setExpandHorizontal(true);

        // add each summary as a sub-row
        for (Iterator itr = summaryList.iterator(); itr.hasNext(); ) {
            Summary summary = (Summary)itr.next();
            this.createSummary(parent, summary);
        }

        // Measured after all rows are created. Summaries added later do not change this size.
        Point p = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        scrollComposite.setMinSize(p);

        // create an ok button
        final Button okB = new Button(dialog, SWT.PUSH);
        okB.setText(Environment.getString("Gui", "button.OK"));
        okB.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
                GuiUtils.dispose(dialog);
            }
        });

        // position accordingly
        scrollComposite.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(0, 5), new FormAttachment(okB, -15),
                new FormAttachment(0, 8), new FormAttachment(100, -8)));
        okB.setLayoutData(GuiUtils.createFormData(
                null, new FormAttachment(100, -10),
                new FormAttachment(50, -40), new FormAttachment(50, 40)));

        dialog.setDefaultButton(okB);
        // Content size plus room for the border and button, capped at 350x250. Example: content
        // 200x100 gives 250x220; content 400x300 gives 350x250 and scrolls.
        dialog.setSize(Math.min(p.x + 50, 350), Math.min(p.y + 120, 250));
        // A null title shows as empty.
        dialog.setText(StringUtils.stripToEmpty(title));
        GuiUtils.center(dialog);
        dialog.open();

        // Blocks until the dialog is disposed by OK or by closing the window.
        while (!dialog.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Sets the title of this progress dialog.
     * @param title a title to be maintained by the dialog.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Adds a compound information to this progress dialog.
     * @param type a non-<code>null</code> type of summary information.
     * @param message a non-<code>null</code> message to display as part of this information.
     */
    public void addSummary(final AlertType type, final String message) {
        // Summaries appear in the order they are added, and only on the next open.
        this.summaryList.add(new Summary(type, message));
    }

    /**
     * Creates a summary information for the parent progress dialog.
     * @param parent a non-<code>null</code> parent where summary information
     * needs to be created.
     * @param summary the summarization to be displayed.
     */
    protected void createSummary(final Composite parent, final Summary summary) {

        // create a row
        final Composite holder = new Composite(parent, SWT.NONE);
        holder.setLayout(new FormLayout());

        // add the icon and text
        final Label icon = new Label(holder, SWT.NONE);
        icon.setImage(summary.getIcon());
        final Label text = new Label(holder, SWT.WRAP);
        text.setText(summary.getSummary());

        icon.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(0, 5), null, new FormAttachment(0, 5), null));
        // The text starts 15 px right of the icon and wraps at the row's right edge.
        text.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(0, 5), null, new FormAttachment(icon, 15), new FormAttachment(100, -5)));
    }

    /**
     * Represents a summary compound information.
     */
    protected class Summary {

        /**
         * the type of this message.
         */
        private final AlertType type;

        /**
         * the text to display.
         */
        private final String summary;

        /**
         * creates a summary information for this progress dialog.
         * @param type it's message type.
         * @param summary the text to display.
         */
        public Summary(final AlertType type, final String summary) {
            this.type = type;
            this.summary = summary;
        }

        /**
         * retreives the summary information.
         * @return a non-<code>null</code> summary information.
         */
        public String getSummary() {
            return summary;
        }

        /**
         * Retrieves the icon matching the alert type.
         * @return the icon, or <code>null</code> for other alert types.
         */
        public Image getIcon() {
            // Any other type, including null, gives no icon.
            return (AlertType.ERROR == type ? ICON_ERROR :
                    (AlertType.INFORMATION == type ? ICON_INFO : null));
        }
    }
}
