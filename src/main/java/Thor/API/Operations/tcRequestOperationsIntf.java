package Thor.API.Operations;

import Thor.API.tcResultSet;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRequestNotFoundException;

/** The legacy operations on requests. */
public interface tcRequestOperationsIntf extends tcUtilityOperationsIntf {
	tcResultSet findRequests(long[] requestKeys) throws tcAPIException;

	/** The users that the request is for (column Users.Key). */
	tcResultSet getRequestTargets(long requestKey) throws tcAPIException, tcRequestNotFoundException;
}
