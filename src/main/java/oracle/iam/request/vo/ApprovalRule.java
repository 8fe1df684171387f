package oracle.iam.request.vo;

import java.io.Serializable;

/** A rule of an approval policy: it is met by a request whose target or beneficiary entity has the attribute with the value (by every request when it names no attribute). */
public class ApprovalRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String attributeName;
	private String attributeValue;
	private boolean active = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
