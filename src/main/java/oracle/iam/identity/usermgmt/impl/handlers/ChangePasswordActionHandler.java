/*
 * Reads the new password from the orchestration's parameters, encrypts its text with the key named
 * DBSecretKey and has PasswordManager store it for the orchestration's target. A CryptoException
 * becomes an EventFailedException. Bulk runs are refused, and cancel, compensate and initialize do
 * nothing.
 */
package oracle.iam.identity.usermgmt.impl.handlers;

import java.util.HashMap;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.passwordmgmt.domain.PasswordManager;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

/** The action of CHANGE_PASSWORD on a user: stores the new password encrypted with the database key. */
public class ChangePasswordActionHandler implements ActionHandler {

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		Object password = orchestration.getParameters().get(AttributeName.PASSWORD.getId());
		// Parameters may arrive wrapped in ContextAware, and the plain value inside is what gets
		// encrypted.
		if (password instanceof ContextAware)
			password = ((ContextAware) password).getObjectValue();
		try {
			// The target's own type and entity id are passed, where the create handler passes the
			// fixed type User.
			new PasswordManager().setUserPasswordInDB(orchestration.getTarget().getType(), orchestration.getTarget().getEntityId(),
					CryptoUtil.encrypt(password.toString(), "DBSecretKey"));
		} catch (CryptoException e) {
			// Wrapping keeps the crypto message and cause while failing the event.
			throw new EventFailedException(e.getMessage(), e);
		}
		return new EventResult();
	}

	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
