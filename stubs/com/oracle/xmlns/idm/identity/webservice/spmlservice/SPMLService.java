/*
 * Stand-in for the generated client of the server's SPML web service: the service of the WSDL at the
 * given location, and its port SPMLServiceProviderSoap.
 */
package com.oracle.xmlns.idm.identity.webservice.spmlservice;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SPMLService", targetNamespace = SPMLService.NAMESPACE)
public class SPMLService extends Service {

	public static final String NAMESPACE = "http://xmlns.oracle.com/idm/identity/webservice/SPMLService";

	public SPMLService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public SPMLRequestPortType getSPMLServiceProviderSoap(WebServiceFeature... features) {
		return getPort(new QName(NAMESPACE, "SPMLServiceProviderSoap"), SPMLRequestPortType.class, features);
	}
}
