/*
 * Validates and completes each user-creation request before it is processed. validate walks every
 * target entity and reads its name, email, password, manager, locale and challenge-answer
 * attributes. For self-registration it checks the challenge questions and answers against system
 * properties and the system question list. It then fills gaps in place on the request data: it
 * builds a display name, generates a login and a password when they are absent, and adds a
 * password-generated flag. A second pass rejects logins that are already taken or reserved, and a
 * final step checks the password against policy for the user built from the first entity.
 */
package oracle.iam.requestactions.plugins.datavalidator;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.exception.UserNameGenerationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.impl.UserMgrUtil;
import oracle.iam.identity.usermgmt.utils.UserAttributeReservationUtil;
import oracle.iam.identity.usermgmt.utils.UserNameGenerationUtil;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.Utils;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.passwordmgmt.internal.api.RandomPasswordGenerator;
import oracle.iam.passwordmgmt.vo.PasswordPolicyViolationsDescription;
import oracle.iam.passwordmgmt.vo.ValidationResult;
import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.LocaleOperationException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.plugins.RequestDataValidator;
import oracle.iam.request.util.RequestUtil;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestactions.plugins.PluginUtil;
import oracle.iam.requestactions.resources.LRB;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.InvalidLookupException;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;

/**
 * Holds no state apart from the constant property name, so one instance can validate any number of
 * requests. Every result is either written back into the RequestData passed in or raised as an
 * InvalidRequestDataException.
 */
