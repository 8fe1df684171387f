/*
 * Checks each target entity of a modify-user request against the stored users and throws
 * InvalidRequestDataException with a localized message on the first failure. For each entity it
 * first looks up the stored user by its key, then walks the submitted attributes, branching on the
 * attribute name. The stored user's ID and e-mail from that first lookup are what the later login
 * and e-mail checks compare against. validateEmailID applies uniqueness and format checks to a
 * changed e-mail.
 */
package oracle.iam.requestactions.plugins.datavalidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.impl.UserMgrUtil;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.plugins.RequestDataValidator;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestactions.plugins.PluginUtil;
import oracle.iam.requestactions.resources.LRB;

/**
 * Validates modify user request data: the user must exist, a changed login must not
 * belong to another user, display and common name must not be empty, and a changed
 * e-mail must be unique and well formed.
 */
public class ModifyUserDataValidator implements RequestDataValidator {

  /* (non-Javadoc)
   * @see oracle.iam.request.plugins.RequestDataValidator#validate(oracle.iam.request.vo.RequestData)
   */
  @Override
  public void validate(RequestData reqData) throws InvalidRequestDataException {
    // One EntityManager serves every lookup; the attribute ids fetched here are used both as
    // search fields and to recognise submitted attributes by name.
    EntityManager matchedUsers = Platform.getService(EntityManager.class);
    List<RequestEntity> targetEntity = reqData.getTargetEntities();
    String userID = UserManagerConstants.AttributeName.USER_LOGIN.getId();
    String userKey = UserManagerConstants.AttributeName.USER_KEY.getId();
    String displayName = UserManagerConstants.AttributeName.DISPLAYNAME.getId();
    String commonName = UserManagerConstants.AttributeName.COMMONNAME.getId();
    String email = UserManagerConstants.AttributeName.EMAIL.getId();

    SearchCriteria sc = null;
    
    for (RequestEntity e : targetEntity) {
      
      // Each entity's key locates its stored user; sc is reassigned later for the login search.
      sc = new SearchCriteria(userKey, e.getEntityKey(), SearchCriteria.Operator.EQUAL);
      
      // Only login, key and e-mail are fetched; the e-mail branch further down reads the stored
      // address from this result.
      Set<String> retAttrs = new HashSet<>();
      retAttrs.add(userID);
      retAttrs.add(userKey);
      retAttrs.add(email);
      List<Entity> maUser = null;
      try {
        maUser = matchedUsers.findEntities("User", sc, retAttrs, 0L, 1L, null, null);
      } catch (Exception e1) {
        // A failed key lookup reports the key attribute and the entity key, with the original
        // exception kept as the cause.
        Object[] errorData = { UserManagerConstants.AttributeName.USER_KEY.getId(), e.getEntityKey() };
        String message = LRB.DEFAULT.getString("IAM-2040027", errorData);
        __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message, e1);
        message = PluginUtil.getErrorMessage(message, "IAM-2040027", errorData);
        throw new InvalidRequestDataException(message, e1);
      } 

      // An empty result means no user has this key and rejects the whole request; a null result
      // passes this check.
      if (maUser != null && maUser.size() == 0) {
        String message = LRB.DEFAULT.getString("IAM-2040028");
        __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message);
        message = PluginUtil.getErrorMessage(message, "IAM-2040028", null);
        throw new InvalidRequestDataException(message);
      }

