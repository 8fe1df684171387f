package com.selmedor.xl.util.logging;

import java.util.Arrays;

/**
 * Log messages by key: a message is its key with its arguments.
 */
public class LoggerMessages {

	public static String getMessage(String key, String... args) {
		return key + Arrays.toString(args);
	}
}
