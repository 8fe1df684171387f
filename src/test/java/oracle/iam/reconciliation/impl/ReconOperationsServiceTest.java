/*
 * Creates reconciliation events through the server's ReconOperationsService and reads back each
 * event's entity type and status from RECON_EVENTS by the key it returns. boot starts the platform
 * once for the class and shares the service and a JdbcTemplate over the operational data source.
 * The cases are an unfinished event, an unknown profile, delete events with and without a matching
 * user, and many events created from two threads at once.
 */
package oracle.iam.reconciliation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import Thor.API.Exceptions.tcAPIException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.vo.EventConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Reconciliation events are stored with their profile's entity type and their status. */
public class ReconOperationsServiceTest {

	private static ReconOperationsService recon;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		recon = Platform.getService(ReconOperationsService.class);
		jdbc = new JdbcTemplate(Platform.getOperationalDS());
	}

	private static String status(long key) {
		// Yields "User:" or "Role:" followed by the status code; queryForObject throws if no row
		// has the key, so a lost event fails the test.
		return jdbc.queryForObject("SELECT RE_ENTITY_TYPE || ':' || RE_STATUS FROM RECON_EVENTS WHERE RE_KEY = ?", String.class, key);
	}

	@Test
	public void unfinishedEventIsStoredWithItsData() throws Exception {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uid", "jdoe");
		// With false the event is not finished, so it stays at the data-received status.
		assertEquals("User:" + EventConstants.STATUS_DATA, status(recon.createReconciliationEvent("LDAPUser", data, false)));
	}

	@Test
	public void eventOfAnUnknownProfileIsRefused() throws Exception {
		try {
			recon.createReconciliationEvent("NoSuchProfile", new HashMap<String, Object>(), true);
			fail();
		} catch (tcAPIException expected) {
		}
	}

	@Test
	public void deleteEventDeletesTheMatchedUserOnly() throws Exception {
		// Creates active user 931 with login RECONGONE, the only one of the two uids below that
		// matches.
		PlatformTestSupport.user(931, "RECONGONE", "Start1pw", "Active");
		EventAttributes delete = new EventAttributes();
		delete.setEventFinished(true);
		delete.setChangeType(ChangeType.DELETE);
		// The same finished DELETE attributes serve both events: an unmatched uid gives the
		// no-user-match status, a matched one deletes the user.
		assertEquals("User:" + EventConstants.STATUS_NOUSR_MATCH, status(recon.createReconciliationEvent("LDAPUser", Collections.singletonMap("uid", "NOSUCH"), delete)));
		assertEquals("User:" + EventConstants.STATUS_DELETE_SUCCESS, status(recon.createReconciliationEvent("LDAPUser", Collections.singletonMap("uid", "RECONGONE"), delete)));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM USR WHERE USR_LOGIN = 'RECONGONE'", Integer.class));
	}

	@Test
	public void eventsOfTwoJobsAtOnceAreAllApplied() throws Exception {
		EventAttributes modify = new EventAttributes();
		modify.setEventFinished(true);
		modify.setChangeType(ChangeType.MODIFY);
		// Two threads create 100 events with one shared EventAttributes; the lambda returns the
		// key, so submit takes it as a Callable and get rethrows any failure wrapped in
		// ExecutionException.
		ExecutorService jobs = Executors.newFixedThreadPool(2);
		List<Future<Long>> events = new ArrayList<Future<Long>>();
		for (int i = 0; i < 100; i++)
			events.add(jobs.submit(() -> recon.createReconciliationEvent("LDAPRole", Collections.singletonMap("dn", "cn=none"), modify)));
		for (Future<Long> event : events)
			assertEquals("Role:" + EventConstants.STATUS_NOROLE_MATCH, status(event.get()));
		jobs.shutdown();
	}
}
