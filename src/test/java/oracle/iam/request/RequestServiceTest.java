/*
 * Submits requests to the server's RequestService and checks their stages, the rows their
 * orchestrations write, and the service's searches, comments, beneficiaries, templates and data
 * sets. submitProvisioning and provisioningOrchestrations are shared with
 * ApprovalPolicyServiceTest; entity and submit build one-entity requests, and refusal returns the
 * message of the InvalidRequestDataException a submission raises. boot runs once per class, and
 * clear runs after each test to drop context values such as the access-policy data and the acting
 * user, which submitProvisioning and the search test set. Tests read results directly after
 * submitting, with stages such as "Request Completed", "Request Failed" or "Obtaining Request
 * Approval".
 */
package oracle.iam.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import oracle.iam.accesspolicy.plugins.ProvisionAccountPlugin;
import oracle.iam.identity.usermgmt.utils.UserAttributeReservationUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.request.api.ApprovalPolicyService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestSearchCriteria;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Requests submitted to the server's request service and carried out through the kernel. */
public class RequestServiceTest {
	/**
	 * Used both as a request model name and as the request type of approval policies.
	 */
	static final String PROVISIONING = "Access Policy Based Provisioning";
	private static RequestService requests;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		requests = Platform.getService(RequestService.class);
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	/**
	 * An access-policy provisioning of the object to the user, with policy 3, revoke flag 1 and provisioning type 0 for objects 5
	 * (a resource with a provisioning process) and 8 (none) (no policy data for others).
	 */
	static String submitProvisioning(String userKey, String objectKey) throws Exception {
		// MERGE with KEY inserts or replaces by key, so object 5 and its process row can be
		// written again on each call without a duplicate-key failure.
		new JdbcTemplate(Platform.getOperationalDS()).update("MERGE INTO OBJ KEY (OBJ_KEY) VALUES (5, 'Policy Account', NULL)");
		new JdbcTemplate(Platform.getOperationalDS()).update("MERGE INTO PKG KEY (PKG_KEY) VALUES (5, 'Policy Account Provisioning', 'Provisioning', 5, NULL)");
		HashMap<String, ContextAware> policyData = new HashMap<String, ContextAware>();
		// Objects 5 and 8 each get the values 3, 1 and 0; the orchestration test below shows them
		// arriving as POL_KEY, OIU_POLICY_REVOKE and POL_REQUEST.
		for (String object : Arrays.asList("5", "8"))
			policyData.put(object, new ContextAwareArrayList(new ArrayList<ContextAwareString>(Arrays.asList(new ContextAwareString("3"),
					new ContextAwareString("1"), new ContextAwareString("0")))));
		// Left in the context for the submission to read; the @After clear removes it.
		ContextManager.setValue("$AccessPolicyData$", policyData);
		RequestBeneficiaryEntity object = new RequestBeneficiaryEntity();
		object.setEntityType("Resource");
		object.setEntityKey(objectKey);
		Beneficiary beneficiary = new Beneficiary();
		beneficiary.setBeneficiaryKey(userKey);
		beneficiary.getTargetEntities().add(object);
		RequestData data = new RequestData();
		data.setRequestModelName(PROVISIONING);
		data.getBeneficiaries().add(beneficiary);
		// Returns the request id; callers read its stage right away.
		return Platform.getService(RequestService.class).submitRequest(data);
	}

	static int provisioningOrchestrations() {
		// Counts only completed access-policy provisionings of resources, so a before and after
		// pair shows exactly one new orchestration.
		return new JdbcTemplate(Platform.getOperationalDS()).queryForObject(
				"SELECT COUNT(*) FROM ORCHESTRATION WHERE OPERATION = 'ACCESS_POLICY_BASED_PROVISION' AND ENTITY_TYPE = 'Resource' AND STATUS = 'COMPLETED'", Integer.class);
	}

