package oracle.iam.requestactions.plugins.datavalidator;

import java.util.List;
import java.util.logging.Level;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.plugins.RequestDataValidator;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestactions.plugins.PluginUtil;
import oracle.iam.requestactions.resources.LRB;

/**
 * Create role data validator plugin.
 * <B>IAM Class Name</B>
 * oracle.iam.requestactions.plugins.datavalidator.CreateRoleDataValidator 
 * 
 * Rejects the request when a role with the requested role name already exists.
 */
public class CreateRoleDataValidator implements RequestDataValidator {

	/**
	 * This is the attribute name looked up in the request data and also the search field for
	 * existing roles.
	 */
	private static final String ROLE_NAME = "Role Name";

	@Override
	/**
	 * Validate the requestData of the role.
	 * 
	 * @param requestData Request data object which contains data like RoleId, RoleName, etc. 
	 * @throws InvalidRequestDataException : if a role already exists
	 */
	public void validate(RequestData requestData) throws InvalidRequestDataException {

		RoleManager roleManager = Platform.getService(RoleManager.class);
		
		// This throws when there are no target entities. A null result means no entity carries a
		// role name, and the request passes.
		String roleName = getRoleName(requestData.getTargetEntities());
		
		if (roleName != null) {
			
			SearchCriteria criteria = new SearchCriteria(ROLE_NAME, roleName, SearchCriteria.Operator.EQUAL);
			
			List<Role> roles = null;
			
			try {
				roles = roleManager.search(criteria, null, null);
			} catch (Exception e) {
				// Any search failure rejects the request as invalid data rather than letting it
				// through.
				throw new InvalidRequestDataException(e);
			} 
			
			// One existing role with the same name is enough to reject the request.
			if (roles != null && roles.size() > 0) {
				Object[] errorData = { roleName };
				String message = LRB.DEFAULT.getString("IAM-2040450", errorData);
				__.LOGGER.logp(Level.SEVERE, getClass().getName(), "validate", message);
				message = PluginUtil.getErrorMessage(message, "IAM-2040450", errorData);
				throw new InvalidRequestDataException(message);
			}
		}
	}

	/**
	 * Gets the role name from the requestData.
	 * throws InvalidRequestDataException if the target entities is empty
	 * @param targetEntities
	 * @return roleName
	 * @throws InvalidRequestDataException
	 */
	private String getRoleName(List<RequestEntity> targetEntities) throws InvalidRequestDataException {
		
		// A null or empty target list is rejected before any lookup.
		if(targetEntities == null || targetEntities.size() == 0) {
			throw new InvalidRequestDataException("");
		}
		
		String roleName = null;
		List<RequestEntityAttribute> entityAttributes = null;
		
		for (RequestEntity targetEntity : targetEntities) {
			
			entityAttributes = targetEntity.getEntityData();
			
			for (RequestEntityAttribute entityAttribute : entityAttributes) {
				// The name is matched ignoring case. The first match across all entities is
				// returned.
				if (entityAttribute.getName().equalsIgnoreCase(ROLE_NAME)) {
					roleName = (String) entityAttribute.getValue();
					return roleName;
				}
			}
		}

		return roleName;
	}

}
