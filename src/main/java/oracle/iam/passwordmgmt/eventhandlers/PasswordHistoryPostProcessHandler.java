package oracle.iam.passwordmgmt.eventhandlers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.PasswordPolicy;
import oracle.iam.passwordmgmt.domain.determination.PasswordPolicyDeterminer;
import oracle.iam.passwordmgmt.domain.history.PasswordHistoryEntry;
import oracle.iam.passwordmgmt.domain.repository.PasswordHistoryRepository;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/*
 * Post process event handler for password history.
 * Fetches the password for the user and adds it in the Password History table in the Identity Manager database
 */
public class PasswordHistoryPostProcessHandler implements PostProcessHandler {

	/**The passwordManager object which contains the business logic for password saving.*/
	private oracle.iam.passwordmgmt.internal.api.PasswordManager passwordManager;

	/**
	 * The handler's history writes depend on this manager: it reads the user's stored password.
	 */
	public PasswordHistoryPostProcessHandler(){
		passwordManager = new oracle.iam.passwordmgmt.domain.PasswordManager(); 		
	}

	@Override
	public boolean cancel(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {
		return false;
	}

	@Override
	public void compensate(long processId, long eventId,
			AbstractGenericOrchestration orchestration) {

	}

	/*
	 * Add the password in the PWH table
	 */
	@Override
	public EventResult execute(long processId, long eventId, Orchestration event) {
		HashMap<String,Serializable> parameters = event.getParameters();		
		Object username = parameters.get(UserManagerConstants.AttributeName.USER_LOGIN.getId());
		Object userKeyObj = parameters.get(UserManagerConstants.AttributeName.USER_KEY.getId());
		//User key will not be null for Create user operation, however it will be null for Modify user operation.
		String userKey = null;
		// A ContextAware user key is unwrapped and turned into a string. Any other type leaves
		// userKey null, so the target's entity id is used instead.
		if (userKeyObj instanceof ContextAware) {
			userKeyObj = ((ContextAware) userKeyObj).getObjectValue();
			userKey = userKeyObj.toString();
		}
		//Otherwise take the user key from the orchestration target
		if( userKey== null ){  
			userKey=event.getTarget().getEntityId();
		}
		String userID = null;
		if (username != null){
			userID = username.toString();
		}
		String newPassword = null;			
		// build the user info used to determine the policy
		UserInfo userInfo = new UserInfo();
		userInfo.setUserKey(userKey);
		
		// get applicable password policy
		PasswordPolicyDeterminer passwordPolicySelector = new PasswordPolicyDeterminer();
		// The policy is chosen from a UserInfo that carries only the user key. When the policy has
		// no history rule, nothing is read or stored.
		PasswordPolicy passwordPolicy = passwordPolicySelector.determine(userInfo.getAttributes());
		if ( !passwordPolicy.containsHistoryRule()){
			return new EventResult();
		}
		//Get the password for the user
		if( userID== null ){ //no login given, look the password up by user key
			userID = userKey;
			newPassword = passwordManager.getUserPasswordFromDB(userID,false);		
		}
		else{	//look the password up by login
			newPassword = passwordManager.getUserPasswordFromDB(userID,true);
		}
		updatePasswordHistory(userKey, newPassword, passwordPolicy);
		
		return new EventResult();
	}

	/**
	 * Update the latest password for the user in the DB and drop the oldest
	 * entries beyond the number the policy keeps.
	 * 
	 * @param userKey
	 *            -key of the user, whose password has to be saved in the
	 *            database.
	 * @param newPassword
	 *            - the new password that the user has set
	 * @param passwordPolicy
	 *            - the policy giving the number of passwords kept in history
	 */
	private void updatePasswordHistory(String userKey,
			String newPassword, PasswordPolicy passwordPolicy) {	
		// The comparison below unboxes this value, so a null count throws NullPointerException.
		Integer numEntriesRequiredInHistory = passwordPolicy.getNumPasswordsInHistory();
		PasswordHistoryRepository passwordHistoryRepository = Platform.getBean(PasswordHistoryRepository.class);
		// The new entry is added before the list is read, so the size below includes it. Example:
		// the policy keeps 5 and 5 were stored, so the list holds 6 and 1 oldest entry is deleted.
		passwordHistoryRepository.add(new PasswordHistoryEntry(userKey, new PasswordHasher().hash(newPassword, userKey)));
		List<PasswordHistoryEntry> passwordHistoryEntries = passwordHistoryRepository.getPasswordHistoryEntriesForUser(userKey);
		if (passwordHistoryEntries.size() > numEntriesRequiredInHistory){
			passwordHistoryRepository.deleteOldestPasswordHistoryEntries(userKey, passwordHistoryEntries.size() - numEntriesRequiredInHistory);
		}
	}

	@Override
	public BulkEventResult execute(long processId, long eventId,
			BulkOrchestration orchestration) {
		// Bulk events return an empty result and record no history.
		return new BulkEventResult();
	}

	@Override
	public void initialize(HashMap<String, String> parameters) {

	}
}
