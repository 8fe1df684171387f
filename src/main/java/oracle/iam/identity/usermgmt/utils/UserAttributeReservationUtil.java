/*
 * Records and releases reservations of user attribute values and answers whether a value is
 * already reserved. Reservations are UserAttributeReservationRecord rows tagged with a request id,
 * written and deleted through TopLink inside their own new Spring transaction, while LDAP
 * reservation is handed to a ReservationInLDAP plugin chosen by a system property.
 * isUserAttributeValueReserved checks these rows and treats a row held by the current request,
 * read from ContextManager, as not reserved. A reservation made under one request id is released
 * by unreserveUserAttributeInOIM with that same id, which deletes all of its rows. Static helpers
 * also read the reservation-enabled system property and probe MDS for LDAP metadata.
 */
package oracle.iam.identity.usermgmt.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.exception.UserAttributeReservationException;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.usermgmt.api.ReservationInLDAP;
import oracle.iam.identity.usermgmt.vo.UserAttributeReservationRecord;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.mds.core.MDSInstance;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * The instance methods read no fields, so the shared instance from getInstance carries no state of
 * its own.
 */
public class UserAttributeReservationUtil {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static UserAttributeReservationUtil userAttributeReservationUtil = null;

	/**
	 * Used both as the TopLink attribute name matched in queries and as the key looked up among
	 * the request parameters.
	 */
	private static final String REQUEST_ID = "requestId";
	/**
	 * ContextManager key whose value maps parameter names to ContextAware wrappers.
	 */
	private static final String REQUEST_DATA = "requestData";

	public static final String ATTR_RESERVE_ENABLED_PTY = "XL.IsUsrAttribReservEnabled";
	public static final String LDAP_PROVIDER_ENABLED_PTY = "XL.IsLDAPProviderEnabled";
	/**
	 * System property naming the LDAP reservation plugin; a value with no dot is expanded with
	 * LDAP_RESERVATION_PLUGIN_PREFIX.
	 */
	public static final String LDAP_RESERVATION_PLUGIN_PTY = "XL.LDAPReservationPluginImpl";
	public static final String LDAP_RESERVATION_PLUGIN_PREFIX = "oracle.iam.identity.usermgmt.impl.plugins.reservation.";

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static UserAttributeReservationUtil getInstance() {
		if(userAttributeReservationUtil == null) {
			userAttributeReservationUtil = new UserAttributeReservationUtil();
		}
		return userAttributeReservationUtil;
	}

	public static void reserveUserAttributeInOIM(String reqId, String attribName, String attribValue) throws UserAttributeReservationException {
		PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
		DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
		// REQUIRES_NEW suspends any caller transaction, so the reservation row commits or rolls
		// back on its own, regardless of the caller's outcome.
		tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		TransactionStatus txStatus = txMgr.getTransaction(tranDef);

		try {
			Session session = Platform.getToplinkSession();
			UnitOfWork work = getUnitOfWork(session);
			UserAttributeReservationRecord usrRecord = new UserAttributeReservationRecord();
			usrRecord.setRequestId(reqId);
			usrRecord.setAttributeName(attribName);
			usrRecord.setReservedValue(attribValue);
			// writeChanges sends the registered record to the database before the commit below
			// ends the new transaction.
			work.registerObject(usrRecord);
			work.writeChanges();
			txMgr.commit(txStatus);
		} catch (Exception e) {
			// Any failure rolls back the new transaction and is rethrown as IAM-3050128 carrying
			// the attribute name, value and request id as parameters.
			txMgr.rollback(txStatus);
			Object[] params = { attribName, attribValue };
			__.LOGGER.log(Level.SEVERE, "IAM-3050078", params);
			UserAttributeReservationException exception = new UserAttributeReservationException("IAM-3050128 : "
					+ LRB.DEFAULT.getString("IAM-3050128", attribName, attribValue, reqId) + ":" + attribName + ":"
					+ attribValue + ":" + reqId, "IAM-3050128");
			exception.setParameters(new String[] { attribName, attribValue, reqId });
			throw exception;
		}
	}

