package oracle.iam.identity.usermgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/** The users. */
public interface UserManager {

	/** The users that meet the criteria, with the attributes asked for (all when null). */
	List<User> search(SearchCriteria criteria, Set<String> attributeNames, HashMap<String, Object> parameters);

	/** The one user whose attribute searchKey has the value userKey. */
	User getDetails(String userKey, Object searchKey, Set<String> attributeNames) throws NoSuchUserException, SearchKeyNotUniqueException;

	/** Sets a user's password through the kernel's CHANGE_PASSWORD operation. */
	void changePassword(String login, char[] newPassword, boolean isLogin) throws NoSuchUserException, UserManagerException;
}
