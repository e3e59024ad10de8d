/*
 * Lets a form field hold a byte array that the user loads from a file, saves to a file, or opens
 * in an outside viewer. draw replaces the three configured buttons with commands that call
 * doImport, doExport and doView, so draw has to run before setValue or any enable setter. Import
 * and export go through selectFile, which remembers a folder per command id. Viewing writes the
 * content, or its transformed form, to a temporary file and launches it. Failures in these actions
 * are reported as error events, not thrown.
 */
package ph.net.telredex.client.gui.template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TransformValue;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ByteArrayManager;

public class ImportExportField extends ButtonField
{
  /**
   * File dialog filter patterns; doView also takes the viewing extension from the first one, so it
   * needs at least one entry that contains a dot.
   */
  private String[] extensions;
  private String title;
  private transient Command importCmd;
  private transient Command exportCmd;
  private transient Command viewCmd;
  /**
   * The field's data: null, a byte[] or a byte[][]. draw and setValue enable export and view only
   * when it is non-null.
   */
  private transient Object value;
  /**
   * Converts the value into a byte[] for viewing when no program is associated with the extension.
   */
  private transient TransformValue transformValue;
  private transient String viewExtension;
  
  public void draw(Composite composite)
  {
    // Needs at least three buttons in the map; in its iteration order they lend their style and id
    // to import, export and view in turn.
    List l = new ArrayList(getButtonMap().values());
    importCmd = new Command()
    {
      public void run()
      {
        doImport();
      }
    };
    importCmd.setStyle(((Command)l.get(0)).getStyle());
    importCmd.setId(((Command)l.get(0)).getId());
    importCmd.setStringTable(getStringTable());
    exportCmd = new Command()
    {
      public void run()
      {
        doExport();
      }
    };
    exportCmd.setStyle(((Command)l.get(1)).getStyle());
    exportCmd.setId(((Command)l.get(1)).getId());
    exportCmd.setStringTable(getStringTable());
    
    viewCmd = new Command()
    {
      public void run()
      {
        doView();
      }
    };
    viewCmd.setStyle(((Command)l.get(2)).getStyle());
    viewCmd.setId(((Command)l.get(2)).getId());
    viewCmd.setStringTable(getStringTable());
    // The configured buttons are dropped so that only the three wired commands are drawn.
    getButtonMap().clear();
    addButton(importCmd);
    addButton(exportCmd);
    addButton(viewCmd);
    
    // Each drawing starts empty, so export and view begin disabled.
    value = null;
    super.draw(composite);
    exportCmd.setEnabled(getValue() != null);
    viewCmd.setEnabled(getValue() != null);
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
    exportCmd.setEnabled(getValue() != null);
    viewCmd.setEnabled(getValue() != null);
    update();
  }
  
  public boolean isExportable()
  {
    return exportCmd.isEnabled();
  }
  
  public void setExportable(boolean exportable)
  {
    exportCmd.setEnabled(exportable);
  }
  
  public boolean isViewable()
  {
    return viewCmd.isEnabled();
  }
  
  public void setViewable(boolean viewable)
  {
    viewCmd.setEnabled(viewable);
  }
  
  public boolean isEnabled()
  {
    return importCmd.isEnabled();
  }
  
  public void setEnabled(boolean enabled)
  {
    importCmd.setEnabled(enabled);
    // All three commands follow the flag, so setEnabled(true) enables export and view even while
    // the value is null.
    setExportable(enabled);
    setViewable(enabled);
  }
  
  public String[] getExtensions()
  {
    return extensions;
  }

