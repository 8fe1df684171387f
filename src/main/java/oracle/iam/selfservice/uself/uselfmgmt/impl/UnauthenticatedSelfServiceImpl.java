/*
 * Provides self-service without login, each method calling the unauthenticated operations and
 * turning their checked exceptions into this API's by type through one shared mapping.
 * Registration is built instead as a Create User request on the request service, with the
 * context's creation initiator set to "Self" just for the submission and restored afterwards.
 */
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
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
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

	/**
	 * Fetched from the platform on each call; no instance is kept.
	 */
	private static tcUnauthenticatedOperationsIntf operations() {
		return Platform.getService(tcUnauthenticatedOperationsIntf.class);
	}

	/**
	 * Picks the self-service exception by the operations exception's type, in this order, so
	 * subclasses match too: tcPasswordPolicyException("too short") gives
	 * PasswordPolicyException("too short"), and any unmatched checked exception gives a plain
	 * AuthSelfServiceException.
	 */
	private static AuthSelfServiceException error(Exception e) {
		// Runtime exceptions are rethrown unchanged from inside this method, so throw error(e)
		// never wraps them.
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
			// Whatever the operations throw goes through error, so callers see only self-service
			// or runtime exceptions.
			return operations().getSystemChallenges();
		} catch (Exception e) {
			throw error(e);
		}
	}

	public String[] getChallengeQuestions(String userLogin) throws AuthSelfServiceException {
		try {
			// The operations' answer for the login is returned as is.
			return operations().getChallengeValuesForUser(userLogin);
		} catch (Exception e) {
			throw error(e);
		}
	}

	public boolean resetPassword(String login, Map challengeMap, char[] password) throws AuthSelfServiceException {
		try {
			// The char array is passed on as a String, and the operations' true or false is
			// returned unchanged.
			return operations().resetForgottenPassword(login, challengeMap, new String(password));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/**
	 * Submits a self-registration: a Create User request of one new user with the attributes of
	 * requestData (by their names); a map under "Challenge Questions Answers" gives the challenge
	 * questions with their answers. The access policy, flow and first-access parameters add nothing
	 * to it here. Gives back the request's id.
	 */
	public String submitRegistrationRequest(Map accessPolicy, Map requestData, String flowName, Map mapFirstAccessParams) throws RequestServiceException,
			InvalidRequestException, InvalidRequestDataException, BulkBeneficiariesAddException, BulkEntitiesAddException {
		// One target entity, a User to be created.
		RequestEntity user = new RequestEntity();
		user.setEntityType("User");
		user.setOperation("CREATE");
		for (Map.Entry<?, ?> attribute : ((Map<?, ?>) requestData).entrySet()) {
			// Each entry starts as a String-typed attribute named by its key with its value; a key
			// that is not a String fails the cast with ClassCastException.
			RequestEntityAttribute requestAttribute = new RequestEntityAttribute((String) attribute.getKey(), attribute.getValue(), RequestEntityAttribute.TYPE.String);
			// Any map-valued entry drops its own value and gets child pairs in the map's iteration
			// order: {"Q1": "A1", "Q2": "A2"} adds Questions Q1, Answers A1, Questions Q2, Answers
			// A2.
			if (attribute.getValue() instanceof Map) {
				requestAttribute.setValue(null);
				for (Map.Entry<?, ?> qa : ((Map<?, ?>) attribute.getValue()).entrySet()) {
					requestAttribute.getChildAttributes().add(new RequestEntityAttribute("Questions", qa.getKey(), RequestEntityAttribute.TYPE.String));
					requestAttribute.getChildAttributes().add(new RequestEntityAttribute("Answers", qa.getValue(), RequestEntityAttribute.TYPE.String));
				}
			}
			// Added after its children, so the attribute goes in complete.
			user.getEntityData().add(requestAttribute);
		}
		RequestData data = new RequestData();
		data.setRequestModelName("Create User");
		data.getTargetEntities().add(user);
		// The initiator is set to "Self" only for the submission; the finally puts back whatever
		// was read, null included, even when the submission throws.
		Object initiator = ContextManager.getValue("createuserinitiator");
		ContextManager.setValue("createuserinitiator", "Self");
		try {
			// Returns the id that the request service gives the submitted request.
			return Platform.getService(RequestService.class).submitRequest(data);
		} finally {
			ContextManager.setValue("createuserinitiator", initiator);
		}
	}
}
