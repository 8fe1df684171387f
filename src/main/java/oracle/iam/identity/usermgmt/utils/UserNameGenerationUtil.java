/*
 * Generates a login for a new user by passing the attributes to the UserManager service through
 * one shared instance. The String map is copied into the Object map the service takes. A
 * UserManagerException becomes a UserNameGenerationException that carries only its message.
 */
package oracle.iam.identity.usermgmt.utils;

import java.util.HashMap;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;

/** Makes a login for a new user by the user manager's default user-name policy. */
public class UserNameGenerationUtil {
	private static final UserNameGenerationUtil INSTANCE = new UserNameGenerationUtil();

	public static UserNameGenerationUtil getInstance() {
		return INSTANCE;
	}

	public String generateUserName(HashMap<String, String> attrs) throws UserNameGenerationException {
		try {
			return Platform.getService(UserManager.class).generateUserName(new HashMap<String, Object>(attrs));
		} catch (UserManagerException e) {
			throw new UserNameGenerationException(e.getMessage());
		}
	}
}
