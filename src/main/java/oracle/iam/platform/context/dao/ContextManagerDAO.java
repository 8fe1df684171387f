/*
 * Saves a context record in its own transaction and returns the saved context. saveContext starts
 * a new Spring transaction and takes the TopLink session's active unit of work. It loads the
 * stored record by id through that unit of work and hands it to ContextManager for updating, or
 * falls back to ContextManager's proxy context. It then commits, or rolls back on failure.
 */
package oracle.iam.platform.context.dao;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class ContextManagerDAO {

	public static UnitOfWork acquireUnitOfWork() {

		Session ses = Platform.getToplinkSession();

		UnitOfWork txn = ses.getActiveUnitOfWork();

		return txn;

	}

	public static Context saveContext(long ctxid) {

		Context newctx = null;
		PlatformTransactionManager platformTxMgr = Platform
				.getPlatformTransactionManager();
		DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
		// REQUIRES_NEW suspends any caller transaction, so this save commits or rolls back on its
		// own.
		tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		TransactionStatus txStatus = platformTxMgr.getTransaction(tranDef);

		UnitOfWork uow = ContextManagerDAO.acquireUnitOfWork();
		boolean rollback = false;

		try {
			// Ids of zero or below, and ids with no stored record, both fall back to
			// getProxyContext.
			if (ctxid > 0) {
				// get stored record
				Context ctxfromdb = loadContext(uow, ctxid);
				if (ctxfromdb == null) {
					newctx = ContextManager.getProxyContext(uow);
				} else {
					// registerObject returns the unit of work's working clone, so edits go to the
					// clone and not to ctxfromdb.
					Context ctx = (Context) uow.registerObject(ctxfromdb);
					newctx = UpdateContext(uow, ctx);
				}
			} else {
				newctx = ContextManager.getProxyContext(uow);
			}
		} catch (Exception e) {
			rollback = true;
			throw new SuperRuntimeException(e);
		} finally {
			// The wrapped exception still propagates after the rollback in this block.
			if (rollback || txStatus.isRollbackOnly())
				platformTxMgr.rollback(txStatus);
			else
				platformTxMgr.commit(txStatus);
		}

		// detach object
		newctx = (Context) Platform.getToplinkSession().readObject(newctx);
		// newctx was re-read through the shared session so the caller holds no unit-of-work clone.
		return newctx;
	}

	public static Context UpdateContext(UnitOfWork txn, Context ctxclone) {

		return ContextManager.UpdateContext(txn, ctxclone);
	}

    public static Context loadContext(long id) {

	Session ses = Platform.getToplinkSession();
	Context ctx = (Context) ses.executeQuery("findbyId", Context.class, id);

	return ctx;
    }

    public static Context loadContext(UnitOfWork txn, long id) {

	Context ctx = (Context) txn.executeQuery("findbyId", Context.class, id);
	// When the query finds nothing, refresh is skipped and null is returned.
	if (ctx != null)
	    ctx = (Context) txn.refreshObject(ctx);

	return ctx;
    }
}
