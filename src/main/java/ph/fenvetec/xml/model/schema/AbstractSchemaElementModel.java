/*
 * Base for schema models that answers false to both isEmpty and isSimpleType, while subclasses
 * supply descriptors and the tag alias.
 */
package ph.fenvetec.xml.model.schema;

import ph.fenvetec.xml.model.AbstractElementModel;

public abstract class AbstractSchemaElementModel extends AbstractElementModel {

	@Override
    public boolean isEmpty() {
	    return false;
    }
	
	@Override
	public boolean isSimpleType() {
		return false;
	}
}