	@Test
	public void anAccessPolicyProvisioningRequestProvisionsTheObjectAsThePolicyGivesIt() throws Exception {
		PlatformTestSupport.user(42, "POLICYUSER", "Policy1pw", "Active");
		int before = provisioningOrchestrations();
		// Object 5 has a provisioning process, so the request completes and one more orchestration
		// is counted.
		Request request = requests.getBasicRequestData(submitProvisioning("42", "5"));
		assertEquals("Request Completed", request.getRequestStage());
		assertEquals(before + 1, provisioningOrchestrations());
		// queryForMap keeps the SELECT order, so toString lists the columns as selected; the
		// values 1, 1 and 3 are the policy data set by submitProvisioning.
		assertEquals("{OIU_STATUS=Provisioned, OIU_POLICY_BASED=1, OIU_POLICY_REVOKE=1, POL_KEY=3}", jdbc.queryForMap("SELECT OIU_STATUS, "
				+ "OIU_POLICY_BASED, OIU_POLICY_REVOKE, POL_KEY FROM OIU JOIN OBI ON OIU.OBI_KEY = OBI.OBI_KEY WHERE USR_KEY = 42 AND OBJ_KEY = 5").toString());
		// Object 8 has no provisioning process, so its request fails.
		assertEquals("Request Failed", requests.getBasicRequestData(submitProvisioning("42", "8")).getRequestStage());

		// Builds an orchestration directly from the plug-in registered for RequestOrchestration
		// under ProvisionAccountPlugin's class name; the access-policy data from the submissions
		// above is still in the context.
		Orchestration orchestration = ((RequestOrchestration) PluginFramework.getPluginRegistry().getPluginInstance(
				RequestOrchestration.class.getName(), ProvisionAccountPlugin.class.getName())).createOrchestration(request, 0);
		assertEquals("ACCESS_POLICY_BASED_PROVISION", orchestration.getOperation());
		// User and object keys arrive as longs, while the policy values stay strings as they were
		// put in the context.
		assertEquals(42L, ((ContextAware) orchestration.getParameters().get("usr_key")).getObjectValue());
		assertEquals(5L, ((ContextAware) orchestration.getParameters().get("OBJ_KEY")).getObjectValue());
		assertEquals("3", ((ContextAware) orchestration.getParameters().get("POL_KEY")).getObjectValue());
		assertEquals("1", ((ContextAware) orchestration.getParameters().get("OIU_POLICY_REVOKE")).getObjectValue());
		assertEquals("0", ((ContextAware) orchestration.getParameters().get("POL_REQUEST")).getObjectValue());
	}

	/**
	 * attributes alternate name and value, each value typed as String; entity("User", "1201",
	 * "First Name", "Mo") gives one attribute, and an odd count throws when reading attributes[i +
	 * 1].
	 */
	public static RequestEntity entity(String type, String key, Object... attributes) {
		RequestEntity entity = new RequestEntity();
		entity.setEntityType(type);
		entity.setEntityKey(key);
		for (int i = 0; i < attributes.length; i += 2)
			entity.getEntityData().add(new RequestEntityAttribute((String) attributes[i], attributes[i + 1], RequestEntityAttribute.TYPE.String));
		return entity;
	}

	/**
	 * A null entity key in the entity asks for creation, as in Create User and Create Role.
	 */
	public static String submit(String model, RequestEntity entity) throws Exception {
		RequestData data = new RequestData();
		data.setRequestModelName(model);
		data.getTargetEntities().add(entity);
		return Platform.getService(RequestService.class).submitRequest(data);
	}

	private static String refusal(String model, RequestEntity entity) {
		// assertThrows fails the test if the submission succeeds; callers check the message's code
		// prefix.
		return assertThrows(InvalidRequestDataException.class, () -> submit(model, entity)).getMessage();
	}

