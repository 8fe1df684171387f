package oracle.iam.passwordmgmt.internal.api;

import oracle.iam.identity.usermgmt.vo.User;

public interface RandomPasswordGenerator {

	/** A random password that meets the user's policy. */
	char[] generatePassword(User user);
}
