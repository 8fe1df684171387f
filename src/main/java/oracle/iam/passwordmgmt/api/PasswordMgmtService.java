package oracle.iam.passwordmgmt.api;

import java.util.Locale;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.vo.ValidationResult;

/** Passwords checked against the policy that applies to a user. */
public interface PasswordMgmtService {

	/** The user is an existing user by id, or a new one (null id) by its attributes. */
	ValidationResult validatePasswordAgainstPolicy(char[] password, User user, Locale locale);
}
