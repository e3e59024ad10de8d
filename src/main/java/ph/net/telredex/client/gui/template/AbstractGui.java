/*
 * Base for GUI elements that wrap one SWT widget, holding an id, description, image path and
 * string table. Subclasses create the widget and register it with setWidget; until then
 * setEnabled, isEnabled and focus reject calls through checkControlDrawn. Widget disposal and the
 * update runnable go through syncExec, which runs them on the display thread and waits.
 */
package ph.net.telredex.client.gui.template;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

public abstract class AbstractGui implements GenericGui {
   protected transient StringTable strings;

   private String id;
   private String description;
   private Image image;
   private String imagePath;
   
   private transient Widget widget;
   private transient Runnable update;
   private transient StringTable guiStrings;

   public String getLabel () {
      // Looks the id up in the string table and converts it to upper camel case, so setStringTable
      // must have been called first.
      return GuiUtils.changeCase(strings.getString(getId()), CaseType.UPPER_CAMEL_CASE);
   }

   public String getId () {
      return id;
   }

   public void setId (String id) {
      this.id = id;
   }
   
   public void setEnabled (boolean enabled) {
      checkControlDrawn();
      // Children are switched first, then the widget itself; a widget that is neither Control,
      // ToolItem nor MenuItem is itself left as is.
      if (getWidget() instanceof Composite) {
         // children of a combo are left untouched
         if (!(getWidget() instanceof Combo)) {
            Control[] c = ((Composite) getWidget()).getChildren();
            for (int i = 0; i < c.length; i++)
               c[i].setEnabled(enabled);
         }
      } 
      
      if (getWidget() instanceof Control)
         ((Control) getWidget()).setEnabled(enabled);
      else if (getWidget() instanceof ToolItem)
         ((ToolItem) getWidget()).setEnabled(enabled);
      else if (getWidget() instanceof MenuItem)
         ((MenuItem) getWidget()).setEnabled(enabled);
   }

   public boolean isEnabled () {
      checkControlDrawn();
      if (getWidget() instanceof Control)
         return ((Control) getWidget()).isEnabled();
      else if (getWidget() instanceof ToolItem)
         return ((ToolItem) getWidget()).isEnabled();
      else if (getWidget() instanceof MenuItem)
         return ((MenuItem) getWidget()).isEnabled();
      // Any other widget type counts as disabled.
      return false;
   }
   
   public void focus () {
      checkControlDrawn();
      
      if (getWidget() instanceof Control)
         ((Control) getWidget()).forceFocus();      
   }

   public String getDescription () {
      return description;
   }

   public void setDescription (String description) {
      this.description = description;
   }

   public Image getImage () {
      // Created lazily and recreated if it was disposed; with a blank path the current field is
      // returned, possibly null.
      if (!StringUtils.isBlank(getImagePath()) && (image == null || image.isDisposed()))
         image = GuiUtils.createImage(getImagePath());
      return image;
   }

   public String getImagePath () {
      return imagePath;
   }

   public void setImagePath (String imagePath) {
      this.imagePath = imagePath;
   }
   
   public void dispose () {
      if (image != null && !image.isDisposed())
         GuiUtils.dispose(image);
      // The widget is disposed on the display thread, and the call waits for it.
      if (getWidget() != null && !getWidget().isDisposed())
         GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run () {
               getWidget().dispose();
            }
         });
   }
   
   public void setStringTable (StringTable strings) {
      this.strings = strings;
   }
   
   public void setUpdate (Runnable update) {
      this.update = update;
   }
   
   public void update () {
      // Without a runnable, update does nothing.
      if (update != null)
         GuiUtils.getDisplay().syncExec(update);
   }
   
   public String toString () {
      return getId();
   }
   
   protected StringTable getStringTable () {
      return strings;
   }
   
   protected Widget getWidget () {
      return widget;
   }
   
   protected void setWidget (Widget control) {
      this.widget = control;
   }
   
   protected void checkControlDrawn () {
      // Thrown before a widget has been set; the message comes from the Gui table and includes the
      // label.
      if (widget == null)
         throw new NullPointerException(getGuiStrings().getString("error.NOT_YET_DRAWN", getLabel()));      
   }
   
   protected StringTable getGuiStrings () {
      // Fetched once and cached for later calls.
      if (guiStrings == null)
         guiStrings = Environment.getStringTable("Gui");
      return guiStrings;
   }
}
