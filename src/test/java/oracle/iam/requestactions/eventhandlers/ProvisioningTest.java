/*
 * Provisions a "Directory" resource and changes its form through Resource orchestrations run by
 * the kernel's OrchestrationEngine, then checks the results directly in the operational tables.
 * The class setup runs once: it creates a form table UD_DIR and a child table UD_DIRGRP, and
 * registers them with the object, its provisioning process and that process's two tasks, which
 * both tests then use. Both tests share one database, so provision takes the newest OIU row for
 * the object instead of assuming there is only one.
 */
package oracle.iam.requestactions.eventhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.ChildTableRecord;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Provisioning of a resource and the change of its form, through the kernel's resource operations. */
public class ProvisioningTest {
	/**
	 * Shared by both tests; it is built on the operational data source only after the platform has
	 * booted.
	 */
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// The statements run in list order, so the tables exist before their metadata rows. SDK
		// and SDC register form 501 with a Login field and form 502 with a Group field, SDH pairs
		// the two forms, and MIL gives the process its "Create User" and "Approve" tasks.
		for (String sql : Arrays.asList("CREATE TABLE UD_DIR (UD_DIR_KEY NUMBER(19), ORC_KEY NUMBER(19), UD_DIR_VERSION NUMBER(5), UD_DIR_LOGIN VARCHAR(64))",
				"CREATE TABLE UD_DIRGRP (UD_DIRGRP_KEY NUMBER(19), UD_DIR_KEY NUMBER(19), UD_DIRGRP_GROUP VARCHAR(64))",
				"INSERT INTO SDK (SDK_KEY, SDK_NAME, SDK_ACTIVE_VERSION) VALUES (501, 'UD_DIR', 1), (502, 'UD_DIRGRP', 1)",
				"INSERT INTO SDC (SDC_KEY, SDK_KEY, SDC_VERSION, SDC_NAME, SDC_LABEL, SDC_FIELD_TYPE) VALUES (501, 501, 1, 'UD_DIR_LOGIN', 'Login', NULL), (502, 502, 1, 'UD_DIRGRP_GROUP', 'Group', NULL)",
				"INSERT INTO SDH VALUES (501, 1, 502, 1)", "INSERT INTO OBJ VALUES (501, 'Directory', NULL)",
				"INSERT INTO PKG VALUES (501, 'Directory Provisioning', 'Provisioning', 501, 501)",
				"INSERT INTO MIL VALUES (501, 501, 'Create User', 1, NULL, 0, NULL), (502, 501, 'Approve', 2, NULL, 1, NULL)"))
			jdbc.execute(sql);
	}

	/**
	 * Runs one orchestration on the Resource entity. The parameters alternate name and value, so
	 * ("Login", "pdoe") adds Login=pdoe, and an odd count would index past the end of the array.
	 * Each value must be Serializable.
	 */
	private static long orchestrate(String operation, Object... parameters) throws Exception {
		Orchestration o = new Orchestration(operation, false, new EntityOrchestration("Resource"));
		for (int i = 0; i < parameters.length; i += 2)
			o.addParameter((String) parameters[i], (Serializable) parameters[i + 1]);
		return Platform.getService(OrchestrationEngine.class).orchestrate(o);
	}

	private static long provision(boolean serviceAccount) throws Exception {
		// Provisions object 501 to beneficiary "1", with the form's Login field set to pdoe.
		orchestrate("PROVISION", "BeneficiaryKey", "1", "ResourceKey", "501", "serviceaccount", serviceAccount, "Login", "pdoe");
		// The orchestration's return value is not used; the new instance is taken to be the
		// highest OIU key joined to object 501.
		return jdbc.queryForObject("SELECT MAX(OIU_KEY) FROM OIU JOIN OBI ON OIU.OBI_KEY = OBI.OBI_KEY WHERE OBJ_KEY = 501", Long.class);
	}

	@Test
	public void provisionsAResourceAndRunsItsProcess() throws Exception {
		long oiu = provision(true);
		// The service-account flag is stored as 1 for true, and the instance stays "Provisioning"
		// while a task is still open.
		assertEquals(Arrays.asList(1, "Provisioning"), Arrays.asList(jdbc.queryForObject("SELECT OIU_SERVICEACCOUNT FROM OIU WHERE OIU_KEY = ?", Integer.class, oiu),
				jdbc.queryForObject("SELECT OIU_STATUS FROM OIU WHERE OIU_KEY = ?", String.class, oiu)));
		// Task statuses in MIL_KEY order: the Create User task is C, and the Approve task is P,
		// still open.
		assertEquals("[C, P]", jdbc.queryForList("SELECT SCH_STATUS FROM OSI JOIN OIU ON OSI.ORC_KEY = OIU.ORC_KEY WHERE OIU_KEY = ? ORDER BY MIL_KEY",
				String.class, oiu).toString());
		assertEquals("[pdoe]", jdbc.queryForList("SELECT UD_DIR_LOGIN FROM UD_DIR JOIN OIU ON UD_DIR.ORC_KEY = OIU.ORC_KEY WHERE OIU_KEY = ?", String.class, oiu)
				.toString());

		// the manual task completed: the process completes and the resource is provisioned
		long approve = jdbc.queryForObject("SELECT SCH_KEY FROM OSI JOIN OIU ON OSI.ORC_KEY = OIU.ORC_KEY WHERE OIU_KEY = ? AND MIL_KEY = 502", Long.class, oiu);
		// Sets the task's status field to C by its full field name; completing this remaining task
		// is what moves the instance to Provisioned.
		HashMap<String, String> done = new HashMap<String, String>();
		done.put("Process Instance.Task Details.Status", "C");
		Platform.getService(Thor.API.Operations.tcProvisioningOperationsIntf.class).updateTask(approve, done);
		assertEquals("Provisioned", jdbc.queryForObject("SELECT OIU_STATUS FROM OIU WHERE OIU_KEY = ?", String.class, oiu));
		// A second provisioning, this time with false, stores flag 0; it adds a newer OIU row,
		// which the helper returns.
		assertEquals(0, (int) jdbc.queryForObject("SELECT OIU_SERVICEACCOUNT FROM OIU WHERE OIU_KEY = ?", Integer.class, provision(false)));

		// Resource key 999 matches no object, so the event fails with a message starting
		// IAM-2040026; the message is also passed as the assertion text, so it is shown if the
		// check fails.
		EventFailedException unknown = assertThrows(EventFailedException.class, () -> orchestrate("PROVISION", "BeneficiaryKey", "1", "ResourceKey", "999"));
		assertTrue(unknown.getMessage(), unknown.getMessage().startsWith("IAM-2040026"));
	}

	@Test
	public void modifiesTheFormAndChildRowsOfAProvisionedResource() throws Exception {
		// Login and the child form's key "502" are both parameters of a single MODIFY, and the
		// child records go as a list under the form key.
		long oiu = provision(false);
		HashMap<String, String> admins = new HashMap<String, String>(), users = new HashMap<String, String>();
		admins.put("Group", "Admins");
		users.put("Group", "Users");
		// Changes Login to jdoe and adds two group rows; Add records carry no row key.
		orchestrate("MODIFY", "ResourceInstanceKey", String.valueOf(oiu), "Login", "jdoe", "502",
				new ArrayList<ChildTableRecord>(Arrays.asList(new ChildTableRecord(ChildTableRecord.ACTION.Add, null, admins),
						new ChildTableRecord(ChildTableRecord.ACTION.Add, null, users))));
		String rows = "SELECT UD_DIRGRP_KEY FROM UD_DIRGRP JOIN UD_DIR ON UD_DIRGRP.UD_DIR_KEY = UD_DIR.UD_DIR_KEY JOIN OIU ON UD_DIR.ORC_KEY = OIU.ORC_KEY "
				+ "WHERE OIU_KEY = ? ORDER BY UD_DIRGRP_KEY";
		// Keys of the two new rows in ascending order. The next MODIFY renames the first row to
		// Auditors and deletes the second by its key, with an empty field map for the delete.
		Long[] keys = jdbc.queryForList(rows, Long.class, oiu).toArray(new Long[0]);
		HashMap<String, String> auditors = new HashMap<String, String>();
		auditors.put("Group", "Auditors");
		orchestrate("MODIFY", "ResourceInstanceKey", String.valueOf(oiu), "502",
				new ArrayList<ChildTableRecord>(Arrays.asList(new ChildTableRecord(ChildTableRecord.ACTION.Modify, keys[0].toString(), auditors),
						new ChildTableRecord(ChildTableRecord.ACTION.Delete, keys[1].toString(), new HashMap<String, String>()))));
		assertEquals("jdoe", jdbc.queryForObject("SELECT UD_DIR_LOGIN FROM UD_DIR JOIN OIU ON UD_DIR.ORC_KEY = OIU.ORC_KEY WHERE OIU_KEY = ?", String.class, oiu));
		HashMap<String, String> unknownField = new HashMap<String, String>();
		unknownField.put("UD_DIRGRP_ROLE", "Auditors");
		long processInstance = jdbc.queryForObject("SELECT ORC_KEY FROM OIU WHERE OIU_KEY = ?", Long.class, oiu);
		// A child field that SDC does not define for form 502 is refused with tcAPIException.
		assertThrows(tcAPIException.class, () -> Platform.getService(tcFormInstanceOperationsIntf.class).addProcessFormChildData(502, processInstance, unknownField));
		// The same join, now selecting group names: only the modified row remains, and the refused
		// add left nothing behind.
		assertEquals("[Auditors]", jdbc.queryForList(rows.replace("SELECT UD_DIRGRP_KEY", "SELECT UD_DIRGRP_GROUP"), String.class, oiu).toString());
	}
}
