/*
 * Persists and queries callback invocation records through an EclipseLink session from the
 * platform. Every write method opens its own Spring transaction with REQUIRES_NEW and gets the
 * session's active unit of work or a new one. It then creates or reads one
 * CallbackInvocationResult, writes changes and commits; any exception is rolled back, logged and
 * rethrown as CallbackException. A record is first created by storeCallbackInvocation, which
 * returns its correlation id; addExternalMsgId, addCallbackResult and changeCallbackResult then
 * locate it by that id. The read methods query the session directly, without a transaction, by
 * orchestration and event ids, request id, external message id or correlation id.
 */
package oracle.iam.callbacks.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import oracle.iam.callbacks.common.CallbackLogger;
import oracle.iam.callbacks.common.NoSuchCallbackException;
import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.callbacks.resources.LRB;
import oracle.iam.callbacks.vo.CallbackInvocationResult;
import oracle.iam.platform.Platform;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class CallbackResultDAOImpl implements CallbackResultDAO {

    
    /**
     * Inserts a record with only a creation time, leaving result, error code, result time and
     * update time unset, and returns its correlation id. The id is read from the registered
     * working copy after writeChanges has flushed the insert.
     */
    public long storeCallbackInvocation(long orchProcessID, long eventID,
                                                                   String requestID, String extID,
                                                                   String callbackName) throws CallbackException {
        Session session = null;
        UnitOfWork work = null;
        long ret = 0;

        //if callbackName is null, we need to throw an exception
        if(callbackName == null){
            CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030088");
            throw new IllegalArgumentException("DBError:storeCallbackInvocation");
        }
        
        PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
        DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
        // REQUIRES_NEW suspends any transaction the caller holds. This record therefore commits or
        // rolls back independently of the caller's outcome.
        tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus txStatus = txMgr.getTransaction(tranDef);

        try {      
              session = Platform.getToplinkSession();
              work = getUnitOfWork(session);
             CallbackInvocationResult result = new CallbackInvocationResult();
             result.setCallbackName(callbackName);
             result.setOrchestrationId(orchProcessID);
             result.setEventId(eventID);
             result.setRequestId(requestID);
             result.setExternalMsgId(extID);
             result.setCirCreate(new Date(System.currentTimeMillis()));
             // registerObject returns the working copy the unit of work tracks, so the id is read
             // from registered rather than from result.
             CallbackInvocationResult registered = (CallbackInvocationResult)work.registerObject(result);
             work.writeChanges();
             ret = registered.getCorrelationId();
            txMgr.commit(txStatus);
        } catch (Exception e) {
           // Any exception in the block rolls back this new transaction and is rethrown as
           // CallbackException with the original cause attached.
           txMgr.rollback(txStatus);
          Object[] params = { orchProcessID, eventID, callbackName, e };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030000", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030000", params), e);
        }
        return ret;
    }

   /**
    * Creates a record that already carries its outcome. Creation, result and update times share
    * one Date, so all three compare equal. Because result or error is set at insert, a later
    * addCallbackResult on the returned id is refused.
    */
   public long storeCallbackInvocation(long orchProcessID, long eventID, String requestID, 
                                              String extID, String callbackName, String result,  String error) 
   throws CallbackException{
     Session session = null;
     UnitOfWork work = null;
     long ret = 0;
     
     //if callbackName is null, we need to throw an exception
     if(callbackName == null){
         CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030088");
         throw new IllegalArgumentException("DBError:storeCallbackInvocation");
     }
     
     PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
     DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
     tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
     TransactionStatus txStatus = txMgr.getTransaction(tranDef);

     try {      
            session = Platform.getToplinkSession();
            work = getUnitOfWork(session);
            CallbackInvocationResult cresult = new CallbackInvocationResult();
            cresult.setCallbackName(callbackName);
            cresult.setOrchestrationId(orchProcessID);
            cresult.setEventId(eventID);
            cresult.setRequestId(requestID);
            cresult.setExternalMsgId(extID);
            Date newdate = new Date(System.currentTimeMillis());
            cresult.setCirCreate(newdate);
            cresult.setResult(result);
            cresult.setErrorCode(error);
            cresult.setResultOn(newdate);
            cresult.setCirUpdate(newdate);
            CallbackInvocationResult registered = (CallbackInvocationResult)work.registerObject(cresult);
            work.writeChanges();
            ret = registered.getCorrelationId();
         txMgr.commit(txStatus);
     } catch (Exception e) {
        txMgr.rollback(txStatus);
       Object[] params = { orchProcessID, eventID, callbackName, e };
       CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030000", params);
       throw new CallbackException(LRB.DEFAULT.getString("IAM-2030000", params), e);
     }
     return ret;  
   }
   
    
    /**
     * Sets the external message id on the record found by correlation id, in its own transaction.
     * A null extID returns without touching the database. An existing external id is replaced.
     * When no record matches, readObject yields null and the resulting exception surfaces as
     * CallbackException.
     */
    public void addExternalMsgId(long correlationId, String extID)
            throws CallbackException, NoSuchCallbackException {

        if(extID == null){
          return;
        }

        PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
        DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
        tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus txStatus = txMgr.getTransaction(tranDef);
        
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression =
                builder.get("correlationId").equal(correlationId);

            CallbackInvocationResult storedRes;
            // getUnitOfWork may hand back a unit of work already active on the session, so these
            // changes join it rather than a private one.
            UnitOfWork work = getUnitOfWork(session);
            storedRes =
                    (CallbackInvocationResult)work.readObject(CallbackInvocationResult.class,
                                                              expression);
            if(storedRes.getExternalMsgId() != null){
            }
            storedRes.setExternalMsgId(extID);
            storedRes.setCirUpdate(new Date(System.currentTimeMillis()));
            work.writeChanges();
            txMgr.commit(txStatus);
        } catch (Exception e) {
         txMgr.rollback(txStatus);
          Object[] params = { correlationId };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030002", params);
          // params is rebuilt so the second log entry and the thrown message carry the exception
          // instead of the id.
          params = new Object[] { e };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030003", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030003", params), e);
        }
    }

    
    /**
     * Stores the final status and error exactly once, refusing if either is already set, so a
     * recorded outcome is never overwritten here. A null status returns without changes.
     */
    public void addCallbackResult(long correlationId, String status, String error)
            throws CallbackException, NoSuchCallbackException {
                
        if(status == null){
          return;
        } 
 
        PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
        DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
        tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus txStatus = txMgr.getTransaction(tranDef);
        
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression =
                builder.get("correlationId").equal(correlationId);

            CallbackInvocationResult storedRes;
            UnitOfWork work = getUnitOfWork(session);
            storedRes =
                    (CallbackInvocationResult)work.readObject(CallbackInvocationResult.class,
                                                              expression);
            // Example: a record stored by the seven-argument storeCallbackInvocation with result
            // null and error "E1" counts as finished and is refused.
            if(storedRes.getResult() != null || storedRes.getErrorCode() !=null){
                //Should not overwrite the existing message/errorCode
                Object[] params = { correlationId, status, error};
                CallbackLogger.LOGGER.log(java.util.logging.Level.WARNING, "IAM-2030089", params);
                // This exception is thrown inside the try, so the catch below rolls back and
                // rethrows it wrapped under the generic message.
                throw new CallbackException("DBError:addCallbackResult");
            }

            storedRes.setResult(status);
            storedRes.setErrorCode(error);
            Date newdate = new Date(System.currentTimeMillis());
            storedRes.setResultOn(newdate);
            storedRes.setCirUpdate(newdate);
            work.writeChanges();
            txMgr.commit(txStatus);
        } catch (Exception e) {
         txMgr.rollback(txStatus);
         Object[] params = { correlationId };
         CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030002", params);
         params = new Object[] { e };
         CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030003", params);
         throw new CallbackException(LRB.DEFAULT.getString("IAM-2030003", params), e);
        }
    }
    
    //Be careful while calling this method
    public void changeCallbackResult(long correlationId, String status, String error)
            throws CallbackException, NoSuchCallbackException {
                
        // Unlike addCallbackResult, this replaces an existing result. It refuses only when the new
        // status equals the stored result, ignoring case: "SUCCESS" over "success" fails, while
        // "failure" over "success" is written. A null stored result never equals the status, so
        // this also works as a first write. A null status returns without changes.
        if(status == null){
          return;
        } 
 
        PlatformTransactionManager txMgr = Platform.getPlatformTransactionManager();
        DefaultTransactionDefinition tranDef = new DefaultTransactionDefinition();
        tranDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus txStatus = txMgr.getTransaction(tranDef);
        
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression =
                builder.get("correlationId").equal(correlationId);

            CallbackInvocationResult storedRes;
            UnitOfWork work = getUnitOfWork(session);
            storedRes =
                    (CallbackInvocationResult)work.readObject(CallbackInvocationResult.class,
                                                              expression);
            if(status.equalsIgnoreCase(storedRes.getResult())){
                //Should not overwrite the existing same message
                Object[] params = { correlationId, status, error};
                CallbackLogger.LOGGER.log(java.util.logging.Level.WARNING, "IAM-2030089", params);
                // As in addCallbackResult, the catch below turns this into a rollback and a
                // wrapped CallbackException.
                throw new CallbackException("DBError:addCallbackResult");
            }
            
            storedRes.setResult(status);
            storedRes.setErrorCode(error);
            Date newdate = new Date(System.currentTimeMillis());
            storedRes.setResultOn(newdate);
            storedRes.setCirUpdate(newdate);
            work.writeChanges();
            txMgr.commit(txStatus);
        } catch (Exception e) {
         txMgr.rollback(txStatus);
         Object[] params = { correlationId };
         CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030002", params);
         params = new Object[] { e };
         CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030003", params);
         throw new CallbackException(LRB.DEFAULT.getString("IAM-2030003", params), e);
        }
    }
    
    
    /**
     * Returns all records matching both the orchestration id and the event id, read from the
     * session outside any transaction.
     */
    public List<CallbackInvocationResult> getResults(long processID,
                                                     long eventID)
            throws CallbackException {
        List<CallbackInvocationResult> results = new ArrayList<CallbackInvocationResult>();

        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression1 = builder.get("orchestrationId")
                            .equal(processID);
            Expression expression2 =
                builder.get("eventId").equal(eventID);
            Expression expression =
                expression1.and(expression2);
          
            Vector<CallbackInvocationResult> resultVect = session.readAllObjects(CallbackInvocationResult.class, expression);

            // Copying into a new ArrayList means the method returns an empty list, never null,
            // when nothing matches.
            if(resultVect != null){
              results.addAll(resultVect);
            }
        } catch (Exception e) {
          Object[] params = { processID, eventID, e.getMessage() };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030004", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030004", params), e);
        }
        return results;
    }

    /**
     * Same query as getResults, narrowed to records whose result is null.
     */
    public List<CallbackInvocationResult>
    getPendingResults(long processID,
                         long eventID)
            throws CallbackException {

        List<CallbackInvocationResult> results = new ArrayList<CallbackInvocationResult>();

        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression1 = builder.get("orchestrationId")
                            .equal(processID);
            Expression expression2 =
                builder.get("eventId").equal(eventID);
            Expression expression3 =
                builder.get("result").isNull();
            Expression expression =
                expression1.and(expression2).and(expression3);
          
            Vector<CallbackInvocationResult> resultVect = session.readAllObjects(CallbackInvocationResult.class, expression);

            if(resultVect != null){
              results.addAll(resultVect);
            }
        } catch (Exception e) {
          Object[] params = { processID, eventID, e.getMessage() };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE,"IAM-2030004", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030004", params), e);
        }
        return results;
    } 

    /**
     * Returns every record carrying the given request id, across all orchestrations and events.
     */
    public List<CallbackInvocationResult>
    getResultsForRequest(String reqID) throws CallbackException { 
        List<CallbackInvocationResult> results = new ArrayList<CallbackInvocationResult>();
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression = builder.get("requestId").equal(reqID);
          
            Vector<CallbackInvocationResult> resultVect = session.readAllObjects(CallbackInvocationResult.class, expression);

            if(resultVect != null){
              results.addAll(resultVect);
            }
        } catch (Exception e) {
          Object[] params = { reqID, e.getMessage() };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030004", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030004", params), e);
        }
        return results;
    } 

    public List<CallbackInvocationResult>
    getFailedResultsForRequest(String reqID) throws CallbackException { 
        List<CallbackInvocationResult> results = new ArrayList<CallbackInvocationResult>();
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression1 = builder.get("requestId").equal(reqID);
            // equalsIgnoreCase also matches stored values such as "FAILURE" or "Failure".
            Expression expression2 = builder.get("result").equalsIgnoreCase("failure");
            Expression expression = expression1.and(expression2);
          
            Vector<CallbackInvocationResult> resultVect = session.readAllObjects(CallbackInvocationResult.class, expression);

            if(resultVect != null){
              results.addAll(resultVect);
            }
        } catch (Exception e) {
          Object[] params = { reqID, e.getMessage() };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030004", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030004", params), e);
        }
        return results;
    } 

    /**
     * Several records may share one external message id; all matches are returned, not just the
     * first.
     */
    @Override
    public List<CallbackInvocationResult>
    getResultsForExternalMsgId(String msgID) throws CallbackException{
        List<CallbackInvocationResult> results = new ArrayList<CallbackInvocationResult>();
        try {
            Session session = Platform.getToplinkSession();
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression expression = builder.get("externalMsgId").equal(msgID);
          
            Vector<CallbackInvocationResult> resultVect = session.readAllObjects(CallbackInvocationResult.class, expression);

            if(resultVect != null){
              results.addAll(resultVect);
            }
        } catch (Exception e) {
          Object[] params = { msgID, e.getMessage() };
          CallbackLogger.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-2030004", params);
          throw new CallbackException(LRB.DEFAULT.getString("IAM-2030004", params), e);
        }
        return results;
    } 

    /**
     * Unlike the other reads, this neither catches nor wraps failures. It returns null when no
     * record has the id.
     */
    public CallbackInvocationResult getResult(long correlationID) {
        Session session = Platform.getToplinkSession();
        ExpressionBuilder builder = new ExpressionBuilder();
        Expression expression = builder.get("correlationId").equal(correlationID);
        return (CallbackInvocationResult)session.readObject(CallbackInvocationResult.class, expression);
   }

    /**
     * Returns the unit of work already active on the session when there is one, and otherwise
     * acquires a new one. Callers only call writeChanges on it; none commits or releases it.
     */
    private static UnitOfWork getUnitOfWork(Session session)
    {
      UnitOfWork work = session.getActiveUnitOfWork();
      if (work == null) {
        work = session.acquireUnitOfWork();
      }
      return work;
    }
    
}