	@Test
	public void aModifyUserRequestIsCheckedAndCarriedOut() throws Exception {
		PlatformTestSupport.user(1201, "MODME", "Modify1pw", "Active");
		PlatformTestSupport.user(1202, "TAKEN", "Modify1pw", "Active");
		// Refusals in turn: user key 99999 does not exist, login TAKEN belongs to user 1202, a
		// blank display name, and a malformed email.
		assertTrue(refusal("Modify User", entity("User", "99999", "First Name", "X")).startsWith("IAM-2040028"));
		assertTrue(refusal("Modify User", entity("User", "1201", "User Login", "TAKEN")).startsWith("IAM-2040029"));
		assertTrue(refusal("Modify User", entity("User", "1201", "User Login", "MODME", "Display Name", " ")).startsWith("IAM-2040046"));
		assertTrue(refusal("Modify User", entity("User", "1201", "Email", "not an address")).startsWith("IAM-2040046"));
		jdbc.update("UPDATE USR SET USR_EMAIL = NULL WHERE USR_KEY = 1201");
		// The malformed email is refused the same way when the stored email is null.
		assertTrue(refusal("Modify User", entity("User", "1201", "Email", "not an address")).startsWith("IAM-2040046"));
		// A valid modify completes and writes both the first name and the email.
		String id = submit("Modify User", entity("User", "1201", "First Name", "Mo", "Email", "mo@example.com"));
		assertEquals("Request Completed", requests.getBasicRequestData(id).getRequestStage());
		assertEquals("Mo mo@example.com", jdbc.queryForObject("SELECT USR_FIRST_NAME || ' ' || USR_EMAIL FROM USR WHERE USR_KEY = 1201", String.class));
	}

