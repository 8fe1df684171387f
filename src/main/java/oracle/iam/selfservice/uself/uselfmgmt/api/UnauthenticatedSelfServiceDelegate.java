/*
 * Client-side proxy that forwards the unauthenticated self-service calls (registration, challenge
 * questions, password reset) to an UnauthenticatedSelfServiceExtended, adding a wrapped context
 * string to each call. The target comes from a JNDI lookup in one constructor, from
 * setUnauthenticatedSelfService after the no-argument constructor, or from a Spring bean after
 * deserialization, because the field is transient. Each of the four forwarding methods runs the
 * same steps in order: seed the client IP if there is no context, wrap the current context, call
 * the remote method, then unwrap a RuntimeException carried inside an EJBException.
 */
package oracle.iam.selfservice.uself.uselfmgmt.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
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

import org.springframework.jndi.JndiTemplate;

public class UnauthenticatedSelfServiceDelegate
  implements UnauthenticatedSelfService, Serializable
{
  /**
   * Transient, so serialization skips it and readObject below sets it again. The no-argument
   * constructor leaves it null, so it must be set before any forwarding call.
   */
  private transient UnauthenticatedSelfServiceExtended unauthenticatedSelfService;

  /**
   * Leaves the target unset; setUnauthenticatedSelfService must run before any other method is
   * used.
   */
  public UnauthenticatedSelfServiceDelegate()
    throws NoSuchServiceException
  {
  }

  public UnauthenticatedSelfServiceDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      // Looks up the remote bean under a fixed JNDI name, typed as the extended interface. A
      // NamingException, such as a missing binding, is rethrown as NoSuchServiceException.
      this.unauthenticatedSelfService = template.lookup("ejb.stateless.UnauthenticatedSelfService#oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfServiceRemote", UnauthenticatedSelfServiceExtended.class);
    }
    catch (NamingException e)
    {
      throw new NoSuchServiceException(e);
    }
  }

  public String submitRegistrationRequest(Map accessPolicy, Map requestData, String flowName, Map mapFirstAccessParams)
    throws RequestServiceException, InvalidRequestException, InvalidRequestDataException, BulkBeneficiariesAddException, BulkEntitiesAddException, ValidationFailedException, UnauthenticatedSelfServiceException
  {
    // With no current context, the local host's address is recorded as the client IP before
    // wrapping. If the host cannot be resolved, this step is skipped and the call goes on.
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException unknownhostexception) {
      }
    }
    String wrappedContext = null;
    try {
      // If wrapping throws, the stack trace is printed and wrappedContext stays null, and that
      // null is still passed to the remote call.
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    try
    {
      return this.unauthenticatedSelfService.submitRegistrationRequestx(accessPolicy, requestData, flowName, mapFirstAccessParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      // A runtime failure in the remote call arrives wrapped in an EJBException. Rethrowing the
      // cause lets callers catch the original unchecked type. Any other cause, whether checked or
      // absent, leaves the EJBException itself to be thrown.
      if ((ejbException.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbException.getCause());
      }
      throw ejbException;
    }
  }

  /**
   * Takes no arguments of its own, so only the wrapped context is sent.
   */
  public String[] getSystemChallengeQuestions()
    throws AuthSelfServiceException, InvalidLookupException
  {
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException unknownhostexception) {
      }
    }
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    try
    {
      return this.unauthenticatedSelfService.getSystemChallengeQuestionsx(wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbException.getCause());
      }
      throw ejbException;
    }
  }

  /**
   * Passes the login, the answers map and the new password through unchanged, and returns the
   * boolean from resetPasswordx as is.
   */
  public boolean resetPassword(String login, Map challengeMap, char[] password)
    throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException, NumberOfChallengesMismatchException, QuestionsNotDefinedException, PasswordIncorrectException, PasswordMismatchException, PasswordPolicyException, PasswordResetAttemptsExceededException, UserAlreadyLoggedInException
  {
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException unknownhostexception) {
      }
    }
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    try
    {
      return this.unauthenticatedSelfService.resetPasswordx(login, challengeMap, password, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbException.getCause());
      }
      throw ejbException;
    }
  }

  /**
   * Follows the same steps as the methods above, with the questions looked up for a single login.
   */
  public String[] getChallengeQuestions(String userLogin)
    throws AuthSelfServiceException, UserAccountDisabledException, UserAccountInvalidException
  {
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException unknownhostexception) {
      }
    }
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    try
    {
      return this.unauthenticatedSelfService.getChallengeQuestionsx(userLogin, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbException.getCause());
      }
      throw ejbException;
    }
  }

  public void setUnauthenticatedSelfService(UnauthenticatedSelfServiceExtended unauthenticatedSelfService)
  {
    this.unauthenticatedSelfService = unauthenticatedSelfService;
  }

  /**
   * After restoring the non-transient state, fetches the service from the Spring bean named
   * UnauthenticatedSelfServiceEJB. A deserialized delegate can therefore forward calls whichever
   * constructor first built it.
   */
  private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
  {
    inputStream.defaultReadObject();
    this.unauthenticatedSelfService = SpringBeanFactory.getBean("UnauthenticatedSelfServiceEJB", UnauthenticatedSelfServiceExtended.class);
  }
}
