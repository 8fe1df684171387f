/*
 * Checks two effects of server-side code: a client's logout drops the cache entries in that user's
 * group, and booting sends output of loggers under the OES prefix to a file in the directory named
 * by an environment variable.
 */
package oracle.iam.authzpolicydefn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Logger;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.authz.vo.OESLogUtil;
import oracle.iam.platform.utils.cache.Cache;

import org.junit.Test;

public class OESClientLoginSessionListenerTest {

	/** The end of a client's login session flushes the cache group of that user only. */
	@Test
	public void logoutFlushesTheUsersCacheGroup() throws Exception {
		OIMClient client = new OIMClient(PlatformTestSupport.export());
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		// The test expects xelsysadm's group to be User.1. The entry in User.2 must survive the
		// logout.
		Cache.getInstance().putInCache("oes.admin", "cached", "User.1");
		Cache.getInstance().putInCache("oes.other", "cached", "User.2");
		client.logout();
		assertNull(Cache.getInstance().getFromCache("oes.admin"));
		assertEquals("cached", Cache.getInstance().getFromCache("oes.other"));
	}

	/** The server's start routes the entitlement logger to its own file under OIM_ORACLE_HOME. */
	@Test
	public void startRoutesTheEntitlementLoggerToItsFile() throws Exception {
		PlatformTestSupport.boot();
		Logger logger = Logger.getLogger(OESLogUtil.OES_LOGGER_PREFIX + ".test");
		logger.fine("entitlement check");
		// Flushing the parent logger's handlers makes the message, logged on a child logger, reach
		// the file before it is read.
		for (Handler handler : Logger.getLogger(OESLogUtil.OES_LOGGER_PREFIX).getHandlers())
			handler.flush();
		String log = new String(Files.readAllBytes(new File(System.getenv(OESLogUtil.OIM_ORACLE_HOME_ENV_VAR), "oimserver-" + OESLogUtil.LOG_FILE_NAME).toPath()));
		assertTrue(log, log.contains("entitlement check"));
	}
}
