/*
 * Serves SPML add, list-targets and validate-username calls as a JAX-WS endpoint. Each operation
 * hands a fresh response and its work to respond. respond first authenticates the caller from the
 * HTTP Authorization header and makes that user the platform context user. It then runs the work
 * and sets a success or failure status, clearing the context after every call. publish creates the
 * endpoint at the configured front-end URL and still returns it when the address is already bound.
 */
package oracle.iam.spmlws.impl;

import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl;

import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.wsschema.model.common.pso.Identity;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.MultiValuedString;
import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ResponseType;
import oracle.iam.wsschema.model.spmlv2.core.TargetType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

/**
 * The server's SPML web service, published with the JAX-WS runtime at the front-end URL of the
 * server's configuration, under /spml-xsd/SPMLService. A caller logs in with HTTP basic
 * authentication; identities are added through the user manager, roles through the role manager.
 */
@WebService(serviceName = "SPMLService", portName = "SPMLServiceProviderSoap",
		targetNamespace = "http://xmlns.oracle.com/idm/identity/webservice/SPMLService",
		endpointInterface = "com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType")
public class SPMLServiceProvider implements SPMLRequestPortType {

	/**
	 * Appended as is to the configured front-end URL.
	 */
	public static final String PATH = "/spml-xsd/SPMLService";
	/**
	 * The target ids reported by list targets, in that order.
	 */
	public static final String IDENTITY = "Identity", ROLE = "Role";

	/**
	 * Injected by the JAX-WS runtime. login reads the current call's HTTP headers through it.
	 */
	@Resource
	private WebServiceContext context;

	/** Publishes the service; where another process of the platform (the server, beside a tool) has its address, that one serves. */
	public static Endpoint publish(Configuration configuration) {
		String url = configuration.getDiscoveryConfig().getOimFrontEndURL() + PATH;
		Endpoint endpoint = Endpoint.create(new SPMLServiceProvider());
		try {
			endpoint.publish(url);
		} catch (WebServiceException e) {
			// Only a bind failure is tolerated. The endpoint is then returned unpublished and the
			// address stays with whichever process holds it. Any other failure reaches the caller.
			if (!(e.getCause() instanceof BindException))
				throw e;
			// The message is the URL and the logged throwable is the bind failure.
			Logger.getLogger(SPMLServiceProvider.class.getName()).log(Level.WARNING, url, e.getCause());
		}
		return endpoint;
	}

	/**
	 * Creates a user or a role and answers with the new entity's id as psoID. If there is no data,
	 * or the data holds neither kind, the call fails with the message of an
	 * IllegalArgumentException.
	 */
	public AddResponseType spmlAddRequest(AddRequestType body, String header) {
		return respond(new AddResponseType(), response -> {
			ProvisioningObjectType data = body.getData();
			// An identity wins when both an identity and a role are present.
			if (data != null && data.getIdentity() != null)
				response.setPsoID(Platform.getService(UserManager.class).create(user(data.getIdentity())).getEntityId());
			else if (data != null && data.getRole() != null) {
				// The role is built from only its name and description, each the first value of
				// the first locale, or null.
				HashMap<String, Object> attributes = new HashMap<String, Object>();
				attributes.put(RoleManagerConstants.ROLE_NAME, first(data.getRole().getCommonName()));
				attributes.put(RoleManagerConstants.ROLE_DESCRIPTION, first(data.getRole().getDescription()));
				response.setPsoID(Platform.getService(RoleManager.class).create(new Role(attributes)).getEntityId());
			} else
				throw new IllegalArgumentException("data");
		});
	}

	/** The targets: the kinds of object that an add takes. */
	public ListTargetsResponseType spmlListTargetsRequest(ListTargetsRequestType body, String header) {
		return respond(new ListTargetsResponseType(), response -> {
			// Always the same two targets, Identity then Role, whatever the request holds.
			for (String id : new String[] { IDENTITY, ROLE }) {
				TargetType target = new TargetType();
				target.setTargetID(id);
				response.getTarget().add(target);
			}
		});
	}

