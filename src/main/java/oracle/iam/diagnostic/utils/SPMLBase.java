/*
 * Shared setup for SPML web-service diagnostics. The constructor calls setUp, which reads settings
 * from a classpath properties file and builds a SOAP port to the SPML service at the configured
 * front-end URL. It attaches the credentials and keystore settings that the chosen security policy
 * needs, and prepares a JAXB marshaller and unmarshaller for the request schema. Subclasses then
 * use the port, the random-name helpers, LDAP access through the IT resource connection, container
 * DN lookup, and API clients logged in as the configured user. Because all of this runs in the
 * constructor, any failure while reading settings or building the port is thrown from
 * construction.
 */
package oracle.iam.diagnostic.utils;

import com.oracle.oim.gcp.pool.ConnectionService;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLRequestPortType;
import com.oracle.xmlns.idm.identity.webservice.spmlservice.SPMLService;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.naming.ldap.LdapContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceRef;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.ldapsync.impl.DefaultLDAPContainerMapper;
import oracle.iam.ldapsync.impl.repository.LDAPConnection;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.DiscoveryConfig;
import oracle.iam.platform.utils.Configuration;

import weblogic.wsee.jws.jaxws.owsm.SecurityPolicyFeature;

public class SPMLBase {
	@WebServiceRef
	protected SPMLService service;
	public static final String SPMLWS_PROPERTIES_FILE="spml-srg.properties";
	protected String userName;
	protected String password;
	protected String owsmPolicy;
	protected Unmarshaller unmarshaller;
	protected Marshaller marshaller;
	protected JAXBContext jAXBContext;
	protected SPMLRequestPortType port;
	protected Properties testProps;
	/**
	 * Seconds that callers wait after sending a request before checking its effect; parsed from
	 * time_to_sleep.
	 */
	protected long timeToSleep;
	protected String specialCharProperty;	
	/**
	 * Tokens of special_chars split on spaces and newlines; for example "# $ %" gives three
	 * entries.
	 */
	protected List<String> specialChars;
	/**
	 * Name of the IT resource whose pooled LDAP connection getLdapContext borrows.
	 */
	protected String itResName;

	public SPMLBase() throws Exception {
		this.setUp();
	}

