package oracle.iam.spmlws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.spmlws.impl.SPMLServiceProvider;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;

import org.junit.Test;

public class SPMLServiceProviderTest {

	/** An authenticated caller adds a user from the template, validates names and lists targets; a wrong password is refused. */
	@Test
	public void addsValidatesAndListsForAnAuthenticatedCaller() throws Exception {
		PlatformTestSupport.boot();
		SPMLRequestPortType port = new SPMLService(new URL(Platform.getConfiguration().getDiscoveryConfig().getOimFrontEndURL()
				+ SPMLServiceProvider.PATH + "?WSDL"), new QName(SPMLService.NAMESPACE, "SPMLService")).getSPMLServiceProviderSoap();
		((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, "xelsysadm");
		((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, PlatformTestSupport.ADMIN_PASSWORD);
		AddRequestType add = (AddRequestType) ((JAXBElement<?>) JAXBContext.newInstance("oracle.iam.wsschema.model.common.pso").createUnmarshaller()
				.unmarshal(getClass().getClassLoader().getResource("oracle/iam/diagnostic/data/UserAdd.xml"))).getValue();
		ResponseType added = port.spmlAddRequest(add, null);
		assertEquals(added.toString(), ResponseType.SUCCESS, added.getStatus());
		ValidateUsernameRequestType name = new ValidateUsernameRequestType();
		name.setUsername("TEMPLATE");
		assertFalse(port.spmlValidateUsernameRequest(name, null).isValid());
		name.setUsername("FREENAME");
		assertTrue(port.spmlValidateUsernameRequest(name, null).isValid());
		assertEquals(2, port.spmlListTargetsRequest(new ListTargetsRequestType(), null).getTarget().size());

		((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, "wrong");
		assertEquals(ResponseType.FAILURE, port.spmlValidateUsernameRequest(name, null).getStatus());
	}
}
