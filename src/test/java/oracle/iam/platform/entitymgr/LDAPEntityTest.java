/*
 * Drives the LDAP data provider through the entity manager against the in-process directory
 * started by the boot helper. Each capability is fetched by entity type name and capability
 * interface, then called in SYNC mode: create, modify, password reset, lookup, enable and disable,
 * lock and unlock, search, list, remove, reserve and delta detection. All tests share one
 * EntityManager and one directory, so entries created by one test stay for the others, and each
 * test uses its own names. Role memberships go through the relation capabilities of
 * LDAPRoleMembership. The last test builds an LDAPDataProvider by hand to check reservation with
 * attribute-based ids.
 */
package oracle.iam.platform.entitymgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPDataProvider;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPRepository;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.AccountLockCheckable;
import oracle.iam.platform.entitymgr.spi.entity.AccountLockable;
import oracle.iam.platform.entitymgr.spi.entity.Creatable;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderCreateResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderModifyResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult.Status;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.spi.entity.Lookupable;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.spi.entity.Modifyable;
import oracle.iam.platform.entitymgr.spi.entity.Removable;
import oracle.iam.platform.entitymgr.spi.entity.Reservable;
import oracle.iam.platform.entitymgr.spi.entity.ResetPasswordable;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.spi.entity.StatusChangeable;
import oracle.iam.platform.entitymgr.spi.entity.StatusCheckable;
import oracle.iam.platform.entitymgr.spi.entity.Unreservable;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/** The LDAP users, roles and memberships through the entity manager, on the in-process directory. */
public class LDAPEntityTest {