public class CreateUserDataValidator implements RequestDataValidator {
    /**
     * Name of the system property whose value, lowercased and compared with "true", decides
     * whether a login held only by deleted users may be taken again.
     */
    private final String REUSE_ID = "XL.UserIDReuse";
    @Override
    public void validate(RequestData reqData) throws InvalidRequestDataException {
        EntityManager matchedUsers = Platform.getService(EntityManager.class);
        List<RequestEntity> targetEntity = reqData.getTargetEntities();

        String userID = AttributeName.USER_LOGIN.getId();
        String userKey = AttributeName.USER_KEY.getId();
        String fname = AttributeName.FIRSTNAME.getId();
        String mname = AttributeName.MIDDLENAME.getId();
        String lname = AttributeName.LASTNAME.getId();
        String cname = AttributeName.COMMONNAME.getId();
        String email = AttributeName.EMAIL.getId();
        String displayName = AttributeName.DISPLAYNAME.getId();
        // The manager and password attribute names are given as literals and, like the other names
        // except locale and challenge answers, are matched case-sensitively.
        String manager = "User Manager";
        String pwd = "Password";
        String pwd_gen = AttributeName.PASSWORD_GENERATED.getId();
        String emailVal = null;
        String fnameVal = null;
        String mnameVal = null;
        String lnameVal = null;
        String userIDVal = null;
        String pwdVal = null;
        String cnameVal = null;
        String managerVal = null;
        String localeVal = null;
        String displayNameVal = null;
        // Attribute name matched ignoring case; each attribute with this name holds Questions and
        // Answers child attributes.
        String challengeQuesAns = "Challenge Questions Answers";
        boolean challengeQANotPresnt = true;
        List<RequestEntityAttribute> listOfQAAttrs = new ArrayList<>();
        List<Serializable> listOfQuestions = new ArrayList<>();
        List<Serializable> listOfAnswers = new ArrayList<>();

        // Only key, login and status are fetched for login matches; the status is what decides
        // whether a login may be reused.
        Set<String> retAttrs = new HashSet<>();
        retAttrs.add(userKey);
        retAttrs.add(userID);
        retAttrs.add(AttributeName.STATUS.getId());

        // Read from the context; only the value "Self" turns on the challenge-question checks, and
        // a null value skips them.
        String initiator = (String)oracle.iam.platform.context.ContextManager.getValue("createuserinitiator");

        for (RequestEntity entity : targetEntity) {
            // These lists and values are cleared for each entity, so one entity's data is never
            // counted or carried for the next.
            listOfQAAttrs.clear();
            listOfQuestions.clear();
            listOfAnswers.clear();
            emailVal = fnameVal = mnameVal = lnameVal = userIDVal = pwdVal = cnameVal = managerVal = localeVal = displayNameVal = null;
            challengeQANotPresnt = true;
            RequestEntityAttribute userAttr = null;
            RequestEntityAttribute pwdAttr = null;
            RequestEntityAttribute pwdGen = null;
            RequestEntityAttribute cnameAttr = null;
            RequestEntityAttribute displayNameAttr = null;
            RequestEntityAttribute challengeQAAttribute = null;

            List<RequestEntityAttribute> entityData = entity.getEntityData();
            // Every matched value except locale goes through getDefaultMLSVal. An empty string
            // therefore arrives here as null, and the attribute itself is cleared.
            for (RequestEntityAttribute attribute : entityData) {
                if (attribute.getName().equals(userID)) {
                    Object o = getDefaultMLSVal(attribute);
                    userIDVal = (o == null) ? null : o.toString();
                    userAttr = attribute;
                } else if (attribute.getName().equals(displayName)) {
                    Object o = getDefaultMLSVal(attribute);
                    displayNameVal = (o == null) ? null : o.toString();
                    displayNameAttr = attribute;
                } else if (attribute.getName().equals(fname)) {
                    Object o = getDefaultMLSVal(attribute);
                    fnameVal = (o == null) ? null : o.toString();
                } else if (attribute.getName().equals(mname)) {
                    Object o = getDefaultMLSVal(attribute);
                    mnameVal = (o == null) ? null : o.toString();
                } else if (attribute.getName().equals(lname)) {
                    Object o = getDefaultMLSVal(attribute);
                    lnameVal = (o == null) ? null : o.toString();
                } else if (attribute.getName().equals(email)) {
                    Object o = getDefaultMLSVal(attribute);
                    emailVal = (o == null) ? null : o.toString();
                } else if (attribute.getName().equals(pwd)) {
                    Object o = getDefaultMLSVal(attribute);
                    pwdVal = (o == null) ? null : o.toString();
                    pwdAttr = attribute;
                } else if (attribute.getName().equals(cname)) {
                    Object o = getDefaultMLSVal(attribute);
                    cnameVal = (o == null) ? null : o.toString();
                    cnameAttr = attribute;
                } else if (attribute.getName().equals(manager)) {
                    Object o = getDefaultMLSVal(attribute);
                    managerVal = (o == null) ? null : o.toString();
                } else if (attribute.getName().equalsIgnoreCase(UserManagerConstants.AttributeName.LOCALE.getId())) {
                    // Locale is read raw and must be a String. An empty string leaves localeVal
                    // null, so the generated login then gets no locale.
                    if(attribute.getValue() != null && !((String)attribute.getValue()).isEmpty())
                        localeVal = (String)attribute.getValue();
                }
                else if(attribute.getName().equalsIgnoreCase(challengeQuesAns)) {
                    challengeQANotPresnt = false;
                    // Every attribute with this name is kept, so questions and answers may arrive
                    // split across several of them.
                    listOfQAAttrs.add(attribute);
                }
            }
            // Check Challenge questions in case of self registration only if allowed in system properties
            if (initiator != null && initiator.equals("Self")
                    && isSetChallengeValuesAllowedForRegistration() && !isChallengeQuestionsDisabled()) {

                //Check whether any Questions and answers are available in request data or not
                if (challengeQANotPresnt) {
                    // Challenge Quesetions and Asnwers not present in request data
                    // Generate error message
                    challengeQANotPresnt = false;
                    throw new InvalidRequestDataException(LRB.DEFAULT.getString("IAM-2040711"));
                }

                // Children named Questions and Answers are collected in order, ignoring case;
                // other child names are skipped.
                for (RequestEntityAttribute qaAttribute : listOfQAAttrs) {

                    List<RequestEntityAttribute> childAttrList = qaAttribute.getChildAttributes();
                    for (RequestEntityAttribute attribute : childAttrList) {
                        if (attribute.getName().equalsIgnoreCase("Questions")) {
                            listOfQuestions.add((Serializable) attribute.getValue());
                        } else if (attribute.getName().equalsIgnoreCase("Answers")) {
                            listOfAnswers.add((Serializable) attribute.getValue());
                        }
                    }
                }

                //Check for the number of questions needed to be present
                int questionsSize = listOfQuestions.size();
                int noOfQuestionsRequired = 0;

                try {
                    SystemConfigurationService scs = Platform.getService(SystemConfigurationService.class);
                    // The required count comes from PCQ.NO_OF_QUES and is reused as the required
                    // number of answers. A failure of the configuration service is logged and
                    // reported as IAM-2040716, naming that property.
                    SystemProperty prop = scs.getSystemProperty("PCQ.NO_OF_QUES");
                    String value = prop.getPtyValue();
                    noOfQuestionsRequired = Integer.valueOf(value);
                } catch (SystemConfigurationServiceException e) {
                    __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", e.getMessage());
                    Object[] errorData = {"PCQ.NO_OF_QUES"};
                    String message = LRB.DEFAULT.getString("IAM-2040716", errorData);
                    message = PluginUtil.getErrorMessage(message, "IAM-2040716", errorData);
                    throw new InvalidRequestDataException(message);
                }

                // Example: with PCQ.NO_OF_QUES set to 3 and two questions supplied, the request
                // fails with IAM-2040714 and the arguments 3 and 2. More questions than required
                // pass.
                if (questionsSize < noOfQuestionsRequired) {
                    //If question counts less then the required count
                    //create error message
                    Object[] errorData = {noOfQuestionsRequired, questionsSize};
                    String message = LRB.DEFAULT.getString("IAM-2040714", errorData);
                    message = PluginUtil.getErrorMessage(message, "IAM-2040714", errorData);
                    throw new InvalidRequestDataException(message);
                }

                //Check for duplicate questions
                boolean duplicateQuestion = false;
                int noOfAnswersRequired = noOfQuestionsRequired;

                String ques;
                String nextQues;
                // Compares each question with every later one using exact toString equality, so
                // "Pet name?" and "pet name?" count as different questions.
                for (int i = 0; i < (questionsSize - 1); i++) {
                    ques = listOfQuestions.get(i).toString();
                    for (int k = i + 1; k < questionsSize; k++) {
                        nextQues = listOfQuestions.get(k).toString();
                        if (ques.equals(nextQues)) {
                            duplicateQuestion = true;
                            break;
                        }
                    }
                }
                //If duplicate questions found create error message
                if (duplicateQuestion) {
                    String message = LRB.DEFAULT.getString("IAM-2040712");
                    throw new InvalidRequestDataException(message);
                }

                // Runs only after the count and duplicate checks pass. The error from
                // checkSystemChallenges is wrapped in a new InvalidRequestDataException that keeps
                // it as the cause.
                try {
                    // Only system-defined challenge questions are accepted
                    checkSystemChallenges(listOfQuestions);
                } catch (InvalidRequestDataException e) {
                    throw new InvalidRequestDataException(e);
                }

                int answersSize = listOfAnswers.size();

                // Answers must reach the configured requirement, not the number of questions
                // supplied. For example, 3 required, 4 questions and 3 answers passes.
                if (answersSize < noOfAnswersRequired) {
                    //If Answers counts less then the required count
                    //create error message
                    Object[] errorData = {noOfAnswersRequired, answersSize};
                    String message = LRB.DEFAULT.getString("IAM-2040715", errorData);
                    message = PluginUtil.getErrorMessage(message, "IAM-2040715", errorData);
                    throw new InvalidRequestDataException(message);
                }

                //Check for duplicate Answers
                boolean duplicateAnswer = false;

                String ans;
                String nextAns;
                // Answers are trimmed before comparison, so "blue" and " blue " count as
                // duplicates, while differences in case still keep answers apart.
                for (int i = 0; i < (answersSize - 1); i++) {
                    ans = listOfAnswers.get(i).toString();
                    for (int k = i + 1; k < answersSize; k++) {
                        nextAns = listOfAnswers.get(k).toString();
                        if (ans.trim().equals(nextAns.trim())) {
                            duplicateAnswer = true;
                            break;
                        }
                    }
                }
                //If duplicate answers found create error message
                if (duplicateAnswer) {
                    String message = LRB.DEFAULT.getString("IAM-2040713");
                    throw new InvalidRequestDataException(message);
                }
            }

            // if password, manager id and email addresses are null in the request data, Error
            if (emailVal == null && pwdVal == null && managerVal == null) {
                Object[] errorData = {pwd, AttributeName.EMAIL.getId(), manager};
                String message = LRB.DEFAULT.getString("IAM-2040044", errorData);
                message = PluginUtil.getErrorMessage(message, "IAM-2040044", errorData);
                throw new InvalidRequestDataException(message);
            }
            // to check of the email ID is unique and correct
            if (emailVal != null) {
                // Runs only for a non-null email; uniqueness is checked before format.
                validateEmailID(email, emailVal);
            }

            // Build the display name from the name attributes
            Map<String, Object> params = new HashMap<>();
            params.put("First Name", fnameVal);
            params.put("Middle Name", mnameVal);
            params.put("Last Name", lnameVal);
            if (displayNameAttr != null && (null != displayNameAttr.getValue())) {
                if (displayNameAttr.getValue() instanceof Map) {
                    params.put("Display Name", (Map)displayNameAttr.getValue());
                } else if (displayNameAttr.getValue() instanceof String) {
                    params.put("Display Name", (String)displayNameAttr.getValue());
                }
            }

            try {
                // The generated map replaces the existing display-name value or becomes a new
                // multilingual attribute appended to the entity, so password generation and
                // getUser see it.
                HashMap<String, String> displayNameValMap = (HashMap) UserMgrUtil.generateDisplayNameMap(params);
                if (displayNameAttr != null) {
                    displayNameAttr.setValue(displayNameValMap);
                } else {
                    displayNameAttr = new RequestEntityAttribute(displayName, displayNameValMap, RequestEntityAttribute.TYPE.String);
                    displayNameAttr.setMLS(true);
                    entityData.add(displayNameAttr);
                }
            } catch (LocaleOperationException e) {
                throw new InvalidRequestDataException(e.getMessage(), e);
            }

            try {
                // A login is generated only when none was given or it was empty. The value is
                // written back if the attribute exists; otherwise the attribute is added after
                // password generation.
                if (userIDVal == null || userIDVal.equals("")) {
                    UserNameGenerationUtil userNameGenerationUtil = UserNameGenerationUtil.getInstance();
                    HashMap<String,String> requestData = new HashMap<>();
                    requestData.put(email, emailVal);
                    requestData.put(fname, fnameVal);
                    requestData.put(lname, lnameVal);
                    requestData.put(mname, mnameVal);
                    requestData.put(UserManagerConstants.AttributeName.LOCALE.getId(), localeVal);
                    userIDVal = userNameGenerationUtil.generateUserName(requestData);
                    if (userAttr != null) {
                        userAttr.setValue(userIDVal);
                    }
                }
            } catch (UserNameGenerationException e) {
                __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", "IAM-2040038", e);
                String message = LRB.DEFAULT.getString("IAM-2040038");
                message = PluginUtil.getErrorMessage(message, "IAM-2040038", null);
                throw new InvalidRequestDataException(message, e);
            }
            try {
                // generatePassword builds the user from the entity's current attributes. It
                // therefore sees the display name added above, but not a login attribute that is
                // only added further down.
                if (pwdVal == null || pwdVal.equals("")) {

                    pwdVal = generatePassword(entity);
                    // An existing but empty password attribute receives the generated value and is
                    // masked. The entity also gets a companion flag attribute holding "1" to
                    // record that the password was generated.
                    if (pwdAttr != null) {
                        pwdAttr.setValue(pwdVal);
                        pwdAttr.setMasked(true);
                        pwdGen = new RequestEntityAttribute(pwd_gen, "1".toCharArray(), RequestEntityAttribute.TYPE.Clob);
                        entityData.add(pwdGen);
                    }
                }
            } catch (Exception e) {
                __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", "IAM-2040039", e);
                String message = LRB.DEFAULT.getString("IAM-2040039");
                message = PluginUtil.getErrorMessage(message, "IAM-2040039", null);
                throw new InvalidRequestDataException(message, e);
            }

            if (userAttr == null) {
                userAttr = new RequestEntityAttribute(userID, userIDVal, RequestEntityAttribute.TYPE.String);
                entityData.add(userAttr);
            }
            // pwdAttr is null only when no password attribute was present, which means pwdVal was
            // generated above, so the generated flag is added here as well. Every entity leaves
            // this loop with both a login and a password attribute.
            if (pwdAttr == null) {
                pwdAttr = new RequestEntityAttribute(pwd, pwdVal, RequestEntityAttribute.TYPE.String);
                pwdAttr.setMasked(true);
                entityData.add(pwdAttr);

                pwdGen = new RequestEntityAttribute(pwd_gen, "1".toCharArray(), RequestEntityAttribute.TYPE.Clob);
                entityData.add(pwdGen);
            }
        }

        // Runs only after every entity has been completed, so generated logins are checked as
        // well.
        for (RequestEntity entity : targetEntity) {
            List<RequestEntityAttribute> entityData = entity.getEntityData();
            for (RequestEntityAttribute attribute : entityData) {
                if (attribute.getName().equals(userID)) {
                    // Exact match on the login, fetching at most the first 100 users.
                    SearchCriteria searchCriteria = new SearchCriteria(userID, attribute.getValue(), SearchCriteria.Operator.EQUAL);
                    List<Entity> maUsers = null;
                    try {
                        maUsers = matchedUsers.findEntities("User", searchCriteria, retAttrs, 0, 100, null, null);
                    } catch (Exception e) {
                        Object[] errorData = {AttributeName.USER_LOGIN.getId(), attribute.getValue()};
                        String message = LRB.DEFAULT.getString("IAM-2040034", errorData);
                        __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", message, e);
                        message = PluginUtil.getErrorMessage(message, "IAM-2040034", errorData);
                        throw new InvalidRequestDataException(message, e);
                    }
                    Boolean userIdValid = true;
                    // Any matched user whose status is not Deleted rejects the login at once. For
                    // a deleted user, the login is kept only when XL.UserIDReuse reads true. A
                    // failed read leaves value null, which Boolean.valueOf treats as false, so the
                    // login is rejected. Example: one deleted match with XL.UserIDReuse set to
                    // TRUE passes.
                    if (maUsers != null && maUsers.size() > 0) {
                        for (Entity entity1 : maUsers) {
                            if (!entity1.getAttribute("Status").equals("Deleted")) {
                                userIdValid = false;
                                break;
                            }
                            String value = null;
                            try {
                                SystemConfigurationService scs = Platform.getService(SystemConfigurationService.class);
                                SystemProperty prop = scs.getSystemProperty(REUSE_ID);
                                value = prop.getPtyValue().toLowerCase();
                            } catch (SystemConfigurationServiceException e) {
                                __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", e.getMessage());
                                userIdValid = false;
                            }
                            if (!Boolean.valueOf(value)) {
                                userIdValid = false;
                                break;
                            }
                        }
                        if (!userIdValid) {
                            Object[] errorData = {AttributeName.USER_LOGIN.getId(), attribute.getValue()};
                            String message = LRB.DEFAULT.getString("IAM-2040029", errorData);
                            __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validate", message);
                            message = PluginUtil.getErrorMessage(message, "IAM-2040029", errorData);
                            throw new InvalidRequestDataException(message);
                        }
                    }

                    // Reject user logins that are reserved
                    if (UserAttributeReservationUtil.isUserAttributeReservationEnabled() &&
                            UserAttributeReservationUtil.getInstance().isUserAttributeValueReserved(userID, (String) attribute.getValue())) {
                        Object[] errorData = {AttributeName.USER_LOGIN.getId(), (String) attribute.getValue(), AttributeName.USER_LOGIN.getId()};
                        String message = LRB.DEFAULT.getString("IAM-2040035", errorData);
                        message = PluginUtil.getErrorMessage(message, "IAM-2040035", errorData);
                        throw new InvalidRequestDataException(message);
                    }
                    // Only the first login attribute of each entity is checked.
                    break;
                }
            }
        }
        // Runs once for the whole request, after every entity has a password.
        checkPasswordPolicy(reqData);
    }