	@Test
	public void aReservedLoginIsRefusedToAnotherRequestAndFreedWhenItsRequestEnds() throws Exception {
		ApprovalPolicyService policies = Platform.getService(ApprovalPolicyService.class);
		// The condition-free hr rule holds every Create User request at approval, so the first
		// request keeps its login reservation; the finally block deletes the policy so later tests
		// are not held.
		String policyKey = policies.createApprovalPolicy(ApprovalPolicyServiceTest.policy("create user approval", "Create User",
				ApprovalPolicyServiceTest.rule("hr", null, null)));
		try {
			// The held request reserves RESV1 in USR_ATTR_RESERVATION under its request id, and a
			// second request for the same login is refused.
			String first = submit("Create User", entity("User", null, "User Login", "RESV1", "Last Name", "Res", "Email", "resv1@example.com"));
			assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM USR_ATTR_RESERVATION WHERE REQUEST_ID = ? AND RESERVED_VALUE = 'RESV1'",
					Integer.class, first));
			assertTrue(refusal("Create User", entity("User", null, "User Login", "RESV1", "Last Name", "Other", "Email", "other@example.com"))
					.startsWith("IAM-2040035"));
			// Withdrawing ends the request: approving it afterwards throws, and its reservation
			// rows are removed.
			requests.withdrawRequest(first);
			assertThrows(RequestServiceException.class, () -> policies.updateApprovalResult(first, "hr"));
			assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM USR_ATTR_RESERVATION WHERE REQUEST_ID = ?", Integer.class, first));
			// With the reservation freed, a new request can take RESV1; it is withdrawn again
			// before the policy goes.
			String second = submit("Create User", entity("User", null, "User Login", "RESV1", "Last Name", "Other", "Email", "other@example.com"));
			assertEquals("Obtaining Request Approval", requests.getBasicRequestData(second).getRequestStage());
			requests.withdrawRequest(second);
		} finally {
			policies.deleteApprovalPolicy(Arrays.asList(policyKey));
		}
	}

	@Test
	public void aLoginIsReservedInTheDirectoryByThePlugInAndFreed() throws Exception {
		// Reserves under the key "R-LDAP" an entry whose cn and uid are the login; unreserving by
		// the same key removes the entry.
		UserAttributeReservationUtil.reserveUserAttributeInLDAP("R-LDAP", "User Login", "LDAPRES1");
		String dn = "cn=LDAPRES1,cn=Reserve,dc=corp,dc=example";
		assertEquals("LDAPRES1", PlatformTestSupport.directory().getEntry(dn).getAttributeValue("uid"));
		UserAttributeReservationUtil.unreserveUserAttributeInLDAP("R-LDAP");
		assertEquals(null, PlatformTestSupport.directory().getEntry(dn));
	}

	@Test
	public void eachUserOfACreateUserRequestGetsItsOwnLogin() throws Exception {
		// Here the password holds the login in another case, and the refusal message names
		// DISALLOW_USERID.
		assertTrue(refusal("Create User", entity("User", null, "User Login", "JDOEPW", "Password", "Jdoepw12", "Last Name", "Doe", "Email",
				"jdoepw@example.com")).contains("DISALLOW_USERID"));
		RequestData data = new RequestData();
		data.setRequestModelName("Create User");
		data.getTargetEntities().add(entity("User", null, "User Login", "FIRSTOFTWO", "Password", "First1pw", "Last Name", "One", "Email", "one@example.com"));
		// The second user gives no login; the query below shows it received its email upper-cased,
		// while the first keeps FIRSTOFTWO.
		data.getTargetEntities().add(entity("User", null, "Last Name", "Two", "Email", "two@example.com"));
		assertEquals("Request Completed", requests.getBasicRequestData(requests.submitRequest(data)).getRequestStage());
		assertEquals(Arrays.asList("FIRSTOFTWO", "TWO@EXAMPLE.COM"), jdbc.queryForList(
				"SELECT USR_LOGIN FROM USR WHERE USR_EMAIL IN ('one@example.com', 'two@example.com') ORDER BY USR_EMAIL", String.class));
	}

	@Test
	public void aCreateRoleRequestIsRefusedForATakenNameAndCarriedOutOtherwise() throws Exception {
		// A role name that already exists is refused.
		assertTrue(refusal("Create Role", entity("Role", null, "Role Name", "SYSTEM ADMINISTRATORS")).startsWith("IAM-2040450"));
		String id = submit("Create Role", entity("Role", null, "Role Name", "Requested Role", "Role Description", "by request"));
		assertEquals("Request Completed", requests.getBasicRequestData(id).getRequestStage());
		assertEquals("by request", jdbc.queryForObject("SELECT UGP_DESCRIPTION FROM UGP WHERE UGP_NAME = 'Requested Role'", String.class));
	}

	/**
	 * Keeps the order of the found requests, so list comparisons below are order-sensitive.
	 */
	private static List<String> ids(List<Request> found) {
		return found.stream().map(Request::getRequestID).collect(Collectors.toList());
	}

	@Test
	public void requestsAreFoundWithTheirCommentsStagesAndErrors() throws Exception {
		PlatformTestSupport.user(1901, "ASKA", "Ask1pw", "Active");
		PlatformTestSupport.user(1902, "ASKB", "Ask1pw", "Active");
		ApprovalPolicyService policies = Platform.getService(ApprovalPolicyService.class);
		String policyKey = policies.createApprovalPolicy(ApprovalPolicyServiceTest.policy("held roles", "Create Role",
				ApprovalPolicyServiceTest.rule("hold", "Role Description", "held")));
		try {
			// The lower-case "aska" is enough for the requests to count as created by user 1901,
			// as the count of 2 below shows.
			ContextManager.setOIMUser("aska");
			String completed = submitProvisioning("1901", "5");
			// Object 6 has no policy data, and this request fails; its error below starts with
			// NullPointerException.
			String failed = submitProvisioning("1902", "6");
			ContextManager.setOIMUser("ASKB");
			// The hold rule's condition matches Role Description "held", so this request waits for
			// approval.
			String held = submit("Create Role", entity("Role", null, "Role Name", "Held Role", "Role Description", "held"));
			RequestSearchCriteria waiting = new RequestSearchCriteria();
			waiting.setStage("Obtaining Request Approval");
			List<String> found = ids(requests.search(waiting, null, null));
			assertTrue(found.contains(held) && !found.contains(completed) && !found.contains(failed));
			assertEquals(found.size(), requests.getSearchResultCount(waiting));
			// As ASKB, user 1902, the only request raised by me is the held one, and the only one
			// raised for me is the failed provisioning of 1902.
			assertEquals(Arrays.asList(held), ids(requests.getRequestsRaisedByMe(null, null, null)));
			assertEquals(Arrays.asList(failed), ids(requests.getRequestsRaisedForMe(null, null, null)));
			assertEquals(1, requests.getNumberOfRequestsRaisedByMe(waiting));
			assertEquals(2, requests.getNumberOfRequestsCreatedByUser(1901, null));
			assertEquals(1, requests.getNumberOfRequestsCreatedForUser(1902, null));
			assertEquals(Arrays.asList(completed), ids(requests.getRequestsForUser("1901", null, null)));

			RequestComment comment = new RequestComment();
			comment.setComment("looks fine");
			comment.setType(RequestComment.TYPE.APPROVAL);
			requests.addRequestComment(held, comment);
			// Each summary gives a name and status; the first is the request itself with its
			// stage, so "<id> Obtaining Request Approval" is replaced by "held", leaving "held
			// hold PENDING".
			assertEquals("held hold PENDING", Arrays.stream(requests.getRequestStatusSummary(held)).map(s -> s.getName() + " " + s.getStatus())
					.collect(Collectors.joining(" ")).replace(held + " Obtaining Request Approval", "held"));
			ContextManager.setOIMUser("ASKA");
			// ASKA did not raise the held request and may not withdraw it.
			assertThrows(AccessDeniedException.class, () -> requests.withdrawRequest(held));
			ContextManager.setOIMUser("ASKB");
			requests.withdrawRequest(held);
			// The same comment object is sent again as a REQUEST comment; it is stamped with the
			// withdrawn stage, while the approval comment keeps the approval stage.
			comment.setType(RequestComment.TYPE.REQUEST);
			requests.addRequestComment(held, comment);
			RequestComment read = requests.getRequestComments(held, "Obtaining Request Approval", RequestComment.TYPE.APPROVAL).get(0);
			assertEquals("looks fine ASKB", read.getComment() + " " + read.getUser());
			assertEquals("Request Withdrawn", requests.getRequestComments(held, RequestComment.TYPE.REQUEST).get(0).getStage());
			assertEquals(2, requests.getRequestComments(held).size());

			assertTrue(requests.getRequestStageNames().containsAll(Arrays.asList("Request Failed", "Request Withdrawn")));
			assertTrue(requests.getRequestError(failed).getMessage().startsWith("java.lang.NullPointerException"));
			assertNull(requests.getRequestError(completed));
		} finally {
			policies.deleteApprovalPolicy(Arrays.asList(policyKey));
		}
	}

	@Test
	public void thePartsOfARequestComeBackAsSubmittedAndAnUnknownRequestIsRefused() throws Exception {
		PlatformTestSupport.user(1903, "PARTA", "Part1pw", "Active");
		String provisioning = submitProvisioning("1903", "5");
		// Beneficiary search filters by login: PARTA finds one, OTHER none.
		assertEquals(1, requests.getBeneficiaries(provisioning, new SearchCriteria("User Login", "PARTA", SearchCriteria.Operator.EQUAL), null, null).size());
		assertEquals(0, requests.getBeneficiaries(provisioning, new SearchCriteria("User Login", "OTHER", SearchCriteria.Operator.EQUAL), null, null).size());
		assertEquals(1, requests.getBeneficiariesForEntity(provisioning, 5, null).size());
		assertEquals(Collections.singletonMap("Resource", "Resource"), requests.getEntityTypes(null, provisioning, null, null));
		assertEquals("5", requests.getEntitiesForSelection(new long[] { 1903 }, null, provisioning, null, null).get("Resource").get(0).getEntityKey());
		// Adds an Account Name to the stored resource entity; updateApproverOnlyData saves it, and
		// it reads back as the entity's first attribute.
		RequestBeneficiaryEntity resource = requests.getBeneficiaries(provisioning, null, null, null).get(0).getTargetEntities().get(0);
		resource.getEntityData().add(new RequestBeneficiaryEntityAttribute("Account Name", "parta", RequestEntityAttribute.TYPE.String));
		requests.updateApproverOnlyData(provisioning, Arrays.asList(resource), null);
		assertEquals("parta", requests.getBeneficiaries(provisioning, null, null, null).get(0).getTargetEntities().get(0).getEntityData().get(0).getValue());

		RequestBeneficiaryEntity user = new RequestBeneficiaryEntity();
		user.setEntityType("User");
		user.setEntityKey("1903");
		assertTrue(requests.getBeneficiaryEntityDetails(user).getEntityData().stream().anyMatch(a -> "PARTA".equals(a.getValue())));
		String role = submit("Create Role", entity("Role", null, "Role Name", "Parts Role", "Role Description", "parts"));
		// The role request's second attribute is the description given at submission.
		assertEquals("parts", requests.getEntityDetails(entity("Role", null), role).getEntityData().get(1).getValue());
		// The role's key is found by name through the selection search and then mapped back to the
		// name by getRoles.
		String roleKey = requests.getEntitiesForSelection(Arrays.asList("1903"), "Role", null,
				new SearchCriteria("Role Name", "Parts Role", SearchCriteria.Operator.EQUAL)).get(0).getEntityKey();
		assertEquals(Collections.singletonMap(roleKey, "Parts Role"), requests.getRoles(new long[] { Long.parseLong(roleKey) }, null, null));
		// An unknown request id is refused with RequestServiceException.
		assertThrows(RequestServiceException.class, () -> requests.getRequestComments("999999"));
	}

	@Test
	public void templatesAndDataSetsComeFromTheModels() throws Exception {
		assertEquals(Arrays.asList("Create User", "Modify User"), requests.getModelNames("User"));
		assertEquals(Arrays.asList("Active User", "My Profile"), requests.getTemplateNames());
		assertEquals(Arrays.asList("My Profile"), requests.getTemplateNamesForSelf());
		assertEquals("Create User", requests.getTemplate("Active User").getModelName());
		assertEquals("Modify User", requests.getModelForTemplate("My Profile").getName());
		String id = submit("Create Role", entity("Role", null, "Role Name", "Data Set Role"));
		assertTrue(requests.getRequestDataSet(id, null).getAttributes().containsAll(Arrays.asList("Role Name", "Role Description")));
		// The restricted data set of a role request keeps only Role Name, while for Provision
		// Resource both sets hold the same two attributes.
		assertEquals(Arrays.asList("Role Name"), requests.getRestrictedDataSet(id, null).getAttributes());
		String resource = submit("Provision Resource", entity("Resource", null, "BeneficiaryKey", "1", "ResourceKey", "999"));
		assertEquals(Arrays.asList("BeneficiaryKey", "ResourceKey"), requests.getRequestDataSet(resource, null).getAttributes());
		assertEquals(Arrays.asList("BeneficiaryKey", "ResourceKey"), requests.getRestrictedDataSet(resource, null).getAttributes());
		// Prepopulating from the Active User template gives a Create User request whose first
		// attribute is User Status set to Active.
		RequestData data = (RequestData) requests.prePopulate("Active User", null, null);
		RequestEntityAttribute status = data.getTargetEntities().get(0).getEntityData().get(0);
		assertEquals("Create User User Status Active", data.getRequestModelName() + " " + data.getTargetEntities().get(0).getEntityType() + " "
				+ status.getName() + " " + status.getValue());
	}
}
