package oracle.iam.grc.sod.vo;

/** A SoD policy, by its attributes (Name). */
public class Policy {
	private final Attribute[] attributes;

	public Policy(Attribute... attributes) {
		this.attributes = attributes;
	}

	public Attribute[] getAttributes() {
		return attributes;
	}
}
