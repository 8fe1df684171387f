/*
 * A serializable name-value pair with public mutable fields, both set by the constructor.
 */
package com.selmedor.xl.orb.api;

import java.io.Serializable;

public class tcMapping implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String value;

	public tcMapping(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
