/*
 * A user logs in through the client, and the wrapped context is passed to each call of the remote
 * AuthenticatedSelfService bean to read and change the user's own profile, challenge answers,
 * password and proxies. The login comes before wrapContext, so the wrapped context belongs to the
 * logged-in user. After each test the context is cleared.
 */
package oracle.iam.selfservice;

import static oracle.iam.platform.PlatformTestSupport.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Operations.impl.tcUnauthenticatedOperationsIntfImpl;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.ChangePasswordException;
import oracle.iam.selfservice.exception.ValidationFailedException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfServiceExtended;

import org.junit.After;
import org.junit.Test;

/** The self-service of a user logged in with its own password, through AuthenticatedSelfServiceEJB. */
public class AuthenticatedSelfServiceTest {

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	@Test
	public void readsAndChangesOwnProfileAnswersAndPassword() throws Exception {
		OIMClient client = new OIMClient(PlatformTestSupport.export());
		// The user is created as SELFUSER, but the login below uses lower case, so the test relies
		// on login names being matched without regard to case.
		user(811, "SELFUSER", "Start1pw", "Active");
		client.login("selfuser", "Start1pw".toCharArray());
		String ctx = ContextManager.wrapContext();
		AuthenticatedSelfServiceExtended self = (AuthenticatedSelfServiceExtended) new InitialContext(PlatformTestSupport.export())
				.lookup("ejb.stateless.AuthenticatedSelfService#oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfServiceRemote");

		// Fetches only the requested attribute, the email, and reads it back from the returned
		// profile.
		assertEquals("selfuser@example.com", self.getProfileDetailsx(Collections.singleton(AttributeName.EMAIL.getId()), ctx)
				.getAttribute(AttributeName.EMAIL.getId()));
		HashMap<String, Object> change = new HashMap<String, Object>();
		change.put(AttributeName.FIRSTNAME.getId(), "Selma");
		// modify returns the changed attributes, keyed by the same attribute ids.
		assertEquals("Selma", self.modifyProfileDetailsx(change, ctx).get(AttributeName.FIRSTNAME.getId()));

		String[] questions = self.getSystemChallengeQuestionsx(ctx);
		Map<String, String> answers = new HashMap<String, String>();
		answers.put(questions[0], "rex");
		// A single answer is refused by validation; once a second question is answered, the set is
		// accepted.
		assertThrows(ValidationFailedException.class, () -> self.setChallengeValuesx(answers, ctx));
		answers.put(questions[2], "blue");
		self.setChallengeValuesx(answers, ctx);
		// The user's questions come back as the first and third of the system list, in that order.
		assertArrayEquals(new String[] { questions[0], questions[2] }, self.getUserDefinedChallengeQuestionsx("selfuser", ctx));
		assertEquals(answers.keySet(), self.getChallengeValuesForSelfx("selfuser").keySet());
		// Asking the local service for another login's answers, here xelsysadm, is refused with
		// AuthSelfServiceException.
		assertThrows(AuthSelfServiceException.class, () -> Platform.getService(AuthenticatedSelfService.class).getChallengeValuesForSelf("xelsysadm"));

		// A wrong old password fails with ChangePasswordException, and a short new one with
		// ValidationFailedException. Neither changes the password, so Start1pw still works on the
		// next call.
		assertThrows(ChangePasswordException.class, () -> self.changePasswordx("Wrong1pw".toCharArray(), "Next1pwd".toCharArray(), "Next1pwd".toCharArray(), ctx));
		assertThrows(ValidationFailedException.class, () -> self.changePasswordx("Start1pw".toCharArray(), "short".toCharArray(), "short".toCharArray(), ctx));
		self.changePasswordx("Start1pw".toCharArray(), "Next1pwd".toCharArray(), "Next1pwd".toCharArray(), ctx);
		// The form without an old password sets Third3pw, and canUserLogin then confirms it is the
		// current password.
		self.changePasswordx("Third3pw".toCharArray(), ctx);
		assertEquals(tcUnauthenticatedOperationsIntfImpl.LOGIN_OK,
				client.getService(tcUnauthenticatedOperationsIntf.class).canUserLogin("selfuser", "Third3pw"));

		user(812, "OTHERUSER", "Start1pw", "Active");
		// A proxy created for 812 directly through UserManager cannot be updated through this
		// user's self-service, but a proxy this user adds for 812 can be.
		long others = Platform.getService(UserManager.class).addProxyForUser("812", 1, null, null, false);
		assertThrows(UserManagerException.class, () -> self.updateProxyForUserx(others, new HashMap<String, Object>(), ctx));
		self.updateProxyForUserx(self.addProxyForUserx(812, null, null, ctx), new HashMap<String, Object>(), ctx);
	}
}
