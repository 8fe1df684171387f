/*
 * Seeds requests, a request-user link, a group membership and a task assigned to that group, then
 * drives the request clients over them. A request row is loaded and moved through the received,
 * cancelled and closed stages. A request-user link loads only for the matching user. The viewable
 * requests are then computed for three user keys.
 */
package com.selmedor.xl.client.dataobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Request rows opened and moved through their stages by their clients, and the requests a user may view. */
public class tcREQClientTest {

	@Test
	public void opensRequestRowsMovesTheirStageAndFiltersTheViewableOnes() throws Exception {
		PlatformTestSupport.boot();
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		for (String sql : Arrays.asList("INSERT INTO REQ (REQ_KEY, USR_KEY, REQ_CREATEBY, REQ_STAGE) VALUES (7001, 1, 1, 0), (7002, 301, 301, 0), (7003, 302, 302, 0), (7004, 302, 302, 0)",
				"INSERT INTO RQU VALUES (7003, 302)", "INSERT INTO UGP (UGP_KEY, UGP_NAME) VALUES (7002, 'Auditors')", "INSERT INTO USG (USR_KEY, UGP_KEY) VALUES (301, 7002)",
				"INSERT INTO ORC (ORC_KEY, ORC_TARGET) VALUES (7101, 2)", "INSERT INTO OSI (SCH_KEY, ORC_KEY, REQ_KEY, OSI_ASSIGNED_TO_UGP_KEY) VALUES (7100, 7101, 7004, 7002)"))
			jdbc.execute(sql);

		tcDataSet row = new tcDataSet();
		tcREQClient request = new tcREQClient(row, "7002", null);
		// Loading the row reads the stored stage 0; each stage change below is checked either in
		// the row or in the table.
		assertEquals("0", row.getString("REQ_STAGE"));
		request.completeRequestCreation();
		assertEquals(tcREQClient.STAGE_RECEIVED, (int) jdbc.queryForObject("SELECT REQ_STAGE FROM REQ WHERE REQ_KEY = 7002", Integer.class));
		request.cancelRequest();
		assertEquals(String.valueOf(tcREQClient.STAGE_CANCELLED), row.getString("REQ_STAGE"));
		request.closeRequest();
		assertEquals(tcREQClient.STAGE_CLOSED, (int) jdbc.queryForObject("SELECT REQ_STAGE FROM REQ WHERE REQ_KEY = 7002", Integer.class));

		tcDataSet link = new tcDataSet(), missing = new tcDataSet();
		new tcRQUClient(link, "7003", "302", null);
		assertEquals("302", link.getString("USR_KEY"));
		new tcRQUClient(missing, "7003", "301", null);
		// User 301 has no link to request 7003, so that data set stays empty instead of the
		// constructor failing.
		assertTrue(missing.isEmpty());

		tcDataBase db = new tcDataBase(null, null);
		// User 1 gets a query over all requests. User 301 sees its own request 7002 and request
		// 7004, whose task is assigned to its group. A key that carries SQL text gets a query that
		// matches nothing.
		assertEquals("select req_key from req", tcREQClient.getViewableRequests(db, "1"));
		assertEquals("7002, 7004", tcREQClient.getViewableRequests(db, "301"));
		assertEquals("select req_key from req where 1=2", tcREQClient.getViewableRequests(db, "1 or 1=1"));
	}
}
