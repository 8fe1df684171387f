package oracle.iam.identity.usermgmt.api;

import oracle.iam.identity.exception.UserAttributeReservationException;

/** The plug-in point of the reservation of user attribute values in the directory. */
public interface ReservationInLDAP {
	void reserve(String requestId, String attributeName, String attributeValue) throws UserAttributeReservationException;

	void unreserve(String requestId) throws UserAttributeReservationException;
}
