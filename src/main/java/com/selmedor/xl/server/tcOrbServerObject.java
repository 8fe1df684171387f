/*
 * Implemented by objects that hand out a tcDataProvider for database work.
 */
package com.selmedor.xl.server;

import com.selmedor.xl.dataaccess.tcDataProvider;

public interface tcOrbServerObject {
	tcDataProvider getDataBase();
}
