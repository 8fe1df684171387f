package oracle.iam.grc.sod.vo;

/** A user of a target system, by its attributes. */
public class User {
	private Attribute[] attributes;

	public Attribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}
}
