/*
 * Tests the user manager remotely through the exported UserManager bean's x methods, each called
 * with a context string. connect() runs once per class: it logs in as the administrator, wraps the
 * context into ctx and clears the thread's context, so identity travels only through ctx. Each
 * test writes its users straight into USR with user() under its own fixed keys from 801 to 807, so
 * the tests do not touch each other's rows. The same client is reused to check whether locked,
 * disabled or re-passworded users can log in.
 */
package oracle.iam.identity.usermgmt;

import static oracle.iam.platform.PlatformTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl;

import com.selmedor.xl.security.tcLoginException;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RecursiveProxyException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerExtended;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.BeforeClass;
import org.junit.Test;

/** The user manager, from a client logged in as the administrator, through UserManagerEJB. */
public class UserManagerTest {
	/**
	 * Logged in as the administrator, and reused for login attempts and the unauthenticated
	 * operations service.
	 */
	private static OIMClient client;
	private static UserManagerExtended users;
	/**
	 * The administrator's context as a string, taken once in connect() and passed to every remote
	 * call.
	 */
	private static String ctx;

	@BeforeClass
	public static void connect() throws Exception {
		client = new OIMClient(PlatformTestSupport.export());
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		ctx = ContextManager.wrapContext();
		ContextManager.clearContext();
		users = (UserManagerExtended) new InitialContext(PlatformTestSupport.export())
				.lookup("ejb.stateless.UserManager#oracle.iam.identity.usermgmt.api.UserManagerRemote");
	}

	/**
	 * Reads the user's full details by key and returns the one attribute named.
	 */
	private static Object attribute(String key, AttributeName name) throws Exception {
		return users.getDetailsx(key, null, false, ctx).getAttribute(name.getId());
	}

	@Test
	public void changesStatesAndAttributesThenDeletes() throws Exception {
		user(801, "UMONE", "Start1pw", "Active");
		user(802, "UMTWO", "Start1pw", "Active");
		// The user is locked by its login given in lower case, and the key 801 comes back, so the
		// login is matched regardless of case.
		assertEquals("801", users.lockx("umone", true, false, ctx).getEntityId());
		// A locked user's own login is refused with tcLoginException.
		assertThrows(tcLoginException.class, () -> client.login("umone", "Start1pw".toCharArray()));
		// Unlocking names the user by key and passes USER_KEY as the attribute that identifies it;
		// LOCKED then reads back as 0.
		users.unlockx("801", AttributeName.USER_KEY.getId(), ctx);
		assertEquals(0, ((Number) attribute("801", AttributeName.LOCKED)).intValue());
		// Both users are disabled in one call, and the succeeded keys come back in the order
		// given.
		assertEquals(Arrays.asList("801", "802"), users.disablex(new ArrayList<String>(Arrays.asList("801", "802")), false, ctx).getSucceededResults());
		// For a disabled user canUserLogin reports LOGIN_DISABLED instead of throwing.
		assertEquals(tcUnauthenticatedOperationsIntfImpl.LOGIN_DISABLED,
				client.getService(tcUnauthenticatedOperationsIntf.class).canUserLogin("umtwo", "Start1pw"));
		// The user is enabled again by its login in upper case, and its status reads Active.
		users.enablex("UMTWO", true, ctx);
		assertEquals("Active", attribute("802", AttributeName.STATUS));

		User change = new User("801");
		change.setAttribute(AttributeName.LASTNAME.getId(), "Changed");
		users.modifyx(change, ctx);
		// The search returns only USER_LOGIN for users whose last name is Changed, and exactly one
		// user, UMONE, matches.
		List<?> found = users.searchx(new SearchCriteria(AttributeName.LASTNAME.getId(), "Changed", SearchCriteria.Operator.EQUAL),
				Collections.singleton(AttributeName.USER_LOGIN.getId()), null, ctx);
		assertEquals(1, found.size());
		assertEquals("UMONE", ((User) found.get(0)).getAttribute(AttributeName.USER_LOGIN.getId()));
		// The NOT_EQUAL test uses "umone" in lower case and still leaves out 801, while 802 is
		// among the results.
		List<?> others = users.searchx(new SearchCriteria(AttributeName.USER_LOGIN.getId(), "umone", SearchCriteria.Operator.NOT_EQUAL), null, null, ctx);
		assertTrue(others.stream().anyMatch(u -> ((User) u).getEntityId().equals("802")) && others.stream().noneMatch(u -> ((User) u).getEntityId().equals("801")));
		// The same change now also takes the login of UMTWO, which is already in use, so the
		// modify fails validation.
		change.setAttribute(AttributeName.USER_LOGIN.getId(), "umtwo");
		assertThrows(ValidationFailedException.class, () -> users.modifyx(change, ctx));
		User status = new User("801");
		status.setAttribute(AttributeName.STATUS.getId(), "Active");
		// Setting the status through modify is refused; status changes go through lock, disable
		// and enable.
		assertThrows(ValidationFailedException.class, () -> users.modifyx(status, ctx));

		// The user is deleted by login; afterwards both reading it and deleting it again by key
		// throw NoSuchUserException.
		users.deletex("umone", true, ctx);
		assertThrows(NoSuchUserException.class, () -> users.getDetailsx("801", null, false, ctx));
		assertThrows(NoSuchUserException.class, () -> users.deletex("801", false, ctx));
	}

