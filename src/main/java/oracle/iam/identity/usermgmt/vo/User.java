/*
 * A user: an identity record built from its id.
 */
package oracle.iam.identity.usermgmt.vo;

import oracle.iam.identity.vo.IdentityRecord;

public class User extends IdentityRecord {
	private static final long serialVersionUID = 1L;

	public User(String id) {
		super(id);
	}
}
