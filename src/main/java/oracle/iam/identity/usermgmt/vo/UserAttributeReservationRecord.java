/*
 * Serializable holder of one attribute reservation: the request that made it, the attribute's name
 * and the reserved value. The request id and attribute name are read and set through bean
 * accessors. The reserved value is set the same way.
 */
package oracle.iam.identity.usermgmt.vo;

import java.io.Serializable;

/** A user attribute value reserved by a request (table USR_ATTR_RESERVATION). */
public class UserAttributeReservationRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String requestId;
	private String attributeName;
	private String reservedValue;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setReservedValue(String reservedValue) {
		this.reservedValue = reservedValue;
	}
}