	@Test
	public void changesPasswordsUnderThePolicy() throws Exception {
		user(803, "UMPASS", "Start1pw", "Active");
		// After the change, the new password passes canUserLogin with LOGIN_OK.
		users.changePasswordx("803", "Other1pw".toCharArray(), false, null, true, ctx);
		assertEquals(tcUnauthenticatedOperationsIntfImpl.LOGIN_OK,
				client.getService(tcUnauthenticatedOperationsIntf.class).canUserLogin("umpass", "Other1pw"));
	}

	@Test
	public void addsListsAndRemovesProxiesRefusingLoops() throws Exception {
		user(804, "UMBOSS", "Start1pw", "Active");
		user(805, "UMDEPUTY", "Start1pw", "Active");
		user(806, "UMTHIRD", "Start1pw", "Active");
		// 805 becomes proxy for 804 and 806 for 805; each call returns the proxy's id, used below
		// to update or remove it.
		long proxy = users.addProxyForUserx("804", 805, null, null, false, ctx);
		long second = users.addProxyForUserx("805", 806, null, null, false, ctx);
		// 806 for 806's own chain would close 804→805→806→804, and a user as its own proxy is a
		// loop too, so both are refused.
		assertThrows(RecursiveProxyException.class, () -> users.addProxyForUserx("806", 804, null, null, false, ctx));
		assertThrows(RecursiveProxyException.class, () -> users.addProxyForUserx("804", 804, null, null, false, ctx));
		Map<String, Object> toBoss = new HashMap<String, Object>();
		toBoss.put("PROXY_USR_KEY", 804L);
		// Pointing the 805→806 proxy at 804 instead would make 804 and 805 proxies of each other,
		// so the update is refused.
		assertThrows(RecursiveProxyException.class, () -> users.updateProxyForUserx(second, toBoss, ctx));
		// The refused calls left nothing behind: 804 has exactly one current proxy, user 805.
		List<?> current = users.getCurrentProxiesx("804", false, ctx);
		assertEquals(1, current.size());
		assertEquals(805L, ((Number) ((Map<?, ?>) current.get(0)).get("PROXY_USR_KEY")).longValue());
		// The proxy is removed by its id; 805's proxies are then removed all at once by its login.
		users.removeProxyx("804", proxy, null, false, ctx);
		assertTrue(users.getAllProxiesx("804", false, ctx).isEmpty());
		users.removeAllProxiesForUserx("umdeputy", true, ctx);
		assertTrue(users.getAllProxiesx("805", false, ctx).isEmpty());
	}

	@Test
	public void generatesAndValidatesUserNames() throws Exception {
		// A user whose login looks like an e-mail address, written first so that the validity
		// check below finds it taken.
		user(807, "ANNA@EXAMPLE.COM", "Start1pw", "Active");
		String policy = (String) users.getAllUserNamePoliciesx(null, ctx).get(0);
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(AttributeName.EMAIL.getId(), "bob@example.com");
		// With the first policy returned, the generated name is the e-mail address in upper case.
		assertEquals("BOB@EXAMPLE.COM", users.generateUserNamex(policy, attributes, ctx));
		assertTrue(users.isUserNameValidx("BOB@EXAMPLE.COM", attributes, ctx));
		assertFalse(users.isUserNameValidx(policy, "anna@example.com", attributes, ctx));
		assertThrows(UserManagerException.class, () -> users.getPolicyDescriptionx("No Such Policy", null, ctx));
	}
}
