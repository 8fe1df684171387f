/*
 * Stores three callback invocations through CallbackResultDAOImpl and reads them back through each
 * lookup: by the two numeric keys, pending only, failed by request, all by request, and by
 * external message ID. It then checks that a result can be added only once but changed afterwards,
 * and that an unknown key reads as null.
 */
package oracle.iam.callbacks.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.callbacks.vo.CallbackInvocationResult;
import oracle.iam.platform.PlatformTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

public class CallbackResultDAOImplTest {

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
	}

	/**
	 * Correlation IDs in list order, so comparisons check both membership and order.
	 */
	private static List<Long> ids(List<CallbackInvocationResult> results) {
		List<Long> ids = new ArrayList<Long>();
		for (CallbackInvocationResult r : results)
			ids.add(r.getCorrelationId());
		return ids;
	}

	@Test
	public void storesInvocationsAndTheirResultsAndReadsThemAsItsCallersDo() throws Exception {
		CallbackResultDAO dao = new CallbackResultDAOImpl();
		long pending = dao.storeCallbackInvocation(900, 1, "REQ-9", null, "http://localhost/a");
		long failed = dao.storeCallbackInvocation(900, 1, "REQ-9", "0", "http://localhost/b", "FAILURE", "java.net.ConnectException");
		long other = dao.storeCallbackInvocation(900, 2, "REQ-8", null, "http://localhost/a");
		// IDs are positive and grow with each store.
		assertTrue(pending > 0 && failed > pending && other > failed);

		// Keys 900 and 1 match the first two stores; the third differs in its second number.
		assertEquals(List.of(pending, failed), ids(dao.getResults(900, 1)));
		// The store made without a result stays pending; the second already carries FAILURE.
		assertEquals(List.of(pending), ids(dao.getPendingResults(900, 1)));
		assertEquals(List.of(failed), ids(dao.getFailedResultsForRequest("REQ-9")));
		assertEquals(List.of(pending, failed), ids(dao.getResultsForRequest("REQ-9")));

		dao.addExternalMsgId(pending, "MSG-1");
		assertEquals(List.of(pending), ids(dao.getResultsForExternalMsgId("MSG-1")));
		dao.addCallbackResult(pending, "SUCCESS", null);
		assertTrue(dao.getPendingResults(900, 1).isEmpty());
		// Once a result is set, adding another throws, while changing it is allowed.
		assertThrows(CallbackException.class, () -> dao.addCallbackResult(pending, "FAILURE", "late"));
		dao.changeCallbackResult(pending, "FAILURE", "revoked");
		assertEquals("revoked", dao.getResult(pending).getErrorCode());
		// Lower-case 'failure' is rejected by changeCallbackResult.
		assertThrows(CallbackException.class, () -> dao.changeCallbackResult(pending, "failure", "again"));
		// An unknown correlation ID gives null rather than an exception.
		assertNull(dao.getResult(123456));
	}
}
