/*
 * Adds the outcome of a request to the base elements; the status and approval elements come after
 * them in the message.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The completion of a request: its status and approval. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompletionRequest", propOrder = { "status", "approval" })
public class CompletionRequest extends BasicRequest {
	// Set through the setters only; a null value leaves its element out.
	protected RequestStatus status;
	protected Approval approval;

	public void setStatus(RequestStatus status) {
		this.status = status;
	}

	public void setApproval(Approval approval) {
		this.approval = approval;
	}
}
