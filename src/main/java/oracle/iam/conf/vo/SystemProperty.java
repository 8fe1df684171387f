/*
 * Immutable serializable holder of one property value string, which may be null.
 */
package oracle.iam.conf.vo;

import java.io.Serializable;

public class SystemProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String ptyValue;

	public SystemProperty(String ptyValue) {
		this.ptyValue = ptyValue;
	}

	public String getPtyValue() {
		return ptyValue;
	}
}
