/*
 * Models a sequence node by extending All and adding lists of group, choice, nested sequence and
 * any children. setupDescriptor first runs All's registration, then adds these four.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

public class Sequence extends All {
	private List<Group> groups;
	private List<Choice> choices;
	private List<Sequence> sequences;
	private List<Any> anys;

	@Override
	protected void setupDescriptor() {
		// This call comes first so that All's descriptors stay registered alongside the four added
		// below.
		super.setupDescriptor();
		addDescriptor("group", "groups", Group.class, 105);
		addDescriptor("choice", "choices", Choice.class, 105);
		// It registers Sequence itself as a child type, so sequences can nest to any depth.
		addDescriptor("sequence", "sequences", Sequence.class, 105);
		addDescriptor("any", "anys", Any.class, 105);
	}

	@Override
	public String getNodeAlias() {
		return "sequence";
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}

	public List<Sequence> getSequences() {
		return sequences;
	}

	public void setSequences(List<Sequence> sequences) {
		this.sequences = sequences;
	}

	public List<Any> getAnys() {
		return anys;
	}

	public void setAnys(List<Any> anys) {
		this.anys = anys;
	}

}