	/** Valid when no user has the name as login. */
	public ValidateUsernameResponseType spmlValidateUsernameRequest(ValidateUsernameRequestType body, String header) {
		// Valid exactly when a search for an equal login finds no user.
		return respond(new ValidateUsernameResponseType(), response -> response.setValid(Platform.getService(UserManager.class)
				.search(new SearchCriteria(AttributeName.USER_LOGIN.getId(), body.getUsername(), SearchCriteria.Operator.EQUAL), null, null).isEmpty()));
	}

	/** What a request does once its caller is logged in. */
	private interface Work<R extends ResponseType> {
		/**
		 * May throw anything, because respond turns every exception into a failure status.
		 */
		void fill(R response) throws Exception;
	}

	/** Logs the caller in, does the work and gives the response with its status: a failure's with its error. */
	private <R extends ResponseType> R respond(R response, Work<R> work) {
		// login runs first, so the work never runs without a context user. The status becomes
		// success only when the work returns normally.
		try {
			login();
			work.fill(response);
			response.setStatus(ResponseType.SUCCESS);
		} catch (Exception e) {
			// Any exception, including a failed login, gives a failure. Its String.valueOf form
			// becomes the error, for example "java.lang.SecurityException: authentication".
			response.setStatus(ResponseType.FAILURE);
			response.getErrorMessage().add(String.valueOf(e));
		} finally {
			// Runs on every path, so the user set by login does not stay on the thread for a later
			// call.
			ContextManager.clearContext();
		}
		return response;
	}

	/** The caller of the basic authentication header, whose password must be right, becomes the context user. */
	private void login() throws Exception {
		// The header map may be absent, which is handled as no Authorization header.
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		List<String> authorization = headers == null ? null : headers.get("Authorization");
		// Only the first Authorization value is used, and it must start with "Basic " followed by
		// base64.
		if (authorization == null || authorization.isEmpty() || !authorization.get(0).startsWith("Basic "))
			throw new SecurityException("authentication");
		// Skips the six characters of "Basic ", decodes the rest as UTF-8 and splits at the first
		// colon only. For example, "user:pa:ss" gives login "user" and password "pa:ss". Invalid
		// base64 throws and so ends in a failure response.
		String[] credentials = new String(Base64.getDecoder().decode(authorization.get(0).substring(6)), StandardCharsets.UTF_8).split(":", 2);
		// Text with no colon yields one part and is rejected. Otherwise the login check must
		// return exactly LOGIN_OK, and the exception's message names the login.
		if (credentials.length != 2 || Platform.getService(tcUnauthenticatedOperationsIntf.class).canUserLogin(credentials[0], credentials[1])
				!= tcUnauthenticatedOperationsIntfImpl.LOGIN_OK)
			throw new SecurityException(credentials[0]);
		// The context user is set only after the password check has passed.
		ContextManager.setOIMUser(credentials[0]);
	}

	/**
	 * Only login, first name, last name and email are copied from the identity, each as its first
	 * value or null.
	 */
	private static User user(Identity identity) {
		User user = new User(null);
		user.setAttribute(AttributeName.USER_LOGIN.getId(), first(identity.getUsername()));
		user.setAttribute(AttributeName.FIRSTNAME.getId(), first(identity.getGivenName()));
		user.setAttribute(AttributeName.LASTNAME.getId(), first(identity.getSurname()));
		user.setAttribute(AttributeName.EMAIL.getId(), first(identity.getMail()));
		return user;
	}

	private static String first(MultiValuedString values) {
		// A null holder or an empty list gives null. Otherwise the first value is used and any
		// later ones are dropped.
		return values == null || values.getValue().isEmpty() ? null : values.getValue().get(0);
	}

	private static String first(LocalizedMultiValuedString values) {
		// Takes the first value of the first locale group. For example, groups
		// [["Sales","Ops"],["Ventes"]] give "Sales". A null holder, no groups, or an empty first
		// group gives null.
		return values == null || values.getValues().isEmpty() || values.getValues().get(0).getValue().isEmpty() ? null
				: values.getValues().get(0).getValue().get(0);
	}
}
