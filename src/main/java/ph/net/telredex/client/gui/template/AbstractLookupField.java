/*
 * Base for form fields that show a list or a one-line text box of strings beside buttons that open
 * a lookup. The type decides the layout: SINGLE uses a text box, MULTI, ORDERED and ADD_REMOVE use
 * a multi-select list, ORDERED adds up and down arrows, and ADD_REMOVE adds a remove button.
 * Subclasses supply lookUp, which returns the chosen strings, or null to leave the field
 * unchanged. getValue always returns a String array and setValue takes a String or String array;
 * both need drawControl to have run first.
 */
package ph.net.telredex.client.gui.template;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.GuiUtils;

public abstract class AbstractLookupField extends Field {
   public static final String ORDERED = "ORDERED";
   public static final String SINGLE  = "SINGLE";
   public static final String MULTI   = "MULTI";
   public static final String ADD_REMOVE   = "ADD_REMOVE";
   
   /**
    * The inner text or list control; the outer composite is what setWidget registers.
    */
   protected transient Control widget;
   
   private int height;
   private String type;
   
   protected abstract List lookUp (Composite parent);
   
   protected void drawControl (Composite composite) throws SWTException {
      // MULTI is the default when no type was set.
      if (getType() == null)
         setType(MULTI);
      
      Composite group = new Composite(composite, SWT.NONE);
      setWidget(group);
      group.setLayout(new FormLayout());
      
      if (SINGLE.equals(getType())) 
         widget = new Text(group, SWT.SINGLE | SWT.BORDER);
      else 
         widget = new org.eclipse.swt.widgets.List(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (SINGLE.equals(getType()) ? 0 : SWT.H_SCROLL));  
      // Hovering sets the list's tooltip to the full row under the pointer, see showWholeText.
      widget.addListener(SWT.MouseHover, new Listener() {
         public void handleEvent (org.eclipse.swt.widgets.Event event) { 
            AbstractLookupField.this.showWholeText(event.x, event.y);
         }
      });
      
      final Button add = new Button(group, SWT.PUSH);
      // Height is at least 20 px for SINGLE and 70 px otherwise, so a height of 0 with MULTI
      // becomes 70.
      setHeight(Math.max(getHeight(), (SINGLE.equals(getType()) ? 20 : 70)));
      // The text or list fills from the left edge to 2 px before the add button, with a fixed
      // height.
      widget.setLayoutData(GuiUtils.createFormData(
            new FormAttachment(0),
            new FormAttachment(0, getHeight()),
            new FormAttachment(0),
            new FormAttachment(add, -2)));
   
      // The add button sits at the top right, 18 px square.
      add.setLayoutData(GuiUtils.createFormData(
            new FormAttachment(0),
            new FormAttachment(0, 18),
            new FormAttachment(100, -18),
            new FormAttachment(100)));
      
      if (ORDERED.equals(getType())) {
         final Button up = new Button(group, SWT.ARROW | SWT.UP);
         final Button down = new Button(group, SWT.ARROW | SWT.DOWN);
         Listener move = new Listener() {
            public void handleEvent (org.eclipse.swt.widgets.Event event) {
               org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) widget;
               int[] index = list.getSelectionIndices();
               // Pressing up with row 0 selected, or down with the last row selected, moves
               // nothing; binarySearch needs the indices in ascending order.
               if (Arrays.binarySearch(index, (event.widget == up ? 0 : list.getItemCount() - 1)) > -1)
                  event.doit = false;
               else {
                  // handle arrays of pre-sorted index
                  if (event.widget == up) {
                     // Rows move top to bottom so each lands in the slot the previous one left.
                     // With items A,B,C,D and rows 1 and 2 selected, B moves to 0 giving B,A,C,D,
                     // then C moves to 1 giving B,C,A,D, and rows 0 and 1 end up selected.
                     for (int i = 0; i < index.length; i++) {
                        String s = list.getItem(index[i]);
                        list.remove(index[i]);
                        index[i] = Math.max(index[i] - 1, 0);                     
                        list.add(s, index[i]);
                     }
                  } else {
                     // Going down, the loop starts from the last selected row so a moved row is
                     // never pushed again by the next one.
                     for (int i = index.length - 1; i >= 0; i--) {
                        String s = list.getItem(index[i]);
                        list.remove(index[i]);
                        index[i] = Math.min(index[i] + 1, list.getItemCount());
                        list.add(s, index[i]);
                     }
                  }
                  list.deselectAll();
                  list.select(index);                  
               }
            }
         };
         up.addListener(SWT.Selection, move);
         down.addListener(SWT.Selection, move);
         // Arrow buttons stack under the add button, 5 px apart, in the same 18 px column.
         up.setLayoutData(GuiUtils.createFormData(
            new FormAttachment(add, 5),
            new FormAttachment(up, 18),
            new FormAttachment(100, -18),
            new FormAttachment(100)));
         down.setLayoutData(GuiUtils.createFormData(
            new FormAttachment(up, 5),
            new FormAttachment(down, 18),
            new FormAttachment(100, -18),
            new FormAttachment(100)));
      } 
      
