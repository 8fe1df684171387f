/*
 * Runs each operation of OimCfgTool end to end in a child JVM. layout runs once per class: it
 * builds a temporary root with empty jar files, boots the platform, creates the MDSTEST database
 * user and starts an H2 TCP server. Each test gets its own AdminServer on a free port. tool writes
 * a folder under the root with the handlers document, an empty domain config and a profile, and
 * run starts the tool there. The tests then read the MDS store, the credential file, the directory
 * or the admin server's MBeans to check what the tool changed.
 */
package oracle.iam.sso.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.ObjectName;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.sso.config.props.AbstractCfgProperties;
import oracle.iam.sso.config.props.AccessCfgProperties;
import oracle.iam.sso.config.props.CSFCfgProperties;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.LDAPUpgradeProperties;
import oracle.iam.sso.config.props.MDSCfgProperties;
import oracle.iam.sso.config.props.Property;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import standin.AdminServer;
import standin.DirectoryServer;

/**
 * Runs the tool as its users do: one JVM per operation, started in a tool folder laid out as its jar
 * check expects, with every input in sso-config.profile. The metadata store is the test platform's,
 * reached over H2's TCP server.
 */
public class OimCfgToolTest {
	private static File root;
	private static org.h2.tools.Server h2;
	private static String mdsUrl;
	private AdminServer admin;
	private int port;

	@BeforeClass
	public static void layout() throws Exception {
		root = Files.createTempDirectory("oim").toFile();
		for (String jar : new String[] {"wlserver_10.3/server/lib/wlfullclient.jar", "oracle_common/modules/oracle.jrf_11.1.1/jrf.jar",
				"idm/server/loginmodule/wls/oimmbean.jar", "idm/server/loginmodule/wls/oimsignaturembean.jar",
				"oracle_common/common/wlst/resources/oamAuthnProvider.jar"}) {
			new File(root, jar).getParentFile().mkdirs();
			new File(root, jar).createNewFile();
		}
		PlatformTestSupport.boot();
		// MDSTEST and mdspw are the schema user and password that tool writes into every profile.
		// IF NOT EXISTS keeps a repeated boot of the same database from failing here.
		new JdbcTemplate(Platform.getOperationalDS()).execute("CREATE USER IF NOT EXISTS MDSTEST PASSWORD 'mdspw' ADMIN");
		// Port 0 lets H2 pick a free port, which getPort reads back. The URL names the in-memory
		// database platform, so the child JVMs open the same database this JVM holds.
		h2 = org.h2.tools.Server.createTcpServer("-tcpPort", "0").start();
		mdsUrl = "jdbc:h2:tcp://127.0.0.1:" + h2.getPort() + "/mem:platform";
	}

	@AfterClass
	public static void stop() {
		h2.stop();
	}

	/** A fresh admin server stand-in for each test, on a free port. */
	@Before
	public void startAdmin() throws Exception {
		// Binding port 0 gets a free port from the system, and the socket is closed at once so
		// that AdminServer can bind it. The profile's WLS AdminServer Port line carries the same
		// number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		admin = new AdminServer("base_domain");
		admin.start(port, "weblogic", "welcome1");
	}

	@After
	public void stopAdmin() throws Exception {
		admin.stop();
	}

	/** A tool folder with the shipped handlers document and a profile of every input, changed by the overrides. */
	private File tool(String name, String... overrides) throws Exception {
		// Each test must pass its own name, because Files.copy below has no replace option and a
		// second folder of the same name throws FileAlreadyExistsException.
		File dir = new File(root, "idm/server/" + name);
		File handlers = new File(dir, "oamMetadata/db/ssointg/EventHandlers.xml");
		handlers.getParentFile().mkdirs();
		Files.copy(new File("src/main/ssointg/oamMetadata/db/ssointg/EventHandlers.xml").toPath(), handlers.toPath());
		File domain = new File(dir, "domain/config/fmwconfig/jps-config-jse.xml");
		domain.getParentFile().mkdirs();
		domain.createNewFile();
		// The LinkedHashMap keyed by display name keeps each key where it was first put, so a
		// later line for the same key replaces the value in place. For example, the override LDAP
		// Port :-ldap replaces the default LDAP Port line without moving it. Overrides are applied
		// after the fixed lines, so they win over both.
		Map<String, String> profile = new LinkedHashMap<String, String>();
		for (AbstractCfgProperties bean : new AbstractCfgProperties[] {new AccessCfgProperties(), new MDSCfgProperties(), new CSFCfgProperties(),
				new WeblogicCfgProperties(), new LDAPCfgProperties(), new LDAPUpgradeProperties()})
			for (Property prop : bean.getCfgPropertiesList())
				profile.put(prop.getDisplayName(), prop.getDisplayName() + " :-" + prop.getDefaultValue());
		// The key is the text before the separator. The gate ID, which contains a dollar sign and
		// a backslash, is later checked to reach oim-config.xml unchanged.
		for (String line : new String[] {"Access Server Port :-5575", "Access Gate ID :-Gate$1\\x", "SSO Enabled Flag :-true",
				"MDS DB Url :-" + mdsUrl, "MDS DB Schema Username :-MDSTEST", "MDS DB Schema Password :-mdspw",
				"SSO Access Gate Password :-gatepw", "ssoKeystore.jks Password :-kspw", "SSO Global Passphrase :-globalpp",
				"Domain Location :-" + new File(dir, "domain"), "WLS User Password :-welcome1", "WLS AdminServer Port :-" + port, "Domain Name :-base_domain",
				"LDAP Root DN Password :-ldappw", "LDAP Host :-ldap.example"})
			profile.put(line.split(" :-")[0], line);
		for (String line : overrides)
			profile.put(line.split(" :-")[0], line);
		Files.write(new File(dir, "sso-config.profile").toPath(), profile.values());
		return dir;
	}

