/*
 * Operations for reading and clearing errors and rejections, plus removeInstance.
 */
package com.selmedor.xl.orb.api.operations;

import com.selmedor.xl.orb.dataaccess.tcError;

public interface _tcUtilityIntfOperations {
	void removeInstance();

	tcError[] getErrors();

	tcError[] getRejections();

	void clearErrors();
}
