/*
 * Calls Sys against a booted platform: the default locale is en_US, a missing property is null,
 * MLS is off, and a lower-case locale code comes back in the server's form; loginAsAdmin sets the
 * context user and returns a client whose UserManager answers.
 */
package oracle.iam.reconciliation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sys reads the server's system properties and locales, and logs in as the administrator. */
public class SysTest {

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
	}

	@Test
	public void propertiesAndLocales() {
		assertEquals(new Locale("en", "US"), Sys.getDefaultLocale());
		assertNull(Sys.getProperty("no.such.property"));
		assertFalse(Sys.isMlsEnabled());
		// The region part is upper-cased: "pt-br" becomes "pt-BR".
		assertEquals("pt-BR", Sys.getOIMLocaleCode("pt-br"));
	}

	@Test
	public void loginAsAdminGivesAnAnsweringClient() throws Exception {
		OIMInternalClient client = Sys.loginAsAdmin();
		// The context holds the administrator's login upper-cased.
		assertEquals("XELSYSADM", ContextManager.getOIMUser());
		assertEquals("Active", client.getService(UserManager.class).getDetails("xelsysadm", AttributeName.USER_LOGIN.getId(), null)
				.getAttribute(AttributeName.STATUS.getId()));
	}
}
