/*
 * Client-side proxy that forwards each unauthenticated operation to a remote
 * tcUnauthenticatedOperationsIntfExtended reference, adding the caller's context as a trailing
 * string argument. Every public operation follows the same three steps: if no context is active,
 * record the local host address as the client IP; wrap the current context into a string; then
 * call the matching "x"-suffixed remote method. An EJBException whose cause is a RuntimeException
 * is unwrapped and that cause is rethrown. The remote reference comes from a JNDI lookup, from the
 * setter, or from a Spring bean after deserialization, and it must be present before any operation
 * is called.
 */
package Thor.API.Operations;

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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Holds no state except the transient remote reference, so its serialized form carries nothing and
 * the reference is rebuilt in readObject. Each method either returns the remote result unchanged
 * or returns normally after a void call. Checked exceptions declared on the remote method reach
 * the caller untouched, because only EJBException is caught.
 */
public class tcUnauthenticatedOperationsIntfDelegate
  implements tcUnauthenticatedOperationsIntf, Serializable
{
    /**
     * Target of every forwarded call. It stays null after the no-argument constructor until
     * settcUnauthenticatedOperationsIntf runs. Any operation called while it is null fails with a
     * NullPointerException at the remote call, after the context has already been wrapped.
     */
    private transient tcUnauthenticatedOperationsIntfExtended tcUnauthenticatedOperationsIntf;

      /**
       * Leaves the remote reference unset, so the caller must supply it through
       * settcUnauthenticatedOperationsIntf before using the object. The throws clause is declared,
       * but nothing in this body can raise it.
       */
      public tcUnauthenticatedOperationsIntfDelegate() throws NoSuchServiceException {
    }

    /**
     * Resolves the remote reference once, at construction, through the given JndiTemplate. The
     * reference is not looked up again on later calls, except by readObject after deserialization.
     */
    public tcUnauthenticatedOperationsIntfDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException
    {
      try {
        // Looks up the remote binding by its fixed JNDI name and asks Spring's JndiTemplate to
        // check that the result is a tcUnauthenticatedOperationsIntfExtended. A binding of another
        // type fails inside the lookup rather than on the first call.
        this.tcUnauthenticatedOperationsIntf = jndiTemplate.lookup(
          "ejb.stateless.tcUnauthenticatedOperationsIntf#Thor.API.Operations.tcUnauthenticatedOperationsIntfRemote", 
          tcUnauthenticatedOperationsIntfExtended.class);
      }
      catch (NamingException e)
      {
        // Naming failures become NoSuchServiceException, so callers of this constructor deal with
        // one exception type; the original NamingException is kept as the cause.
        throw new NoSuchServiceException(e);
      }
    }

    /**
     * Returns the remote attribute list unchanged. The method shows the pattern used by all the
     * operations below: set up the context, wrap it, forward the call, and unwrap EJBException.
     */
    public List getAttributes() throws tcAPIException, tcAPIException {
      // The client IP is recorded only when no context exists yet, so an IP already carried by an
      // active context is not overwritten.
      if (ContextManager.getContext() == null) {
        try {
          // Uses the address of the machine running this proxy. If the host name cannot be
          // resolved, the exception is swallowed, no IP is set, and the call still goes ahead.
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      // Starts as null so that, if wrapping fails, the remote method receives a null context
      // string rather than the call being aborted.
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        // Failure to wrap the context is only printed to standard error; the operation continues
        // with a null context string.
        e.printStackTrace();
      }
      try
      {
        // The context is wrapped again on every call rather than cached, so each remote invocation
        // carries the context as it stands at that moment.
        return this.tcUnauthenticatedOperationsIntf.getAttributesx(contextString);
      } catch (EJBException e) {
        // A RuntimeException cause is rethrown directly, so callers see the original unchecked
        // exception instead of the container's wrapper. An EJBException with a checked cause, or
        // with no cause, is rethrown as is.
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Forwards name to getColumnCodex and returns its string unchanged, using the same context and
     * exception handling as getAttributes.
     */
    public String getColumnCode(String name) throws tcAPIException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getColumnCodex(name, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the remote array for userLogin as received. The account-disabled and account-invalid
     * exceptions come from the remote method and pass through unchanged.
     */
    public String[] getChallengeValuesForUser(String userLogin) throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getChallengeValuesForUserx(userLogin, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Sends the user login, the challenge-response map and the new password to
     * resetForgottenPasswordx in that order, with the context string last, and returns its
     * boolean. None of the arguments is checked or copied here, so any validation and its declared
     * exceptions come from the remote side.
     */
    public boolean resetForgottenPassword(String userLogin, Map challengeResponses, String newPassword) throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.resetForgottenPasswordx(userLogin, challengeResponses, newPassword, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the remote value for propertyKey. Not-found and duplicate-property conditions
     * surface as the checked exceptions the remote method declares.
     */
    public String getPropertyValue(String propertyKey) throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getPropertyValuex(propertyKey, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Takes no input beyond the context string and returns the remote challenge array unchanged;
     * lookup failures arrive as tcInvalidLookupException.
     */
    public String[] getSystemChallenges() throws tcAPIException, tcInvalidLookupException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getSystemChallengesx(contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the RegistrationMetaData object produced by the remote call, with no further
     * processing here.
     */
    public RegistrationMetaData getRegistrationMetaData() throws tcAPIException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getRegistrationMetaDatax(contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Same as getRegistrationMetaData, but fetches ProfileMetaData through getProfileMetaDatax.
     */
    public ProfileMetaData getProfileMetaData() throws tcAPIException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getProfileMetaDatax(contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Passes both maps unchanged to createRegistrationRequestx and returns the string it produces.
     * Each of the six specific checked exceptions in the throws clause reaches the caller
     * unchanged.
     */
    public String createRegistrationRequest(Map userData, Map challengeData) throws tcDuplicateSelfRegistrationException, tcRequiredDataMissingException, tcChallengeInfoException, tcOrganizationNotFoundException, tcInvalidManagerException, tcDuplicateUserException, tcAPIException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.createRegistrationRequestx(userData, challengeData, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the two-dimensional array from the remote history call for requestId unchanged; an
     * unknown request surfaces as tcRequestInvalidException.
     */
    public String[][] getRegistrationRequestHistory(String requestId) throws tcRequestInvalidException, tcAPIException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getRegistrationRequestHistoryx(requestId, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Forwards all four password arguments in their declared order. Any comparison between the new
     * and confirmed passwords is left to the remote method, which reports a difference through its
     * declared exceptions.
     */
    public void changePasswordForUser(String userLogin, String oldPassword, String newPassword, String confirmPassword) throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.changePasswordForUserx(userLogin, oldPassword, newPassword, confirmPassword, contextString);
        // Explicit return after a void remote call; a normal return here means the remote call
        // raised nothing.
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Sends the login, password and challenge map to setChallengeValuesForUserx. Its long throws
     * list mirrors the remote signature, so each of those checked exceptions passes straight
     * through.
     */
    public void setChallengeValuesForUser(String userLogin, String password, Map challengeValues) throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.setChallengeValuesForUserx(userLogin, password, challengeValues, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the remote int unchanged. No value is interpreted here, so callers must rely on the
     * remote method's meaning for each code.
     */
    public int canUserLogin(String userLogin, String password) throws tcAPIException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.canUserLoginx(userLogin, password, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Void call; failures reach the caller as tcLoginException or tcAPIException from loginx, or
     * as an unwrapped runtime exception.
     */
    public void login(String userLogin, String password) throws tcLoginException, tcAPIException
    {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.loginx(userLogin, password, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Same flow as login, but forwards a signature in place of a password, to signatureLoginx.
     */
    public void signatureLogin(String userLogin, String signature) throws tcLoginException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.signatureLoginx(userLogin, signature, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the HashMap from the remote call for userLogin without copying it.
     */
    public HashMap getUserPasswordPolicyDescription(String userLogin) throws tcAPIException, tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getUserPasswordPolicyDescriptionx(userLogin, contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Returns the remote name string; only tcAPIException is declared as a checked exception.
     */
    public String getName() throws tcAPIException {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        return this.tcUnauthenticatedOperationsIntf.getNamex(contextString);
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Declares no checked exceptions, so its only possible failures are runtime exceptions,
     * including the cause unwrapped from an EJBException. The remote reference is not cleared
     * afterwards.
     */
    public void close() {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.closex(contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Forwards the language value to setLanguagex. Nothing is stored locally, so the value lives
     * only on the remote side.
     */
    public void setLanguage(String language) {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.setLanguagex(language, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Same as setLanguage, forwarding country to setCountryx.
     */
    public void setCountry(String country) {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.setCountryx(country, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Same as setLanguage, forwarding variant to setVariantx.
     */
    public void setVariant(String variant) {
      if (ContextManager.getContext() == null) {
        try {
          ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e) {
        }
      }
      String contextString = null;
      try {
        contextString = ContextManager.wrapContext();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try
      {
        this.tcUnauthenticatedOperationsIntf.setVariantx(variant, contextString);
        return;
      } catch (EJBException e) {
        if ((e.getCause() instanceof RuntimeException))
          throw ((RuntimeException)e.getCause());
        throw e;
      }
    }

    /**
     * Installs or replaces the remote reference; this is required after the no-argument
     * constructor. A null argument leaves every operation failing at its remote call.
     */
    public void settcUnauthenticatedOperationsIntf(tcUnauthenticatedOperationsIntfExtended operationIntf)
    {
      this.tcUnauthenticatedOperationsIntf = operationIntf;
    }

    // The remote reference is transient; re-resolve it from Spring after deserialization.
    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
    {
      // Runs the default deserialization first; this restores nothing, because the class's only
      // field is transient.
      in.defaultReadObject();
      // Replaces the reference that deserialization left null with the Spring bean named
      // tcUnauthenticatedOperationsIntfEJB. Operations on a deserialized instance therefore go
      // through that bean, not through any earlier JNDI lookup.
      this.tcUnauthenticatedOperationsIntf = SpringBeanFactory.getBean("tcUnauthenticatedOperationsIntfEJB", tcUnauthenticatedOperationsIntfExtended.class);
    }
}
