/*
 * Builds the policy service implementation by class name through a supplied class loader, so that
 * class need not be visible to this class's own loader.
 */
package oracle.iam.authzpolicydefn.vo;

import oracle.iam.authzpolicydefn.api.OESPolicyService;

/**
 * Makes the policy service through the class loader of the policy store.
 */
public class OESPolicyServiceFactory {

	static final String IMPL_CLASS = "oracle.iam.authzpolicydefn.impl.OESPolicyServiceImpl";

	public static OESPolicyService getOESPolicyService(ClassLoader loader, String dbUser, String dbPassword, String dbURL,
			String updatePolicies) throws ReflectiveOperationException {
		// The class is initialized on loading; its four-String constructor receives user,
		// password, URL and updatePolicies in that order, and lookup or constructor failures
		// surface as ReflectiveOperationException.
		return (OESPolicyService) Class.forName(IMPL_CLASS, true, loader)
				.getConstructor(String.class, String.class, String.class, String.class)
				.newInstance(dbUser, dbPassword, dbURL, updatePolicies);
	}
}
