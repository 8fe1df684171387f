/*
 * Resets a user's password: execute reads a UserInfo from the orchestration parameters, generates
 * a random password, encrypts it and stores it through the password manager, sends the reset
 * notification, adds the generated password to password history, and returns the orchestration as
 * an immediate change. Every operation other than RESET_PASSWORD gets a null result and changes
 * nothing. An encryption failure becomes an EventFailedException, which is logged at SEVERE and
 * rethrown. Notification failures are only logged, so the reset still completes.
 */
package oracle.iam.passwordmgmt.eventhandlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.utils.UserManagerUtils;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.exception.EventException;
import oracle.iam.notification.exception.MultipleTemplateException;
import oracle.iam.notification.exception.NotificationException;
import oracle.iam.notification.exception.NotificationResolverNotFoundException;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.exception.UnresolvedNotificationDataException;
import oracle.iam.notification.exception.UserDetailsNotFoundException;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.passwordmgmt.impl.PasswordMgmtLogger;
import oracle.iam.passwordmgmt.internal.api.RandomPasswordGenerator;
import oracle.iam.passwordmgmt.utils.Utils;
import oracle.iam.passwordmgmt.vo.Constants;
import oracle.iam.passwordmgmt.vo.UserInfo;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;

/*
 * Action Handler for Reset Password Event.
 * This handler will randomly generate a new password for the user and sends a notification to the user and manager.
 * The password is then encrypted and saved in the DB.
 */

public class ResetPasswordActionHandler implements ActionHandler {
	
	/**
	 * Created in the constructor as the domain PasswordManager; execute uses it for both the
	 * encrypted database write and the password-history insert.
	 */
	private oracle.iam.passwordmgmt.internal.api.PasswordManager passwordManager;
	
	/**
	 * The resetpassword notification template 
	 */
	
	private static final String RESETPASSWORD_NOTIFICATION_TEMPLATE = "ResetPasswordNotification";
	
	public ResetPasswordActionHandler(){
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

	@Override
	public EventResult execute(long processId, long eventId,
			Orchestration orchestration) {
		try {
			OrchestrationTarget target = orchestration.getTarget();
			String entityType = target.getType();
			String operation = orchestration.getOperation();
			HashMap<String,Serializable> parameters = orchestration.getParameters();
			// The parameters must hold a UserInfo under "userInfo". The cast and getUserKey run
			// before the operation check, so a missing entry throws NullPointerException for any
			// operation.
			UserInfo usrInfo = (UserInfo)parameters.get("userInfo");
			String userKey = usrInfo.getUserKey();
			// The comparison ignores case and is made against the RESET_PASSWORD constant's string
			// form.
			if(!operation.equalsIgnoreCase(Constants.Operations.RESET_PASSWORD.toString())){
				return null;
			}
			RandomPasswordGenerator randomPasswordGenerator = Platform.getBean(RandomPasswordGenerator.class);
			// The generator works from the user built by Utils.getUser. The resulting string is
			// encrypted for storage and is also passed unencrypted to the notification and to the
			// history insert.
			String generatedPassword = new String(randomPasswordGenerator.generatePassword(Utils.getUser(usrInfo)));
			
			try{
				// encrypt the generated password and save it in the database 
				String encryptedPassword = CryptoUtil.encrypt(generatedPassword, "DBSecretKey");
				// Only the encrypted value is written. The entity type comes from the
				// orchestration target.
				passwordManager.setUserPasswordInDB(entityType, usrInfo.getUserKey(), encryptedPassword);
				// sends the resetpassword notification to the user
				sendNotificationForResetPassword(usrInfo, generatedPassword);

				// inserts the reset password action into OOTB password history repository
				passwordManager.insertPasswordInPWH(generatedPassword,
						Long.parseLong(userKey), 0, userKey);

				
				// Adds the user key to the orchestration's inter-event data through
				// UserManagerUtils before the orchestration is returned.
				UserManagerUtils
						.addLatestIdentityToInterEventData(orchestration,
								usrInfo.getUserKey());
				
				// The orchestration itself is the single entry in the result's immediate changes.
				List<Orchestration> orchList = new ArrayList<Orchestration>();
				orchList.add(orchestration);

				EventResult eventResult = new EventResult();
				eventResult.setImmediateChanges(orchList);
				return eventResult;
			}catch (CryptoException e1) {
				// CryptoException is wrapped into EventFailedException, so the outer catch also
				// logs it at SEVERE before it propagates.
				PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Encryption of password is not Successful");
				throw new EventFailedException("Encryption of password is not Successful", e1);
			} 
		} catch (EventFailedException e) {
			// Catches an EventFailedException raised anywhere in the body, including the wrapped
			// crypto failure, and rethrows it unchanged. Other runtime exceptions pass through
			// without this log.
			PasswordMgmtLogger.LOGGER.log(Level.SEVERE,"Reset Password Action Handler is not successful");
			throw e;
		}
	}

	@Override
	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		// Bulk orchestrations are not processed; the result is always null.
		return null;
	}

	@Override
	public void initialize(HashMap<String, String> parameters) {
		
	}

	/**
	 * This method will send reset password notification to the user.
	 * @param usrInfo the userInfo object having all input details.
	 * @param password the password generated from randomPasswordGenerator
	 */
	
	private void sendNotificationForResetPassword(UserInfo usrInfo, String password) {
		
		NotificationService notificationService = Platform.getService(NotificationService.class);
		
		NotificationEvent event = new NotificationEvent();
		
		event.setTemplateName(RESETPASSWORD_NOTIFICATION_TEMPLATE);
		event.setSender(null);
		String userEmailID = usrInfo.getUserEmailID();
		String managerEmailID = usrInfo.getManagerEmailID();
		String userID = usrInfo.getLoginID();
		String managerID = usrInfo.getManagerLoginID();
		
		// When a manager login is known, the event goes to both the user and the manager. For a
		// user login A with a null manager login, the recipients are the one-element array {A}.
		if(managerID !=null ){
			event.setUserIds(new String[] {userID,managerID});
		}
		else{
			event.setUserIds(new String[] {userID});
		}

		// Template parameters taken from UserInfo. Email and manager values are put as they are,
		// even when null, and "password" carries the plain generated password.
		HashMap<String, Object> notificationData = new HashMap<String, Object>();
		notificationData.put("firstName", usrInfo.getFirstName());
		notificationData.put("lastName", usrInfo.getLastName());
		notificationData.put("userLoginId", usrInfo.getLoginID());
		notificationData.put("user", usrInfo.getUserKey());
		notificationData.put("userManagerLoginId",usrInfo.getManagerLoginID());
		notificationData.put("password", password);
		notificationData.put("userEmail", userEmailID);
		notificationData.put("userManagerEmail", managerEmailID);
		event.setParams(notificationData);

		// Each notification exception is logged as a warning and swallowed. By this point the
		// encrypted password is already stored, so a failed notice leaves the reset in place and
		// the history insert still runs.
		try {
			notificationService.notify(event);
		} catch (EventException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (UnresolvedNotificationDataException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (TemplateNotFoundException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (MultipleTemplateException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (NotificationResolverNotFoundException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (UserDetailsNotFoundException e) {
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		} catch (NotificationException e) {
			// The general NotificationException is caught last, after the more specific
			// notification exceptions.
			PasswordMgmtLogger.LOGGER.log(Level.WARNING,"Sending Reset Password Notification is not successful ");

		}
	}


}
