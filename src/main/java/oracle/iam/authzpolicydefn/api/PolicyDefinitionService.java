package oracle.iam.authzpolicydefn.api;

import oracle.iam.authzpolicydefn.vo.AuthzPolicy;

/** Defines authorization policies. */
public interface PolicyDefinitionService {
	void createPolicy(AuthzPolicy policy) throws Exception;
}