      List<RequestEntityAttribute> entityData = e.getEntityData();
      for (RequestEntityAttribute attribute : entityData) {
        // A login attribute with a null value is skipped, as its name matches none of the other
        // branches.
        if ((attribute.getName().equals(userID)) && (attribute.getValue() != null)) {
          sc = new SearchCriteria(userID, attribute.getValue(), SearchCriteria.Operator.EQUAL);
          List<Entity> maUsers = null;
          try {
            maUsers = matchedUsers.findEntities("User", sc, retAttrs, 0L, 1L, null, null);
          } catch (Exception e1) {
            // Unlike the key lookup, this error data carries the exception message instead of the
            // searched value.
            Object[] errorData = { UserManagerConstants.AttributeName.USER_KEY.getId(), e1.getMessage() };
            String message = LRB.DEFAULT.getString("IAM-2040027", errorData);
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message, e1);
            message = PluginUtil.getErrorMessage(message, "IAM-2040027", errorData);
            throw new InvalidRequestDataException(message, e1);
          }
          // A hit is a conflict only when it is another user: submitting a user's own current
          // login finds that same user, the IDs match, and the check passes.
          if ((maUsers != null) && (maUsers.size() > 0) && (!maUsers.get(0).getID().equals(maUser.get(0).getID()))) {
            Object[] errorData = { UserManagerConstants.AttributeName.USER_LOGIN.getId(), attribute.getValue() };
            String message = LRB.DEFAULT.getString("IAM-2040029", errorData);
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message);
            message = PluginUtil.getErrorMessage(message, "IAM-2040029", errorData);
            throw new InvalidRequestDataException(message);
          }
        } else if (attribute.getName().equals(displayName)) {
          Object valObj = attribute.getValue();
          boolean isEmpty = false;
          // Three value shapes are handled: null is empty; a Map is empty only when its "base"
          // entry is null or blank, so a map without "base" passes; anything else is empty when
          // its string form trims to nothing, so "  " fails.
          if (valObj == null)
            isEmpty = true;
          else if ((valObj instanceof Map)) {
            HashMap<String, Object> valMap = (HashMap)valObj;
            if (valMap.containsKey("base")) {
              String value = (String)valMap.get("base");
              if ((value == null) || ("".equalsIgnoreCase(value.trim())))
                isEmpty = true;
            }
          } else {
            isEmpty = valObj.toString().trim().isEmpty();
          }
          
          if (isEmpty) {
            // The literal "null" goes into the message as the value, whatever was submitted.
            Object[] errorData = { displayName, "null" };
            String message = LRB.DEFAULT.getString("IAM-2040046", errorData);
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message);
            message = PluginUtil.getErrorMessage(message, "IAM-2040046", errorData);
            throw new InvalidRequestDataException(message);
          }
        } else if (attribute.getName().equals(commonName)) {
          // The common name is cast to String; null or whitespace-only values are rejected.
          String comName = (String)attribute.getValue();
          if ((comName == null) || ("".equalsIgnoreCase(comName.trim()))) {
            Object[] errorData = { commonName, attribute.getValue() };
            String message = LRB.DEFAULT.getString("IAM-2040046", errorData);
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message);
            message = PluginUtil.getErrorMessage(message, "IAM-2040046", errorData);
            throw new InvalidRequestDataException(message);
          }
        } else if (attribute.getName().equals(email)) {
          Object obj = attribute.getValue();
          // An empty-string e-mail is cleared to null on the request attribute itself, so later
          // readers of the request see null and no uniqueness or format check runs.
          if ((obj != null) && (obj.equals(""))) {
            obj = null;
            attribute.setValue(null);
          }

          String emailVal = obj == null ? null : obj.toString();

          // The new e-mail is checked when the user has no stored e-mail or the new one differs
          // from it ignoring case. An unchanged address is never rechecked.
          if ((emailVal != null) && (maUser != null) && (maUser.size() > 0)) {
            String dbEmailVal = (String)maUser.get(0).getAttribute(email);
            if (!emailVal.equalsIgnoreCase(dbEmailVal)) {
              validateEmailID(email, emailVal);
            }
          }
        }
      }
    }
  }

  /**
   * Uniqueness is tested before format, so an address that is both taken and malformed reports
   * only the uniqueness error.
   */
  private void validateEmailID(String email, String emailId) throws InvalidRequestDataException {
    boolean result = UserMgrUtil.checkUniqueAttrValue(email, emailId);
    if (!result) {
      __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validation error", "IAM-2040045", new Object[] { email, emailId });
      Object[] errorData = { emailId };
      String message = LRB.DEFAULT.getString("IAM-2040047", errorData);
      message = PluginUtil.getErrorMessage(message, "IAM-2040047", errorData);
      throw new InvalidRequestDataException(message);
    }

    // The pattern is fetched and compiled on every call; matches() requires the whole address to
    // fit the pattern, not just a part of it.
    String filterPattern = Utils.getEmailValidationPattern();
    Pattern p = Pattern.compile(filterPattern);
    Matcher m = p.matcher(emailId);
    boolean matchFound = m.matches();

    if (!matchFound) {
      __.LOGGER.logp(Level.SEVERE, getClass().getName(), "validatoion error", "IAM-2040046", new Object[] { email, emailId });
      Object[] errorData = { email, emailId };
      String message = LRB.DEFAULT.getString("IAM-2040046", errorData);
      message = PluginUtil.getErrorMessage(message, "IAM-2040046", errorData);
      throw new InvalidRequestDataException(message);
    }
  }
}
