/*
 * Holds the six elements that every message starts with. With field access, JAXB reads and writes
 * the fields directly, in propOrder sequence, and a subclass's elements follow them in the XML. A
 * field left null is not written.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/** What every message carries: the operation on the target (its type and GUID), the request, the locale and the data. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicRequest", propOrder = { "operation", "targetType", "targetGUID", "requestID", "locale", "requestData" })
@XmlSeeAlso({ PostProcessingRequest.class, NotifyRequestType.class, CompletionRequest.class })
public class BasicRequest {
	// One of the Operation constants, written as its name, e.g. MODIFY.
	protected Operation operation;
	protected String targetType;
	protected String targetGUID;
	protected String requestID;
	// The locale travels as plain text, not as a java.util.Locale.
	protected String locale;
	// Carries the payload: the new entity, the attribute changes or the plug-in data, any of which
	// RequestData may leave null.
	protected RequestData requestData;

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetGUID() {
		return targetGUID;
	}

	public void setTargetGUID(String targetGUID) {
		this.targetGUID = targetGUID;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public RequestData getRequestData() {
		return requestData;
	}

	public void setRequestData(RequestData requestData) {
		this.requestData = requestData;
	}
}
