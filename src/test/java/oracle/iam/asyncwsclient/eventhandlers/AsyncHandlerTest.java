/*
 * Drives user, role, membership and request operations on the server, then checks the callback XML
 * that a receiver on a free port gets and the rows written to CALLBACK_INVOCATION_RESULT. The
 * class setup writes a callback configuration with eight policies to the MDS store; one policy
 * points at a receiver that has already been stopped. Setup also lowers the handler's
 * RETRY_INTERVAL by reflection so retries to that dead address end quickly. All tests share the
 * running receiver, so each counts the messages received before acting and looks only at the ones
 * after.
 */
package oracle.iam.asyncwsclient.eventhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oracle.iam.callbacks.common.CallbackHelper;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.CallbackReceiver;

/** The callbacks that the server's own operations send, with the receiver stand-in running. */
public class AsyncHandlerTest {
	/**
	 * Receiver shared by all tests and stopped once after them.
	 */
	private static CallbackReceiver receiver;
	/**
	 * Address of a receiver that was started and stopped at once, so nothing listens there. Only
	 * the givenName policy uses it.
	 */
	private static String deadUrl;
	private static JdbcTemplate jdbc;

	/**
	 * Builds one policy element. Role policies use Role Name as the target ID and all others use
	 * User Login. An invokeOnChange element is added only when onChange is non-null, and the
	 * callback address goes into the POST_PROCESS step's stepName.
	 */
	private static String policy(String name, String type, String operation, String onChange, String url) {
		return "<policy name=\"" + name + "\" entityType=\"" + type + "\" operation=\"" + operation + "\" targetIDAttribute=\""
				+ (type.equals("Role") ? "Role Name" : "User Login") + "\" roleIDAttribute=\"Role Name\">"
				+ (onChange == null ? "" : "<invokeOnChange>" + onChange + "</invokeOnChange>")
				+ "<steps><step name=\"POST_PROCESS\"><callback><stepName>" + url + "</stepName></callback></step></steps></policy>";
	}

	@BeforeClass
	public static void start() throws Exception {
		PlatformTestSupport.boot();
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// Port 0 lets the receiver take a free port. Starting it and then stopping it leaves an
		// address that refuses connections.
		CallbackReceiver dead = new CallbackReceiver(0);
		deadUrl = dead.getUrl();
		dead.stop();
		receiver = new CallbackReceiver(0);
		String url = receiver.getUrl();
		Platform.getMDSInstance().getStore().write(CallbackHelper.CONFIG_PATH,
				"<callbackConfiguration xmlns=\"http://www.oracle.com/schema/oim/callback_config\">"
						+ policy("mail", "User", "MODIFY", "mail", url) + policy("name", "User", "MODIFY", "givenName", deadUrl)
						+ policy("grant", "RoleUser", "CREATE", null, url) + policy("revoke", "RoleUser", "DELETE", null, url)
						+ policy("roles", "Role", "MODIFY", null, url) + policy("parents", "Role", "MODIFY", "Parent Role Key", url + "?parents")
						+ policy("newUser", "User", "CREATE", null, url)
						+ policy("newRole", "Role", "CREATE", null, url) + "</callbackConfiguration>");
		// Sets the static field on AsyncHandler to 10 so retries against the dead address run with
		// a short interval.
		Field interval = AsyncHandler.class.getDeclaredField("RETRY_INTERVAL");
		interval.setAccessible(true);
		interval.set(null, 10);
		// User 401, login CBUSER, is the target of the user and membership tests.
		PlatformTestSupport.user(401, "CBUSER", "Start1pw", "Active");
	}

	@AfterClass
	public static void stop() {
		receiver.stop();
	}

	/**
	 * Rows for one callback address, oldest first by CIR_KEY, so the last row is the latest
	 * invocation.
	 */
	private static List<Map<String, Object>> records(String url) {
		return jdbc.queryForList("SELECT * FROM CALLBACK_INVOCATION_RESULT WHERE CIR_CALLBACK_NAME = ? ORDER BY CIR_KEY", url);
	}

	/**
	 * Creates a role that has only a name and returns its entity ID, which the tests use as the
	 * role key.
	 */
	private static String role(String name) throws Exception {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(RoleManagerConstants.ROLE_NAME, name);
		return Platform.getService(RoleManager.class).create(new Role(attributes)).getEntityId();
	}

	@Test
	public void aModifiedUserIsNotifiedAndAnUnreachableReceiverRetriedThenRecordedAsFailed() throws Exception {
		// Counting first lets the test find its own message even after other tests have run.
		int before = receiver.getReceived().size();
		User change = new User("401");
		change.setAttribute("Email", "changed@example.com");
		Platform.getService(UserManager.class).modify(change);
		String sent = receiver.getReceived().get(before);
		assertTrue(sent, sent.startsWith("<?xml") && sent.contains("<notifyRequest") && sent.contains("<targetGUID>CBUSER</targetGUID>")
				&& sent.contains("<path>mail</path><mode>REPLACE</mode><string>changed@example.com</string>"));
		List<Map<String, Object>> done = records(receiver.getUrl());
		assertEquals("SUCCESS", done.get(done.size() - 1).get("CIR_RESULT"));

		// A First Name change matches only the givenName policy, whose address is dead, so the
		// live receiver gets nothing more, as the last assertion checks.
		change = new User("401");
		change.setAttribute("First Name", "Carl");
		Platform.getService(UserManager.class).modify(change);
		// The invocation to the dead address is recorded as FAILURE with the retry-limit code.
		Map<String, Object> failed = records(deadUrl).get(0);
		assertEquals("FAILURE", failed.get("CIR_RESULT"));
		assertEquals("Max retry count complete.", failed.get("CIR_ERROR_CODE"));
		assertEquals(before + 1, receiver.getReceived().size());
	}

