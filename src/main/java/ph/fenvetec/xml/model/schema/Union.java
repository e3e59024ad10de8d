/*
 * Models a union node holding a list of member type names plus nested simple types, registered
 * after AnnotatedElement's descriptors.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

public class Union extends AnnotatedElement {
	private List<String> memberTypess;
	private List<SimpleType> simpleTypes;

	@Override
	protected void setupDescriptor() {
		super.setupDescriptor();
		// This String list uses code 102, while single String attributes elsewhere use 101. The
		// property name keeps the double s of memberTypess.
		addDescriptor("memberTypes", "memberTypess", String.class, 102);
		addDescriptor("simpleType", "simpleTypes", SimpleType.class, 105);
	}

	public String getNodeAlias() {
		return "union";
	}

	public List<String> getMemberTypess() {
		return memberTypess;
	}

	public void setMemberTypess(List<String> memberTypes) {
		this.memberTypess = memberTypes;
	}

	public List<SimpleType> getSimpleTypes() {
		return simpleTypes;
	}

	public void setSimpleTypes(List<SimpleType> simpleTypes) {
		this.simpleTypes = simpleTypes;
	}

}
