/*
 * Looks up requests by key and the users a request targets, returning result sets labelled with
 * column codes. The target lookup first checks that the request exists.
 */
package Thor.API.Operations.impl;

import java.util.Arrays;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRequestNotFoundException;
import Thor.API.Operations.tcRequestOperationsIntf;

/** Requests (REQ) and the users they are for (RQU). */
public class tcRequestOperationsIntfImpl extends tcOperationsBase implements tcRequestOperationsIntf {

	public tcRequestOperationsIntfImpl() {
		super("tcRequestOperationsIntf");
	}

	public tcResultSet findRequests(long[] requestKeys) throws tcAPIException {
		// The keys are boxed into one Long array bound to a single placeholder that ARRAY_CONTAINS
		// tests. The (Object) cast stops varargs from spreading the array into separate arguments.
		// An empty array matches no rows.
		return result("SELECT REQ_KEY \"Requests.Key\", REQ_OBJ_ACTION \"Requests.Object Request Type\", REQ_STAGE \"Requests.Stage\" "
				+ "FROM REQ WHERE ARRAY_CONTAINS(?, REQ_KEY) ORDER BY REQ_KEY", (Object) Arrays.stream(requestKeys).boxed().toArray(Long[]::new));
	}

	public tcResultSet getRequestTargets(long requestKey) throws tcAPIException, tcRequestNotFoundException {
		// Checking REQ first separates an unknown request from one that has no target users.
		if (rows("SELECT REQ_KEY FROM REQ WHERE REQ_KEY = ?", requestKey).isEmpty())
			throw new tcRequestNotFoundException(String.valueOf(requestKey));
		return result("SELECT USR.USR_KEY \"Users.Key\", USR_LOGIN \"Users.User ID\" FROM RQU JOIN USR ON RQU.USR_KEY = USR.USR_KEY "
				+ "WHERE REQ_KEY = ? ORDER BY USR.USR_KEY", requestKey);
	}
}