	public static void unreserveUserAttributeInOIM(String reqId) throws UserAttributeReservationException {
		PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
		DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
		tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		TransactionStatus txStatus = txMgr.getTransaction(tranDef);

		try {
			Session session = Platform.getToplinkSession();
			UnitOfWork work = getUnitOfWork(session);
			ExpressionBuilder builder = new ExpressionBuilder();
			// Matches every reservation row recorded under this request id.
			Expression expression1 = builder.get(REQUEST_ID).equal(reqId);
			Collection<UserAttributeReservationRecord> records = work.readAllObjects(UserAttributeReservationRecord.class, expression1);
			// No rows counts as an error: the transaction is rolled back here, and the exception
			// thrown is then caught by the catch block below.
			if (records == null || records.size() <= 0) {
				txMgr.rollback(txStatus);
				Object[] params = { reqId };
				__.LOGGER.log(Level.SEVERE, "IAM-3050082", params);
				UserAttributeReservationException exception = new UserAttributeReservationException("IAM-3050082 : "
						+ LRB.DEFAULT.getString("IAM-3050082", reqId) + ":" + reqId, "IAM-3050082");
				exception.setParameters(new String[] { reqId });
				throw exception;
			}
			// Deletes all matching rows, so one call releases every attribute reserved for the
			// request.
			work.deleteAllObjects(records);
			txMgr.commit(txStatus);
		} catch (Exception e) {
			// the transaction may already be rolled back above
			if (!txStatus.isCompleted()) {
				txMgr.rollback(txStatus);
			}
			// Whatever the cause, the caller sees the same IAM-3050082 exception, so an unknown
			// request id and a database failure are reported alike.
			Object[] params = { reqId };
			__.LOGGER.log(Level.SEVERE, "IAM-3050082", params);
			UserAttributeReservationException exception = new UserAttributeReservationException("IAM-3050082 : "
					+ LRB.DEFAULT.getString("IAM-3050082", reqId) + ":" + reqId, "IAM-3050082");
			exception.setParameters(new String[] { reqId });
			throw exception;
		}
	}

	/**
	 * Looks up the plugin, then delegates to it; a failed lookup and a null plugin both surface as
	 * IAM-3050123, the former with its cause attached.
	 */
	public static void reserveUserAttributeInLDAP(String reqId, String attributeName, String attributeValue) throws UserAttributeReservationException {
		ReservationInLDAP pluginImpl;
		try {
			pluginImpl = getLDAPReservationPlugin();
		} catch (Exception e) {
			String message = LRB.DEFAULT.getString("IAM-3050123");
			throw new UserAttributeReservationException("IAM-3050123 : " + message, e, "IAM-3050123");
		}
		if (pluginImpl != null) {
			pluginImpl.reserve(reqId, attributeName, attributeValue);
		} else {
			String message = LRB.DEFAULT.getString("IAM-3050123");
			throw new UserAttributeReservationException("IAM-3050123 : " + message, "IAM-3050123");
		}
	}

	/**
	 * Same pattern as reserveUserAttributeInLDAP, but with IAM-3050124 and only the request id.
	 */
	public static void unreserveUserAttributeInLDAP(String reqId) throws UserAttributeReservationException {
		ReservationInLDAP pluginImpl;
		try {
			pluginImpl = getLDAPReservationPlugin();
		} catch (Exception e) {
			String message = LRB.DEFAULT.getString("IAM-3050124");
			throw new UserAttributeReservationException("IAM-3050124 : " + message, e, "IAM-3050124");
		}
		if (pluginImpl != null) {
			pluginImpl.unreserve(reqId);
		} else {
			String message = LRB.DEFAULT.getString("IAM-3050124");
			throw new UserAttributeReservationException("IAM-3050124 : " + message, "IAM-3050124");
		}
	}

	/**
	 * Reads the plugin id from the system property and asks the plugin registry for a
	 * ReservationInLDAP instance by that id; the result can be null, which both callers check.
	 */
	private static ReservationInLDAP getLDAPReservationPlugin() throws Exception {

		SystemConfigurationService confService = Platform.getService(SystemConfigurationService.class);
		SystemProperty sysProp = confService.getSystemProperty(LDAP_RESERVATION_PLUGIN_PTY);
		String ldapReservationPluginID = sysProp.getPtyValue();
		// A bare id is qualified with the package prefix, so Foo becomes
		// oracle.iam.identity.usermgmt.impl.plugins.reservation.Foo, while an id that contains a
		// dot is used unchanged.
		if ((ldapReservationPluginID != null) && (!ldapReservationPluginID.contains("."))) {
			ldapReservationPluginID = LDAP_RESERVATION_PLUGIN_PREFIX + ldapReservationPluginID;
		}

		PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();

		ReservationInLDAP pluginImpl = (ReservationInLDAP)pluginRegistry.getPluginInstance(ReservationInLDAP.class.getName(), ldapReservationPluginID);

		return pluginImpl;
	}

	/**
	 * Checks whether the particular attribute value is reserved
	 * 1. Check in OIM DB
	 * 2. Check in LDAP
	 * 
	 * @param userAttributeName
	 * @param userAttributeValue
	 * @return true if attribute is reserved
	 *  
	 */	
	public boolean isUserAttributeValueReserved(String userAttributeName, String userAttributeValue) {
		boolean isReserved = true;
		
		isReserved = isUserAttribValueReservedInOIM(userAttributeName, userAttributeValue);

		// The LDAP check runs only when the database check finds no blocking reservation.
		if (!isReserved) {
			isReserved = isUserAttribValueReservedInLDAP(userAttributeName, userAttributeValue);
		}

		return isReserved;
	}

