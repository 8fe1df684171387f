/*
 * Creates a user remotely through the exported UserManager bean, then checks with SQL on the
 * operational data source that the USR row, the encrypted password and one password history row
 * were written. It also checks that a login differing only in case is refused as a duplicate, and
 * that a password the policy rejects fails validation and leaves no row behind.
 */
package oracle.iam.identity.usermgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.naming.InitialContext;

import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.api.UserManagerExtended;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** A user created from a client through the kernel's CREATE on the User entity. */
public class UserCreateTest {

	/**
	 * The user has a null key so that the server assigns one, and carries only login, last name
	 * and password; the status read back as Active is filled in by the server.
	 */
	private static User user(String login, String password) {
		User user = new User(null);
		user.setAttribute(AttributeName.USER_LOGIN.getId(), login);
		user.setAttribute(AttributeName.LASTNAME.getId(), "Created");
		user.setAttribute(AttributeName.PASSWORD.getId(), password);
		return user;
	}

	@Test
	public void createsTheUserWithItsPasswordUnderThePolicy() throws Exception {
		UserManagerExtended remote = (UserManagerExtended) new InitialContext(PlatformTestSupport.export())
				.lookup("ejb.stateless.UserManager#oracle.iam.identity.usermgmt.api.UserManagerRemote");
		// The remote create is called with a null context.
		String key = remote.createx(user("NEWUSER", "Create1pw"), null).getEntityId();
		UserManager users = Platform.getService(UserManager.class);
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		assertEquals("NEWUSER Created Active", jdbc.queryForObject("SELECT USR_LOGIN || ' ' || USR_LAST_NAME || ' ' || USR_STATUS FROM USR WHERE USR_KEY = ?",
				String.class, Long.parseLong(key)));
		// The password is stored encrypted under the DBSecretKey alias, so decrypting the column
		// with that alias gives back the plain text.
		assertEquals("Create1pw", CryptoUtil.decrypt(jdbc.queryForObject("SELECT USR_PASSWORD FROM USR WHERE USR_KEY = ?", String.class,
				Long.parseLong(key)), "DBSecretKey"));
		// Exactly one password history row is written for the new user.
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM PWH WHERE USR_KEY = ?", Integer.class, Long.parseLong(key)));
		// "newuser" differs from NEWUSER only in case and is still refused as an existing user.
		assertThrows(UserAlreadyExistsException.class, () -> users.create(user("newuser", "Create1pw")));
		// "short" breaks the password policy; the count below shows the failed create wrote no USR
		// row.
		assertThrows(ValidationFailedException.class, () -> users.create(user("OTHERUSER", "short")));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM USR WHERE USR_LOGIN = 'OTHERUSER'", Integer.class));
	}
}
