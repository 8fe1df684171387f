/*
 * Runs the LDAP user and role reconciliation tasks and the role category seeding task as scheduler
 * jobs against the in-process directory, then checks the USR, UGP and ROLE_CATEGORY tables with
 * SQL. run() makes each job from its task definition only when it is missing, triggers it and
 * waits for that run to complete. A change reconciliation job keeps the directory's last change
 * number in its parameters, so a later run of the same job sees only newer changes. cleanUp()
 * removes the users and roles the runs created, removes the entries added here and puts back
 * xelsysadm's given name, so other test classes see the data as before.
 */
package oracle.iam.ldapsync;

import static org.junit.Assert.assertEquals;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.ScheduledTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/** The LDAP synchronisation tasks, run by the scheduler as jobs of their task definitions, against the directory stand-in. */
public class LdapSyncTest {

	/**
	 * The Users and Groups containers in the in-process directory.
	 */
	private static final String USERS = "cn=Users,dc=corp,dc=example", GROUPS = "cn=Groups,dc=corp,dc=example";
	private static SchedulerService scheduler;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		scheduler = Platform.getService(SchedulerService.class);
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	/** The users and roles that the runs created, and the directory entries added here, go again, so that other tests find them as they were. */
	@AfterClass
	public static void cleanUp() throws Exception {
		// The table names double as key column prefixes (USR_KEY, UGP_KEY); rows are deleted whose
		// key appears in a RECON_EVENTS entry of status create success for the matching entity
		// type, with RE_ENTITY_KEY cast to a number for the comparison.
		for (String table : new String[] {"USR", "UGP"})
			jdbc.update("DELETE FROM " + table + " WHERE " + table + "_KEY IN (SELECT CAST(RE_ENTITY_KEY AS NUMBER) FROM RECON_EVENTS WHERE RE_STATUS = ? "
					+ "AND RE_ENTITY_TYPE = ?)", EventConstants.STATUS_CREATE_SUCCESS, table.equals("USR") ? EventConstants.USR : EventConstants.ROLE);
		// Each entry is checked before deleting, since an entry may be absent, such as cn=msmith
		// after it is renamed to cn=mary.
		for (String dn : new String[] {"cn=msmith," + USERS, "cn=mary," + USERS, "cn=Treasury," + GROUPS, "cn=Funds," + GROUPS})
			if (PlatformTestSupport.directory().getEntry(dn) != null)
				PlatformTestSupport.directory().delete(dn);
		// Puts back the given name System that usersAndTheirChanges changes to Sys.
		PlatformTestSupport.directory().modify("cn=xelsysadm," + USERS, new Modification(ModificationType.REPLACE, "givenname", "System"));
	}

	/** Runs the job of the task (made with the task's parameters when absent) now and waits for its run to complete. */
	private static JobDetails run(String task, String job) throws Exception {
		// A job is made from the task's parameters only when absent; later calls with the same job
		// name reuse it with the parameters its runs saved, such as the last change number.
		if (scheduler.getJobDetail(job) == null) {
			ScheduledTask t = scheduler.lookupScheduledTask(task);
			scheduler.addJob(new JobDetails(t, job, t.getParameters()));
		}
		// The count of history entries before the trigger tells a new run apart from old ones; the
		// loop waits while no new entry exists or the last one is RUNNING, at most 300 × 100 ms =
		// 30 seconds.
		int runs = scheduler.getHistoryOfJob(job).size();
		scheduler.triggerNow(job);
		for (int i = 0; i < 300 && (scheduler.getHistoryOfJob(job).size() == runs || "RUNNING".equals(scheduler.getLastHistoryOfJob(job).getStatus())); i++)
			Thread.sleep(100);
		// If the wait ran out, the last status is not COMPLETED and the test fails here.
		assertEquals("COMPLETED", scheduler.getLastHistoryOfJob(job).getStatus());
		// The job is read again so that callers see the parameters the run saved.
		return scheduler.getJobDetail(job);
	}

	private static String lastChange() throws Exception {
		// The directory's root DSE gives its current last change number.
		return PlatformTestSupport.directory().getRootDSE().getAttributeValue("lastChangeNumber");
	}

