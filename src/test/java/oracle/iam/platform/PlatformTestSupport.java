package oracle.iam.platform;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import standin.DirectoryServer;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Boots the platform context once per test run, with test settings: an in-memory database, key
 * stores made with keytool as the README shows, in a temporary key store folder, and the
 * administrator's first password.
 */
public class PlatformTestSupport {

	public static final String ADMIN_PASSWORD = "secret";
	public static final String[] PASSWORDS = {".xldatabasekey=dbstorepw", "DBSecretKey=dbkeypw", "DataBaseKey=dbkeypw",
			"otherkey=otherpw", "default-keystore.jks=pkistorepw", "xell=pkikeypw"};
	private static File keystoreDir;
	/** A free port, so that test runs beside each other or beside a running server do not meet. */
	public static final int PORT = freePort();

	private static boolean exported;

	private static int freePort() {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized ApplicationContext boot() {
		try {
			keystores();
			directory();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("db.url", "jdbc:h2:mem:platform;MODE=Oracle;DB_CLOSE_DELAY=-1");
		System.setProperty("xelsysadm.password", ADMIN_PASSWORD);
		// The SPML web service on a free port
		if (System.getProperty("oim.frontend.url") == null)
			System.setProperty("oim.frontend.url", "http://localhost:" + freePort());
		return SpringBeanFactory.getContext();
	}

	public static synchronized File keystores() throws Exception {
		if (keystoreDir == null) {
			keystoreDir = Files.createTempDirectory("keystores").toFile();
			keytool("-genseckey -alias DBSecretKey -keyalg AES -keysize 128 -storetype JCEKS -keystore .xldatabasekey -storepass dbstorepw -keypass dbkeypw");
			keytool("-genseckey -alias otherkey -keyalg AES -keysize 128 -storetype JCEKS -keystore .xldatabasekey -storepass dbstorepw -keypass otherpw");
			keytool("-genkeypair -alias xell -keyalg RSA -keysize 2048 -dname CN=xell -validity 3650 -storetype JKS -keystore default-keystore.jks -storepass pkistorepw -keypass pkikeypw");
			keytool("-exportcert -alias xell -keystore default-keystore.jks -storepass pkistorepw -file xell.cer");
			keytool("-importcert -noprompt -alias xell-trusted -file xell.cer -keystore default-keystore.jks -storepass pkistorepw");
			passwords(PASSWORDS);
			System.setProperty("keystore.dir", keystoreDir.getPath());
		}
		return keystoreDir;
	}

	private static void keytool(String args) throws Exception {
		ProcessBuilder pb = new ProcessBuilder((System.getProperty("java.home") + "/bin/keytool " + args).split(" "));
		Process p = pb.directory(keystoreDir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(args, 0, p.waitFor());
	}

	public static void passwords(String... lines) throws Exception {
		try (FileWriter w = new FileWriter(new File(keystoreDir, "passwords.properties"))) {
			w.write(String.join("\n", lines));
		}
	}

	/** Adds a user (or sets it anew) with its password stored as the server stores it. */
	public static void user(long key, String login, String password, String status) throws Exception {
		new JdbcTemplate(Platform.getOperationalDS()).update("MERGE INTO USR (USR_KEY, USR_LOGIN, USR_STATUS, USR_PASSWORD, USR_EMAIL) KEY (USR_KEY) VALUES (?, ?, ?, ?, ?)",
				key, login, status, CryptoUtil.encrypt(password, "DBSecretKey"), login.toLowerCase() + "@example.com");
	}

	/** Boots the platform, exports its remote beans once on the test port and gives a client's environment. */
	public static synchronized Hashtable<String, String> export() throws Exception {
		ApplicationContext ctx = boot();
		if (!exported) {
			Server.export((ClassPathXmlApplicationContext) ctx, PORT);
			exported = true;
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		env.put(Context.PROVIDER_URL, "t3://localhost:" + PORT);
		return env;
	}

	private static InMemoryDirectoryServer directory;

	/** The in-process directory, started once on a free port before the platform, which the LDAP settings point at. */
	public static synchronized InMemoryDirectoryServer directory() throws Exception {
		if (directory == null) {
			directory = DirectoryServer.start(0, DirectoryServer.DEFAULT_BIND_DN, DirectoryServer.DEFAULT_PASSWORD);
			System.setProperty("ldap.url", "ldap://localhost:" + directory.getListenPort());
		}
		return directory;
	}
}
