package oracle.iam.selfservice.uself.uselfmgmt.impl;

import java.util.Map;

import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcNumberOfChallengesMismatchException;
import Thor.API.Exceptions.tcPasswordPolicyException;
import Thor.API.Exceptions.tcQuestionsNotDefinedException;
import Thor.API.Exceptions.tcUserAccountDisabledException;
import Thor.API.Exceptions.tcUserAccountInvalidException;
import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import oracle.iam.platform.Platform;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.InvalidLookupException;
import oracle.iam.selfservice.exception.NumberOfChallengesMismatchException;
import oracle.iam.selfservice.exception.PasswordPolicyException;
import oracle.iam.selfservice.exception.QuestionsNotDefinedException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

/** Self-service without login, done by the unauthenticated operations; their errors become this API's. */
public class UnauthenticatedSelfServiceImpl implements UnauthenticatedSelfService {

	private static tcUnauthenticatedOperationsIntf operations() {
		return Platform.getService(tcUnauthenticatedOperationsIntf.class);
	}

	private static AuthSelfServiceException error(Exception e) {
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		String message = e.getMessage();
		if (e instanceof tcUserAccountInvalidException)
			return new UserAccountInvalidException(message);
		if (e instanceof tcUserAccountDisabledException)
			return new UserAccountDisabledException(message);
		if (e instanceof tcNumberOfChallengesMismatchException)
			return new NumberOfChallengesMismatchException(message);
		if (e instanceof tcQuestionsNotDefinedException)
			return new QuestionsNotDefinedException(message);
		if (e instanceof tcPasswordPolicyException)
			return new PasswordPolicyException(message);
		if (e instanceof tcInvalidLookupException)
			return new InvalidLookupException(message);
		return new AuthSelfServiceException(message);
	}

	public String[] getSystemChallengeQuestions() throws AuthSelfServiceException {
		try {
			return operations().getSystemChallenges();
		} catch (Exception e) {
			throw error(e);
		}
	}

	public String[] getChallengeQuestions(String userLogin) throws AuthSelfServiceException {
		try {
			return operations().getChallengeValuesForUser(userLogin);
		} catch (Exception e) {
			throw error(e);
		}
	}

	public boolean resetPassword(String login, Map challengeMap, char[] password) throws AuthSelfServiceException {
		try {
			return operations().resetForgottenPassword(login, challengeMap, new String(password));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** Registration requests join with the request engine. */
	public String submitRegistrationRequest(Map accessPolicy, Map requestData, String flowName, Map mapFirstAccessParams) {
		throw new UnsupportedOperationException();
	}
}
