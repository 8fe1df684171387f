/*
 * Builds a User from a UserInfo's key and copies all its attributes, manager entries included,
 * into the user's attribute map.
 */
package oracle.iam.passwordmgmt.utils;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.vo.UserInfo;

public class Utils {

	public static User getUser(UserInfo userInfo) {
		User user = new User(userInfo.getUserKey());
		user.getAttributes().putAll(userInfo.getAttributes());
		return user;
	}
}