	@Test
	public void usersAndTheirChanges() throws Exception {
		// After the full reconciliation, user key 1 has the first name System and a user with
		// login JDOE has the last name Doe.
		run("LDAP User Full Reconciliation", "Users");
		assertEquals("System", jdbc.queryForObject("SELECT USR_FIRST_NAME FROM USR WHERE USR_KEY = 1", String.class));
		assertEquals("Doe", jdbc.queryForObject("SELECT USR_LAST_NAME FROM USR WHERE UPPER(USR_LOGIN) = 'JDOE'", String.class));
		// Three changes before the change run: xelsysadm renamed to Sys, msmith added enabled,
		// then disabled; the run must end with Sys and Disabled.
		PlatformTestSupport.directory().modify("cn=xelsysadm," + USERS, new Modification(ModificationType.REPLACE, "givenname", "Sys"));
		PlatformTestSupport.directory().add("dn: cn=msmith," + USERS, "objectclass: top", "objectclass: person", "objectclass: inetOrgPerson",
				"objectclass: orclUser", "cn: msmith", "uid: msmith", "sn: Smith", "orclaccountenabled: 1");
		PlatformTestSupport.directory().modify("cn=msmith," + USERS, new Modification(ModificationType.REPLACE, "orclaccountenabled", "0"));
		JobDetails changes = run("LDAP User Changes Reconciliation", "User changes");
		assertEquals("Sys", jdbc.queryForObject("SELECT USR_FIRST_NAME FROM USR WHERE USR_KEY = 1", String.class));
		assertEquals("Disabled", jdbc.queryForObject("SELECT USR_STATUS FROM USR WHERE UPPER(USR_LOGIN) = 'MSMITH'", String.class));
		// The job's saved Last Change Number equals the directory's current one.
		assertEquals(lastChange(), changes.getParams().get("Last Change Number").getValue());
		// msmith's entry is renamed to cn=mary with the old RDN dropped; the login stays msmith
		// while the stored DN follows, in lower case.
		PlatformTestSupport.directory().modifyDN("cn=msmith," + USERS, "cn=mary", true);
		run("LDAP User Changes Reconciliation", "User changes");
		assertEquals("cn=mary," + USERS.toLowerCase(), jdbc.queryForObject("SELECT USR_LDAP_DN FROM USR WHERE UPPER(USR_LOGIN) = 'MSMITH'", String.class));
	}

	@Test
	public void rolesTheirChangesAndCategories() throws Exception {
		// The full role reconciliation gives Employees the description All employees.
		run("LDAP Role Full Reconciliation", "Roles");
		assertEquals("All employees", jdbc.queryForObject("SELECT UGP_DESCRIPTION FROM UGP WHERE UGP_NAME = 'Employees'", String.class));
		PlatformTestSupport.directory().add("dn: cn=Treasury," + GROUPS, "objectclass: top", "objectclass: groupOfUniqueNames",
				"objectclass: orclGroup", "cn: Treasury", "description: Treasury", "businesscategory: Finance");
		JobDetails changes = run("LDAP Role Changes Reconciliation", "Role changes");
		assertEquals("Treasury", jdbc.queryForObject("SELECT UGP_DESCRIPTION FROM UGP WHERE UGP_NAME = 'Treasury'", String.class));
		assertEquals(lastChange(), changes.getParams().get("Last Change Number").getValue());
		// After the rename to cn=Funds the role is found under the name Funds and keeps its
		// description Treasury.
		PlatformTestSupport.directory().modifyDN("cn=Treasury," + GROUPS, "cn=Funds", true);
		run("LDAP Role Changes Reconciliation", "Role changes");
		assertEquals("Treasury", jdbc.queryForObject("SELECT UGP_DESCRIPTION FROM UGP WHERE UGP_NAME = 'Funds'", String.class));
		// Seeding runs twice, and the count over Finance, Operations and Staff is still 3, so the
		// second run adds no duplicates.
		run("Role Category Seeding", "Categories");
		run("Role Category Seeding", "Categories");
		assertEquals(Integer.valueOf(3), jdbc.queryForObject(
				"SELECT COUNT(*) FROM ROLE_CATEGORY WHERE ROLE_CATEGORY_NAME IN ('Finance', 'Operations', 'Staff')", Integer.class));
	}
}