  public void setExtensions(String[] extensions)
  {
    this.extensions = extensions;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getViewExtension()
  {
    return viewExtension;
  }

  public void setViewExtension(String viewExtension)
  {
    this.viewExtension = viewExtension;
  }

  public TransformValue getTransformValue()
  {
    return transformValue;
  }

  public void setTransformValue(TransformValue transformValue)
  {
    this.transformValue = transformValue;
  }

  protected void doImport()
  {
    try
    {
      String filename = selectFile(SWT.OPEN);
      // A cancelled dialog yields an empty name, which leaves the current value untouched.
      if (!StringUtils.isBlank(filename))
        setValue(ByteArrayManager.getInstance().load(filename));
    }
    catch (Exception ex)
    {
      GuiUtils.raiseErrorEvent(this, getGuiStrings()
        .getString("error.IMPORTING", getStringTable().getString(getId())), ex);
    }
  }

  /**
   * For a byte[][] value, element 0 is the file name, decoded with the platform charset, which the
   * dialog offers. Element 1 is the content. Any other type raises ClassCastException, which is
   * reported as an error event.
   */
  protected void doExport()
  {
    try
    {
      byte[] b = null;
      // The dialog opens before the value's type is checked, so an unsupported value is reported
      // only after a file has been picked.
      String filename = selectFile(SWT.SAVE);
      if (getValue() instanceof byte[][])
      {
        b = ((byte[][])getValue())[1];
      }
      else if (getValue() instanceof byte[])
      {
        b = (byte[])getValue();
      }
      else
        throw new ClassCastException();
      // Nothing is written when the dialog was cancelled.
      if (!StringUtils.isBlank(filename))
        ByteArrayManager.getInstance().save(filename, b);
    }
    catch (Exception ex)
    {
      GuiUtils.raiseErrorEvent(this, getGuiStrings()
        .getString("error.EXPORTING", getStringTable().getString(getId())), ex);
    }
  }

  /**
   * The extension comes from the first filter, from its last dot on. For example, "*.pdf" gives
   * ".pdf". A filter with no dot throws, and this is reported as an error event. A byte[][] value
   * is viewed by its content, element 1.
   */
  protected void doView()
  {
    try
    {
      Object content = getValue() instanceof byte[][] ? ((byte[][])getValue())[1] : getValue();
      // A null or empty extensions array throws here and is reported as an error event.
      String ext = getExtensions()[0];
      ext = ext.substring(ext.lastIndexOf("."), ext.length());
      // With an associated program the raw bytes are shown. Otherwise the transformed value is
      // shown, using the view extension or else the first filter's.
      if (Program.findProgram(ext) != null)
        viewFile((byte[])content, ext);
      else if (getTransformValue() != null)
      {
        ext = getViewExtension() == null ? ext : getViewExtension();
        viewFile((byte[])getTransformValue().transformValue(content), ext);
      }
      else
      {
        // On Windows a missing association ends in an alert; elsewhere the raw content goes to the
        // configured open command anyway.
        if (Application.isWindows())
          GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, getGuiStrings()
            .getString("error.NO_ASSOCIATED_PROGRAM"));
        else
          viewFile((byte[])content, ext);
      }
    }
    catch (Exception e)
    {
      GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.VIEWING",
        getStringTable().getString(getId())), e);
    }
  }

  protected void viewFile(byte[] file, String extension) throws IOException
  {
    // Errors are reported here, so no IOException from the signature reaches doView.
    try
    {
      // The current time in milliseconds starts the name and the extension ends it, so the viewer
      // can recognise the type.
      File f = File.createTempFile(Long.toString(System.currentTimeMillis()), extension);
      ByteArrayManager.getInstance().save(f, file);
      // Windows opens the file through its association; other systems run the command named by the
      // OpenProgram string, with the path as its argument.
      if (Application.isWindows())
        Program.launch(f.getAbsolutePath());
      else
      {
        String[] processCommand = new String[] {
          getGuiStrings().getString("template.ImportExportField.OpenProgram"),
            f.getAbsolutePath()};
        Process proc = Runtime.getRuntime().exec(processCommand);
        // Its output is read in the background, so the dialog goes on while the viewer runs.
        GuiUtils.raiseErrorOutput(this, proc, Arrays.toString(processCommand));
      }
      // The file stays until the JVM exits, so it is still there while the viewer reads it.
      f.deleteOnExit();
    }
    catch (Exception e)
    {
      GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.VIEWING",
        getStringTable().getString(getId())), e);
    }
  }

  /**
   * Returns the chosen path, or an empty string when cancelled, since a null from open is stripped
   * to empty.
   */
  private String selectFile(int style)
  {
    FileDialog fd = new FileDialog(GuiUtils.getDisplay().getActiveShell(), style);
    if (extensions != null && extensions.length > 0)
      fd.setFilterExtensions(extensions);
    if (!StringUtils.isBlank(getTitle()))
      fd.setText(getTitle());
    // Import and export each remember their own last folder, keyed by command id.
    String id = style == SWT.OPEN ? importCmd.getId() : exportCmd.getId();
    fd.setFilterPath(GuiUtils.getLastPath(id));
    if (style == SWT.SAVE && getValue() instanceof byte[][])
      fd.setFileName(new String(((byte[][])getValue())[0]));
    String file = StringUtils.stripToEmpty(fd.open());
    // The folder is remembered only when a file was chosen.
    if (!StringUtils.isBlank(file))
      GuiUtils.setLastPath(id, file);
    return file;
  }
}
