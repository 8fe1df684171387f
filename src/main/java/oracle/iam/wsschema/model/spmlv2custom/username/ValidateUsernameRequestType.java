package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A request to validate a user name: whether a new user may take it. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateUsernameRequestType", propOrder = { "username" })
public class ValidateUsernameRequestType {
	protected String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
