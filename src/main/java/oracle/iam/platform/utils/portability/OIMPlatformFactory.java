package oracle.iam.platform.utils.portability;

import oracle.jrf.UnknownPlatformException;

/**
 * Hands out the platform the program runs on: its own server.
 */
public class OIMPlatformFactory {

	public static OIMPlatform getInstance() throws UnknownPlatformException {
		return new OIMWebLogicPlatform();
	}
}