      // Any type other than the four constants throws IllegalArgumentException below, after the
      // controls have been created.
      if (ADD_REMOVE.equals(getType())) {
         final org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) widget;
         add.setText(getGuiStrings().getString("button.SHORT_ADD"));
         add.addListener(SWT.Selection, new Listener() {
            public void handleEvent (org.eclipse.swt.widgets.Event e) {
               List found = lookUp(e.display.getActiveShell());
               if (found == null)
                  return;
               // The TreeSet sorts and drops duplicates across the lookup result and the current
               // items.
               Set set = new TreeSet(found);
               String[] val = (String[]) (String[]) getValue();
               if (val != null)
                  set.addAll(Arrays.asList(val));
               list.setItems((String[]) (String[]) set.toArray(new String[0]));
            }
         });
         
         Button remove = new Button(group, SWT.PUSH);
         remove.setText(getGuiStrings().getString("button.SHORT_REMOVE"));
         remove.addListener(SWT.Selection, new Listener() {
            public void handleEvent (org.eclipse.swt.widgets.Event e) {
               // Removes every selected row at once.
               list.remove(list.getSelectionIndices());
            }
         });
         remove.setLayoutData(GuiUtils.createFormData(
            new FormAttachment(add, 5),
            new FormAttachment(remove, 18),
            new FormAttachment(100, -18),
            new FormAttachment(100)));
      } else if (SINGLE.equals(getType()) || MULTI.equals(getType()) || ORDERED.equals(getType())) {
         add.setText(getGuiStrings().getString("button.SHORT_BROWSE"));
         add.addListener(SWT.Selection, new Listener() {
            public void handleEvent (org.eclipse.swt.widgets.Event e) {
               // Browse replaces the whole value with the lookup result; a null result keeps the
               // current value.
               List l = lookUp(e.display.getActiveShell());
               if (l != null)
                  setValue(l.toArray(new String[0]));
            }
         });
      } else
         throw new IllegalArgumentException("Illegal type for " + getId() + " - " + getType());
   }
   
   public void validate () throws RuntimeException {
      // The validator gets the list items, or the text as a one-element list.
      if (getValidator() != null)
         getValidator().validate(widget instanceof org.eclipse.swt.widgets.List ? 
            Arrays.asList(((org.eclipse.swt.widgets.List) widget).getItems()) : 
            Collections.singletonList(((Text) widget).getText()));
   }

   public Object getValue () {
      checkControlDrawn();
      return widget instanceof org.eclipse.swt.widgets.List ?
         (Object) ((org.eclipse.swt.widgets.List) widget).getItems() :
         new String[] {((Text) widget).getText()};
   }

   public void setValue (Object value) {
      checkControlDrawn();
      if (value != null) {
         // A plain String becomes a one-element array, and any type other than String or String[]
         // fails the cast; a Text takes only the first element and is left untouched by an empty
         // array.
         String[] s = value instanceof String ? new String[] {(String) value} : (String[]) value; 
         if (widget instanceof org.eclipse.swt.widgets.List)
            ((org.eclipse.swt.widgets.List) widget).setItems(s);
         else if (s.length > 0)
            ((Text) widget).setText(s[0]);
         // update runs only when a non-null value was set.
         update();
      }
   }

   public int getHeight () {
      return height;
   }

   public void setHeight (int height) {
      this.height = height;
   }

   public String getType () {
      return type;
   }

   public void setType (String type) {
      this.type = type;
   }
   
   protected void showWholeText (int x, int y) {
      if (widget instanceof org.eclipse.swt.widgets.List) {
         org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) widget;
         // account for the scrolled-off rows above the visible area
         int index = list.getTopIndex() + y / list.getItemHeight();
         // Pointing below the last row sets no tooltip.
         if (list.getItemCount() > index) {
            String s = list.getItem(index); 
            list.forceFocus();
            list.setToolTipText(s);
         }
      }
   }
}
