/*
 * Builds a modal SWT dialog that lists one message's header fields as read-only rows, with an OK
 * button that disposes it. open blocks in an event loop until the dialog is disposed. The
 * timestamp is parsed with the container's format, shifted by the local zone offset and shown in
 * the display format, and falls back to the raw string when it can't be parsed.
 */
package ph.net.telredex.store.gui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.Message;
import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.Environment;

/**
 * A panel that displays message properties.
 *
 */
public class MessagePropertiesPanel {
  
  /**
   * Built when the class loads, from the "timestampFormat" resource, so that resource must be set
   * in the container before this class is first used.
   */
  private static final SimpleDateFormat TIMESTAMP_FORMAT =
  	new SimpleDateFormat((String) Environment.getContainer().getResource("timestampFormat"));
  private static final SimpleDateFormat TIMESTAMP_DISPLAY_FORMAT =
  	new SimpleDateFormat(Environment.getString("MessageStoreGui", "MessageTablePanel.TIMESTAMP_DISPLAY_FORMAT"));

  private Message message;
  
  /**
   * Creates a new MessagePropertiesPanel object.
   * 
   * @param message The message.
   */
  public MessagePropertiesPanel(Message message) {
    this.message = message;
  }
  
  /**
   * Shows the dialog.
   * 
   */
  public void open() {
    Shell dialog = GuiUtils.createWindow(SWT.APPLICATION_MODAL |
      SWT.TITLE | SWT.DIALOG_TRIM, false);
    dialog.setText(Environment.getString("MessageStoreGui", "MessagePropertiesPanel.TITLE"));
    dialog.setLayout(new FormLayout());
    
    Group headerGrp = new Group(dialog, SWT.SHADOW_ETCHED_OUT);
    RowLayout layout = new RowLayout(SWT.VERTICAL);
    layout.fill = true;
    layout.spacing = 8;
    headerGrp.setLayout(layout);
    createLabel("MessageTablePanel.SENDER", message.getSender(), headerGrp);
    createLabel("MessageTablePanel.RECIPIENT", message.getRecipient(), headerGrp);
    createLabel("MessageTablePanel.MESSAGE_ID", message.getMessageId(), headerGrp);
    createLabel("MessageTablePanel.REF_TO_MESSAGE_ID", (String) message.getHeaderElement("REF_TO_MESSAGE_ID"), headerGrp);
    // Every "/?" and ".x" substring is removed from the type text. For example, "a/?b.x" is shown
    // as "ab".
    createLabel("MessageTablePanel.TYPE", message.getType().toString().
    	replaceAll("/\\?", "").replaceAll("\\.x", ""), headerGrp);
    String timestamp = (String) message.getHeaderElement("TIMESTAMP");
    Date d = null;
    // A null or badly formed timestamp makes parse throw, which leaves d null.
    try {
      d = TIMESTAMP_FORMAT.parse(timestamp);
    } catch (Exception e) {
      // Ignore.
    }
    if (d != null) {
	    Calendar c = Calendar.getInstance();
	    c.setTime(d);
	    // Adds the zone offset in effect at the message time. For example, 08:00 with a +08:00
	    // offset is shown as 16:00.
	    c.add(Calendar.MILLISECOND, c.getTimeZone().getOffset(d.getTime()));
	    d = c.getTime();
    }
    // If the timestamp could not be parsed, the header text is shown as it was received.
    createLabel("MessageTablePanel.TIMESTAMP", d == null ? timestamp : TIMESTAMP_DISPLAY_FORMAT.format(d), headerGrp);
    createLabel("MessagePropertiesPanel.CONVERSATION_ID", (String) message.getHeaderElement("CONVERSATION_ID"), headerGrp);
    createLabel("MessagePropertiesPanel.CPA_ID", (String) message.getHeaderElement("CPA_ID"), headerGrp);
    createLabel("MessagePropertiesPanel.SERVICE", (String) message.getHeaderElement("SERVICE"), headerGrp);
    createLabel("MessageTablePanel.DOCUMENT_ID", message.getDocumentId(), headerGrp);
    createLabel("MessageTablePanel.FILENAME", message.getFilename(), headerGrp);

    Button okB = new Button(dialog, SWT.PUSH);
    okB.setText(Environment.getString("Gui", "button.OK"));
    okB.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        GuiUtils.dispose(dialog);
      }
    });
    
    // The header group is inset from the dialog edges. The OK button sits 15 pixels below the
    // group and is centred by the two 50 percent attachments offset by 40.
    headerGrp.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), null,
     new FormAttachment(0, 8), new FormAttachment(100, -8)));
    okB.setLayoutData(GuiUtils.createFormData(new FormAttachment(headerGrp, 15),
     new FormAttachment(100, -10), new FormAttachment(50, -40), new FormAttachment(50, 40)));
    dialog.setDefaultButton(okB);
    
    // pack sizes the dialog to its rows before it is centred and opened.
    dialog.pack();
    GuiUtils.center(dialog);
    dialog.open();
    Display display = dialog.getDisplay();
    // Events are dispatched until OK or the window trim disposes the dialog, so open returns only
    // after it closes.
    while (!dialog.isDisposed()) {
      if (!display.readAndDispatch()) display.sleep();
    }
  }
  
  /**
   * Adds a label with a read-only text field to the parent.
   */
  private void createLabel(String label, String content, Composite parent) {
  	// Each row is its own FormLayout composite. The label runs from the left edge to the text, and
  	// the text starts at 40 percent of the width.
  	Composite c = new Composite(parent, SWT.NONE);
  	c.setLayout(new FormLayout());
  	Label l = new Label(c, SWT.NONE);
  	l.setText(Environment.getString("MessageStoreGui", label) + ":");
  	Text t = new Text(c, SWT.NONE);
  	// stripToEmpty shows null as an empty field and trims whitespace, so "  x " becomes "x".
  	t.setText(StringUtils.stripToEmpty(content));
  	t.setEditable(false);
  	l.setLayoutData(
  		GuiUtils.createFormData(new FormAttachment(0), null, new FormAttachment(0, 5), new FormAttachment(t)));
  	t.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), null, new FormAttachment(40), new FormAttachment(100, -5)));
  }
}
