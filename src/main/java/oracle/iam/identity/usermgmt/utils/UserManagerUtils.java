package oracle.iam.identity.usermgmt.utils;

import java.io.Serializable;
import java.util.HashMap;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.vo.Orchestration;

public class UserManagerUtils {

	/** Puts the user as stored now into the orchestration's inter-event data, under NEW_USER_STATE. */
	public static void addLatestIdentityToInterEventData(Orchestration orchestration, String userKey) {
		HashMap<String, Serializable> data = orchestration.getInterEventData();
		if (data == null)
			orchestration.setInterEventData(data = new HashMap<String, Serializable>());
		try {
			data.put("NEW_USER_STATE", Platform.getService(UserManager.class).getDetails(userKey, AttributeName.USER_KEY.getId(), null));
		} catch (NoSuchUserException | SearchKeyNotUniqueException e) {
			throw new EventFailedException(e.getMessage(), e);
		}
	}

	// The message of an error, as the role manager's toolbox asks for it
	/** The message as given: it already holds the message key and its arguments. */
	public static String getErrorMessage(String message, String errorCode, Object[] errorData) {
		return message;
	}
}
