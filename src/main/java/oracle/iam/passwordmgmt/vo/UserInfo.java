/*
 * Keeps a user key and a map of attributes that callers fill through getAttributes. The getters
 * read that map by attribute name, and the manager's entries sit under their own keys.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.HashMap;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;

/** A user by key, with the user's attributes and those of the manager, when known. */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys of the manager's login and email in the attribute map.
	 */
	public static final String MANAGER_LOGIN = "Manager Login";
	public static final String MANAGER_EMAIL = "Manager Email";
	/**
	 * Null until setUserKey is called.
	 */
	private String userKey;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserKey() {
		return userKey;
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * Gives the value's toString, or null when the name is absent or maps to null.
	 */
	private String get(String name) {
		Object value = attributes.get(name);
		return value == null ? null : value.toString();
	}

	public String getLoginID() {
		return get(AttributeName.USER_LOGIN.getId());
	}

	public String getFirstName() {
		return get(AttributeName.FIRSTNAME.getId());
	}

	public String getLastName() {
		return get(AttributeName.LASTNAME.getId());
	}

	public String getUserEmailID() {
		return get(AttributeName.EMAIL.getId());
	}

	public String getManagerLoginID() {
		return get(MANAGER_LOGIN);
	}

	public String getManagerEmailID() {
		return get(MANAGER_EMAIL);
	}
}