	/**
	 * Reads a row matching both attribute name and reserved value; with no such row the value is
	 * free.
	 */
	private boolean isUserAttribValueReservedInOIM(String userAttributeName, String userAttributeValue) {
		boolean isReserved = false;
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder(); 
		Expression expression1 = builder.get("attributeName").equal(userAttributeName);
		Expression expression2 = builder.get("reservedValue").equal(userAttributeValue);
		UserAttributeReservationRecord userAttributeReserveRecord = (UserAttributeReservationRecord)session.readObject(UserAttributeReservationRecord.class,   expression1.and(expression2));		

		if (userAttributeReserveRecord != null) {
			HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>)ContextManager.getValue(REQUEST_DATA);
			HashMap<String, String> params = null;
			if (requestContext != null) {
				params = new HashMap<String, String>();
				for (String name : requestContext.keySet()) {
					ContextAware ca = requestContext.get(name);
					// Each context value is cast to String, so a value of any other type throws
					// ClassCastException here.
					params.put(name, (String)ca.getObjectValue());
				}			

				String requestID = null;
				if (params != null) {
					requestID = params.get(REQUEST_ID);
				}

				// Trace with a row held by request R1: context requestId R2 gives true, R1 gives
				// false, a context without a requestId entry gives false, and no context at all
				// gives true.
				if (requestID != null) {
					if (! userAttributeReserveRecord.getRequestId().equals(requestID)) {
						isReserved = true;
					}
				}
			} else {
				isReserved = true;
			}
		}

		return isReserved;
	}
	
	/**
	 * Unlike isUserAttributeValueReserved, any matching row counts as reserved, whatever request
	 * holds it.
	 */
	public boolean isUserNameReserved(String userNameAttrKey, String userNameAttrVal) {
		boolean isReserved = false;
		
		Session session = Platform.getToplinkSession();
		ExpressionBuilder builder = new ExpressionBuilder(); 
		Expression expression1 = builder.get("attributeName").equal(userNameAttrKey);
		Expression expression2 = builder.get("reservedValue").equal(userNameAttrVal);
		UserAttributeReservationRecord userAttributeReserveRecord = (UserAttributeReservationRecord)session.readObject(UserAttributeReservationRecord.class,   expression1.and(expression2));
		
		if (userAttributeReserveRecord != null) {
			isReserved = true;
		}
		
		return isReserved;
	}

	/**
	 * Always returns false, so isUserAttributeValueReserved depends only on the database check.
	 */
	private boolean isUserAttribValueReservedInLDAP(String userAttributeName, String userAttributeValue) {
		return false;
	}		

	/**
	 * Reuses the session's active unit of work if one exists, so writes join it; otherwise a new
	 * one is acquired.
	 */
	private static UnitOfWork getUnitOfWork(Session session) {
		UnitOfWork work = session.getActiveUnitOfWork();
		if (work == null) {
			work = session.acquireUnitOfWork();
		}
		return work;
	}	

	/**
	 * Configuration errors are logged and yield false, so this check never throws to its caller.
	 */
	public static boolean isUserAttributeReservationEnabled() {
		boolean result = false;
		try {
			result = getSystemProperty(ATTR_RESERVE_ENABLED_PTY);
		}
		catch(Exception e) {
			__.LOGGER.log(Level.SEVERE, e.getMessage());
		}		
		return result;
	}

	/**
	 * Enabled when MDS returns at least one EventHandlers.xml document under /db/ldapMetadata; a
	 * null iterator or an empty result means disabled.
	 */
	public static boolean isLDAPProviderEnabled() {
		boolean isEnabled = false;
		
		MDSInstance mdsInstance = Platform.getMDSInstance();
		NameCondition nameCondition = ConditionFactory.createNameCondition("/db/ldapMetadata", "EventHandlers.xml", true);
		DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, nameCondition);
		Iterator<DocumentResult> docResults = docQuery.execute();
		if(docResults != null && docResults.hasNext()) {
			isEnabled = true;
		}
		
		return isEnabled;
	}

	/**
	 * True only when the value equals TRUE ignoring case, as with true or True; a missing
	 * property, a null value or other text such as yes gives false.
	 */
	private static boolean getSystemProperty(String ptyName) throws UserAttributeReservationException  {
		SystemConfigurationService confService = Platform.getService(SystemConfigurationService.class);
		SystemProperty sysProp = null;
		String ptyValue = null;

		try {						
			sysProp = confService.getSystemProperty(ptyName);
		} catch(SystemConfigurationServiceException SCSE) {
			String message;
			message = LRB.DEFAULT.getString("IAM-3050125", ptyName);
			UserAttributeReservationException exception = new UserAttributeReservationException("IAM-3050125 : " + message, SCSE, "IAM-3050125");
			exception.setParameters(new String[] { ptyName });
			throw exception;
		}

		if(sysProp != null) {
			ptyValue = sysProp.getPtyValue();
		}

		if(ptyValue != null && ptyValue.equalsIgnoreCase("TRUE")) {
			return true;
		}		
		return false;
	}
}
