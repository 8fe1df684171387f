package oracle.iam.platform.auth.util;

import oracle.iam.platform.context.ContextManager;

/**
 * Records facts about the calling client in the thread's context.
 */
public class ClientContextSetter {

	public static final String CLIENT_IP_ADDRESS = "clientIPAddress";

	public static void setClientIPAddress(String address) {
		ContextManager.setValue(CLIENT_IP_ADDRESS, address);
	}
}
