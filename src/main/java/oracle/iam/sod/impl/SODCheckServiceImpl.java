/*
 * Answers the two questions asked before a request's SoD check: whether checks are on system-wide,
 * and whether the request has anything for them to check.
 */
package oracle.iam.sod.impl;

import java.util.logging.Level;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.sod.api.SODCheckService;

/** SoD checks are on by the system property XL.SoDCheckRequired; they apply to requests with beneficiaries' entities. */
public class SODCheckServiceImpl implements SODCheckService {

	public boolean isSODCheckEnabled() {
		try {
			SystemProperty required = Platform.getService(SystemConfigurationService.class).getSystemProperty("XL.SoDCheckRequired");
			// A missing property, or any value other than "true" in any letter case, means off. A
			// failed lookup is logged and also counts as off.
			return required != null && "TRUE".equalsIgnoreCase(required.getPtyValue());
		} catch (SystemConfigurationServiceException e) {
			__.LOGGER.log(Level.SEVERE, "IAM-4040002", e);
			return false;
		}
	}

	public boolean isSODCheckApplicableForRequest(String requestId) {
		Request request = RequestEngine.getfeatureEngine().getRequest(requestId);
		// Returns true at the first beneficiary whose target-entity list is not empty. An unknown
		// request, no beneficiaries, or only null or empty lists give false.
		if (request != null && request.getBeneficiaries() != null)
			for (Beneficiary beneficiary : request.getBeneficiaries())
				if (beneficiary.getTargetEntities() != null && !beneficiary.getTargetEntities().isEmpty())
					return true;
		return false;
	}
}
