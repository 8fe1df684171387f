package com.selmedor.xl.util;

public class StringUtil {

	/** The text with each single quote doubled, for use inside an SQL literal; null stays null. */
	public static String escapeSingleQuoteForDBUse(String text) {
		return text == null ? null : text.replace("'", "''");
	}
}