    /**
     * Fails with IAM-2040717 when the system questions cannot be read or come back null. Fails
     * with IAM-2040718 when any submitted question is missing from that list; containsAll uses
     * equals, so each question must be a String identical to a system question.
     */
    private void checkSystemChallenges(List<Serializable> listOfQuestions) throws InvalidRequestDataException {
        boolean questionPresent = true;
        UnauthenticatedSelfService unauthSelfService = Platform.getService(UnauthenticatedSelfService.class);
        String[] questions = null;
        try {
            questions = unauthSelfService.getSystemChallengeQuestions();
        } catch (InvalidLookupException ex) {
            String message = LRB.DEFAULT.getString("IAM-2040717");
            throw new InvalidRequestDataException(message, ex);
        } catch (AuthSelfServiceException ex) {
            String message = LRB.DEFAULT.getString("IAM-2040717");
            throw new InvalidRequestDataException(message, ex);
        }
        if (questions == null) {
            String message = LRB.DEFAULT.getString("IAM-2040717");
            throw new InvalidRequestDataException(message);
        }
        List<String> listOfSystemQuestions = Arrays.asList(questions);
        if (!(listOfSystemQuestions.containsAll(listOfQuestions))) {
            String message = LRB.DEFAULT.getString("IAM-2040718");
            throw new InvalidRequestDataException(message);
        }
    }

