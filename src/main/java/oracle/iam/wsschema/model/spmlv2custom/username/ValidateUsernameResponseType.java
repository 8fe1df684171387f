/*
 * A response whose valid element tells whether the user name passed validation, next to the
 * inherited status and messages.
 */
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/** Whether the user name is free. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateUsernameResponseType", propOrder = { "valid" })
public class ValidateUsernameResponseType extends ResponseType {
	// A primitive, so it reads false until set.
	protected boolean valid;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
