/*
 * Runs one provisioning event in two steps: the user operations service provisions the object to
 * the user and returns the account key, then a JDBC update marks that account row with the policy
 * data from the event's parameters. Each parameter is a ContextAware wrapper that value unwraps.
 * Any failure in either step reaches the kernel as an EventFailedException, and bulk events are
 * refused.
 */
package oracle.iam.accesspolicy.eventhandlers;

import java.util.HashMap;

import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.accesspolicy.utils.Constants;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The action of ACCESS_POLICY_BASED_PROVISION on a resource (made by ProvisionAccountPlugin):
 * provisions the object OBJ_KEY to the user usr_key as ProvisionResource does, and keeps on the
 * account (OIU) that a policy gave it, the policy's revoke flag and the policy.
 */
public class ProvisionAccountActionHandler implements ActionHandler {

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		HashMap<String, ?> parameters = orchestration.getParameters();
		try {
			// Both keys pass through toString and Long.parseLong, so a wrapped value of any type
			// with numeric text works, e.g. the Long 42 or the String "42"; other text throws
			// NumberFormatException.
			long oiuKey = Platform.getService(tcUserOperationsIntf.class).provisionObject(
					Long.parseLong(value(parameters, "usr_key").toString()), Long.parseLong(value(parameters, Constants.OBJECT_KEY).toString()));
			new JdbcTemplate(Platform.getOperationalDS()).update("UPDATE OIU SET " + Constants.POLICY_ALLOWED_USER_ACCOUNT + " = 1, "
					+ Constants.REVOKE_INAPPLICABLE_ACCOUNT + " = ?, " + Constants.POLICY_KEY + " = ? WHERE OIU_KEY = ?",
					value(parameters, Constants.REVOKE_INAPPLICABLE_ACCOUNT), value(parameters, Constants.POLICY_KEY), oiuKey);
		} catch (Exception e) {
			throw new EventFailedException(e.getMessage(), e);
		}
		return new EventResult();
	}

	private static Object value(HashMap<String, ?> parameters, String name) {
		// A missing parameter gives null here, and the unwrap throws NullPointerException, which
		// execute turns into an EventFailedException.
		return ((ContextAware) parameters.get(name)).getObjectValue();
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
