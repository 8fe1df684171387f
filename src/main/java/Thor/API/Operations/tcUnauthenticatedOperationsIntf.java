/*
 * Calls open before login: self-registration and its history, password reset through challenges,
 * password change, lookups of attributes, properties and metadata, and the login calls themselves.
 * User-facing calls name the user by login string rather than a numeric key, and each declares
 * tcAPIException beside checked exceptions for account, password, challenge and registration
 * failures.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcChallengeInfoException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcDuplicateSelfRegistrationException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidManagerException;
import Thor.API.Exceptions.tcInvalidQuestionException;
import Thor.API.Exceptions.tcLoginAttemptsExceededException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcOrganizationNotFoundException;
import Thor.API.Exceptions.tcPasswordIncorrectException;
import Thor.API.Exceptions.tcPasswordMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcPasswordResetAttemptsExceededException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcRequestInvalidException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Exceptions.tcUserAlreadyLoggedInException;

import com.selmedor.xl.security.tcLoginException;
import com.selmedor.xl.util.metadata.ProfileMetaData;
import com.selmedor.xl.util.metadata.RegistrationMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The operations open to a caller who has not logged in. */
public interface tcUnauthenticatedOperationsIntf extends tcUtilityOperationsIntf {
	List getAttributes() throws tcAPIException;

	String getColumnCode(String name) throws tcAPIException;

	/**
	 * Its string array and the challengeResponses map of resetForgottenPassword both concern the
	 * user's challenges; the reset declares tcNumberOfChallengesMismatchException for a count that
	 * does not fit.
	 */
	String[] getChallengeValuesForUser(String userLogin) throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException;

	/**
	 * Returns a boolean yet declares ten checked exceptions, so a false result and a thrown
	 * exception are separate outcomes the caller must handle.
	 */
	boolean resetForgottenPassword(String userLogin, Map challengeResponses, String newPassword) throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException;

	/**
	 * Declares tcDuplicatePropertyException as well as the not-found case, so the caller must
	 * handle a key that matches nothing and one that matches more than one property.
	 */
	String getPropertyValue(String propertyKey) throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException;

	String[] getSystemChallenges() throws tcAPIException, tcInvalidLookupException;

	RegistrationMetaData getRegistrationMetaData() throws tcAPIException;

	ProfileMetaData getProfileMetaData() throws tcAPIException;

	/**
	 * Takes user data and challenge data as separate maps and returns a String.
	 * getRegistrationRequestHistory takes a String requestId and declares
	 * tcRequestInvalidException for one it rejects.
	 */
	String createRegistrationRequest(Map userData, Map challengeData) throws tcDuplicateSelfRegistrationException, tcRequiredDataMissingException, tcChallengeInfoException, tcOrganizationNotFoundException, tcInvalidManagerException, tcDuplicateUserException, tcAPIException;

	String[][] getRegistrationRequestHistory(String requestId) throws tcRequestInvalidException, tcAPIException;

	/**
	 * Takes both newPassword and confirmPassword, and declares tcPasswordMismatchException beside
	 * the incorrect-password and policy exceptions.
	 */
	void changePasswordForUser(String userLogin, String oldPassword, String newPassword, String confirmPassword) throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException;

	void setChallengeValuesForUser(String userLogin, String password, Map challengeValues) throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException;

	/**
	 * Answers with an int and declares only tcAPIException, whereas login and signatureLogin
	 * return nothing and declare tcLoginException.
	 */
	int canUserLogin(String userLogin, String password) throws tcAPIException;

	void login(String userLogin, String password) throws tcLoginException, tcAPIException;

	void signatureLogin(String userLogin, String signature) throws tcLoginException, tcAPIException;

	HashMap getUserPasswordPolicyDescription(String userLogin) throws tcAPIException;
}
