/*
 * Lists the name and value of each parameter of one IT resource instance, ordered by name, in a
 * result set labelled with column codes.
 */
package Thor.API.Operations.impl;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;

/** IT resource instances: their parameters, by name (SVP). */
public class tcITResourceInstanceOperationsIntfImpl extends tcOperationsBase implements tcITResourceInstanceOperationsIntf {

	public tcITResourceInstanceOperationsIntfImpl() {
		super("tcITResourceInstanceOperationsIntf");
	}

	public tcResultSet getITResourceInstanceParameters(long itResourceKey) throws tcAPIException {
		// An unknown instance key gives an empty result set, not an error.
		return result("SELECT SVP_NAME \"IT Resources Type Parameter.Name\", SVP_VALUE \"IT Resources Type Parameter Value.Value\" "
				+ "FROM SVP WHERE SVR_KEY = ? ORDER BY SVP_NAME", itResourceKey);
	}
}
