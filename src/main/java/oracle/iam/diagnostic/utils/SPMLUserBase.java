/*
 * Builds SPML requests for user diagnostics, sends them through the inherited port, and checks the
 * results in OIM and LDAP. createAddUserRequest loads a template AddRequest from the classpath,
 * puts in values derived from one user ID, strips extra attributes through SpmlOperUtil and
 * submits it. checkIfUserExists and checkIfUserExistsInLdap then look that ID up, first through
 * the UserManager service and then with a one-level LDAP search under the user container. The
 * list-targets and validate-username methods marshal the service reply back to indented XML text,
 * and only the list-targets text has its angle brackets escaped.
 */
package oracle.iam.diagnostic.utils;

import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.wsschema.model.common.pso.Identity;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.LocalizedStrings;
import oracle.iam.wsschema.model.common.pso.MultiValuedString;
import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsRequestType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ObjectFactory;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameRequestType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

/**
 * Base class for user related tests.
 * 
 */
public class SPMLUserBase extends SPMLBase {

	/**
	 * Does no work of its own; the implicit super() call runs the SPMLBase constructor, and any
	 * exception from it passes through.
	 */
	public SPMLUserBase() throws Exception {

	}

	/**
	 * This method creates AddRequest XML payload and sends it.
	 */
	protected void createAddUserRequest(String userID) throws Exception {

		System.out.println("In start createAddUserRequest: ");
		String fn = userID + "First";
		String ln = userID + "last";
		// The template is unmarshalled fresh on each call, so edits made below never carry into
		// the next request. A root element that is not an AddRequest fails at the cast.
		Object object = //
		unmarshaller.unmarshal( //
				getClass().getClassLoader().getResourceAsStream( //
						"oracle/iam/diagnostic/data/UserAdd.xml"));
		JAXBElement jaxbElement = (JAXBElement) object;
		AddRequestType body = (AddRequestType) jaxbElement.getValue();
		ProvisioningObjectType provObj = body.getData();
		Identity identity = provObj.getIdentity();

		MultiValuedString userNames = identity.getUsername();
		List<String> namesList = null;
		if (userNames != null) {
			namesList = userNames.getValue();
			// The first template value is replaced rather than edited: remove(0) needs at least
			// one value, and add appends, so with several template values the new one ends up
			// last. A template without a username element is skipped by the null check.
			namesList.remove(0);
			namesList.add(userID);
		}
		MultiValuedString mails = identity.getMail();
		if (mails != null) {
			List<String> mailsList = mails.getValue();
			mailsList.remove(0);
			String mail = fn + "." + ln + "@mail.example";
			mailsList.add(mail);
		}

		LocalizedMultiValuedString identityCommonNameslclMultiValStr = identity
				.getCommonName();

		List<LocalizedStrings> commonNamesList = identityCommonNameslclMultiValStr
				.getValues();
		// Unlike username, mail and givenName, commonName and surname are not null-checked, so the
		// template must contain them. The first localized entry is taken out, its first value is
		// swapped for userID, and the entry is appended back at the end of the list.
		LocalizedStrings commonName = commonNamesList.remove(0);
		List<String> cns = commonName.getValue();
		cns.remove(0);
		cns.add(userID);
		commonNamesList.add(commonName);
		MultiValuedString givenNames = identity.getGivenName();
		namesList = null;
		if (givenNames != null) {
			namesList = givenNames.getValue();
			namesList.remove(0);
			namesList.add(fn);
		}
		LocalizedMultiValuedString snlclMultiValStr = identity.getSurname();
		// The surname gets the same remove, swap and append-back steps as commonName, here with
		// the last name.
		List<LocalizedStrings> snList = snlclMultiValStr.getValues();
		LocalizedStrings surName = snList.remove(0);
		List<String> sns = surName.getValue();
		sns.remove(0);
		sns.add(ln);
		snList.add(surName);
		// Clears every key of the request's otherAttributes map, so extra attributes unmarshalled
		// from the template are not sent.
		SpmlOperUtil.removeOtherAttributesFromAddrequest(body);

		AddResponseType resp = port.spmlAddRequest(body, null);
		// The response is only printed; a failed add shows up later, when the existence checks
		// return false.
		System.out.println("createAddUserRequest Response: " + resp.toString());
	}

