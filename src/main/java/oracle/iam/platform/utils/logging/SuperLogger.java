package oracle.iam.platform.utils.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging logger of the calling class's package. Messages are logged as
 * their keys with their arguments.
 */
public class SuperLogger {

	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	public static Logger getLogger() {
		return Logger.getLogger(WALKER.getCallerClass().getPackageName());
	}
}
