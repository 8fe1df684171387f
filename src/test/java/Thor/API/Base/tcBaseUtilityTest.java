/*
 * Tests the entity helpers of the legacy base utility through an empty subclass, against a booted
 * platform. The platform is seeded with one organization, a manager and a disabled report in it,
 * and a group-type record that has a user-defined label. The tests cover translating column codes
 * to entity attributes and back, including an attribute added at run time and an unknown code.
 * They also cover building search criteria from attributes and statuses, a legacy user search by
 * column codes, and turning user and role lists into data sets, with paging and appending.
 */
package Thor.API.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcUserOperationsIntf;
import com.selmedor.xl.dataobj.tcDataSet;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The entity helpers of the legacy APIs' base class, as a subclass uses them. */
public class tcBaseUtilityTest {

	/**
	 * An empty anonymous subclass gives the tests an instance whose helpers they can call; it adds
	 * no state of its own.
	 */
	private static final tcBaseUtility utility = new tcBaseUtility() {
	};

	@BeforeClass
	public static void data() {
		PlatformTestSupport.boot();
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// MERGE by key lets the seeding run again against the same database, updating the rows
		// instead of adding duplicates.
		jdbc.update("MERGE INTO ACT (ACT_KEY, ACT_NAME) KEY (ACT_KEY) VALUES (10, 'Sales')");
		// Key 21 reports to key 20, and both sit in organization 10; the Disabled status of 21 is
		// what the status filters and the legacy search below select on.
		jdbc.update("MERGE INTO USR (USR_KEY, USR_LOGIN, USR_STATUS, USR_FIRST_NAME, USR_LAST_NAME, USR_MANAGER_KEY, ACT_KEY) KEY (USR_KEY)"
				+ " VALUES (20, 'BASEMGR', 'Active', 'Mary', 'Manager', NULL, 10), (21, 'BASEJOHN', 'Disabled', 'John', 'Base', 20, 10)");
		jdbc.update("MERGE INTO SDK (SDK_KEY, SDK_NAME, SDK_TYPE) KEY (SDK_KEY) VALUES (30, 'ugp', 's')");
		jdbc.update("MERGE INTO SDC (SDC_KEY, SDK_KEY, SDC_LABEL) KEY (SDC_KEY) VALUES (31, 30, 'Cost Center')");
	}

	@Test
	public void columnCodesToAttributesAndBack() throws Exception {
		Map<String, Object> codes = new HashMap<String, Object>();
		codes.put("Users.First Name", "Jane");
		codes.put("Users.Manager Login", "basemgr");
		codes.put("Organizations.Organization Name", "Sales");
		// Codes are resolved by their display values: manager login "basemgr" becomes key 20 and
		// organization name "Sales" becomes key 10, both as longs, while the first name passes
		// through unchanged.
		HashMap<String, Object> attributes = utility.getEntityAttributesFromColumnCode(codes, tcBaseUtility.Entities.USER);
		assertEquals("Jane", attributes.get("First Name"));
		assertEquals(20L, attributes.get("usr_manager_key"));
		assertEquals(10L, attributes.get("act_key"));
		assertEquals("Users.First Name", utility.getColumnCodeFromEntityAttributes(tcBaseUtility.Entities.USER).get("First Name"));
		// Adding the attribute at run time checks that its backend column name,
		// usr_udf_badge_number, is accepted as a code and mapped to the new attribute's name.
		AttributeDefinition badge = new AttributeDefinition("Badge Number");
		badge.setProperty(Constants.Properties.TYPE, "string");
		badge.setProperty(Constants.Properties.BACKEND_NAME, "USR_UDF_BADGE_NUMBER");
		badge.setProperty(Constants.Properties.BACKEND_TYPE, "STRING");
		Platform.getService(ConfigManager.class).addAttribute(Constants.Entity.USER, badge);
		assertEquals("B-7", utility.getEntityAttributesFromColumnCode(Map.of("usr_udf_badge_number", "B-7"), tcBaseUtility.Entities.USER)
				.get("Badge Number"));
		// An unknown code must fail with this exact message, not be dropped silently.
		try {
			utility.getEntityAttributesFromColumnCode(Map.of("Users.Shoe Size", "9"), tcBaseUtility.Entities.USER);
			fail();
		} catch (tcAPIException e) {
			assertEquals("'Users.Shoe Size' is not a valid attribute name.", e.getMessage());
		}
	}