    private void checkPasswordPolicy(RequestData reqData) throws InvalidRequestDataException {
        // Attributes from all entities are merged into one map, with later entities overwriting
        // earlier ones. The Password read here is therefore the last entity's, while the user is
        // built from the first entity.
        HashMap<String, Object> userDetails = getUserDetailsInMap(reqData);
        String newPassword = (String) userDetails.get("Password");
        List<RequestEntity> targetEntity = reqData.getTargetEntities();
        RequestEntity ent = targetEntity.get(0);
        // The policy is evaluated against the user built from the first entity's attributes, so
        // rules about user attributes apply too.
        User user = getUser(ent);
        ValidationResult validationResult = Platform.getService(PasswordMgmtService.class).
                validatePasswordAgainstPolicy(newPassword.toCharArray(), user, null);
        if (!validationResult.isPasswordValid()) {
            String message = getValidationErrorMessage(validationResult.getPolicyViolationsDescription());
            message = PluginUtil.getErrorMessage(message, "IAM-2040041", null);
            throw new InvalidRequestDataException(message);
        }
    }

    /**
     * Localizes the violations to the resolved context locale, then appends the header followed by
     * each violated rule's text and a newline; no separator follows the header.
     */
    private String getValidationErrorMessage(PasswordPolicyViolationsDescription policyViolationsDescription) {
        Locale locale = ContextManager.getResolvedLocale();
        StringBuffer validationErrorMessage = new StringBuffer();
        policyViolationsDescription.localize(locale);
        validationErrorMessage.append(policyViolationsDescription.getHeaderDisplayValue());
        List<PasswordRuleDescription> violatedRulesDescription = policyViolationsDescription.getPasswordRulesDescription();
        for (PasswordRuleDescription violatedRuleDescription : violatedRulesDescription) {
            validationErrorMessage.append(violatedRuleDescription.getDisplayValue());
            validationErrorMessage.append("\n");
        }
        return validationErrorMessage.toString();
    }

