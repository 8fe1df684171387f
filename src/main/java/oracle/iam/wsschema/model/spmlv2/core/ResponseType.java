/*
 * Base of the response types: a required status attribute, meant to hold one of the two constants,
 * and a list of error-message elements; the @XmlSeeAlso list makes JAXB bind the subclasses along
 * with this base.
 */
package oracle.iam.wsschema.model.spmlv2.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.async.StatusResponseType;

/** A response: its status (success or failure) and, on failure, the error messages. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseType", propOrder = { "errorMessage" })
@XmlSeeAlso({ AddResponseType.class, ListTargetsResponseType.class, LookupResponseType.class, ModifyResponseType.class,
		StatusResponseType.class })
public class ResponseType {
	public static final String SUCCESS = "success", FAILURE = "failure";

	protected List<String> errorMessage;
	@XmlAttribute(required = true)
	protected String status;

	public List<String> getErrorMessage() {
		// Created lazily, so an unset list and an empty one read the same.
		if (errorMessage == null)
			errorMessage = new ArrayList<String>();
		return errorMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String toString() {
		// Example: status "failure" with the one message "bad id" gives "failure [bad id]"; with
		// no messages only the status remains.
		return status + (getErrorMessage().isEmpty() ? "" : " " + getErrorMessage());
	}
}
