package oracle.iam.passwordmgmt.eventhandlers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.exception.InvalidPasswordException;
import oracle.iam.passwordmgmt.utils.MLSUtils;
import oracle.iam.passwordmgmt.vo.PasswordPolicyInfo;
import oracle.iam.passwordmgmt.vo.PasswordPolicyViolationsDescription;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Validation handler to validate that the password adheres to all the password
 * policies that apply to the user whose password is being changed.
 */
public class UserPasswordValidationHandler implements ValidationHandler {
  /**
   * -1 is written to the inter-event data when the policy leaves warn-after or expire-after days
   * unset.
   */
  private static final int PASSWORD_WARN_AFTER_NOT_SET = -1;
  private static final int PASSWORD_EXPIRY_AFTER_NOT_SET = -1;

  @Override
  public void validate(long process, long eventId, Orchestration orchestration)
      throws ValidationException, ValidationFailedException {
    HashMap<String, Serializable> orchParams = orchestration.getParameters();
    User user = null;
    String operation = orchestration.getOperation();
    
    // For a CREATE operation a blank user object is used,
    // otherwise call the "getUser" method that will get the user
    if (operation.equals("CREATE")) {
      user = new User(null);
    } else {
      user = getUser(orchestration);
    }

    // get the password
    Object passwdOrchParam = orchParams.get(UserManagerConstants.AttributeName.PASSWORD
        .getId());
    // no password provided, so there is nothing to validate
    if(isPasswordNotProvided(passwdOrchParam)) {
      return;
    }
    char[] password = null;
    if (passwdOrchParam != null) {
      password = getPasswordAsCharArray(passwdOrchParam);
    }
    // The third argument is passed as null.
    ValidationResult validationResult = Platform.getService(PasswordMgmtService.class)
        .validatePasswordAgainstPolicy(password, user, null);
    if (!validationResult.isPasswordValid()) {
      // construct the validation result
      InvalidPasswordException invalidPasswordException =  new InvalidPasswordException(validationResult.getPasswordPolicyDescription(), 
          validationResult.getPolicyViolationsDescription());
      
      // The message is built from the localized violation texts, and the cause keeps both the
      // policy and violation descriptions.
      throw new ValidationFailedException(getValidationErrorMessage(validationResult
          .getPolicyViolationsDescription()), invalidPasswordException);
    }
    // This line is reached only when the password is valid.
    addInterEventDataForPasswordLifecycleAttributes(orchestration,validationResult.getPasswordPolicyInfo());
  }

  private boolean isPasswordNotProvided(Object passwdOrchParam) {
    return passwdOrchParam == null;
  }

  /**
   * Constructs the validation error message to be passed on to the framework
   */
  private String getValidationErrorMessage(
      PasswordPolicyViolationsDescription policyViolationsDescription) {
    StringBuffer validationErrorMessage = new StringBuffer();
    // Localization must happen before the display values are read, and it uses the server's
    // default locale, not the user's.
    policyViolationsDescription.localize(Locale.getDefault());
    validationErrorMessage.append(policyViolationsDescription
        .getHeaderDisplayValue());
    List<PasswordRuleDescription> violatedRulesDescription = policyViolationsDescription
        .getPasswordRulesDescription();

    // Each rule text is followed by a newline, but the header is not. Example: header "H" with
    // rules "A" and "B" gives "HA\nB\n".
    for (PasswordRuleDescription violatedRuleDescription : violatedRulesDescription) {
      validationErrorMessage.append(violatedRuleDescription.getDisplayValue());
      validationErrorMessage.append("\n");
    }

    return validationErrorMessage.toString();
  }

  /**
   * Stores the warn after and expire after days (for change password) and the
   * applicable policy id of the password policy in the inter event data of the
   * orchestration.
   */
  @SuppressWarnings("boxing")
  private void addInterEventDataForPasswordLifecycleAttributes(
      Orchestration orchestration, PasswordPolicyInfo passwordPolicyInfo) {
    if(passwordPolicyInfo == null) {
      return;
    }
    HashMap<String, String> policyData = new HashMap<String, String>();
    // Warn and expire days are stored only for change password, while the applicable policy id is
    // always stored.
    if(orchestration.getOperation().equals(UserManagerConstants.Operations.CHANGE_PASSWORD.toString())) {
      Integer warnAfterInDays = passwordPolicyInfo.getPasswordWarningAfterInDays() != null ? passwordPolicyInfo
          .getPasswordWarningAfterInDays() : PASSWORD_WARN_AFTER_NOT_SET;
      policyData.put("warnAfterDays", String.valueOf(warnAfterInDays));
      Integer expiresAfterInDays = passwordPolicyInfo.getPasswordExpiresAfterInDays() != null ? passwordPolicyInfo
          .getPasswordExpiresAfterInDays() : PASSWORD_EXPIRY_AFTER_NOT_SET;
      policyData.put("expireAfterDays", String.valueOf(expiresAfterInDays));
    }
    policyData.put("applicablePolicy", passwordPolicyInfo.getId());
    // When the map already exists it is reused and its other entries are kept; only "policyData"
    // is replaced.
    HashMap<String, Serializable> interEventData = orchestration.getInterEventData();
    if(interEventData == null) {
      interEventData = new HashMap<String, Serializable>();
      orchestration.setInterEventData(interEventData);
    }
    interEventData.put("policyData", policyData);
  }

  /**
   * password may be sent as an oracle.iam.platform.context.ContextAware object
   */
  private char[] getPasswordAsCharArray(Object passwdOrchParam) {
    // An unwrapped value of null would throw NullPointerException at toString.
    if (passwdOrchParam instanceof ContextAware) {
      return ((ContextAware) passwdOrchParam).getObjectValue().toString()
          .toCharArray();
    }

    return passwdOrchParam.toString().toCharArray();
  }

  /**
   * Gets the user from the entity id of the orchestration target, or builds it
   * from the orchestration parameters when there is no target entity id.
   */
  private User getUser(Orchestration orchestration) {
    // The target's entity id is preferred. Otherwise every orchestration parameter, including the
    // password, becomes a user attribute.
    if(orchestration.getTarget() != null && orchestration.getTarget().getEntityId() != null) {
      return new User(orchestration.getTarget().getEntityId());
    } else {
      HashMap<String, Serializable> orchParams = orchestration.getParameters();
      
      // Construct the user object with the orchestration params
      User user = new User(null);
      
      Set<String> orchParamNames = orchParams.keySet();
      for(String orchParamName : orchParamNames) {
        user.setAttribute(orchParamName, orchParams.get(orchParamName));
      }
      // set the string values for the MLS attributes
      MLSUtils.setStringValuesForMLSAttributes(user);
      return user;
    }
  }

  @Override
  public void validate(long process, long eventId, BulkOrchestration bulkOrchestration)
      throws ValidationException, ValidationFailedException {
  }

  @Override
  public void initialize(HashMap<String, String> initParams) {
  }
}