	public void setUp() throws Exception {
		testProps = new Properties();
		// The properties file is read from the diagnostic data package on the classpath;
		// try-with-resources closes the stream after loading.
		try (InputStream propsStream = this.getClass().getClassLoader().getResourceAsStream("oracle/iam/diagnostic/data/"+SPMLWS_PROPERTIES_FILE)) {
			testProps.load(propsStream);
		}
		specialChars=new ArrayList<String>();
		userName = (String) testProps.get("appid_username");
		password = (String) testProps.get("appid_password");
		owsmPolicy=(String) testProps.get("owsm_policy");
		// time_to_sleep must hold a whole number, because parseLong rejects anything else.
		timeToSleep=Long.parseLong((String) testProps.get("time_to_sleep"));
		specialCharProperty=(String) testProps.get("special_chars");
		itResName=(String) testProps.get("it_resourcename");
		StringTokenizer stok=new StringTokenizer(specialCharProperty," \n");
		while(stok.hasMoreTokens()){
			specialChars.add(stok.nextToken());
		}
		// The policy name from the file gets a fixed path prefix to form the policy reference
		// attached to the port.
		SecurityPolicyFeature[] securityFeature = new SecurityPolicyFeature[] {
				new SecurityPolicyFeature("oracle/"+owsmPolicy) };
		Configuration config = Platform.getConfiguration();
		DiscoveryConfig discoveryConfig = config.getDiscoveryConfig();
		// The WSDL is taken from the front-end URL in the platform discovery settings, so it
		// follows the deployment the code runs in.
		String oimFrontEndURL = discoveryConfig.getOimFrontEndURL();
		URL wsdlLocationURL = new URL(oimFrontEndURL
				+ "/spml-xsd/SPMLService?WSDL");
		service = new SPMLService(wsdlLocationURL,
				new QName(
						"http://xmlns.oracle.com/idm/identity/webservice/SPMLService",
						"SPMLService"));
		// The port is created with the policy feature. The branches below add only the
		// request-context entries that each known policy needs, and any other policy name gets no
		// credentials.
		port = service.getSPMLServiceProviderSoap(securityFeature);
		// Plain username-token policy: only the user name and password are sent.
		if(owsmPolicy.equals("wss_username_token_client_policy")){
			System.out.println("in wss_username_token_client_policy");
			((BindingProvider) port).getRequestContext().put(
					"javax.xml.ws.security.auth.username", userName);
			((BindingProvider) port).getRequestContext().put(
					"javax.xml.ws.security.auth.password", password);			
		}
		else if(owsmPolicy.equals("wss11_username_token_with_message_protection_client_policy")){
			System.out.println("in wss11_username_token_with_message_protection_client_policy");
			((BindingProvider) port).getRequestContext().put(
					"javax.xml.ws.security.auth.username", userName);
			((BindingProvider) port).getRequestContext().put(
					"javax.xml.ws.security.auth.password", password);
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.location",
					testProps.get("keystore_location"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.pass",
					testProps.get("keystore_password"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.type",
					testProps.get("keystore_type"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.recipient.alias",
					testProps.get("key_alias"));
		}
		else if(owsmPolicy.equals("wss11_saml_token_with_message_protection_client_policy")){
			System.out.println("in wss11_saml_token_with_message_protection_client_policy");
			((BindingProvider) port).getRequestContext().put(
					"javax.xml.ws.security.auth.username", userName);
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.sign.alias",
					testProps.get("key_alias"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.sign.pass",
					testProps.get("key_password"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.location",
					testProps.get("keystore_location"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.pass",
					testProps.get("keystore_password"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.type",
					testProps.get("keystore_type"));
			((BindingProvider) port).getRequestContext().put(
					"oracle.wsm.keystore.recipient.alias",
					testProps.get("key_alias"));
			((BindingProvider) port).getRequestContext().put(
					"saml.issuer.name",
					"www.oracle.com");
		}					

		// The JAXB context covers the provisioning object schema package, which the request
		// templates are unmarshalled into.
		jAXBContext = JAXBContext
				.newInstance("oracle.iam.wsschema.model.common.pso");
		unmarshaller = jAXBContext.createUnmarshaller();
		marshaller = jAXBContext.createMarshaller();
	}

	/**
	 * Eight random lowercase letters, for example "kdhzqpwa".
	 */
	protected String getRandomString() {
		return this.getRandomString(8);
	}

	/**
	 * Three random digits with leading zeros kept, for example "042".
	 */
	protected String getRandomNumericString() {
		return this.getRandomNumericString(3);
	}

	/*
	 * Produces a user ID of 8 characters in length appended by a random
	 * numeric value containing 3 characters in length
	 */
	public String getRandomUserID() {
		return this.getRandomString() + this.getRandomNumericString();
	}
	
	/**
	 * Borrows the LDAP connection registered for the IT resource named by it_resourcename from the
	 * connection service and returns its JNDI context.
	 */
	protected LdapContext getLdapContext() throws Exception {		
		LdapContext ldapContext = null;
		ConnectionService service = new ConnectionService();
		LDAPConnection LdapConn = (LDAPConnection)service.getConnection(itResName);
		ldapContext = (LdapContext) LdapConn.getContext();
		return ldapContext;
	}

	/**
	 * Draws size letters, each from an index 0..25 chosen by a fresh Random; a size of 0 or less
	 * gives an empty string because the loop never runs.
	 */
	protected String getRandomString(int size) {
		String alphabets = "abcdefghijklmnopqrstuvwxyz";

		StringBuffer sb = new StringBuffer();

		Random r = new Random();

		int index = 0;

		for (int i = 1; i <= size; i++) {
			index = r.nextInt(26);
			sb.append(alphabets.charAt(index));
		}

		return sb.toString();
	}

	/**
	 * Same scheme as getRandomString, but over the ten digits.
	 */
	protected String getRandomNumericString(int size) {
		String numbers = "0123456789";

		StringBuffer sb = new StringBuffer();

		Random r = new Random();

		int index = 0;

		for (int i = 1; i <= size; i++) {
			index = r.nextInt(10);
			sb.append(numbers.charAt(index));
		}

		return sb.toString();
	}

	/**
	 * Writes a DOM node as indented text without an XML declaration; if the transform fails, the
	 * error is printed and null is returned.
	 */
	protected String xMLToString(org.w3c.dom.Node doc) {
		String xmlString = null;
		try {
			TransformerFactory transfac = TransformerFactory.newInstance();
			Transformer trans = transfac.newTransformer();
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			trans.transform(source, result);
			xmlString = sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlString;
	}

	/**
	 * Resolves the LDAP container DN for "user" or "role" through the container mapper: it first
	 * gets that entity's container-to-description map, then picks the DN from that map. Any other
	 * entity, or an empty map, throws.
	 */
	protected String getContainerDn(String entity) throws Exception {
		DefaultLDAPContainerMapper defaultLDAPContainerMapper = new DefaultLDAPContainerMapper();
		Map<String, String> containerDescriptionMap = null;
		if ("user".equals(entity)) {
			containerDescriptionMap = defaultLDAPContainerMapper
					.getContainerToDescriptionMap("user");
		} else if ("role".equals(entity)) {
			containerDescriptionMap = defaultLDAPContainerMapper
					.getContainerToDescriptionMap("role");
		}
		if (containerDescriptionMap != null
				&& !containerDescriptionMap.isEmpty()) {
			HashMap<String, Object> containerDnMap = (HashMap) containerDescriptionMap;
			String containerDn=null;
			if ("user".equals(entity)) {
				containerDn=defaultLDAPContainerMapper.getUserContainerDN(containerDnMap);
			} else if ("role".equals(entity)) {
				containerDn=defaultLDAPContainerMapper.getRoleContainerDN(containerDnMap);
			}	
			System.out.println(entity + "ContainerDn:"+containerDn);
			return containerDn;
			
		} else {
			throw new Exception("Unable to get Container Description map");
		}
	}
	
	/**
	 * Asks the directory for the schema of baseDn, which throws if the DN cannot be resolved. A
	 * normal return echoes baseDn and means the container was reachable.
	 */
	protected String testLdapReserveContainer(String baseDn) throws Exception{
		LdapContext ldapContext = getLdapContext();
		ldapContext.getSchema(baseDn);
		return baseDn;
	}
	
	protected UserManager getUserManagerService() throws Exception {
		return getService(UserManager.class);
	}
	
	/**
	 * Builds a new internal client on each call with an empty environment and logs in by signature
	 * as the configured application user, so the returned service acts as that user.
	 */
	protected <T> T getService(Class<T> serviceClass) throws Exception {
		Hashtable<String, String> env = new Hashtable<String, String>();
		OIMInternalClient oimClient = new OIMInternalClient(env);
		oimClient.signatureLogin(userName);
		return oimClient.getService(serviceClass);
	}
	
	protected RoleManager getRoleManagerService() throws Exception {
		return getService(RoleManager.class);
	}	

}
