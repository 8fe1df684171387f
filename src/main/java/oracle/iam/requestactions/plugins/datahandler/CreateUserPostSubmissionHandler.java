/*
 * Reserves the login value of a create-user request after submission. execute searches the
 * request's beneficiaries, or its target entities when there are no beneficiaries, for the first
 * attribute named after the user login with a non-null value. It then records that value against
 * the request ID in OIM and, when the LDAP provider is enabled, in LDAP as well. Nothing is
 * reserved when reservation is disabled or no such value is found.
 */
package oracle.iam.requestactions.plugins.datahandler;

import java.util.Iterator;
import java.util.List;

import oracle.iam.identity.exception.UserAttributeReservationException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.utils.UserAttributeReservationUtil;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.plugins.RequestDataActionHandler;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;

/**
 * Post data handler plugin which adds the user attribute to the reservation table.
 * <B>IAM Class Name</B>
 * oracle.iam.requestactions.plugins.datahandler.CreateUserPostSubmissionHandler 
 * 
 * A request data handler allows data manipulation to be performed for the entire request.
 */
public class CreateUserPostSubmissionHandler implements RequestDataActionHandler {

	@Override
	public void execute(String RequestId, RequestData requestData)
			throws RequestServiceException {
		
		// With reservation turned off the method returns at once without reading the request data.
		if(UserAttributeReservationUtil.isUserAttributeReservationEnabled()) {
			
			UserAttributeReservationUtil util = UserAttributeReservationUtil.getInstance();
			String attribToReserve = UserManagerConstants.AttributeName.USER_LOGIN.getId();
			String attribToReserveVal = null;
		
			try {
				
				// Beneficiaries take precedence: when their list is non-empty, the request's
				// target entities are never searched, even if no beneficiary carries a login.
				if(requestData.getBeneficiaries() != null && requestData.getBeneficiaries().size()>0) {
					
					List<Beneficiary> beneficiaries = requestData.getBeneficiaries();
					for(Beneficiary beneficiary : beneficiaries) {
						List<RequestBeneficiaryEntity> entities = beneficiary.getTargetEntities();
						if(entities != null && entities.size() > 0) {
							
							for(RequestBeneficiaryEntity entity : entities) {
								
								List<RequestBeneficiaryEntityAttribute> attributes = entity.getEntityData();
								if(attributes != null && attributes.size() > 0) {
									
									for(RequestBeneficiaryEntityAttribute attribute : attributes) {
										if(attribute.getName().equals(attribToReserve)) {
											attribToReserveVal = (String)attribute.getValue();
											// This break leaves only the attribute loop; the null
											// checks below end the entity and beneficiary loops.
											// If the matching attribute's value is null, the
											// search goes on to the next entity.
											break;
										}
									}
								}
								
								if(attribToReserveVal != null) {
									break;
								}
							}
						}
						
						if(attribToReserveVal != null) {
							break;
						}
					}
				}else if(requestData.getTargetEntities() != null && requestData.getTargetEntities().size() > 0) {
					
					List<RequestEntity> targetEntities = requestData.getTargetEntities();
					for(RequestEntity entity : targetEntities) {
						List<RequestEntityAttribute> attributes = entity.getEntityData();
						if(attributes != null && attributes.size() > 0) {
							
							for(RequestEntityAttribute attribute : attributes) {
								if(attribute.getName().equals(attribToReserve)) {
									attribToReserveVal = (String)attribute.getValue();
									break;
								}
							}
						}
						
						if(attribToReserveVal != null) {
							break;
						}
					}
				}
				
				if(attribToReserveVal != null) {
					// The OIM reservation comes first, and the LDAP one runs only when that call
					// returns without throwing.
					util.reserveUserAttributeInOIM(RequestId, attribToReserve, attribToReserveVal);
					if(UserAttributeReservationUtil.isLDAPProviderEnabled())
						util.reserveUserAttributeInLDAP(RequestId, attribToReserve, attribToReserveVal);
				}
				
			} catch (UserAttributeReservationException e) {
				// Only the message of the reservation exception is carried into the
				// RequestServiceException.
				throw new RequestServiceException(e.getMessage());
			}
		}
		
	}

}
