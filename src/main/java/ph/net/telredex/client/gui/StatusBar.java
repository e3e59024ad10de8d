/*
 * Builds a one-line status bar of three labels split by vertical separators and updates them from
 * container events and direct calls. The setter methods push text onto the SWT display thread with
 * syncExec, so callers need not be on that thread. An InfoEvent writes its text into label2 and
 * remembers the event's source; a later ProgressEvent from that same source reporting
 * Integer.MAX_VALUE writes the last side status back into label2 and forgets the source. Getting
 * or setting a value is not supported.
 */
package ph.net.telredex.client.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import ph.net.telredex.client.gui.template.AbstractGui;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.ProgressEvent;

public class StatusBar extends AbstractGui implements EventHandler {
   private Label label1;
   private Label label2;
   private Label label3;
   private Composite composite;
   private Object lastSource;
   private String lastSideStatus;
   
   public void draw (Composite parent) {
      composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new FormLayout());
      label1 = new Label(composite, SWT.NONE);
      Label sep1 = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
      label2 = new Label(composite, SWT.NONE);
      Label sep2 = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
      label3 = new Label(composite, SWT.NONE);
      FontData fontData = label3.getFont().getFontData()[0];
      // Bold copy of the label's current font; label3 is also drawn in the system red.
      Font f = GuiUtils.createFont(fontData.getName(), fontData.getHeight(), SWT.BOLD);
      label3.setFont(f);
      label3.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
      
      // Only label1 is attached on the left, 10 px in, so it stretches to fill whatever the chain
      // on its right leaves.
      label1.setLayoutData(GuiUtils.createFormData(
         new FormAttachment(0),
         new FormAttachment(100),
         new FormAttachment(0, 10),
         new FormAttachment(sep1, -5)));
      // The remaining controls are attached only on their right side, each 5 px left of its
      // neighbour, so they keep their preferred width and stack leftwards from label3.
      sep1.setLayoutData(GuiUtils.createFormData(
         new FormAttachment(0),
         new FormAttachment(100),
         null,
         new FormAttachment(label2, -5)));
      label2.setLayoutData(GuiUtils.createFormData(
         new FormAttachment(0),
         new FormAttachment(100),
         null,
         new FormAttachment(sep2, -5)));
      sep2.setLayoutData(GuiUtils.createFormData(
         new FormAttachment(0),
         new FormAttachment(100),
         null,
         new FormAttachment(label3, -5)));
      // label3 ends 10 px before the right edge of the bar.
      label3.setLayoutData(GuiUtils.createFormData(
         new FormAttachment(0),
         new FormAttachment(100),
         null,
         new FormAttachment(100, -10)));
   }
   
   public void handle (Event event) {
      if (event instanceof InfoEvent) {
         setSideLabel(event.toString());
         lastSource = event.getSource();
         composite.layout();
      } else if (event instanceof ProgressEvent && event.getSource() == lastSource) {
         // Only the progress value Integer.MAX_VALUE acts; other progress from the tracked source
         // is ignored, and progress from any other source never reaches this check.
         if (((ProgressEvent) event).getProgress() == Integer.MAX_VALUE) {
            GuiUtils.getDisplay().syncExec(new Runnable() {
               public void run () {
                  StatusBar.this.label2.setText(StatusBar.this.lastSideStatus);
                  composite.layout();
               }
            });
            // Cleared so further progress events are ignored until the next InfoEvent sets a
            // source.
            lastSource = null;
         }
      }
   }
   
   public void setMainLabel (final String text) {
      GuiUtils.getDisplay().syncExec(new Runnable() {
         public void run () {
            label1.setText(text);
         }
      });
   }
   
   /**
    * Writes label3, the bold red label at the right end, and lays the bar out again since its
    * width may change.
    */
   public void setMiddleLabel (final String text) {
      GuiUtils.getDisplay().syncExec(new Runnable() {
         public void run () {
            label3.setText(text);
            composite.layout();
         }
      });
   }
   
   public void setSideLabel (final String text) {
      // Stored before the UI update so getLastSideStatus and the progress handling see the new
      // text at once.
      lastSideStatus = text;
      GuiUtils.getDisplay().syncExec(new Runnable() {
         public void run () {
            label2.setText(text);
            composite.layout();
         }
      });
   }
   
   public String getLastSideStatus () {
      return lastSideStatus;
   }
   
   /**
    * The bar holds no single value, so both value accessors throw.
    */
   public void setValue (Object value) {
      throw new UnsupportedOperationException();
   }
   
   public Object getValue () {
      throw new UnsupportedOperationException();
   }
}
