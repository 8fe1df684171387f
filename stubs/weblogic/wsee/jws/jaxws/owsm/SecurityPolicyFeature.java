/*
 * Stand-in for the application server's web-service security policy feature: it names the policy
 * (e.g. oracle/wss_username_token_client_policy) that a client port is to use. The JAX-WS runtime
 * here applies no policy; the credentials that the caller puts into the request context go as HTTP
 * basic authentication.
 */
package weblogic.wsee.jws.jaxws.owsm;

import javax.xml.ws.WebServiceFeature;

public class SecurityPolicyFeature extends WebServiceFeature {

	private final String policyURI;

	public SecurityPolicyFeature(String policyURI) {
		this.policyURI = policyURI;
		this.enabled = true;
	}

	public String getID() {
		return policyURI;
	}
}
