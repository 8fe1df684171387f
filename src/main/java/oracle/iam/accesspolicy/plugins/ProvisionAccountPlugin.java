/*
 * Builds an access-policy provisioning orchestration from a request. It takes the first
 * beneficiary and that beneficiary's first target entity, then reads per-object policy details
 * that were stored in the platform context beforehand. It packs the user, object and policy values
 * into an Orchestration on the Resource entity.
 */
package oracle.iam.accesspolicy.plugins;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;

public class ProvisionAccountPlugin extends RequestOrchestration
{
  public Orchestration createOrchestration(Request request, long contextId)
    throws RequestServiceException
  {
    // Only index 0 is read, so any further beneficiaries or target entities in the request are not
    // included in the orchestration.
    Beneficiary beneficiary = request.getBeneficiaries().get(0);
    String userKey = beneficiary.getBeneficiaryKey();
    RequestBeneficiaryEntity entity = beneficiary.getTargetEntities().get(0);
    entity.getEntitySubType();
    String objectKey = entity.getEntityKey();
    // Policy details for the object: policy key, revoke flag, provisioning type
    ArrayList<ContextAwareString> policyDetails = getPolicyDetails(objectKey);
    String policyKey = (String)policyDetails.get(0).getObjectValue();
    String revokeInapplicableAccount = (String)policyDetails.get(1).getObjectValue();
    String provisioningType = (String)policyDetails.get(2).getObjectValue();
    OrchestrationTarget target = new EntityOrchestration("Resource");
    Orchestration provisionAction = null;
    // A positive contextId ties the orchestration to that existing context; zero or a negative
    // value, for example -1, selects the constructor without one.
    if (contextId > 0L)
    {
      provisionAction = new Orchestration("ACCESS_POLICY_BASED_PROVISION", false, target, contextId);
    }
    else
    {
      provisionAction = new Orchestration("ACCESS_POLICY_BASED_PROVISION", false, target);
    }
    // Both keys must be decimal numeric strings: for example, "42" becomes ContextAwareNumber 42,
    // and anything else makes Long.parseLong throw NumberFormatException.
    provisionAction.addParameter("usr_key", new ContextAwareNumber(Long.parseLong(userKey)));
    provisionAction.addParameter("OBJ_KEY", new ContextAwareNumber(Long.parseLong(objectKey)));
    provisionAction.addParameter("POL_KEY", new ContextAwareString(policyKey));
    provisionAction.addParameter("OIU_POLICY_REVOKE", new ContextAwareString(revokeInapplicableAccount));
    provisionAction.addParameter("POL_REQUEST", new ContextAwareString(provisioningType));
    return provisionAction;
  }

  /**
   * Looks up the map stored in the context under "$AccessPolicyData$", takes the entry for the
   * object key and returns the list held inside it; returns null when the context holds no such
   * map.
   */
  private ArrayList<ContextAwareString> getPolicyDetails(String objectKey)
  {
    ArrayList<ContextAwareString> policyDetails = null;
    HashMap<String, ContextAware> provPolicyDetails = 
      (HashMap)ContextManager.getValue("$AccessPolicyData$");
    if (provPolicyDetails != null)
    {
      ContextAwareArrayList policyData = 
        (ContextAwareArrayList)provPolicyDetails.get(objectKey);
      policyDetails = 
        (ArrayList)policyData.getObjectValue();
    }
    return policyDetails;
  }
}
