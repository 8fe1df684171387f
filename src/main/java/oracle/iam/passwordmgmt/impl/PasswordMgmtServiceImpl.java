/*
 * Validates a password for a user. A user that has a key is reloaded from the store, and the
 * policy is determined. The password's hash is compared with the user's history, and the policy's
 * check is then applied with the login and that result.
 */
package oracle.iam.passwordmgmt.impl;

import java.util.Locale;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepository;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;

public class PasswordMgmtServiceImpl implements PasswordMgmtService {

	public ValidationResult validatePasswordAgainstPolicy(char[] password, User user, Locale locale) {
		if (user.getEntityId() != null) {
			try {
				user = Platform.getService(UserManager.class).getDetails(user.getEntityId(), AttributeName.USER_KEY.getId(), null);
			} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
				// The lookup's checked exceptions are wrapped in EventFailedException, which this
				// method throws without declaring it.
				throw new EventFailedException(e.getMessage(), e);
			}
		}
		PasswordPolicy policy = new PasswordPolicyDeterminer().determine(user.getAttributes());
		String text = new String(password);
		boolean inHistory = false;
		// A user without a key, such as one not yet created, has no history to match, so inHistory
		// stays false.
		if (policy.containsHistoryRule() && user.getEntityId() != null) {
			String hash = new PasswordHasher().hash(text, user.getEntityId());
			for (PasswordHistoryEntry entry : Platform.getBean(PasswordHistoryRepository.class).getPasswordHistoryEntriesForUser(user.getEntityId()))
				inHistory |= hash.equals(entry.getHashedPassword());
		}
		// A missing login reaches the check as null rather than as the text null.
		Object login = user.getAttribute(AttributeName.USER_LOGIN.getId());
		return new ValidationResult(policy.describe(), policy.check(text, login == null ? null : login.toString(), inHistory), policy);
	}
}
