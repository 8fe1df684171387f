/*
 * Saves the thread's context through ContextManagerDAO and reads it back, checking that the login
 * user, custom values and locale survive the round trip. ContextManager keeps per-thread state, so
 * it is cleared after each test; otherwise one test's user and values would leak into the next.
 * Reads in another transaction go through a Spring TransactionTemplate on the platform transaction
 * manager.
 */
package oracle.iam.platform.context.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

public class ContextManagerDAOTest {

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	/**
	 * Opens a fresh transaction and acquires the unit of work inside it, so the unit of work
	 * belongs to that transaction; execute returns whatever the lambda returns.
	 */
	private static Context loadInTransaction(long id) {
		return new TransactionTemplate(Platform.getPlatformTransactionManager())
				.execute(status -> ContextManagerDAO.loadContext(ContextManagerDAO.acquireUnitOfWork(), id));
	}

	@Test
	public void savesAContextAndReadsItBackInAnotherTransaction() throws Exception {
		ContextManager.setOIMUser("xelsysadm");
		ContextManager.setValue("requestId", "42");
		ContextManager.setLocale(Locale.FRENCH);
		// An id of 0 asks for a new row, and the assertion expects a positive generated id back.
		Context saved = ContextManagerDAO.saveContext(0);
		assertTrue(saved.getId() > 0);

		// Clearing before the load makes the later assertions prove the values come from the
		// stored row, not from the thread state.
		ContextManager.clearContext();
		Context loaded = loadInTransaction(saved.getId());
		assertEquals("xelsysadm", loaded.getLoginUser());
		// The stored context data is restored into the current thread's context by unwrapContext
		// before the value and locale are read.
		ContextManager.unwrapContext(loaded.getContextData());
		assertEquals("42", ContextManager.getValue("requestId"));
		assertEquals(Locale.FRENCH, ContextManager.getResolvedLocale());
	}

	@Test
	public void savingUnderAStoredIdUpdatesThatRow() {
		ContextManager.setOIMUser("first");
		long id = ContextManagerDAO.saveContext(0).getId();
		ContextManager.setOIMUser("second");
		// Saving under an id that already has a row returns that same id, and a later load shows
		// the new login user.
		assertEquals(id, ContextManagerDAO.saveContext(id).getId());
		assertEquals("second", ContextManagerDAO.loadContext(id).getLoginUser());
	}

	@Test
	public void anUnknownIdGetsANewContext() {
		assertNull(ContextManagerDAO.loadContext(987654321L));
		ContextManager.setOIMUser("someone");
		// An id with no stored row is not reused: saving under it creates a row with a different
		// id.
		long id = ContextManagerDAO.saveContext(987654321L).getId();
		assertTrue(id != 987654321L);
		assertEquals("someone", loadInTransaction(id).getLoginUser());
	}
}
