package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.tcResultSet;

/** The operations on groups (roles) of the older API. */
public interface tcGroupOperationsIntf {
	tcResultSet getAssignedProvisionPolicies(long groupKey) throws tcAPIException, tcGroupNotFoundException;
}
