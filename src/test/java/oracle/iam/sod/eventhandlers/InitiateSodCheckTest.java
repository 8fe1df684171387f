/*
 * Submits an access-policy-based provisioning request for user 401 and resource 802 before and
 * after XL.SoDCheckRequired is set to TRUE, and compares what each request records. submit builds
 * a request with one beneficiary and one target entity and returns its id. sodFields reads that
 * entity's attributes back, so both helpers depend on that shape. The property goes back to FALSE
 * and the thread context is cleared in finally.
 */
package oracle.iam.sod.eventhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.sod.impl.SODAsyncTask;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The SoD check of a submitted provisioning request, with SoD checks on and off. */
public class InitiateSodCheckTest {

	/**
	 * The policy data must be in ContextManager before submitRequest runs, and it is keyed by the
	 * same resource key, 802, as the target entity. The returned id is later parsed as a long for
	 * the SQL queries.
	 */
	private static String submit() throws Exception {
		HashMap<String, ContextAware> policyData = new HashMap<String, ContextAware>();
		policyData.put("802", new ContextAwareArrayList(new ArrayList<ContextAwareString>(Arrays.asList(new ContextAwareString("3"),
				new ContextAwareString("1"), new ContextAwareString("0")))));
		ContextManager.setValue("$AccessPolicyData$", policyData);
		RequestBeneficiaryEntity object = new RequestBeneficiaryEntity();
		object.setEntityType("Resource");
		object.setEntityKey("802");
		Beneficiary beneficiary = new Beneficiary();
		beneficiary.setBeneficiaryKey("401");
		beneficiary.getTargetEntities().add(object);
		RequestData data = new RequestData();
		data.setRequestModelName("Access Policy Based Provisioning");
		data.getBeneficiaries().add(beneficiary);
		return Platform.getService(RequestService.class).submitRequest(data);
	}

	/**
	 * Maps each attribute name of the stored request's first beneficiary's first target entity to
	 * its value. A repeated name keeps the last value, and an absent name reads back as null.
	 */
	private static Map<String, Object> sodFields(String requestId) {
		Map<String, Object> fields = new HashMap<String, Object>();
		for (RequestEntityAttribute attribute : RequestEngine.getfeatureEngine().getRequest(requestId).getBeneficiaries().get(0)
				.getTargetEntities().get(0).getEntityData())
			fields.put(attribute.getName(), attribute.getValue());
		return fields;
	}

	@Test
	public void aSubmittedRequestIsCheckedInTheBackgroundWhileSoDChecksAreOn() throws Exception {
		PlatformTestSupport.boot();
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		PlatformTestSupport.user(401, "SODUSER", "Start1pw", "Active");
		// User 401 already holds resource 801 (Trading) through instance 8011, and the rule row
		// lists both Trading and Settlement. Requesting Settlement (802) for that user is
		// therefore expected to give the violation asserted below.
		for (String sql : Arrays.asList("INSERT INTO OBJ (OBJ_KEY, OBJ_NAME) VALUES (801, 'Trading'), (802, 'Settlement')", "INSERT INTO PKG VALUES (802, 'Settlement Provisioning', 'Provisioning', 802, NULL)",
				"INSERT INTO OBI (OBI_KEY, OBJ_KEY) VALUES (8011, 801)", "INSERT INTO OIU (OIU_KEY, USR_KEY, OBI_KEY, OIU_STATUS) VALUES (8012, 401, 8011, 'Provisioned')",
				"INSERT INTO SIL_SYSTEM VALUES (21, 'Trading Controls', 2)", "INSERT INTO SIL_PARAMETERS VALUES (21, 21, 'Rule.Trading', 'Trading, Settlement')"))
			jdbc.execute(sql);
		String unchecked = submit();
		// Before the property is set to TRUE, no SoDCheckStatus attribute is written at all.
		assertNull(sodFields(unchecked).get("SoDCheckStatus"));
		jdbc.update("UPDATE PTY SET PTY_VALUE = 'TRUE' WHERE PTY_KEYWORD = 'XL.SoDCheckRequired'");
		try {
			String checked = submit();
			// The check finishes in the background, so this polls at most 100 times at 100 ms,
			// about ten seconds. If the check never completes, the loop just ends and the
			// assertion below fails.
			for (int i = 0; i < 100 && !"SoD check completed".equals(sodFields(checked).get("SoDCheckStatus")); i++)
				Thread.sleep(100);
			Map<String, Object> fields = sodFields(checked);
			assertEquals(Arrays.asList("SoD check completed", "SoD Violations present", "401: Trading : Trading : Settlement"),
					Arrays.asList(fields.get("SoDCheckStatus"), fields.get("SoDCheckResult"), fields.get("SoDCheckViolation")));
			new SODAsyncTask(checked).run(); // once more, after the request has ended: it keeps its stage
			assertEquals("Request Completed", RequestEngine.getfeatureEngine().getRequest(checked).getRequestStage());
			// Instead of changing the stage, the extra run leaves a history row with the stage SoD
			// check not initiated.
			assertTrue(jdbc.queryForList("SELECT STAGE FROM REQUEST_HISTORY WHERE REQUEST_KEY = ? ORDER BY ID", String.class, Long.parseLong(checked))
					.contains("SoD check not initiated"));
			// Only the checked request records an orchestration event: its process id points at a
			// SUBMIT operation, while the unchecked request's ORCH_EVENT_ID is null.
			Map<String, Object> ids = jdbc.queryForMap("SELECT ORCH_PROCESS_ID, ORCH_EVENT_ID FROM REQUEST WHERE REQUEST_KEY = ?", Long.parseLong(checked));
			assertEquals("SUBMIT", jdbc.queryForObject("SELECT OPERATION FROM ORCHESTRATION WHERE ID = ?", String.class, ids.get("ORCH_PROCESS_ID")));
			assertNotNull(ids.get("ORCH_EVENT_ID"));
			assertNull(jdbc.queryForObject("SELECT ORCH_EVENT_ID FROM REQUEST WHERE REQUEST_KEY = ?", Long.class, Long.parseLong(unchecked)));
		} finally {
			jdbc.update("UPDATE PTY SET PTY_VALUE = 'FALSE' WHERE PTY_KEYWORD = 'XL.SoDCheckRequired'");
			ContextManager.clearContext();
		}
	}
}
