/*
 * Declares the context-carrying form of the signed-in self-service operations: challenge questions
 * and answers, password changes, profile reads and edits, and adding, updating and removing
 * proxies. Every method except getChallengeValuesForSelfx takes a trailing String wrappedContext,
 * so an implementation receives the caller's context as a string alongside the ordinary arguments.
 * getChallengeValuesForSelfx is keyed by a login string instead.
 */
package oracle.iam.selfservice.self.selfmgmt.api;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ResetPasswordException;
import oracle.iam.selfservice.exception.SetChallengeValueException;
import oracle.iam.selfservice.exception.UserAccountDisabledException;
import oracle.iam.selfservice.exception.UserAccountInvalidException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.exception.ValidationFailedException;

public abstract interface AuthenticatedSelfServiceExtended
{
  /**
   * Takes only a login, with no wrapped context, and returns a raw HashMap whose key and value
   * types the signature leaves open.
   */
  public abstract HashMap getChallengeValuesForSelfx(String userLogin) throws AuthSelfServiceException;

  public abstract void updateProxyForUserx(long proxyUserKey, Map proxyAttr, String wrappedContext)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

  /**
   * Two overloads share this name. This one takes the old password and then the new one twice. The
   * one below takes only the new password and declares ResetPasswordException in place of
   * ChangePasswordException.
   */
  public abstract void changePasswordx(char[] oldPwd, char[] newPwd, char[] reNewPwd, String wrappedContext)
    throws ValidationFailedException, ChangePasswordException;

  public abstract void changePasswordx(char[] newPwd, String wrappedContext)
    throws ValidationFailedException, ResetPasswordException;

  public abstract User getProfileDetailsx(Set userAttrs, String wrappedContext) throws UserLookupException;

  public abstract void removeProxyx(String proxyManager, long proxyUserKey, Map proxyAttr, boolean cancelRequest, String wrappedContext)
    throws NoSuchUserException, UserManagerException, AccessDeniedException;

  /**
   * Among the three proxy methods, only this one returns a value, a long. The start and end dates
   * are passed as java.util.Date objects.
   */
  public abstract long addProxyForUserx(long proxyUserKey, Date startDate, Date endDate, String wrappedContext)
    throws NoSuchUserException, RecursiveProxyException, UserManagerException, AccessDeniedException;

  public abstract String[] getSystemChallengeQuestionsx(String wrappedContext)
    throws AuthSelfServiceException;

  public abstract void setChallengeValuesx(Map challengeMap, String wrappedContext)
    throws ValidationFailedException, SetChallengeValueException;

  public abstract String[] getUserDefinedChallengeQuestionsx(String login, String wrappedContext)
    throws UserAccountDisabledException, UserAccountInvalidException, AuthSelfServiceException;

  /**
   * Takes and returns raw HashMaps, so entry types are checked only where entries are cast at run
   * time.
   */
  public abstract HashMap modifyProfileDetailsx(HashMap userMap, String wrappedContext)
    throws ValidationFailedException, AccessDeniedException, AuthSelfServiceException;
}
