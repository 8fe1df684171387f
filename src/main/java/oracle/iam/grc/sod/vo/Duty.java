package oracle.iam.grc.sod.vo;

/** A duty of a SoD policy: an entitlement (attribute Name), or a group of duty objects. */
public class Duty {
	private final String dutyType;
	private final Attribute[] attributes;
	private final Object[] dutyObjects;

	public Duty(String dutyType, Attribute[] attributes, Object[] dutyObjects) {
		this.dutyType = dutyType;
		this.attributes = attributes;
		this.dutyObjects = dutyObjects;
	}

	public String getDutyType() {
		return dutyType;
	}

	public Attribute[] getAttributes() {
		return attributes;
	}

	public Object[] getDutyObjects() {
		return dutyObjects;
	}
}
