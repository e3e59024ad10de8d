/*
 * Dialog panel for a multiple-export task. draw fills the document-type choice with the sorted
 * labels of the export mapping keys and keeps them for validate, so draw must run first. validate
 * drops the choice's own validator when the chosen label is one of those listed, then runs the
 * normal field checks. It then decodes the panel value through a descriptor to apply cross-field
 * rules. At least one target is required. Types that have a format may not target FILE, and types
 * without a format must include FILE.
 */
package ph.net.telredex.task.multiexportmessage;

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

public class MultipleExportMessageTaskPanel extends GroupPanel{
	private transient List docTypeList;

	public void draw(Control control){
		super.draw(control);
		ChoiceField docType = (ChoiceField) getField("MultipleExportMessageTaskPanel.DOCUMENT_TYPE");

		if(docType != null){
			Iterator itr = ((Map) Environment.getContainer().getResource("exportMappingsMap")).keySet().iterator();
			docTypeList = new ArrayList();
			
			while(itr.hasNext()){
				Type t = (Type) itr.next();
				docTypeList.add(TypeUtils.typeToString(t, false));
			}

			Collections.sort(docTypeList);
			docType.setItems((String[]) docTypeList.toArray(new String[0]));
		}
	}
	
	public void validate() throws FieldException{
		if(getField("MultipleExportMessageTaskPanel.DOCUMENT_TYPE") != null){
			String docType = (String) getField("MultipleExportMessageTaskPanel.DOCUMENT_TYPE").getValue();
			
			// A label from the list skips the field validator; any other value is still checked by
			// it.
			if(docTypeList.contains(docType))
				getField("MultipleExportMessageTaskPanel.DOCUMENT_TYPE").setValidator(null);
		}
		
		super.validate();
		if(getField("MultipleExportMessageTaskPanel.DOCUMENT_TYPE") != null){
			MultipleExportMessageTaskDescriptor t = new MultipleExportMessageTaskDescriptor();
			// Reuses the descriptor's map decoding, so the rules below see the same target list
			// the task would store.
			t.setTaskDescriptor((Map) getValue());

			if(t.getTargetTypeList() == null || t.getTargetTypeList().isEmpty()){
				throw new FieldException(Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskPanel.TARGET_REQUIRED"));
			}

			// Together with the next check, FILE is forbidden when the type has a format and
			// required when it has none; e.g. a formatless type with CSV and FILE passes, but CSV
			// alone fails.
			if(t.getType().getFormat() != null && t.getTargetTypeList().contains(MultipleExportMessageTaskDescriptor.FILE)){
				throw new FieldException(Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskPanel.CANNOT_EXPORT_TO_FILE", TypeUtils.typeToString(t.getType(), false)));
			}

			if(t.getType().getFormat() == null && !t.getTargetTypeList().contains(MultipleExportMessageTaskDescriptor.FILE)){
				throw new FieldException(Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskPanel.EXPORT_TO_FILE_ONLY", TypeUtils.typeToString(t.getType(), false)));
			}
		}
	}
}
