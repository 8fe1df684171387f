/*
 * Generates a password by determining the user's policy and having that policy build one from a
 * SecureRandom that all calls on this instance share.
 */
package oracle.iam.passwordmgmt.internal.impl;

import java.security.SecureRandom;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.internal.api.RandomPasswordGenerator;

public class RandomPasswordGeneratorImpl implements RandomPasswordGenerator {
	private final SecureRandom random = new SecureRandom();

	public char[] generatePassword(User user) {
		return new PasswordPolicyDeterminer().determine(user.getAttributes()).generate(random);
	}
}
