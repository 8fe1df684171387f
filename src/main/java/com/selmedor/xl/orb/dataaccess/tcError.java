package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

/** An error record; isAction is "E" for an error, "F" or "R" for a rejection. */
public class tcError implements Serializable {
	private static final long serialVersionUID = 1L;
	public String isAction;
}
