/*
 * Role-specific SPML steps: it builds and sends an add-role request from a bundled XML template,
 * then checks the result both through the role management API and by searching the LDAP role
 * container. It also checks that the role container DN resolves in LDAP. A static helper writes an
 * SPML response to a file as formatted XML. All instance methods rely on the port, unmarshaller,
 * credentials and LDAP settings prepared by the base constructor.
 */
package oracle.iam.diagnostic.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.LocalizedStrings;
import oracle.iam.wsschema.model.common.pso.ProvisioningObjectType;
import oracle.iam.wsschema.model.common.pso.Role;
import oracle.iam.wsschema.model.spmlv2.async.StatusResponseType;
import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;
import oracle.iam.wsschema.model.spmlv2.core.AddResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ListTargetsResponseType;
import oracle.iam.wsschema.model.spmlv2.core.LookupResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ModifyResponseType;
import oracle.iam.wsschema.model.spmlv2.core.ResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.LookupUsernamePolicyResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.SuggestUsernameResponseType;
import oracle.iam.wsschema.model.spmlv2custom.username.ValidateUsernameResponseType;

public class SPMLRoleBase extends SPMLBase{

	public SPMLRoleBase() throws Exception {
		super();
	}

	/**
	 * Loads RoleAdd.xml, puts roleName into the first common-name value and "<roleName>
	 * description" into the first description value, then sends the request. For example,
	 * "qwertyuiTest" gets "qwertyuiTest description". The template must hold at least one
	 * common-name entry and one description entry, each with a value, or a remove(0) throws.
	 */
	protected void createAddRoleRequest(String roleName) throws Exception {		
		String tempDesc = roleName + " description";
		// The template root is wrapped in a JAXBElement, so its value is taken as the add request
		// body.
		Object object = unmarshaller.unmarshal(this.getClass().getClassLoader()
				.getResourceAsStream("oracle/iam/diagnostic/data/RoleAdd.xml"));
		JAXBElement jaxbElement = (JAXBElement) object;
		AddRequestType body = (AddRequestType) jaxbElement.getValue();

		ProvisioningObjectType provObj = body.getData();
		Role role = provObj.getRole();

		LocalizedMultiValuedString roleCommonNameslclMultiValStr = role
				.getCommonName();

		List<LocalizedStrings> commonNamesList = roleCommonNameslclMultiValStr
				.getValues();

		// The first entry is taken out, its first value is swapped for roleName, and the entry is
		// appended back; with several entries in the template, this one ends up last.
		LocalizedStrings commonName = commonNamesList.remove(0);
		List<String> cns = commonName.getValue();

		cns.remove(0);

		cns.add(roleName);

		commonNamesList.add(commonName);

		LocalizedMultiValuedString roleDesclclMultiValStr = role
				.getDescription();
		List<LocalizedStrings> descList = roleDesclclMultiValStr.getValues();
		LocalizedStrings desc = descList.remove(0);
		List<String> roleDescs = desc.getValue();
		roleDescs.remove(0);

		roleDescs.add(tempDesc);

		descList.add(desc);

		SpmlOperUtil.removeOtherAttributesFromAddrequest(body);

		// The response is only printed; success is judged later by the lookups, not by this
		// result.
		AddResponseType resp = port.spmlAddRequest(body, null);

		System.out.println("In createAddRoleRequest: " + resp.toString());

	}

	/**
	 * Searches the role manager for an exact name match and asks only for the role key; a null or
	 * empty result means the role is absent.
	 */
	protected boolean checkIfRoleExists(String roleName) throws Exception  {
		boolean roleExists=false;
		RoleManager roleManager = this.getRoleManagerService();
		SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_NAME,
				roleName, SearchCriteria.Operator.EQUAL);
		Set<String> searchAttrs = new HashSet<String>();
		searchAttrs.add(RoleManagerConstants.ROLE_KEY);		
		List<oracle.iam.identity.rolemgmt.vo.Role> roles = roleManager.search(criteria, searchAttrs, null);
		if(roles!=null && roles.size()!=0){
			roleExists=true;			
		}
		return roleExists;		
	}
	
	/**
	 * Returns the role container DN if it resolves in LDAP; lookup or connection errors are
	 * thrown.
	 */
	protected String checkLdapRoleReserveContainer() throws Exception{
		String roleDn=this.getContainerDn("role");
		return this.testLdapReserveContainer(roleDn);
	}
	
	/**
	 * Searches the whole subtree below the role container for an entry whose cn equals roleName,
	 * and returns true if at least one result exists.
	 */
	protected boolean checkIfRoleExistsInLdap(String roleName) throws Exception {
		LdapContext ldapContext = this.getLdapContext();
		NamingEnumeration<SearchResult> ldapresult = null;
		// A null context counts as the role not being found.
		if (ldapContext == null) {
			return false;
		}
		String baseDn=this.getContainerDn("role");
		// For example, roleName "qwertyuiTest" gives the filter cn=qwertyuiTest.
		String filter = "cn="+roleName;
		SearchControls searchControls = new SearchControls();		
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		ldapresult = ldapContext.search(baseDn, filter, searchControls);

		// The result enumeration is closed in finally, so it is released even if hasMoreElements
		// throws.
		try {
			return ldapresult.hasMoreElements();
		} finally {
			ldapresult.close();
		}
	}

	/**
	 * Writes resp to fileName as formatted XML, wrapped in an element in the SPML 2.0 namespace
	 * whose local name is the matched type's name. Errors are printed, not thrown, and a response
	 * that matches no branch writes nothing.
	 */
	public static void marshallResponse(JAXBContext jAXBContext,
			ResponseType resp, String fileName) {
		Marshaller m;
		FileOutputStream out = null;
		try {
			m = jAXBContext.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			String localPart = null;
			// Each branch opens the file inside the marshal call and keeps the stream in out so
			// that finally can close it.
			if (resp instanceof AddResponseType) {
				localPart = "AddResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), AddResponseType.class, resp),
						out = new FileOutputStream(fileName));
			} else if (resp instanceof ModifyResponseType) {
				localPart = "ModifyResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), ModifyResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

			else if (resp instanceof ListTargetsResponseType) {
				localPart = "ListTargetsResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), ListTargetsResponseType.class,
								resp), out = new FileOutputStream(fileName));
			}

			else if (resp instanceof LookupResponseType) {
				localPart = "LookupResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), LookupResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

			// Custom web services
			else if (resp instanceof LookupUsernamePolicyResponseType) {
				localPart = "LookupUsernamePolicyResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart),
								LookupUsernamePolicyResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

			else if (resp instanceof SuggestUsernameResponseType) {
				localPart = "SuggestUsernameResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart),
								SuggestUsernameResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

			else if (resp instanceof ValidateUsernameResponseType) {
				localPart = "ValidateUsernameResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart),
								ValidateUsernameResponseType.class, resp),
						out = new FileOutputStream(fileName));
			} else if (resp instanceof StatusResponseType) {
				localPart = "StatusResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), StatusResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

			else if (resp instanceof ResponseType) {
				localPart = "ResponseType";
				m.marshal(
						new JAXBElement(new QName("oasis:names:tc:SPML:2:0",
								localPart), ResponseType.class, resp),
						out = new FileOutputStream(fileName));
			}

		} catch (PropertyException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