    /**
     * Multilingual attributes with map values contribute the default value stored on them by
     * getDefaultMLSVal; all other attributes contribute their raw value.
     */
    private HashMap<String, Object> getUserDetailsInMap(RequestData reqData) {
        HashMap<String, Object> userDetails = new HashMap<String, Object>();
        List<RequestEntity> targetEntity = reqData.getTargetEntities();
        for (RequestEntity entity : targetEntity) {
            List<RequestEntityAttribute> entityData = entity.getEntityData();
            for (RequestEntityAttribute attribute : entityData) {
                if (attribute.isMLS() && attribute.getValue() instanceof Map) {
                    userDetails.put(attribute.getName(), attribute.getDefaultMLSValue());
                } else {
                    userDetails.put(attribute.getName(), attribute.getValue());
                }
            }
        }
        return userDetails;
    }

    /**
     * Runs the blank-password query for the given policy key and returns true only when the stored
     * flag equals 1. Either data-access exception is logged with its stack trace and rethrown
     * carrying only its message.
     */
    private  boolean  allowEmptyPassword(long polKey) throws InvalidRequestDataException {

        try {

            PreparedStatementUtil moPstmtUtil = new PreparedStatementUtil();
            moPstmtUtil.setStatement(UserPostProcessQueryUtil.getDatabase(), UserPostProcessQueryUtil.getQuery("GET_POLICY_ALLOW_BLANK"));
            moPstmtUtil.setLong(1, polKey);
            moPstmtUtil.execute();
            tcDataSet pwrDataSet = moPstmtUtil.getDataSet();
            long allowEmptyPassword = pwrDataSet.getLong("PWR_ALLOW_BLANK");

            return allowEmptyPassword == 1;

        }catch (tcDataSetException e) {
            __.LOGGER.log(Level.WARNING, "IAM-4053101",new Object[]{getStackTrace(e)});
            throw new InvalidRequestDataException(e.getMessage());

        } catch (tcDataAccessException e){
            __.LOGGER.log(Level.WARNING, "IAM-4053101",new Object[]{getStackTrace(e)});
            throw new InvalidRequestDataException(e.getMessage());

        }


    }

