package oracle.iam.identity.usermgmt.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The outcome of an operation on users: the status and the keys of the users it was done to. */
public class UserManagerResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String status;
	private final List<String> succeededResults;

	public UserManagerResult(String status, List<String> succeededResults) {
		this.status = status;
		this.succeededResults = new ArrayList<String>(succeededResults);
	}

	public String getStatus() {
		return status;
	}

	/** The one user's key, for an operation on one user. */
	public String getEntityId() {
		return succeededResults.size() == 1 ? succeededResults.get(0) : null;
	}

	public List<String> getSucceededResults() {
		return succeededResults;
	}
}
