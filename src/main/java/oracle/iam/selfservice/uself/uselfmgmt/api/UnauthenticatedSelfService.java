/*
 * Declares what a user can do without logging in: submit a self-registration, read the system's
 * and a user's challenge questions, and reset a forgotten password by answering them. Failures are
 * reported through the self-service exceptions, and through the request service's exceptions for
 * registration.
 */
package oracle.iam.selfservice.uself.uselfmgmt.api;

import java.util.Map;

import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.InvalidLookupException;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.PasswordIncorrectException;
import oracle.iam.selfservice.exception.PasswordMismatchException;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.PasswordResetAttemptsExceededException;
import oracle.iam.selfservice.exception.QuestionsNotDefinedException;
import oracle.iam.selfservice.exception.UnauthenticatedSelfServiceException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserAlreadyLoggedInException;

/** Self-service for a user who has not logged in. */
public interface UnauthenticatedSelfService {
	/**
	 * Submits a self-registration as a request and returns the request's id.
	 */
	String submitRegistrationRequest(Map accessPolicy, Map requestData, String flowName, Map mapFirstAccessParams) throws RequestServiceException, InvalidRequestException, InvalidRequestDataException, BulkBeneficiariesAddException, BulkEntitiesAddException, ValidationFailedException, UnauthenticatedSelfServiceException;

	/**
	 * The questions the system offers; a lookup failure comes as InvalidLookupException.
	 */
	String[] getSystemChallengeQuestions() throws AuthSelfServiceException, InvalidLookupException;

	/**
	 * Resets a forgotten password after the answers in challengeMap are checked; returns the
	 * result of the unauthenticated operations.
	 */
	boolean resetPassword(String login, Map challengeMap, char[] password) throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException, NumberOfChallengesMismatchException, QuestionsNotDefinedException, PasswordIncorrectException, PasswordMismatchException, PasswordPolicyException, PasswordResetAttemptsExceededException, UserAlreadyLoggedInException;

	/**
	 * Returns the questions that the user of the given login has set.
	 */
	String[] getChallengeQuestions(String userLogin) throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException;
}