	/** Runs the tool in the folder and gives its output. */
	private static String run(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), OimCfgTool.class.getName()));
		command.addAll(List.of(args));
		// The child runs in the tool folder, where it finds sso-config.profile, with stderr merged
		// into stdout. All output is read before waitFor, so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A nonzero exit fails the test with the output as its message, so even operations that
		// report an error, such as a failed validation, are expected to exit with 0.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static String document(String path) {
		return Platform.getMDSInstance().getStore().read(path);
	}

	@Test
	public void wrongOperationPrintsUsage() throws Exception {
		// The operation name is valid, but the second argument is not debug, which is expected to
		// print usage and do nothing.
		String out = run(tool("usage"), "SetupWiring", "verbose");
		assertTrue(out, out.contains("Usage: OimCfgTool <Operation> [debug]"));
		assertFalse(out, out.contains("Operation completed"));
	}

	@Test
	public void generateProfileWritesEverySectionWithoutPasswords() throws Exception {
		File dir = tool("generate");
		run(dir, "GenerateProfile");
		String profile = Files.readString(new File(dir, "sso-config.profile").toPath());
		for (String section : new String[] {"OAM Access Config", "MDS DB Config", "CSF Config", "Dogwood Admin WLS", "LDAP connection info", "LDAP Upgrade"})
			assertTrue(section, profile.contains("*** " + section + " ***"));
		assertTrue(profile, profile.contains("\nLDAP Port :-3060\n") && profile.contains("\nPassword Expiry Period in Days :-7300\n"));
		// The profile that tool built had password lines such as MDS DB Schema Password :-mdspw,
		// so this shows that the generated file replaced them.
		assertFalse(profile, profile.contains("Password :-"));
	}

	@Test
	public void seedOAMPasswdsStoresTheCredentialsInMapOim() throws Exception {
		File dir = tool("seed");
		run(dir, "SeedOAMPasswds");
		// The second run uses another folder but points Domain Location at the first folder's
		// domain, with a new passphrase. The same credential file is rewritten: the passphrase
		// becomes newpp, the other two keys keep their values and no key is added.
		run(tool("reseed", "Domain Location :-" + new File(dir, "domain"), "SSO Global Passphrase :-newpp"), "SeedOAMPasswds");
		Properties store = new Properties();
		try (FileReader in = new FileReader(new File(dir, "domain/config/fmwconfig/credstore.properties"))) {
			store.load(in);
		}
		assertEquals("gatepw", store.get("oim.SSOAccessKey"));
		assertEquals("kspw", store.get("oim.SSOKeystoreKey"));
		assertEquals("newpp", store.get("oim.SSOGlobalPP"));
		assertEquals(3, store.size());
	}

	@Test
	public void updateOIMConfigRewritesTheSSOElementsAndRefusesABadPort() throws Exception {
		File dir = tool("update", "Cookie Domain :-.update.example");
		run(dir, "UpdateOIMConfig");
		String config = document("/db/oim-config.xml");
		assertTrue(config, config.contains("<accessGateID>Gate$1\\x</accessGateID>") && config.contains("<accessServerPort>5575</accessServerPort>")
				&& config.contains("<ssoEnabled>true</ssoEnabled>") && config.contains("<cookieDomain>.update.example</cookieDomain>"));
		// The DBSecretKey entry must still be present after the SSO elements are rewritten, and no
		// local copy of the document may be left in the tool folder.
		assertTrue(config, config.contains("<keyConfigParams alias=\"DBSecretKey\""));
		assertFalse(new File(dir, "oamMetadata/db/oim-config.xml").exists());

		String out = run(tool("badport", "Access Server Port :-55x", "Cookie Domain :-.bad.example"), "UpdateOIMConfig");
		assertTrue(out, out.contains("Validation failed"));
		// A port of 55x fails validation, and the MDS document stays exactly as the first run left
		// it. So .bad.example was not written either.
		assertEquals(config, document("/db/oim-config.xml"));
	}

	@Test
	public void importNotificationHandlersUploadsTheShippedDocument() throws Exception {
		run(tool("notify"), "ImportNotificationHandlers");
		assertEquals(Files.readString(new File("src/main/ssointg/oamMetadata/db/ssointg/EventHandlers.xml").toPath()),
				document("/db/ssointg/EventHandlers.xml"));
	}

	@Test
	public void upgradeLDAPUsrsSetsThePasswordExpiryOfTheDirectorysUsers() throws Exception {
		InMemoryDirectoryServer ldap = DirectoryServer.start(0, "cn=orcladmin", "ldappw");
		try {
			long start = System.currentTimeMillis();
			String out = run(tool("upgrade", "LDAP Host :-localhost", "LDAP Port :-" + ldap.getListenPort(), "Password Expiry Period in Days :-10"),
					"UpgradeLDAPUsrs");
			assertTrue(out, out.contains("LDAP Users Upgraded."));
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'z'");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			List<SearchResultEntry> users = ldap.search("cn=Users," + DirectoryServer.BASE, SearchScope.SUB, "(objectclass=inetOrgPerson)").getSearchEntries();
			// This guards the loop below against passing on an empty search.
			assertFalse(users.isEmpty());
			for (SearchResultEntry user : users) {
				// The date has whole seconds in GMT. Subtracting 10 days, 864,000,000 ms, gives
				// the moment of the run, which must lie between start and now. The 1000 ms of
				// slack covers truncation to seconds, which can put it up to 999 ms before start.
				long expiry = format.parse(user.getAttributeValue("orclPwdExpirationDate")).getTime() - 10 * 24 * 3600 * 1000L;
				assertTrue(user.getDN(), expiry >= start - 1000 && expiry <= System.currentTimeMillis());
			}
		} finally {
			ldap.shutDown(true);
		}
	}

	/**
	 * Expects the realm's five authentication providers in this exact order with their control
	 * flags. The OID authenticator must be set from the profile: host ldap.example, the default
	 * LDAP port 3060, the root DN with its password, and the user base DN.
	 */
	private void assertProviders() throws Exception {
		ObjectName[] providers = (ObjectName[]) admin.mbeans.getAttribute(new ObjectName("Security:Name=myrealm"), "AuthenticationProviders");
		List<String> names = new ArrayList<String>();
		for (ObjectName provider : providers)
			names.add(admin.mbeans.getAttribute(provider, "Name") + " " + admin.mbeans.getAttribute(provider, "ControlFlag"));
		assertEquals(List.of("OAMIDAsserter REQUIRED", "DefaultAuthenticator SUFFICIENT", "OIMSignatureAuthenticator SUFFICIENT",
				"OIMAuthenticationProvider OPTIONAL", "OIDAuthenticator SUFFICIENT"), names);
		ObjectName oid = new ObjectName("Security:Name=myrealmOIDAuthenticator");
		assertArrayEquals(new Object[] {"ldap.example", 3060, "cn=orcladmin", "ldappw", "cn=Users,dc=corp,dc=example"},
				new Object[] {admin.mbeans.getAttribute(oid, "Host"), admin.mbeans.getAttribute(oid, "Port"), admin.mbeans.getAttribute(oid, "Principal"),
						admin.mbeans.getAttribute(oid, "Credential"), admin.mbeans.getAttribute(oid, "UserBaseDN")});
	}

	@Test
	public void configureAuthnCreatesOrdersAndOnRerunFindsTheProviders() throws Exception {
		File dir = tool("authn");
		run(dir, "ConfigureAuthn");
		assertProviders();
		String out = run(dir, "ConfigureAuthn");
		// The second run in the same folder finds the providers, rolls its transaction back and
		// leaves the list unchanged, without duplicates.
		assertTrue(out, out.contains("Desired authenticators already present") && out.contains("Transaction rolled back"));
		assertProviders();
	}

	@Test
	public void configureAuthnWithABadLdapPortRollsBackAndFreesTheLock() throws Exception {
		String out = run(tool("authnbad", "LDAP Port :-ldap"), "ConfigureAuthn");
		assertTrue(out, out.contains("Transaction rolled back"));
		// A non-numeric LDAP port rolls the edit back, leaving only the realm's two starting
		// providers. The next run in a fresh folder must then succeed, which shows the failed run
		// left the configuration open to a new edit.
		assertEquals(2, ((ObjectName[]) admin.mbeans.getAttribute(new ObjectName("Security:Name=myrealm"), "AuthenticationProviders")).length);
		run(tool("authngood"), "ConfigureAuthn");
		assertProviders();
	}

	@Test
	public void setupWiringRunsTheFourSteps() throws Exception {
		File dir = tool("wiring", "Cookie Domain :-.wiring.example");
		String out = run(dir, "SetupWiring");
		assertTrue(out, out.contains("Operation completed. Please restart all servers."));
		// Checks one effect of each step: the credential file, the cookie domain in
		// oim-config.xml, the uploaded handlers document and the providers.
		assertTrue(new File(dir, "domain/config/fmwconfig/credstore.properties").isFile());
		assertTrue(document("/db/oim-config.xml").contains("<cookieDomain>.wiring.example</cookieDomain>"));
		assertTrue(document("/db/ssointg/EventHandlers.xml") != null);
		assertProviders();
	}
}
