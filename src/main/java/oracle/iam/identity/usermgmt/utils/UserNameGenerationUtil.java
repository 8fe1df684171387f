package oracle.iam.identity.usermgmt.utils;

import java.util.HashMap;

import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.impl.UserMgrUtil;

/**
 * Makes a login for a new user: the e-mail address where one is given, else the first and last
 * names joined by a dot, upper-cased; a number is added while the login is taken or reserved.
 */
public class UserNameGenerationUtil {
	private static final UserNameGenerationUtil INSTANCE = new UserNameGenerationUtil();

	public static UserNameGenerationUtil getInstance() {
		return INSTANCE;
	}

	public String generateUserName(HashMap<String, String> attrs) throws UserNameGenerationException {
		String base = attrs.get(AttributeName.EMAIL.getId());
		if (base == null) {
			String first = attrs.get(AttributeName.FIRSTNAME.getId()), last = attrs.get(AttributeName.LASTNAME.getId());
			if (last == null)
				throw new UserNameGenerationException(AttributeName.LASTNAME.getId());
			base = first == null ? last : first + "." + last;
		}
		base = base.toUpperCase();
		String login = base;
		for (int i = 1; !UserMgrUtil.checkUniqueAttrValue(AttributeName.USER_LOGIN.getId(), login)
				|| UserAttributeReservationUtil.isUserAttributeReservationEnabled()
						&& UserAttributeReservationUtil.getInstance().isUserNameReserved(AttributeName.USER_LOGIN.getId(), login); i++)
			login = base + i;
		return login;
	}
}
