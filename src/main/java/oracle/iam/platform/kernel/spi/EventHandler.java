package oracle.iam.platform.kernel.spi;

import java.util.HashMap;

/** A handler that the kernel creates once with its no-arg constructor and initializes. */
public interface EventHandler {
	void initialize(HashMap<String, String> parameters);
}
