/*
 * The base of every data provider result: status, id, attributes and cause are fixed at
 * construction, and one error message can be set later. Each subclass chooses which of these it
 * fills, and the rest stay null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.io.Serializable;
import java.util.HashMap;

/** The outcome of a data provider operation: its status, the entity id and attributes, the error. */
public class DataProviderResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Status {
		SUCCESS, FAILURE
	}

	private final Status status;
	private final String id;
	private final HashMap<String, Object> attributes;
	/**
	 * Null when no cause is given; nothing here ties it to a FAILURE status.
	 */
	private final Exception cause;
	/**
	 * The only mutable field: null until setError is called, independent of status and cause.
	 */
	private String error;

	public DataProviderResult(Status status, String id, HashMap<String, Object> attributes, Exception cause) {
		this.status = status;
		this.id = id;
		this.attributes = attributes;
		this.cause = cause;
	}

	public Status getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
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