	protected boolean checkIfUserExists(String userID) throws Exception {
		boolean userExists = false;
		UserManager usrMgr = getUserManagerService();
		// Exact match on "User Login", returning only usr_key because only the count matters; the
		// method returns true for at least one hit and false for a null or empty list.
		SearchCriteria criteria = new SearchCriteria("User Login", userID,
				SearchCriteria.Operator.EQUAL);
		Set<String> retAttrs = new HashSet<String>();
		retAttrs.add("usr_key");
		List<User> users = null;
		try {
			users = usrMgr.search(criteria, retAttrs, null);
		} catch (Exception e) {
			throw e;
		}
		if (users != null && users.size() != 0) {
			userExists = true;
		}
		return userExists;
	}

	protected boolean checkIfUserExistsInLdap(String userID) throws Exception {
		LdapContext ldapContext = getLdapContext();
		NamingEnumeration<SearchResult> ldapresult = null;

		// Without an LDAP context the method reports false instead of throwing, so callers cannot
		// tell an unreachable directory from an absent user.
		if (ldapContext == null)
			return false;

		String baseDn = getContainerDn("user");
		// The user id is passed as a filter argument so it is escaped
		String filter = "uid={0}";
		SearchControls searchControls = new SearchControls();
		// ONELEVEL_SCOPE matches only direct children of the user container, so an entry nested
		// deeper is not found.
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		ldapresult = ldapContext.search(baseDn, filter, new Object[] { userID }, searchControls);
		try {
			// Only the first element is probed, and the finally block still closes the
			// enumeration.
			return ldapresult.hasMoreElements();
		} finally {
			ldapresult.close();
		}
	}

	protected String createListTargetsRequest() throws Exception {

		// The request is sent with no fields set. The reply is wrapped in a JAXBElement so the
		// marshaller has a root element name for it.
		ListTargetsRequestType body = new ObjectFactory().createListTargetsRequestType();
		ListTargetsResponseType resp = port.spmlListTargetsRequest(body, null);
		ObjectFactory objectfactory = new ObjectFactory();
		JAXBElement<ListTargetsResponseType> response = objectfactory.createListTargetsResponse(resp);

		StringWriter output = new StringWriter();
		// A new JAXBContext is built on each call. The indented output is then escaped so that it
		// can be shown as text.
		JAXBContext jAXBContext = JAXBContext.newInstance("oracle.iam.wsschema.model.spmlv2.core");

		Marshaller m = jAXBContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(response, output);

		StringBuilder xmlOutput = new StringBuilder(output.toString());

		xmlOutput = SpmlOperUtil.formatXml(xmlOutput);
		return xmlOutput.toString();
	}

	protected String createValidateUsernameRequest(String userID) throws Exception {

		// Fully qualified because the core ObjectFactory is already imported. This factory builds
		// both the request and the wrapper for the reply.
		oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory objectFactory = //
				new oracle.iam.wsschema.model.spmlv2custom.username.ObjectFactory();
		ValidateUsernameRequestType body = objectFactory.createValidateUsernameRequestType();
		body.setUsername(userID);

		ValidateUsernameResponseType resp = port.spmlValidateUsernameRequest(body, null);
		JAXBElement<ValidateUsernameResponseType> response = objectFactory.createValidateUsernameResponse(resp);

		StringWriter output = new StringWriter();
		JAXBContext jAXBContext = //
				JAXBContext.newInstance("oracle.iam.wsschema.model.spmlv2custom.username");

		Marshaller m = jAXBContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(response, output);

		// Returned as raw XML, without the escaping that createListTargetsRequest applies.
		return output.toString();
	}

	protected String checkLdapUserReserveContainer() throws Exception {
		String userDn = getContainerDn("user");
		return testLdapReserveContainer(userDn);
	}

}
