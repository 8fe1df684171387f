package Thor.API.Operations;

import java.util.Map;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAwaitingApprovalDataCompletionException;
import Thor.API.Exceptions.tcAwaitingObjectDataCompletionException;
import Thor.API.Exceptions.tcTaskNotFoundException;

/** The legacy operations on provisioned resources and their process tasks. */
public interface tcProvisioningOperationsIntf extends tcUtilityOperationsIntf {
	/** The process instance of a resource instance. */
	long getProcessInstanceKey(long resourceInstanceKey) throws tcAPIException;

	/** Sets the task's status, note and data (column codes Process Instance.Task Details.*). */
	void updateTask(long taskKey, Map attributes) throws tcAPIException, tcTaskNotFoundException,
			tcAwaitingObjectDataCompletionException, tcAwaitingApprovalDataCompletionException;
}
