package com.selmedor.xl.orb.dataaccess;

import java.io.Serializable;

/** A column of a data set: its name, code and type (4 date, 8 number, 10 string). */
public class tcColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String name;
	public final String code;
	public final int type;

	public tcColumn(String name, String code, int type, int length, int precision, int scale, boolean required) {
		this.name = name;
		this.code = code;
		this.type = type;
	}
}
