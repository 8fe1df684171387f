package Thor.API.Operations;

import Thor.API.tcResultSet;
import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

/** The legacy operations on IT resource instances. */
public interface tcITResourceInstanceOperationsIntf extends tcUtilityOperationsIntf {
	/** The parameters of the IT resource (columns IT Resources Type Parameter.Name and ...Value.Value). */
	tcResultSet getITResourceInstanceParameters(long itResourceKey) throws tcAPIException;
}