	/**
	 * Shared by all tests; set once in boot after the platform is up.
	 */
	private static EntityManager em;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		em = Platform.getService(EntityManager.class);
	}

	/**
	 * Builds a map from alternating key and value arguments: map("cn", "x", "sn", "y") gives
	 * {cn=x, sn=y}. An odd argument count throws ArrayIndexOutOfBoundsException at pairs[i + 1],
	 * and a non-String key throws ClassCastException.
	 */
	private static HashMap<String, Object> map(Object... pairs) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	/**
	 * Creates an entity of the named type and returns the provider's id, which for LDAP users is
	 * the DN; a non-success status fails the test with the provider's error as the message.
	 */
	private static String create(String type, HashMap<String, Object> attrs) throws Exception {
		DataProviderCreateResult created = em.getEntityCapability(type, Creatable.class).create(attrs, OperationMode.SYNC, new HashMap<String, Object>());
		assertEquals(created.getError(), Status.SUCCESS, created.getStatus());
		return created.getId();
	}

	@Test
	public void userLifeInTheDirectory() throws Exception {
		// The DN is built with cn as the RDN under the users container.
		String dn = create("LDAPUser", map("cn", "alice", "uid", "alice", "sn", "Smith", "givenname", "Alice"));
		assertEquals("cn=alice,cn=users,dc=corp,dc=example", dn);
		// A second create with the same cn reports FAILURE in its result instead of throwing.
		DataProviderCreateResult duplicate = em.getEntityCapability("LDAPUser", Creatable.class).create(map("cn", "alice", "sn", "X"),
				OperationMode.SYNC, new HashMap<String, Object>());
		assertEquals(Status.FAILURE, duplicate.getStatus());
		assertEquals("IAM-0042018 User", duplicate.getError());

		// Changing cn renames the entry, which is why dn is reassigned to the new RDN afterwards.
		DataProviderModifyResult modified = em.getEntityCapability("LDAPUser", Modifyable.class).modify(dn, map("cn", "alice2", "sn", "Jones"),
				null, OperationMode.SYNC, new HashMap<String, Object>());
		assertEquals(modified.getError(), Status.SUCCESS, modified.getStatus());
		dn = "cn=alice2,cn=users,dc=corp,dc=example";
		// findEntity takes entity-manager attribute names, not LDAP ones; User Login maps to the
		// uid, which keeps its first value while cn changed from alice to alice2.
		Entity alice = em.findEntity("LDAPUser", dn, new HashSet<String>(Arrays.asList("User Login", "Last Name", "Common Name")));
		assertEquals("alice", alice.getAttribute("User Login"));
		assertEquals("Jones", alice.getAttribute("Last Name"));

		assertEquals(Status.SUCCESS, em.getEntityCapability("LDAPUser", ResetPasswordable.class).resetPassword(dn, "Passw0rd", OperationMode.SYNC,
				new HashMap<String, Object>()).getStatus());
		// The stored password comes back as raw bytes and is compared with the default-charset
		// bytes of the same string.
		assertArrayEquals("Passw0rd".getBytes(), (byte[]) em.getEntityCapability("LDAPUser", Lookupable.class)
				.lookup(dn, new HashSet<String>(Arrays.asList("userpassword")), null).get("userpassword"));
		StatusChangeable status = em.getEntityCapability("LDAPUser", StatusChangeable.class);
		StatusCheckable enabled = em.getEntityCapability("LDAPUser", StatusCheckable.class);
		// Each pair of flags is checked in both directions, so an operation that has no effect, or
		// that cannot be undone, fails an assertion.
		status.disable(dn, OperationMode.SYNC, null);
		assertFalse(enabled.isEnabled(dn, null));
		status.enable(dn, OperationMode.SYNC, null);
		assertTrue(enabled.isEnabled(dn, null));
		em.getEntityCapability("LDAPUser", AccountLockable.class).lock(dn, OperationMode.SYNC, null);
		assertTrue(em.getEntityCapability("LDAPUser", AccountLockCheckable.class).isLocked(dn, null));
		em.getEntityCapability("LDAPUser", AccountLockable.class).unlock(dn, OperationMode.SYNC, null);
		assertFalse(em.getEntityCapability("LDAPUser", AccountLockCheckable.class).isLocked(dn, null));

		// The criteria use the entity-manager name Last Name, and the returned LDAP DN is
		// lowercased to match the lowercase expected form.
		List<Entity> found = em.findEntities("LDAPUser", new SearchCriteria("Last Name", "Jones", SearchCriteria.Operator.EQUAL),
				new HashSet<String>(Arrays.asList("LDAP DN")), 1, 10, null, null);
		assertEquals(1, found.size());
		assertEquals(dn, found.get(0).getAttribute("LDAP DN").toString().toLowerCase());
		// The nested map value, keyed by base, still sets sn, as the read that follows shows
		// Brown.
		em.getEntityCapability("LDAPUser", Modifyable.class).modify(dn, map("sn", map("base", "Brown")), null, OperationMode.SYNC, new HashMap<String, Object>());
		assertEquals("Brown", em.findEntity("LDAPUser", dn, new HashSet<String>(Arrays.asList("Last Name"))).getAttribute("Last Name"));

		// After removal findEntity must throw NoSuchEntityException; returning normally reaches
		// fail().
		assertEquals(Status.SUCCESS, em.getEntityCapability("LDAPUser", Removable.class).remove(dn, null, OperationMode.SYNC, null).getStatus());
		try {
			em.findEntity("LDAPUser", dn, null);
			fail();
		} catch (NoSuchEntityException e) {
		}
	}

	@Test
	public void listAndSearchPageThroughUsers() throws Exception {
		// Three users with sn Page make a page size of 2 need more than one page.
		for (int i = 0; i < 3; i++)
			create("LDAPUser", map("cn", "page" + i, "sn", "Page"));
		Listable list = em.getEntityCapability("LDAPUser", Listable.class);
		HashMap<String, Object> controls = new HashMap<String, Object>();
		Set<String> ids = new HashSet<String>();
		int pages = 0;
		// Each list call returns one page plus a cookie; putting the cookie into controls makes
		// the next call continue, and hasNext reads the same controls to decide whether pages
		// remain.
		do {
			LDAPDataProviderSearchResult page = (LDAPDataProviderSearchResult) list.list(2, controls, new HashSet<String>(Arrays.asList("sn")));
			// Ids are lowercased to match the lowercase DNs in the final check.
			page.getResultSet().forEach(r -> ids.add(r.getId().toLowerCase()));
			controls.put("cookie", page.getCookie());
			pages++;
		} while (list.hasNext(controls));
		assertTrue(pages > 1);

		Searchable search = em.getEntityCapability("LDAPUser", Searchable.class);
		SearchCriteria page = new SearchCriteria("sn", "Page", SearchCriteria.Operator.EQUAL);
		HashMap<String, Object> searchControls = new HashMap<String, Object>();
		// The first search returns two of the three Page users and a cookie; passing the cookie
		// back through searchControls returns the remaining one.
		LDAPDataProviderSearchResult first = (LDAPDataProviderSearchResult) search.search(page, new HashSet<String>(Arrays.asList("cn")), 0, 1, null, null,
				searchControls);
		assertEquals(2, first.getResultSet().size());
		searchControls.put("cookie", first.getCookie());
		assertEquals(1, search.search(page, new HashSet<String>(Arrays.asList("cn")), 0, 1, null, null, searchControls).getResultSet().size());
		// The collected ids are the assertion message, so a failure shows what was actually
		// listed.
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("cn=page0,cn=users,dc=corp,dc=example", "cn=page2,cn=users,dc=corp,dc=example")));
	}

	@Test
	public void membershipsThroughTheRelationshipProvider() throws Exception {
		String role = create("LDAPRole", map("cn", "Auditors", "description", "Audit"));
		List<String> users = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			users.add(create("LDAPUser", map("cn", "member" + i, "sn", "Member")));
			// Each membership is created with the role first and the user second, and the status
			// names are compared.
			assertEquals(Status.SUCCESS.name(), em.getRelationCapability("LDAPRoleMembership", oracle.iam.platform.entitymgr.spi.relation.Creatable.class)
					.create(role, users.get(i), null).getStatus().name());
		}
		// Navigating from Entity1, the role, lists its members, which must be exactly the three
		// users just linked.
		RelationshipNavigateResult members = em.getRelationCapability("LDAPRoleMembership", oracle.iam.platform.entitymgr.spi.relation.Navigatable.class)
				.navigate(role, oracle.iam.platform.entitymgr.spi.relation.RelationshipProvider.EntityType.Entity1, null, 1, 0, 0, null, null);
		assertEquals(3, members.getRelationList().size());

		// the roles of a user, listed a page at a time: the user is in Auditors and two more
		String other = create("LDAPRole", map("cn", "Readers", "uniquemember", users.get(0)));
		create("LDAPRole", map("cn", "Writers", "uniquemember", users.get(0)));
		oracle.iam.platform.entitymgr.spi.relation.Listable roles = em.getRelationCapability("LDAPRoleMembership",
				oracle.iam.platform.entitymgr.spi.relation.Listable.class);
		Set<String> guids = new HashSet<String>();
		// With a page size of 2 over three roles, the first call returns two and hasNext reports
		// more; hasNext takes no arguments, so the paging state lives in this Listable, which is
		// why both calls use the same instance.
		guids.addAll(roles.list(users.get(0), 2, null).getRelationList());
		assertTrue(roles.hasNext());
		guids.addAll(roles.list(users.get(0), 2, null).getRelationList());
		// The set absorbs any overlap between pages, so a size of 3 means all three roles were
		// seen.
		assertEquals(3, guids.size());
		assertNotNull(other);
	}

	@Test
	public void reserveAndChangesSinceANumber() throws Exception {
		// The change number is taken before any change in this test, so the delta read starts from
		// this point.
		String last = lastChange();
		HashMap<String, Object> reserved = map("cn", "bob", "sn", "Builder");
		// A reserved entry is placed in the reserve container rather than the users container, as
		// the DN shows.
		String id = em.getEntityCapability("LDAPUser", Reservable.class).reserve(reserved, OperationMode.SYNC, null).getId();
		assertEquals("cn=bob,cn=reserve,dc=corp,dc=example", id.toLowerCase());
		assertEquals(Status.SUCCESS, em.getEntityCapability("LDAPUser", Unreservable.class).unreserve(id, OperationMode.SYNC, null).getStatus());

		String carol = create("LDAPUser", map("cn", "carol", "sn", "Singer", "mail", "carol@corp.example"));
		em.getEntityCapability("LDAPUser", Modifyable.class).modify(carol, map("mail", "c@corp.example"), null, OperationMode.SYNC, null);
		List<DataProviderChangelog> changes = em.getEntityCapability("LDAPUser", DeltaDetectable.class)
				.deltaDetect(last, 100, new HashSet<String>(Arrays.asList("sn", "mail")), null).getResultSet();
		// The last two changelog entries are expected to be the add and then the mail modify of
		// the new user; the reserve and unreserve come before them.
		DataProviderChangelog add = changes.get(changes.size() - 2), modify = changes.get(changes.size() - 1);
		assertEquals(DataProviderChangelog.ChangeType.ADD, add.getChangeType());
		assertEquals(carol, add.getId());
		assertEquals("Singer", add.getData().get("sn"));
		assertEquals(DataProviderChangelog.ChangeType.MODIFY, modify.getChangeType());
		// For a modify, the data value is a ModValue holding the new mail.
		assertEquals("c@corp.example", ((ModValue) modify.getData().get("mail")).getValues());
	}

	/**
	 * Reads lastChangeNumber from the in-process directory's root DSE as a string.
	 */
	private static String lastChange() throws Exception {
		return PlatformTestSupport.directory().getRootDSE().getAttributeValue("lastChangeNumber");
	}

	@Test
	public void reservedEntryBecomesTheCreatedOneWithAttributeIds() throws Exception {
		// Built by hand rather than through the entity manager, with uid as the id attribute, so
		// ids are uid values instead of DNs, and with a container for reservations.
		LDAPDataProvider users = new LDAPDataProvider();
		users.initialize(new LDAPRepository(SpringBeanFactory.getBean("ldapSettings", Properties.class)),
				map("base", "cn=Users,dc=corp,dc=example", "idattribute", "uid", "rdnattribute", "cn", "reservedentitycontainer", "cn=Reserve,dc=corp,dc=example",
						"objectclass", new String[] { "top", "inetOrgPerson", "orclUser" }, "entityIdentifierObjectclass", "inetOrgPerson"),
				map("ATTR_DATA_TYPES", map("uid", "String", "cn", "String"), "MLS_ATTR_NAMES", "cn"), new HashMap<String, DataProvider>());
		// Because uid is the id attribute, reserve returns the uid "dora" rather than a DN.
		String id = users.reserve(map("uid", "dora", "cn", "dora", "sn", "Explorer"), OperationMode.SYNC, null).getId();
		assertEquals("dora", id);
		// Passing the reserved id as reservedentityid makes create turn the reserved entry into
		// the new one; the resulting dn shows it now sits in the users container under the new cn.
		DataProviderCreateResult created = users.create(map("cn", "dora2", "sn", "Explorer"), OperationMode.SYNC, map("reservedentityid", id));
		assertEquals(created.getError(), Status.SUCCESS, created.getStatus());
		assertEquals("cn=dora2,cn=users,dc=corp,dc=example", created.getAttributes().get("dn").toString().toLowerCase());
		// isLocked accepts the uid as id, and every listed result must carry a non-null id.
		assertFalse(users.isLocked("dora", null));
		assertTrue(users.list(10, null, new HashSet<String>(Arrays.asList("sn"))).getResultSet().stream().allMatch(r -> r.getId() != null));
	}
}
