/*
 * Remote contract that the delegate forwards to: one method for each delegate operation, with the
 * same name plus an "x" suffix and an extra trailing contextString parameter. The delegate obtains
 * an implementation by JNDI lookup, through its setter, or as a Spring bean after deserialization.
 * It then calls exactly one of these methods per operation, passing the context it has just
 * wrapped. Each method declares the same checked exceptions as the delegate method that calls it,
 * which lets the delegate pass them on without translating them.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method takes contextString as its final argument. The delegate may pass null there when
 * context wrapping fails, so implementations receive null in that case.
 */
public abstract interface tcUnauthenticatedOperationsIntfExtended
{
    /**
     * Receives only the context string and returns a raw List, which the delegate hands back to
     * its caller unchanged.
     */
    public abstract List getAttributesx(String contextString)
      throws tcAPIException, tcAPIException;

    public abstract String getColumnCodex(String name, String contextString)
      throws tcAPIException, tcAPIException;

    public abstract String[] getChallengeValuesForUserx(String userLogin, String contextString)
      throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcAPIException;

    /**
     * The argument order is login, challenge-response map, new password, then context. The
     * delegate passes them in exactly that order, so reordering parameters here would need the
     * same change there.
     */
    public abstract boolean resetForgottenPasswordx(String userLogin, Map challengeResponses, String newPassword, String contextString)
      throws tcAPIException, tcUserAccountDisabledException, tcUserAccountInvalidException, tcNumberOfChallengesMismatchException, tcQuestionsNotDefinedException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcPasswordResetAttemptsExceededException, tcUserAlreadyLoggedInException, tcAPIException;

    public abstract String getPropertyValuex(String propertyKey, String contextString)
      throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcAPIException;

    public abstract String[] getSystemChallengesx(String contextString)
      throws tcAPIException, tcInvalidLookupException, tcAPIException;

    public abstract RegistrationMetaData getRegistrationMetaDatax(String contextString)
      throws tcAPIException, tcAPIException;

    public abstract ProfileMetaData getProfileMetaDatax(String contextString)
      throws tcAPIException, tcAPIException;

    public abstract String createRegistrationRequestx(Map userData, Map challengeData, String contextString)
      throws tcDuplicateSelfRegistrationException, tcRequiredDataMissingException, tcChallengeInfoException, tcOrganizationNotFoundException, tcInvalidManagerException, tcDuplicateUserException, tcAPIException, tcAPIException;

    public abstract String[][] getRegistrationRequestHistoryx(String requestId, String contextString)
      throws tcRequestInvalidException, tcAPIException, tcAPIException;

    public abstract void changePasswordForUserx(String userLogin, String oldPassword, String newPassword, String confirmPassword, String contextString)
      throws tcAPIException, tcPasswordIncorrectException, tcPasswordMismatchException, tcPasswordPolicyException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcAPIException;

    public abstract void setChallengeValuesForUserx(String userLogin, String password, Map challengeValues, String contextString)
      throws tcNumberOfChallengesMismatchException, tcAPIException, tcInvalidQuestionException, tcUserAccountInvalidException, tcUserAccountDisabledException, tcPropertyNotFoundException, tcDuplicatePropertyException, tcInvalidLookupException, tcPasswordResetAttemptsExceededException, tcLoginAttemptsExceededException, tcPasswordIncorrectException, tcAPIException;

    /**
     * The int result is returned to the delegate's caller without any interpretation, so its
     * meaning is defined entirely by the implementation.
     */
    public abstract int canUserLoginx(String userLogin, String password, String contextString)
      throws tcAPIException, tcAPIException;

    /**
     * Both login variants declare tcLoginException, which the delegate passes through to its
     * callers unchanged.
     */
    public abstract void loginx(String userLogin, String password, String contextString)
      throws tcLoginException, tcAPIException;

    public abstract void signatureLoginx(String userLogin, String signature, String contextString)
      throws tcLoginException, tcAPIException;

    public abstract HashMap getUserPasswordPolicyDescriptionx(String userLogin, String contextString)
      throws tcAPIException, tcAPIException;

    public abstract String getNamex(String contextString)
      throws tcAPIException;

    /**
     * This method and the three setters below declare no checked exceptions, so the delegate
     * methods that call them declare none either.
     */
    public abstract void closex(String contextString);

    public abstract void setLanguagex(String language, String contextString);

    public abstract void setCountryx(String country, String contextString);

    /**
     * Like setLanguagex and setCountryx, it takes one value plus the context string and returns
     * nothing, so the delegate keeps no local copy of the value.
     */
    public abstract void setVariantx(String variant, String contextString);
}