	/**
	 * Builds a one-entity request. The entity type is the model name after its first space, so
	 * 'Create User' gives User. Attributes come in name, value pairs, each sent as a String.
	 */
	private static String submit(String model, String... attributes) throws Exception {
		RequestEntity entity = new RequestEntity();
		entity.setEntityType(model.substring(model.indexOf(' ') + 1));
		for (int i = 0; i < attributes.length; i += 2)
			entity.getEntityData().add(new RequestEntityAttribute(attributes[i], attributes[i + 1], RequestEntityAttribute.TYPE.String));
		RequestData data = new RequestData();
		data.setRequestModelName(model);
		data.getTargetEntities().add(entity);
		return Platform.getService(RequestService.class).submitRequest(data);
	}

	@Test
	public void aUserAndARoleThatRequestsCreateAreSentWhole() throws Exception {
		int before = receiver.getReceived().size();
		// Creating through requests fires the newUser and newRole policies, one message each, in
		// submit order.
		submit("Create User", "User Login", "CBNEW", "Last Name", "New", "Email", "cbnew@example.com", "Password", "Secret12pw");
		submit("Create Role", "Role Name", "Callback Auditors", "Role Description", "audits", "Role Display Name", "Auditors");
		List<String> sent = receiver.getReceived().subList(before, receiver.getReceived().size());
		assertEquals(2, sent.size());
		// The password given in the request must not appear in the sent message.
		assertTrue(sent.get(0), sent.get(0).contains("<operation>ADD</operation><targetType>Identity</targetType><targetGUID>CBNEW</targetGUID>")
				&& sent.get(0).contains("<ns2:username><ns2:value>CBNEW</ns2:value></ns2:username>") && !sent.get(0).contains("Secret12pw"));
		assertTrue(sent.get(1), sent.get(1).contains("<operation>ADD</operation><targetType>Role</targetType><targetGUID>Callback Auditors</targetGUID>")
				&& sent.get(1).contains("<ns2:description><ns2:values><ns2:value>audits</ns2:value>") && sent.get(1).contains("<ns2:attr name=\"Role Display Name\"><ns2:value>Auditors</ns2:value>"));
	}

	@Test
	public void grantsAndRevokesAreNotifiedAsMembershipChanges() throws Exception {
		// The role is created before the count, so any message from its creation falls outside the
		// counted range.
		String key = role("Callback Readers");
		int before = receiver.getReceived().size();
		RoleManager roles = Platform.getService(RoleManager.class);
		// Granting and then revoking user 401 reach the grant and revoke policies as memberOf ADD
		// and DELETE.
		roles.grantRole(key, new HashSet<String>(Arrays.asList("401")));
		roles.revokeRoleGrant(key, new HashSet<String>(Arrays.asList("401")));
		List<String> sent = receiver.getReceived().subList(before, receiver.getReceived().size());
		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("<path>memberOf</path><mode>ADD</mode><string>Callback Readers</string>"));
		assertTrue(sent.get(1), sent.get(1).contains("<path>memberOf</path><mode>DELETE</mode><string>Callback Readers</string>"));
	}

	@Test
	public void eachPolicyOfARoleModifyGetsItsReferencesAndNumbers() throws Exception {
		String parent = role("Callback Parents"), key = role("Callback Children");
		int before = receiver.getReceived().size();
		Role change = new Role(key);
		change.setAttribute("Parent Role Key", Long.valueOf(parent));
		// One modify changes both a parent reference and a category number. The roles policy and
		// the parents policy (invokeOnChange Parent Role Key) both match, so two messages arrive.
		// Each shows the parent's key sent as its role name, Callback Parents, and the first also
		// carries the category 1.
		change.setAttribute(RoleManagerConstants.ROLE_CATEGORY_KEY, 1L);
		Platform.getService(RoleManager.class).modify(change);
		List<String> sent = receiver.getReceived().subList(before, receiver.getReceived().size());
		assertEquals(2, sent.size());
		for (String message : sent)
			assertTrue(message, message.contains("<path>Parent Role Key</path><mode>REPLACE</mode><number>Callback Parents</number>"));
		assertTrue(sent.get(0), sent.get(0).contains("<path>Role Category Key</path><mode>REPLACE</mode><number>1</number>"));
	}

	@Test
	public void aBulkModifySendsOneBulkNotificationAndRecordsEachRole() throws Exception {
		String first = role("Callback Clerks"), second = role("Callback Tellers");
		int before = receiver.getReceived().size(), recorded = records(receiver.getUrl()).size();
		// A role with a null ID holds only the attribute to apply to every role in the set.
		Role change = new Role((String) null);
		change.setAttribute(RoleManagerConstants.ROLE_DESCRIPTION, "front office");
		Platform.getService(RoleManager.class).modify(new HashSet<String>(Arrays.asList(first, second)), change);
		assertEquals(before + 1, receiver.getReceived().size());
		String sent = receiver.getReceived().get(before);
		// Splitting on <notifyRequest> gives three pieces for two notifications inside one bulk
		// request.
		assertTrue(sent, sent.contains("<bulkNotifyRequest") && sent.split("<notifyRequest>").length == 3 && sent.contains("Callback Clerks")
				&& sent.contains("Callback Tellers"));
		List<Map<String, Object>> rows = records(receiver.getUrl());
		// Even so, two result rows are stored, one per role, with external message IDs 0 and 1 in
		// either order.
		assertEquals(recorded + 2, rows.size());
		assertEquals(new HashSet<Object>(Arrays.asList("0", "1")), new HashSet<Object>(Arrays.asList(rows.get(recorded).get("CIR_EXT_MSG_ID"),
				rows.get(recorded + 1).get("CIR_EXT_MSG_ID"))));
	}
}
