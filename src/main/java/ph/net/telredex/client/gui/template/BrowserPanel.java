/*
 * Shows HTML content or a URL in an SWT Browser inside a resizable window with Close and Print
 * buttons. Title and content may be set before or after draw. The setters store the value and push
 * it to the live widgets when they exist, and draw applies whatever content and title were stored.
 * setUrl and print do their work only after draw has created the browser.
 */
package ph.net.telredex.client.gui.template;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;

public class BrowserPanel extends DialogPanel {

  private transient String title;
  private transient String content;
  private transient Browser browser;
  
  public BrowserPanel() {}

  public void draw() {
    dialog = GuiUtils.createWindow(this, SWT.SHELL_TRIM, true);
    dialog.setSize(640, 480);
    dialog.setLayout(new FormLayout());

    browser = new Browser(dialog, SWT.NONE);
    Button close = new Button(dialog, SWT.PUSH);
    Button print = new Button(dialog, SWT.PUSH);
    Label line = new Label(dialog, SWT.HORIZONTAL | SWT.SEPARATOR);
    
    close.setText(getGuiStrings().getString("button.CLOSE"));
    print.setText(getGuiStrings().getString("button.PRINT"));
    
    close.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        dialog.close();
      }
    });
    print.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        print();
      }
    });

    // The browser fills the window down to 5 pixels above the separator, which sits 5 pixels above
    // Close. Both buttons sit 10 pixels above the bottom edge: Close is right-aligned and 80
    // pixels wide (100%-100 to 100%-20), and Print runs from 20 to 100.
    browser.setLayoutData(GuiUtils.createFormData(
        new FormAttachment(0), 
        new FormAttachment(line, -5), 
        new FormAttachment(0), 
        new FormAttachment(100)));
    close.setLayoutData(GuiUtils.createFormData(
        null, 
        new FormAttachment(100, -10), 
        new FormAttachment(100, -100), 
        new FormAttachment(100, -20)));
    print.setLayoutData(GuiUtils.createFormData(
        null, 
        new FormAttachment(100, -10), 
        new FormAttachment(0, 20), 
        new FormAttachment(0, 100)));
    line.setLayoutData(GuiUtils.createFormData(
        null, 
        new FormAttachment(close, -5), 
        new FormAttachment(0), 
        new FormAttachment(100)));
    setWidget(dialog);

    // Content set before draw is applied here, and blank content leaves the browser empty.
    if (!StringUtils.isBlank(getContent())) {
      browser.setText(getContent());
    }

    dialog.setText(getTitle());
  }
  
  public void setContent(String content) {
    this.content = content;
    if (browser != null) {
      browser.setText(content);
    }
  }

  /**
   * Before draw the URL is dropped, not stored.
   */
  public void setUrl(String url) {
    if (browser != null) {
      browser.setUrl(url);
    }
  }

  public String getContent() {
    // Null content reads as an empty string, so the isBlank check in draw needs no null test.
    return StringUtils.stripToEmpty(content).trim();
  }

  public String getTitle() {
    return StringUtils.stripToEmpty(title).trim();
  }

  public void setTitle(String title) {
    this.title = title;
    if (dialog != null) {
      dialog.setText(title);
    }
  }
  
  protected void print() {
    // Reached when print is called before draw.
    if (browser == null) {
      GuiUtils.raiseErrorEvent(this, 
          getGuiStrings().getString("BrowserPanel.error.NOT_INITIALIZED"), 
          new NullPointerException("browser"));
      return;
    }
    // The print command is a script taken from the string table and run in the page. execute
    // returns false when the browser could not run it, which raises an alert.
    boolean success = 
      browser.execute(getGuiStrings().getString("BrowserPanel.PRINT_COMMAND"));
    if (!success) {
      GuiUtils.createAlert(AlertType.ERROR, 
           AlertButtonType.OK, getGuiStrings()
           .getString("BrowserPanel.error.PRINT_UNSUCCESSFUL"));
    }
  }
  
}
