/*
 * Reserves a user attribute value by creating a directory entry through the LDAPUser entity's
 * Reservable capability, then records the returned reservation id against the request id in
 * LDAP_RESERVATION. unreserve reads those rows back and removes each entry through Unreservable.
 * The table is the only link between the two calls, so a request must have reserved successfully
 * before unreserve can free anything.
 */
package oracle.iam.identity.usermgmt.impl.plugins.reservation;

import java.util.Collections;
import java.util.HashMap;

import oracle.iam.identity.exception.UserAttributeReservationException;
import oracle.iam.identity.usermgmt.api.ReservationInLDAP;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.Reservable;
import oracle.iam.platform.entitymgr.spi.entity.Unreservable;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reserves user attribute values in the directory through the reserve capability of the entity
 * manager's LDAPUser provider: an entry holding the value under the reserved-entity container, kept
 * (table LDAP_RESERVATION) under the request's id until the request frees it.
 */
public class LDAPReservationPlugin implements ReservationInLDAP {
	private static final String ENTITY = "LDAPUser";

	/**
	 * The value goes into every target field that the entity manager maps the attribute name to,
	 * and also into cn and sn. The row is inserted only after a SUCCESS status, so a failed
	 * reservation leaves no row.
	 */
	public void reserve(String requestId, String attributeName, String attributeValue) throws UserAttributeReservationException {
		try {
			EntityManager entities = Platform.getService(EntityManager.class);
			HashMap<String, Object> fields = new HashMap<String, Object>();
			for (String field : entities.getTargetFields(ENTITY, Collections.singleton(attributeName)))
				fields.put(field, attributeValue);
			fields.put("cn", attributeValue);
			fields.put("sn", attributeValue);
			DataProviderResult result = entities.getEntityCapability(ENTITY, Reservable.class).reserve(fields, OperationMode.SYNC, new HashMap<String, Object>());
			if (result.getStatus() != DataProviderResult.Status.SUCCESS)
				throw new UserAttributeReservationException(result.getError(), result.getCause(), "IAM-3050123");
			new JdbcTemplate(Platform.getOperationalDS()).update("INSERT INTO LDAP_RESERVATION (REQUEST_ID, RESERVATION_ID) VALUES (?, ?)", requestId,
					result.getId());
		} catch (UserAttributeReservationException e) {
			// Rethrown as is, so the provider's error and cause are not wrapped a second time by
			// the catch below.
			throw e;
		} catch (Exception e) {
			throw new UserAttributeReservationException(e.getMessage(), e, "IAM-3050123");
		}
	}

	public void unreserve(String requestId) throws UserAttributeReservationException {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		try {
			Unreservable directory = Platform.getService(EntityManager.class).getEntityCapability(ENTITY, Unreservable.class);
			// Each reservation is freed and its row deleted one at a time. If one fails, the loop
			// stops: rows already handled are gone and the rest stay for a later call. A request
			// with no rows does nothing.
			for (String id : jdbc.queryForList("SELECT RESERVATION_ID FROM LDAP_RESERVATION WHERE REQUEST_ID = ?", String.class, requestId)) {
				DataProviderResult result = directory.unreserve(id, OperationMode.SYNC, new HashMap<String, Object>());
				if (result.getStatus() != DataProviderResult.Status.SUCCESS)
					throw new UserAttributeReservationException(result.getError(), result.getCause(), "IAM-3050124");
				jdbc.update("DELETE FROM LDAP_RESERVATION WHERE REQUEST_ID = ? AND RESERVATION_ID = ?", requestId, id);
			}
		} catch (UserAttributeReservationException e) {
			throw e;
		} catch (Exception e) {
			throw new UserAttributeReservationException(e.getMessage(), e, "IAM-3050124");
		}
	}
}
