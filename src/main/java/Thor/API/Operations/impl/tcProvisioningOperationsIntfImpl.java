package Thor.API.Operations.impl;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcTaskNotFoundException;
import Thor.API.Operations.tcProvisioningOperationsIntf;

/**
 * Provisioned resources (OIU) and the task instances of their processes (OSI). A task's status is P
 * (pending), C (completed) or X (cancelled); a task given a response code (its data) without a status is
 * completed. Each change is followed by the check of its process's status.
 */
public class tcProvisioningOperationsIntfImpl extends tcOperationsBase implements tcProvisioningOperationsIntf {

	public tcProvisioningOperationsIntfImpl() {
		super("tcProvisioningOperationsIntf");
	}

	public long getProcessInstanceKey(long resourceInstanceKey) throws tcAPIException {
		List<Map<String, Object>> oiu = rows("SELECT ORC_KEY FROM OIU WHERE OIU_KEY = ?", resourceInstanceKey);
		if (oiu.isEmpty())
			throw new tcAPIException(String.valueOf(resourceInstanceKey));
		return ((Number) oiu.get(0).get("ORC_KEY")).longValue();
	}

	public void updateTask(long taskKey, Map attributes) throws tcAPIException, tcTaskNotFoundException {
		List<Map<String, Object>> task = rows("SELECT ORC_KEY FROM OSI WHERE SCH_KEY = ?", taskKey);
		if (task.isEmpty())
			throw new tcTaskNotFoundException(String.valueOf(taskKey));
		Vector<Object> args = new Vector<Object>();
		StringBuilder set = new StringBuilder();
		for (Object code : attributes.keySet()) {
			String column = getColumnName((String) code);
			if (column.equals(code))
				throw new tcAPIException((String) code);
			set.append(set.length() == 0 ? "" : ", ").append(column).append(" = ?");
			args.add(attributes.get(code));
		}
		if (attributes.containsKey("Process Instance.Task Details.Data") && !attributes.containsKey("Process Instance.Task Details.Status"))
			set.append(", SCH_STATUS = 'C'");
		args.add(taskKey);
		update("UPDATE OSI SET " + set + " WHERE SCH_KEY = ?", args.toArray());
		checkStatusAndCallbackProvisioningHandler(((Number) task.get(0).get("ORC_KEY")).longValue());
	}
}
