/*
 * Runs the SoD check task through the task engine in three set-ups: a provisioning process started
 * directly, resources provisioned and then modified by request, and approval processes whose form
 * hangs off OBI rows. The class-level boot creates the parent and child form tables for both kinds
 * of process. It also registers their SDK, SDC, SDP and SDH rows, the OBJ, PKG and MIL rows that
 * bind the check class to milestone tasks, and the SIL topology with one rule. All tests share one
 * database, so each uses its own ORC, OBI and user keys. Each then reads back the form's SODCHECK
 * columns and the OSI task rows.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcScheduleItem;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.utils.ChildTableRecord;
import oracle.iam.request.RequestServiceTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The SoD check task of a provisioning process and of an approval process, run by the task engine
 * against the stand-in SoD engine of topology T1 with one policy.
 */
public class InitiateSODCheckTest {
	private static JdbcTemplate jdbc;
	/**
	 * Column suffixes shared by both parent forms. The format call fills each %1$s with the table
	 * prefix, and the first suffix joins the prefix written just before the call, so "UD_SOD" plus
	 * the formatted text gives UD_SOD_SODCHECKSTATUS, UD_SOD_SODCHECKREFID and so on.
	 */
	private static final String SOD_FIELDS = "_SODCHECKSTATUS VARCHAR(64), %1$s_SODCHECKREFID VARCHAR(64), %1$s_SODCHECKRESULT VARCHAR(64), "
			+ "%1$s_SODCHECKVIOLATION VARCHAR(1000), %1$s_SODCHECKTIMESTAMP VARCHAR(64)";

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// The class name goes into MIL rows 601 and 603, the two SoD Check tasks of packages 601
		// and 602. MIL 602 is the HOLD task whose OSI rows the tests read.
		String check = InitiateSODCheck.class.getName();
		// Tables are created before their metadata rows. UD_OBJF is registered under SDK key 0,
		// and its SDC and SDH rows refer to 0. The generated SDC rows take keys 603 plus X and 611
		// plus X: for X = 2 they are 605 UD_SOD_SODCHECKRESULT and 613 UD_OBJF_SODCHECKRESULT,
		// each labelled RESULT. The ranges 603 to 607 and 611 to 615 leave room for the fixed keys
		// 608 to 610.
		for (String sql : Arrays.asList(
				"CREATE TABLE UD_SOD (UD_SOD_KEY NUMBER(19), ORC_KEY NUMBER(19), UD_SOD_VERSION NUMBER(5), UD_SOD_ITRES VARCHAR(19), UD_SOD_ROLE VARCHAR(64), UD_SOD"
						+ String.format(SOD_FIELDS, "UD_SOD") + ")",
				"CREATE TABLE UD_SODENT (UD_SODENT_KEY NUMBER(19), UD_SOD_KEY NUMBER(19), UD_SODENT_ENT VARCHAR(64))",
				"CREATE TABLE UD_OBJF (UD_OBJF_KEY NUMBER(19), OBI_KEY NUMBER(19), UD_OBJF_VERSION NUMBER(5), UD_OBJF_ITRES VARCHAR(19), UD_OBJF"
						+ String.format(SOD_FIELDS, "UD_OBJF") + ")",
				"CREATE TABLE UD_OBJENT (UD_OBJENT_KEY NUMBER(19), UD_OBJF_KEY NUMBER(19), UD_OBJENT_ENT VARCHAR(64))",
				"INSERT INTO SDK (SDK_KEY, SDK_NAME, SDK_ACTIVE_VERSION) VALUES (601, 'UD_SOD', 1), (602, 'UD_SODENT', 1), (0, 'UD_OBJF', 1), (603, 'UD_OBJENT', 1)",
				"INSERT INTO SDC (SDC_KEY, SDK_KEY, SDC_VERSION, SDC_NAME, SDC_LABEL, SDC_FIELD_TYPE) VALUES (601, 601, 1, 'UD_SOD_ITRES', 'Server', 'ITResourceLookupField'), (602, 601, 1, 'UD_SOD_ROLE', 'Role', NULL), "
						+ "(608, 602, 1, 'UD_SODENT_ENT', 'Entitlement', NULL), (609, 603, 1, 'UD_OBJENT_ENT', 'Entitlement', NULL), (610, 0, 1, 'UD_OBJF_ITRES', 'Server', 'ITResourceLookupField')",
				"INSERT INTO SDC (SDC_KEY, SDK_KEY, SDC_VERSION, SDC_NAME, SDC_LABEL, SDC_FIELD_TYPE) SELECT 603 + X, 601, 1, 'UD_SOD_SODCHECK' || F, F, NULL FROM (VALUES (0, 'STATUS'), (1, 'REFID'), (2, 'RESULT'), (3, 'VIOLATION'), "
						+ "(4, 'TIMESTAMP')) V(X, F) UNION ALL SELECT 611 + X, 0, 1, 'UD_OBJF_SODCHECK' || F, F, NULL FROM (VALUES (0, 'STATUS'), (1, 'REFID'), "
						+ "(2, 'RESULT'), (3, 'VIOLATION'), (4, 'TIMESTAMP')) V(X, F)",
				"INSERT INTO SDP VALUES (602, 'Entitlement', 'true'), (608, 'Entitlement', 'true'), (609, 'Entitlement', 'true')",
				"INSERT INTO SDH VALUES (601, 1, 602, 1), (0, 1, 603, 1)",
				"INSERT INTO OBJ VALUES (601, 'Finance', NULL), (602, 'Finance Approval', 0)",
				"INSERT INTO PKG VALUES (601, 'Finance Provisioning', 'Provisioning', 601, 601), (602, 'Finance Approval', 'Approval', 602, NULL)",
				"INSERT INTO MIL VALUES (601, 601, 'SoD Check', 1, '" + check + "', 0, 602), (602, 601, 'HOLD', 2, NULL, 1, 602), (603, 602, 'SoD Check', 1, '" + check + "', 0, NULL)",
				"INSERT INTO SIL_SYSTEM VALUES (11, 'Identity Manager', 1), (12, 'SoD Server', 2), (13, 'Identity Store', 3)",
				"INSERT INTO SIL_PARAMETERS VALUES (1, 11, 'TopologyName', 'T1'), (2, 12, 'TopologyName', 'T1'), (3, 13, 'TopologyName', 'T1'), "
						+ "(4, 12, 'Synchronous', 'TRUE'), (5, 12, 'Rule.Finance', 'Payables, Receivables')",
				"INSERT INTO SVP VALUES (700, 'TopologyName', 'T1')"))
			jdbc.execute(sql);
	}

	@Test
	public void checksAProvisioningProcessAndHoldsItOnAViolation() throws Exception {
		// PKG 601 is the Finance Provisioning package registered in boot.
		jdbc.execute("INSERT INTO ORC (ORC_KEY, PKG_KEY, USR_KEY, ORC_STATUS) VALUES (6001, 601, 1, 'P')");
		// ITRES '700' matches SVP row 700, whose TopologyName is T1, the topology of the
		// SIL_SYSTEM entries. Payables on the parent form and Receivables in the child form are
		// the pair listed under Rule.Finance, so the check is expected to fail.
		jdbc.execute("INSERT INTO UD_SOD (UD_SOD_KEY, ORC_KEY, UD_SOD_VERSION, UD_SOD_ITRES, UD_SOD_ROLE) VALUES (6001, 6001, 1, '700', 'Payables')");
		jdbc.execute("INSERT INTO UD_SODENT VALUES (6002, 6001, 'Receivables')");
		// The assertions right after expect the check to have finished by the time this call
		// returns.
		tcScheduleItem.startProcessTasks(new tcDataBase(null, null), 6001);
		// Reads status, result and violation in that order from the single form row. The expected
		// text keeps two spaces after [Conflicting Duties].
		assertEquals(Arrays.asList("SODCheckCompleted", "Failed", "[Policy Name] : Finance : [Conflicting Duties]  : Payables : Receivables"),
				jdbc.queryForList("SELECT * FROM UD_SOD WHERE ORC_KEY = 6001").stream()
						.flatMap(r -> Arrays.asList(r.get("UD_SOD_SODCHECKSTATUS"), r.get("UD_SOD_SODCHECKRESULT"), r.get("UD_SOD_SODCHECKVIOLATION")).stream())
						.toList());
		// Ordering by MIL_KEY puts the SoD Check task 601 first: it completes with SCH_DATA
		// SODCheckViolation, while the HOLD task 602 ends in X.
		assertEquals("[{SCH_STATUS=C, SCH_NOTE=SODChecker Task Completed. Violation Detected., SCH_DATA=SODCheckViolation}, "
				+ "{SCH_STATUS=X, SCH_NOTE=Holder Task Completed., SCH_DATA=null}]",
				jdbc.queryForList("SELECT SCH_STATUS, SCH_NOTE, SCH_DATA FROM OSI WHERE ORC_KEY = 6001 ORDER BY MIL_KEY").toString());
		// The violation leaves the whole process in X instead of completing it.
		assertEquals("X", jdbc.queryForObject("SELECT ORC_STATUS FROM ORC WHERE ORC_KEY = 6001", String.class));
	}

	/** Provisioned by request, then each entitlement that a modify request adds starts the check and HOLD again. */
	@Test
	public void checksAResourceProvisionedByRequestWhenItsEntitlementsChange() throws Exception {
		// User 621 gets Payables plus Receivables, the conflicting pair. User 622 gets Payables
		// plus Treasury, which the rule does not list.
		for (String user : Arrays.asList("621", "622")) {
			PlatformTestSupport.user(Long.parseLong(user), "SODPROV" + user, "Start1pw", "Active");
			// The first request provisions resource 601 to the user; the second adds entitlement
			// rows to the OIU instance it creates.
			RequestServiceTest.submit("Provision Resource", RequestServiceTest.entity("Resource", null, "BeneficiaryKey", user, "ResourceKey", "601"));
			ArrayList<ChildTableRecord> rows = new ArrayList<ChildTableRecord>();
			for (String entitlement : Arrays.asList("Payables", user.equals("621") ? "Receivables" : "Treasury"))
				rows.add(new ChildTableRecord(ChildTableRecord.ACTION.Add, null, new HashMap<String, String>(Collections.singletonMap("Entitlement", entitlement))));
			// 'Server' matches the SDC label of UD_SOD_ITRES, and '602' is the SDK key of
			// UD_SODENT, the child form that receives the rows.
			RequestServiceTest.submit("Modify Provisioned Resource", RequestServiceTest.entity("Resource", null, "ResourceInstanceKey",
					jdbc.queryForObject("SELECT OIU_KEY FROM OIU WHERE USR_KEY = ?", String.class, user), "Server", "700", "602", rows));
		}
		// Joins result and violation with a space. A passing check expects 'Passed ' with its
		// trailing space, because the violation part adds nothing.
		String form = "SELECT UD_SOD_SODCHECKRESULT || ' ' || UD_SOD_SODCHECKVIOLATION FROM UD_SOD JOIN ORC ON UD_SOD.ORC_KEY = ORC.ORC_KEY WHERE USR_KEY = ?";
		// HOLD task rows of the user's process in the order they were created.
		String hold = "SELECT SCH_STATUS FROM OSI JOIN ORC ON OSI.ORC_KEY = ORC.ORC_KEY WHERE USR_KEY = ? AND MIL_KEY = 602 ORDER BY SCH_KEY";
		assertEquals("Failed [Policy Name] : Finance : [Conflicting Duties]  : Payables : Receivables", jdbc.queryForObject(form, String.class, 621));
		// Three HOLD runs: one at provisioning and one per added entitlement. Only the third,
		// after Receivables joins Payables, sees the conflict and ends in X.
		assertEquals("[C, C, X]", jdbc.queryForList(hold, String.class, 621).toString());
		assertEquals("Passed ", jdbc.queryForObject(form, String.class, 622));
		// Treasury is not in the rule, so all three runs complete.
		assertEquals("[C, C, C]", jdbc.queryForList(hold, String.class, 622).toString());

		// the conflicting entitlement removed, the check passes again and the process completes
		RequestServiceTest.submit("Modify Provisioned Resource", RequestServiceTest.entity("Resource", null, "ResourceInstanceKey",
				jdbc.queryForObject("SELECT OIU_KEY FROM OIU WHERE USR_KEY = 621", String.class), "602", new ArrayList<ChildTableRecord>(Arrays.asList(
						new ChildTableRecord(ChildTableRecord.ACTION.Delete, jdbc.queryForObject("SELECT UD_SODENT_KEY FROM UD_SODENT JOIN UD_SOD ON UD_SODENT.UD_SOD_KEY = "
								+ "UD_SOD.UD_SOD_KEY JOIN ORC ON UD_SOD.ORC_KEY = ORC.ORC_KEY WHERE USR_KEY = 621 AND UD_SODENT_ENT = 'Receivables'", String.class),
								new HashMap<String, String>())))));
		// Deleting Receivables runs HOLD a fourth time, and with no conflict left it completes.
		assertEquals("[C, C, X, C]", jdbc.queryForList(hold, String.class, 621).toString());
		// Groups by process and takes MAX(SCH_STATUS) over the SoD Check rows of MIL 601. X sorts
		// after C, so any X left among them would show as X instead of the expected C.
		assertEquals("[C C Provisioned, C C Provisioned]", jdbc.queryForList("SELECT ORC_STATUS || ' ' || MAX(SCH_STATUS) || ' ' || OIU_STATUS FROM ORC JOIN OIU "
				+ "ON ORC.ORC_KEY = OIU.ORC_KEY JOIN OSI ON ORC.ORC_KEY = OSI.ORC_KEY WHERE ORC.USR_KEY IN (621, 622) AND MIL_KEY = 601 GROUP BY ORC.ORC_KEY, OIU_STATUS", String.class).toString());
	}

	@Test
	public void checksAnApprovalProcessThroughItsObjectForm() throws Exception {
		// The property is switched on for this test only. The finally block switches it back, so
		// other tests in the shared database see FALSE even when a task throws.
		jdbc.execute("UPDATE PTY SET PTY_VALUE = 'TRUE' WHERE PTY_KEYWORD = 'XL.SoDCheckRequired'");
		jdbc.execute("INSERT INTO REQ (REQ_KEY, USR_KEY, REQ_OBJ_ACTION) VALUES (6101, 1, 'Add')");
		jdbc.execute("INSERT INTO RQU VALUES (6101, 1)");
		// Each approval process is reached through OBI: the ORC row carries OBI_KEY and package
		// 602, and UD_OBJF is keyed by OBI_KEY rather than ORC_KEY.
		jdbc.execute("INSERT INTO OBI (OBI_KEY, OBJ_KEY, REQ_KEY, ORC_KEY) VALUES (6201, 602, 6101, 6202)");
		jdbc.execute("INSERT INTO ORC (ORC_KEY, PKG_KEY, OBI_KEY, REQ_KEY, ORC_STATUS) VALUES (6202, 602, 6201, 6101, 'P')");
		// This first form has no child rows and a status of 'old', which the check is expected to
		// overwrite.
		jdbc.execute("INSERT INTO UD_OBJF (UD_OBJF_KEY, OBI_KEY, UD_OBJF_VERSION, UD_OBJF_ITRES, UD_OBJF_SODCHECKSTATUS) VALUES (1, 6201, 1, '700', 'old')");
		jdbc.execute("INSERT INTO OBI (OBI_KEY, OBJ_KEY, REQ_KEY, ORC_KEY) VALUES (6203, 602, 6101, 6204)");
		jdbc.execute("INSERT INTO ORC (ORC_KEY, PKG_KEY, OBI_KEY, REQ_KEY, ORC_STATUS) VALUES (6204, 602, 6203, 6101, 'P')");
		jdbc.execute("INSERT INTO UD_OBJF (UD_OBJF_KEY, OBI_KEY, UD_OBJF_VERSION, UD_OBJF_ITRES) VALUES (2, 6203, 1, '700')");
		// The second form's child rows hold the conflicting pair.
		jdbc.execute("INSERT INTO UD_OBJENT VALUES (6205, 2, 'Payables'), (6206, 2, 'Receivables')");
		try {
			tcScheduleItem.startProcessTasks(new tcDataBase(null, null), 6202);
			tcScheduleItem.startProcessTasks(new tcDataBase(null, null), 6204);
		} finally {
			jdbc.execute("UPDATE PTY SET PTY_VALUE = 'FALSE' WHERE PTY_KEYWORD = 'XL.SoDCheckRequired'");
		}
		// With an empty child form the check is not started, yet the task still completes, and its
		// note says why.
		assertEquals("SODCheckNotInitiated", jdbc.queryForObject("SELECT UD_OBJF_SODCHECKSTATUS FROM UD_OBJF WHERE OBI_KEY = 6201", String.class));
		assertEquals("{SCH_STATUS=C, SCH_NOTE=SOD Check Not Initiated (No Entries in Child Form)}",
				jdbc.queryForMap("SELECT SCH_STATUS, SCH_NOTE FROM OSI WHERE ORC_KEY = 6202").toString());
		assertEquals("{SCH_STATUS=C, SCH_NOTE=SODChecker Task Completed. Violation Detected.}",
				jdbc.queryForMap("SELECT SCH_STATUS, SCH_NOTE FROM OSI WHERE ORC_KEY = 6204").toString());
	}
}
