/*
 * The base of every relationship provider result: a status and an optional cause are fixed at
 * construction, and one error message can be set later.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.io.Serializable;

/** The outcome of a relationship provider operation. */
public class ProviderResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Status {
		SUCCESS, FAILURE
	}

	private final Status status;
	private final Exception cause;
	/**
	 * Null until setError is called; nothing ties it to the status or the cause.
	 */
	private String error;

	public ProviderResult(Status status, Exception cause) {
		this.status = status;
		this.cause = cause;
	}

	public Status getStatus() {
		return status;
	}

	public Exception getCause() {
		return cause;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