    /**
     * Renders the full stack trace as text so it can be passed as a log parameter.
     */
    private static String getStackTrace(Exception e){
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * The generator receives the user built from the entity's current attributes, and its char
     * array is turned into a String for storage in the request.
     */
    private String generatePassword(RequestEntity requestEntity) {
        RandomPasswordGenerator passwordManager = Platform.getBean(RandomPasswordGenerator.class);
        char[] password = passwordManager.generatePassword(getUser(requestEntity));
        return new String(password);
    }

    /**
     * Copies every attribute's raw value, so multilingual attributes stay maps; the entity key
     * becomes the user's key.
     */
    private User getUser(RequestEntity requestEntity) {
        User user = new User(requestEntity.getEntityKey());
        List<RequestEntityAttribute> entityAttrs = requestEntity.getEntityData();
        for (RequestEntityAttribute entityAttr : entityAttrs) {
            user.setAttribute(entityAttr.getName(), entityAttr.getValue());
        }
        return user;
    }

    /**
     * For a multilingual map value, the default value is computed, stored on the attribute and
     * returned. An empty-string result becomes null and also clears the attribute's value, which
     * for a multilingual attribute drops the whole map.
     */
    private Object getDefaultMLSVal(RequestEntityAttribute attr) {
        Object obj = null;
        if (attr.isMLS() && attr.getValue() instanceof Map) {
            RequestUtil.getInstance();
            attr.setDefaultMLSValue(RequestUtil.getDefaultMLSValue((Map)attr.getValue()));
            obj = attr.getDefaultMLSValue();
        } else
            obj = attr.getValue();

        if (obj != null && obj.equals("")) {
            obj = null;
            attr.setValue(null);
        }
        return obj;
    }

    /**
     * Fails with IAM-2040045 when the address is already in use and with IAM-2040046 when it does
     * not fit the configured pattern. The pattern is compiled on every call and must match the
     * whole address.
     */
    private void validateEmailID(String email, String emailId) throws InvalidRequestDataException {
        if (!UserMgrUtil.checkUniqueAttrValue(email, emailId)) {
            // email id already exists. Error
            __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validation error", "IAM-2040045", new Object[]{email, emailId});
            Object[] errorData = {email, emailId};
            String message = LRB.DEFAULT.getString("IAM-2040045", errorData);
            message = PluginUtil.getErrorMessage(message, "IAM-2040045", errorData);
            throw new InvalidRequestDataException(message);
        }
        // email ID is unique. Check that its format is valid
        String filterPattern = Utils.getEmailValidationPattern();
        Pattern p = Pattern.compile(filterPattern);
        Matcher m = p.matcher(emailId);
        boolean matchFound = m.matches();
        if (!matchFound) {
            // Not valid email id. Error
            __.LOGGER.logp(Level.SEVERE, this.getClass().getName(), "validatoion error", "IAM-2040046", new Object[]{email, emailId});
            Object[] errorData = {email, emailId};
            String message = LRB.DEFAULT.getString("IAM-2040046", errorData);
            message = PluginUtil.getErrorMessage(message, "IAM-2040046", errorData);
            throw new InvalidRequestDataException(message);
        }
    }
    /**
     * Returns true when PCQ.PROVIDE_DURING_SELFREG is unset; otherwise only a value equal to
     * "true", ignoring case, gives true.
     */
    private boolean isSetChallengeValuesAllowedForRegistration() {
        boolean challengeValueForRegistration = true;
        String value = Utils.getSystemProperty("PCQ.PROVIDE_DURING_SELFREG");
        if (value != null) {
            challengeValueForRegistration = Boolean.valueOf(value);
        }
        return challengeValueForRegistration;

    }

    /**
     * Returns true only when OIM.DisableChallengeQuestions equals "true", ignoring case; an unset
     * or other value gives false.
     */
    private boolean isChallengeQuestionsDisabled() {
        boolean isChallengeQuestionsDisabled = false;
        String value = Utils.getSystemProperty("OIM.DisableChallengeQuestions");
        if (value != null) {
            isChallengeQuestionsDisabled = Boolean.valueOf(value);
        }
        return isChallengeQuestionsDisabled;
    }

}
