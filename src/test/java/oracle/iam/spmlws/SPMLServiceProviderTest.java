/*
 * Calls listTargets three times on one JAX-WS port built from the WSDL at the front-end URL plus
 * SPMLServiceProvider.PATH. The calls are made with no credentials, with the admin name and a
 * wrong password, and with the admin password, and the expected statuses are FAILURE, FAILURE and
 * SUCCESS.
 */
package oracle.iam.spmlws;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.spmlws.impl.SPMLServiceProvider;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

import org.junit.Test;

public class SPMLServiceProviderTest {

	/** A caller without credentials, or with a wrong password, is refused. */
	@Test
	public void refusesCallersThatDoNotAuthenticate() throws Exception {
		PlatformTestSupport.boot();
		SPMLRequestPortType port = new SPMLService(new URL(Platform.getConfiguration().getDiscoveryConfig().getOimFrontEndURL()
				+ SPMLServiceProvider.PATH + "?WSDL"), new QName(SPMLService.NAMESPACE, "SPMLService")).getSPMLServiceProviderSoap();
		// The header argument is null in every call, and a refused call is expected to return a
		// response with status FAILURE rather than throw.
		assertEquals(ResponseType.FAILURE, port.spmlListTargetsRequest(new ListTargetsRequestType(), null).getStatus());
		((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, "xelsysadm");
		((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, "wrong");
		assertEquals(ResponseType.FAILURE, port.spmlListTargetsRequest(new ListTargetsRequestType(), null).getStatus());
		((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, PlatformTestSupport.ADMIN_PASSWORD);
		// The user name set before stays in the port's request context, so only the password is
		// replaced for this call.
		assertEquals(ResponseType.SUCCESS, port.spmlListTargetsRequest(new ListTargetsRequestType(), null).getStatus());
	}
}
