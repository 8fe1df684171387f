/*
 * Stand-in for the generated endpoint interface of the server's SPML web service: the requests that
 * the diagnostics send (add, list targets, validate a user name), document/literal with the request
 * as the body and an optional header.
 */
package com.oracle.xmlns.idm.identity.webservice.spmlservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

@WebService(name = "SPMLRequestPortType", targetNamespace = SPMLService.NAMESPACE)
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ oracle.iam.wsschema.model.spmlv2.core.ObjectFactory.class, oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory.class })
public interface SPMLRequestPortType {

	String CORE = oracle.iam.wsschema.model.spmlv2.core.ObjectFactory.NAMESPACE;
	String USERNAME = oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory.NAMESPACE;

	@WebMethod
	@WebResult(name = "addResponse", targetNamespace = CORE, partName = "body")
	AddResponseType spmlAddRequest(@WebParam(name = "addRequest", targetNamespace = CORE, partName = "body") AddRequestType body,
			@WebParam(name = "serviceHeader", targetNamespace = SPMLService.NAMESPACE, header = true, partName = "header") String header);

	@WebMethod
	@WebResult(name = "listTargetsResponse", targetNamespace = CORE, partName = "body")
	ListTargetsResponseType spmlListTargetsRequest(
			@WebParam(name = "listTargetsRequest", targetNamespace = CORE, partName = "body") ListTargetsRequestType body,
			@WebParam(name = "serviceHeader", targetNamespace = SPMLService.NAMESPACE, header = true, partName = "header") String header);

	@WebMethod
	@WebResult(name = "validateUsernameResponse", targetNamespace = USERNAME, partName = "body")
	ValidateUsernameResponseType spmlValidateUsernameRequest(
			@WebParam(name = "validateUsernameRequest", targetNamespace = USERNAME, partName = "body") ValidateUsernameRequestType body,
			@WebParam(name = "serviceHeader", targetNamespace = SPMLService.NAMESPACE, header = true, partName = "header") String header);
}
