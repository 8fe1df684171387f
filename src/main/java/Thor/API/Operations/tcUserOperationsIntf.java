package Thor.API.Operations;

import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

/** The legacy operations on users: search, and provisioning of resource objects. */
public interface tcUserOperationsIntf extends tcUtilityOperationsIntf {
	tcResultSet findUsers(Map attributes) throws tcAPIException;

	/** Provisions the resource object to the user; gives the key of the resource instance. */
	long provisionObject(long userKey, long objectKey) throws tcAPIException;

	long provisionObject(long userKey, long objectKey, boolean serviceAccount) throws tcAPIException;
}
