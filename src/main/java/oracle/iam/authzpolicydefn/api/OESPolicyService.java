package oracle.iam.authzpolicydefn.api;

/**
 * The policy store: the policies defined, and those seeded by the policy loader removed by name.
 */
public interface OESPolicyService extends PolicyDefinitionService {

	void deleteSeededPolicy(String policyName) throws Exception;
}
