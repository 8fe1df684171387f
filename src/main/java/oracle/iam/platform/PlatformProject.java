/*
 * Builds the platform's EclipseLink project and session. The login runs over the operational data
 * source with H2 SQL, and pooling and commits are left to outside parties. Three table descriptors
 * take their keys from database sequences. createSession adds the JTA controller, warning-level
 * logging and an exception handler, then logs in.
 */
package oracle.iam.platform;

import javax.sql.DataSource;
import javax.transaction.TransactionManager;

import oracle.iam.callbacks.vo.CallbackInvocationResult;
import oracle.iam.identity.usermgmt.vo.UserAttributeReservationRecord;
import oracle.iam.platform.context.dao.Context;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.JNDIConnector;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.transaction.JTATransactionController;

/**
 * The mappings of the platform's persistent classes, and the session over the operational data
 * source that joins the running JTA transaction.
 */
public class PlatformProject extends Project {

	public PlatformProject(DataSource dataSource) {
		DatabaseLogin login = new DatabaseLogin();
		// H2Platform picks the SQL dialect EclipseLink generates, so the database behind the data
		// source must accept H2 syntax.
		login.setPlatform(new H2Platform());
		login.setConnector(new JNDIConnector(dataSource));
		// Connections come from the data source's pool and go back to it; EclipseLink keeps no
		// pool of its own.
		login.useExternalConnectionPooling();
		// Commits are left to an external controller, which createSession sets to the JTA one
		// before login.
		login.useExternalTransactionController();
		setLogin(login);
		addDescriptor(contextDescriptor());
		addDescriptor(callbackInvocationResultDescriptor());
		addDescriptor(reservationDescriptor());
	}

	/** The descriptor of the class on the table, whose key the sequence numbers. */
	private static RelationalDescriptor descriptor(Class<?> type, String table, String key, String sequence) {
		RelationalDescriptor d = new RelationalDescriptor();
		d.setJavaClass(type);
		d.setTableName(table);
		d.setPrimaryKeyFieldName(key);
		// The key is also the sequence field, so a new object gets its key from the named sequence
		// on insert.
		d.setSequenceNumberFieldName(key);
		d.setSequenceNumberName(sequence);
		return d;
	}

	private static RelationalDescriptor reservationDescriptor() {
		RelationalDescriptor d = descriptor(UserAttributeReservationRecord.class, "USR_ATTR_RESERVATION", "ID", "USR_ATTR_RESERVATION_SEQ");
		d.addDirectMapping("id", "ID");
		d.addDirectMapping("requestId", "REQUEST_ID");
		d.addDirectMapping("attributeName", "ATTRIBUTE_NAME");
		d.addDirectMapping("reservedValue", "RESERVED_VALUE");
		return d;
	}

	private static RelationalDescriptor contextDescriptor() {
		RelationalDescriptor d = descriptor(Context.class, "PLATFORM_CONTEXT", "CONTEXT_ID", "PLATFORM_CONTEXT_SEQ");
		d.addDirectMapping("id", "CONTEXT_ID");
		d.addDirectMapping("loginUser", "LOGIN_USER");
		d.addDirectMapping("contextData", "CONTEXT_DATA");
		d.addDirectMapping("updateDate", "UPDATE_DATE");
		ReadObjectQuery findById = new ReadObjectQuery(Context.class);
		// Selects the Context whose id equals the query argument named id, which must be a Long.
		findById.setSelectionCriteria(findById.getExpressionBuilder().get("id").equal(findById.getExpressionBuilder().getParameter("id")));
		findById.addArgument("id", Long.class);
		// Registered as findbyId with a lower-case b; callers must use that exact name.
		d.getQueryManager().addQuery("findbyId", findById);
		return d;
	}

	// The records of the callbacks invoked for orchestration events
	private static RelationalDescriptor callbackInvocationResultDescriptor() {
		RelationalDescriptor d = descriptor(CallbackInvocationResult.class, "CALLBACK_INVOCATION_RESULT", "CIR_KEY", "CIR_SEQ");
		// The correlation id is mapped to the primary key column, so it is the value that CIR_SEQ
		// fills.
		d.addDirectMapping("correlationId", "CIR_KEY");
		d.addDirectMapping("callbackName", "CIR_CALLBACK_NAME");
		d.addDirectMapping("orchestrationId", "CIR_ORCH_ID");
		d.addDirectMapping("eventId", "CIR_EVENT_ID");
		d.addDirectMapping("requestId", "CIR_REQUEST_ID");
		d.addDirectMapping("externalMsgId", "CIR_EXT_MSG_ID");
		d.addDirectMapping("result", "CIR_RESULT");
		d.addDirectMapping("errorCode", "CIR_ERROR_CODE");
		d.addDirectMapping("resultOn", "CIR_RESULT_ON");
		d.addDirectMapping("cirCreate", "CIR_CREATE");
		d.addDirectMapping("cirUpdate", "CIR_UPDATE");
		return d;
	}

	public static DatabaseSession createSession(DataSource dataSource, TransactionManager transactionManager) {
		PlatformProject project = new PlatformProject(dataSource);
		// PLATFORM_SEQ with preallocation size 1 becomes the login's default sequence.
		project.getLogin().setDefaultSequence(new NativeSequence("PLATFORM_SEQ", 1, false));
		DatabaseSession session = project.createDatabaseSession();
		// The session joins the JTA transaction of the given manager, so its writes commit or roll
		// back with it.
		session.setExternalTransactionController(new JTATransactionController(transactionManager));
		session.setLogLevel(SessionLog.WARNING);
		// Database failures reach the callers as the type that they check (oracle.toplink)
		session.setExceptionHandler(e -> {
			// Any other exception is rethrown unchanged, so the handler never swallows one.
			throw e instanceof org.eclipse.persistence.exceptions.DatabaseException ? new oracle.toplink.exceptions.DatabaseException(e.getMessage(), e) : e;
		});
		session.login();
		return session;
	}
}