	@Test
	public void searchCriteriaFromCodesAndStatuses() throws Exception {
		// The organization key is given here as an int against a long column; with both statuses
		// only BASEJOHN matches, and with Active alone nothing matches, since BASEJOHN is disabled
		// and BASEMGR has another last name.
		Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		attributes.put("Last Name", "Base");
		attributes.put("act_key", 10);
		List<Entity> found = Platform.getService(EntityManager.class).findEntities("User",
				utility.getSearchCriteria(attributes, new String[] { "Active", "Disabled" }), null, 1, -1, null, null);
		assertEquals(1, found.size());
		assertEquals("BASEJOHN", found.get(0).getAttribute("User Login"));
		assertEquals(0, Platform.getService(EntityManager.class).findEntities("User",
				utility.getSearchCriteria(attributes, new String[] { "Active" }), null, 1, -1, null, null).size());
	}

	@Test
	public void legacyUserSearchByColumnCodes() throws Exception {
		// The legacy search combines an organization-name code with a status code; the manager
		// login in the result comes from the seeded manager key 20.
		tcResultSet found = Platform.getService(tcUserOperationsIntf.class).findUsers(
				Map.of("Organizations.Organization Name", "Sales", "Users.Status", "Disabled"));
		assertEquals(1, found.getRowCount());
		assertEquals("BASEJOHN", found.getStringValue("Users.User ID"));
		assertEquals("Sales", found.getStringValue("Organizations.Organization Name"));
		assertEquals("BASEMGR", found.getStringValue("Users.Manager Login"));
	}

	/**
	 * Builds an in-memory user with a key, login, manager key and organization 10; key 22 is never
	 * stored, so BASEJANE exists only in these objects.
	 */
	private static User user(long key, String login, Long manager) {
		User user = new User(String.valueOf(key));
		user.setAttribute("usr_key", key);
		user.setAttribute("User Login", login);
		user.setAttribute("usr_manager_key", manager);
		user.setAttribute("act_key", 10L);
		return user;
	}

	@Test
	public void dataSetsFromUserAndRoleLists() throws Exception {
		String[] columns = { "Users.User ID", "Users.Manager Key", "Users.Manager Login", "Users.Manager Last Name", "Organizations.Key",
				"Organizations.Organization Name", "MemberType" };
		List<User> users = Arrays.asList(user(21, "BASEJOHN", 20L), user(22, "BASEJANE", 20L));
		// With paging arguments 0 and 1 only the first user, BASEJOHN, comes back. Its manager
		// login, manager last name and organization name are filled from the seeded rows through
		// the keys, and MemberType is U for a user.
		tcDataSet page = utility.getDataSetPaged(users, columns, tcBaseUtility.Entities.USER, 0, 1);
		assertEquals(1, page.getRowCount());
		page.goToRow(0);
		assertEquals("BASEJOHN", page.getString("USR_LOGIN"));
		assertEquals("BASEMGR", page.getString("USERMANAGER"));
		assertEquals("Manager", page.getString("USERMANAGERLASTNAME"));
		assertEquals("Sales", page.getString("act_name"));
		assertEquals("U", page.getString("MemberType"));

		// Three rows show that both users are appended after the row already in the page, so row 2
		// is BASEJANE.
		tcDataSet all = utility.modifyDataSet(page, users, columns, tcBaseUtility.Entities.USER);
		assertEquals(3, all.getRowCount());
		all.goToRow(2);
		assertEquals("BASEJANE", all.getString("USR_LOGIN"));

		// The group result map includes the label seeded for the group form, so user-defined group
		// fields appear among the result columns.
		assertTrue(tcBaseUtility.Entities.GROUP.getResultSetMap().contains("Cost Center"));
		// A User value object carries the role attributes; with null columns the data set still
		// gets the role name and MemberType G.
		User role = new User("1");
		role.setAttribute("Role Key", 1L);
		role.setAttribute("Role Name", "SYSTEM ADMINISTRATORS");
		tcDataSet roles = utility.getDataSet(Arrays.asList(role), null, tcBaseUtility.Entities.GROUP);
		roles.goToRow(0);
		assertEquals("SYSTEM ADMINISTRATORS", roles.getString("UGP_NAME"));
		assertEquals("G", roles.getString("MemberType"));
	}
}
