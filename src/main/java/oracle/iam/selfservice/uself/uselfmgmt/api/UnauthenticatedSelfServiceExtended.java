/*
 * Declares the contract the delegate forwards to. Each of its four methods matches a delegate
 * method whose name lacks the trailing x, with the same leading parameters and declared exceptions
 * plus a final String wrappedContext. The delegate fills that parameter from
 * ContextManager.wrapContext(), and it is null when wrapping failed, so implementations get the
 * caller's context as a string that may be absent.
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

public abstract interface UnauthenticatedSelfServiceExtended
{
  public abstract String submitRegistrationRequestx(Map accessPolicy, Map requestData, String flowName, Map mapFirstAccessParams, String wrappedContext)
    throws RequestServiceException, InvalidRequestException, InvalidRequestDataException, BulkBeneficiariesAddException, BulkEntitiesAddException, ValidationFailedException, UnauthenticatedSelfServiceException;

  public abstract String[] getSystemChallengeQuestionsx(String wrappedContext)
    throws AuthSelfServiceException, InvalidLookupException;

  /**
   * The delegate's resetPassword returns this boolean to its caller unchanged. Each checked
   * exception listed here passes straight through the delegate, because only EJBException is
   * caught there.
   */
  public abstract boolean resetPasswordx(String login, Map challengeMap, char[] password, String wrappedContext)
    throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException, NumberOfChallengesMismatchException, QuestionsNotDefinedException, PasswordIncorrectException, PasswordMismatchException, PasswordPolicyException, PasswordResetAttemptsExceededException, UserAlreadyLoggedInException;
  

  public abstract String[] getChallengeQuestionsx(String userLogin, String wrappedContext)
    throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException;
}
