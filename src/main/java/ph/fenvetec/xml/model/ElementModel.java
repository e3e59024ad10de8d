/*
 * Contract for renderable XML models: prefix access, attribute and element descriptor lists, the
 * tag alias, and simple-type and emptiness flags.
 */
package ph.fenvetec.xml.model;

import java.io.Serializable;
import java.util.List;

public interface ElementModel extends Serializable {
	
	public String getPrefix();
	public void setPrefix(String prefix);
	
	public List<ModelDescriptor> getAttributeDescriptor();
	public List<ModelDescriptor> getElementDescriptor();
	public String getNodeAlias();
	
	public boolean isSimpleType();
	public boolean isEmpty();
	
	
}
