package oracle.iam.identity.rolemgmt.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The outcome of a role operation: the key of the entity it made or changed, or for an operation on
 * several entities the ids that succeeded and each failed id with its reason.
 */
public class RoleManagerResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String COMPLETED = "COMPLETED";
	public static final String FAILED = "FAILED";
	private final String status;
	private final String entityId;
	private final List<String> succeededResults = new ArrayList<String>();
	private final HashMap<String, String> failedResults = new HashMap<String, String>();

	public RoleManagerResult(String status, String entityId) {
		this.status = status;
		this.entityId = entityId;
	}

	/** FAILED where some entity failed, else the status given. */
	public String getStatus() {
		return failedResults.isEmpty() ? status : FAILED;
	}

	public String getEntityId() {
		return entityId;
	}

	public List<String> getSucceededResults() {
		return succeededResults;
	}

	public HashMap<String, String> getFailedResults() {
		return failedResults;
	}
}
