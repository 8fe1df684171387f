/*
 * Files each tcError as an error or a rejection by its isAction code, and passes it at once to
 * every registered receiver.
 */
package com.selmedor.xl.dataobj;

import java.util.ArrayList;
import java.util.List;

import com.selmedor.xl.orb.dataaccess.tcError;

/** Errors and rejections, filed by their action, passed on to the registered receivers. */
public class tcErrorList {
	private final List<tcError> errors = new ArrayList<tcError>();
	private final List<tcError> rejections = new ArrayList<tcError>();
	private final List<tcErrorReceiver> receivers = new ArrayList<tcErrorReceiver>();

	public void addReject(tcError error) {
		// Only the code E counts as an error; any other code, including null, is filed as a
		// rejection.
		boolean isError = "E".equals(error.isAction);
		(isError ? errors : rejections).add(error);
		for (tcErrorReceiver receiver : receivers) {
			if (isError)
				receiver.addError(error);
			else
				receiver.addReject(error);
		}
	}

	public void addErrorReceiver(tcErrorReceiver receiver) {
		receivers.add(receiver);
	}

	public void removeErrorReceiver(tcErrorReceiver receiver) {
		receivers.remove(receiver);
	}

	/**
	 * Returns a copy, so callers cannot change the stored list.
	 */
	public tcError[] getErrors() {
		return errors.toArray(new tcError[0]);
	}

	public tcError[] getRejections() {
		return rejections.toArray(new tcError[0]);
	}

	/**
	 * Drops the records but keeps the receivers; close drops both.
	 */
	public void clear() {
		errors.clear();
		rejections.clear();
	}

	public void close() {
		clear();
		receivers.clear();
	}
}
