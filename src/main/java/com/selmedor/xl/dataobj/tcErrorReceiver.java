/*
 * Callback that tcErrorList calls for each error or rejection added.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataaccess.tcError;

public interface tcErrorReceiver {
	void addError(tcError error);

	void addReject(tcError reject);
}
