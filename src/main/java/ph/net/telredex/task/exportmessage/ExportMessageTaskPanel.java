/*
 * Settings panel for an export task. draw fills the document type choices from the keys of the
 * container's "exportMappingsMap" and fills the target choices from the descriptor's format
 * constants. validate accepts a listed document type as typed, runs the standard field checks,
 * then builds a descriptor from the panel value. It rejects any pairing of a document type with a
 * target format that the descriptor does not allow. validate relies on draw having filled
 * docTypeList.
 */
package ph.net.telredex.task.exportmessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

import ph.net.telredex.Type;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.core.util.TypeUtils;
import ph.selrabex.Environment;

public class ExportMessageTaskPanel extends GroupPanel {

  /**
   * Holds the sorted type labels from the last draw, so validate can check membership.
   */
  private transient List docTypeList;

  public void draw(Control control) {

    super.draw(control);

    ChoiceField docType = (ChoiceField) getField("ExportMessageTaskPanel.DOCUMENT_TYPE");

    if (docType != null) {

      Iterator itr = ((Map) Environment.getContainer().getResource(
          "exportMappingsMap")).keySet().
          iterator();
      docTypeList = new ArrayList();

      while (itr.hasNext()) {

        Type t = (Type) itr.next();
        docTypeList.add(TypeUtils.typeToString(t, false));
      }

      // Sorted so the choice list appears alphabetically, whatever order the map's key set
      // returns.
      Collections.sort(docTypeList);
      docType.setItems((String[]) docTypeList.toArray(new String[] {}));
    }

    ChoiceField targetType = (ChoiceField) getField("ExportMessageTaskPanel.TARGET_TYPE");

    if (targetType != null) {

      // Underscores are shown as spaces for the three formats; FILE is listed unchanged.
      String[] s = { ExportMessageTaskDescriptor.CSV_FILE.replaceAll("_", " "),ExportMessageTaskDescriptor.XML_FILE.replaceAll("_", " "), 
          ExportMessageTaskDescriptor.HTML_FILE.replaceAll("_", " "), ExportMessageTaskDescriptor.FILE };

      targetType.setItems(s);
      // Defaults to the CSV entry unless the current value map already holds a target type.
      Object targetTypeValue = ExportMessageTaskDescriptor.CSV_FILE.replaceAll("_", " ");

      if (getValue() != null && getValue() instanceof Map) {

        Map values = (Map) getValue();

        if (values.containsKey("ExportMessageTaskPanel.TARGET_TYPE")) {

          targetTypeValue = ((String) values.get("ExportMessageTaskPanel.TARGET_TYPE")).
              replaceAll("_", " ");
        }
      }
      targetType.setValue(targetTypeValue);
    }
  }

  public void validate() throws FieldException {

    if (getField("ExportMessageTaskPanel.DOCUMENT_TYPE") != null) {

      String docType = (String) getField("ExportMessageTaskPanel.DOCUMENT_TYPE").getValue();

      // A listed type has its validator removed, so super.validate accepts it as chosen.
      if (docTypeList.contains(docType)) {
        getField("ExportMessageTaskPanel.DOCUMENT_TYPE").setValidator(null);
      }
    }

    super.validate();

    if (getField("ExportMessageTaskPanel.DOCUMENT_TYPE") != null) {

      ExportMessageTaskDescriptor t = new ExportMessageTaskDescriptor();
      t.setTaskDescriptor((Map) getValue());

      // A type with a format may not target FILE, and a type without a format may target only
      // FILE; each case throws a FieldException naming the type.
      if (t.getType().getFormat() != null && t.getTargetType().getFormat().equals(ExportMessageTaskDescriptor.FILE)) {

        throw new FieldException(Environment.getString("ExportMessageTask", 
            "ExportMessageTaskPanel.CANNOT_EXPORT_TO_FILE", 
            TypeUtils.typeToString(t.getType(), false)));

      } else if (t.getType().getFormat() == null && !t.getTargetType().getFormat().equals(ExportMessageTaskDescriptor.FILE)) {

        throw new FieldException(Environment.getString("ExportMessageTask", 
            "ExportMessageTaskPanel.EXPORT_TO_FILE_ONLY", 
            TypeUtils.typeToString(t.getType(), false)));
      }
    }
  }
}
