/*
 * Client-side handle for request records. Each public constructor binds to a server object, keeps
 * it through setInterface and asks it to load the request named by key and row version. The
 * request actions forward to that server object and log any failure instead of throwing it. The
 * static getViewableRequests needs no instance: it builds a UNION query over request, task and
 * queue tables for one user, runs it, and returns either a comma-separated list of request keys
 * or, on the full-access and no-access paths, query text.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcREQ;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcREQClient extends tcTableDataObjClient
{

	public static int STAGE_INITIAL = 0;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	public static int STAGE_RECEIVED = 1;
	public static final int STAGE_APPROVAL_INITIATED = 2;
	public static int STAGE_APPROVED = 3;
	public static int STAGE_NOTAPPROVED = 4;
	public static int STAGE_CANCELLED = 5;
	public static int STAGE_OBJECTAPPROVAL = 6;
	public static int STAGE_COMPLETE = 7;
	public static final int STAGE_CLOSED = 8;
	public static final int STAGE_RESOURCE_OBJECTS_NOT_APPROVED = 9;
	/**
	 * Key of the system administrators group, shared by all callers; getViewableRequests fills it
	 * on any call that finds it null or blank, and later calls reuse the cached value.
	 */
	public static String isSysAdmGroupKey;
	/**
	 * Set only by setInterface; every instance method calls through it, so with the protected
	 * constructor it stays null until a subclass calls setInterface.
	 */
	private tcREQ ioServerREQ;

	protected tcREQClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcREQClient(tcDataSet poDataSet, String psReqKey, byte poReqRowver[])
	{
		super(poDataSet);
		// Binding must come before REQ_initialize, because that call goes through ioServerREQ,
		// which setInterface fills.
		setInterface((tcREQ)bindToServer());
		// Null key and row version become an empty string and an empty array, so the server call
		// never gets null arguments.
		if(psReqKey == null)
			psReqKey = "";
		if(poReqRowver == null)
			poReqRowver = new byte[0];
		try
		{
			ioServerREQ.REQ_initialize(psReqKey, poReqRowver);
		}
		catch(Exception e)
		{
			// The error is logged, not rethrown, so the caller gets an object even when loading on
			// the server failed.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcREQClient/tcREQClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcREQ poInterface)
	{
		ioServerREQ = poInterface;
		// The parent gets the same server object, so inherited methods and the typed calls here
		// act on one server instance.
		super.setInterface(poInterface);
	}

	/**
	 * Like cancelRequest and closeRequest, this only forwards to the server object, and the caller
	 * cannot tell from the void result whether the call failed.
	 */
	public void completeRequestCreation()
	{
		try
		{
			ioServerREQ.completeRequestCreation();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcREQClient/completeRequestCreation", e.getMessage()), e);
		}
	}

	public void cancelRequest()
	{
		try
		{
			ioServerREQ.cancelRequest();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcREQClient/cancelRequest", e.getMessage()), e);
		}
	}

	public void closeRequest()
	{
		try
		{
			ioServerREQ.closeRequest();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcREQClient/closeRequest", e.getMessage()), e);
		}
	}

	/**
	 * Returns the text "select req_key from req" for a member of the administrators group, a query
	 * matching no row for a null or non-numeric user or after any exception, and otherwise the
	 * found request keys joined by ", ", or "0" when none are found.
	 */
	public static String getViewableRequests (tcDataProvider poDataBase, String psUserID)
	{
	try
	  {
	  	if (isSysAdmGroupKey == null || isSysAdmGroupKey.trim ().equals (""))
	  	{
	  		tcDataSet moUgpDs = new tcDataSet ();
	  		moUgpDs.setQuery (poDataBase, "select ugp_key from ugp where ugp_name='SYSTEM ADMINISTRATORS'");
	  		moUgpDs.executeQuery ();
	  		isSysAdmGroupKey = moUgpDs.getString ("ugp_key");
	  		
	  	}
	    // user keys are numeric; anything else would be spliced into the SQL below
	    if (psUserID == null || !psUserID.trim ().matches ("\\d+"))
	      return "select req_key from req where 1=2";
	    // fetch the user's group memberships
	    tcDataSet moMemberDs = tcUSRClient.getMemberOf (poDataBase, psUserID);
	    StringBuffer msbGroupList = new StringBuffer ();
	    // Stops at the first group equal to the administrators key; otherwise groups 12 and 15
	    // give the list "12, 15" for the IN clauses below.
	    for (int i = 0; i < moMemberDs.getRowCount (); i++)
	    {
	      moMemberDs.goToRow (i);
	      String msUgpKey = moMemberDs.getString ("ugp_key");
	      if (msUgpKey.equals (isSysAdmGroupKey))
	        return "select req_key from req";
	      if (i > 0)
	        msbGroupList.append (", ");
	      msbGroupList.append (msUgpKey);
	    }
	    String msGroupList = msbGroupList.toString ();

	    StringBuffer msbQuery = new StringBuffer ();
	    // The first three branches find requests made for or created by the user, requests linked
	    // to the user, and those with a task whose orc_target is 2 or 3.
	    msbQuery.append ("select req_key from req where usr_key="+psUserID+" or req_createby="+psUserID);
	    msbQuery.append (" UNION ");
	    msbQuery.append ("select req_key from rqu where usr_key="+psUserID);
	    msbQuery.append (" UNION ");
	    msbQuery.append ("select distinct osi.req_key from osi osi, orc orc ");
	    msbQuery.append ("where osi.orc_key=orc.orc_key and (orc.orc_target=3");
	    msbQuery.append (" or orc.orc_target=2");
	    msbQuery.append (") and ");
	  
	    // With no groups, only the user's own task assignments are matched, which keeps an empty
	    // "in ()" list out of the SQL.
	    if (!moMemberDs.isEmpty ())
	    {
	      msbQuery.append ("(osi.osi_assigned_to_usr_key=");
	      msbQuery.append (psUserID);
	      msbQuery.append (" or osi.osi_assigned_to_ugp_key in (");
	      msbQuery.append (msGroupList);
	      msbQuery.append ("))");
	    }
	    else
	    {
	      msbQuery.append ("osi.osi_assigned_to_usr_key=");
	      msbQuery.append (psUserID);
	    }
	    // The queue, object authorizer and object administrator branches each need the group list,
	    // so they are added only when the user has at least one group.
	    if (!moMemberDs.isEmpty ())
	    {
	      msbQuery.append (" UNION ");
	      msbQuery.append ("select distinct rqe.req_key from rqe rqe, ");
	      msbQuery.append ("qum qum where rqe.que_key=qum.que_key and qum.ugp_key in (");
	      msbQuery.append (msGroupList);
	      msbQuery.append (")");
	      
	      msbQuery.append (" UNION ");
	      msbQuery.append ("select distinct obi.req_key from ");
	      msbQuery.append ("obi obi, qum qum where ");
	      msbQuery.append ("obi.que_key=qum.que_key and qum.ugp_key in (");
	      msbQuery.append (msGroupList);
	      msbQuery.append (")");
	    
	      msbQuery.append (" UNION ");
	      msbQuery.append ("select distinct osi.req_key from obi obi, oba oba, ");
	      msbQuery.append ("osi osi where obi.orc_key=osi.orc_key ");
	      msbQuery.append ("and (osi.osi_assign_type='Object Authorizer User With Highest Priority' ");
	      msbQuery.append ("or osi.osi_assign_type='Object Authorizer User With Least Load') and ");
	      msbQuery.append ("obi.obj_key=oba.obj_key and oba.ugp_key in (");
	      msbQuery.append (msGroupList);
	      msbQuery.append (")");
	      
	      msbQuery.append (" UNION ");
	      msbQuery.append ("select distinct osi.req_key from obi obi, oug oug, ");
	      msbQuery.append ("osi osi where obi.orc_key=osi.orc_key ");
	      msbQuery.append ("and (osi.osi_assign_type='Object Administrator' ");
	      msbQuery.append ("or osi.osi_assign_type='Object Administrator User With Least Load') and ");
	      msbQuery.append ("obi.obj_key=oug.obj_key and oug.ugp_key in (");
	      msbQuery.append (msGroupList);
	      msbQuery.append (")");
	      
	    }
	  
	    StringBuffer reqKeys = new StringBuffer ();
	    tcDataSet union = new tcDataSet ();
	    union.setQuery (poDataBase, msbQuery.toString ());
	    union.executeQuery ();
	    // An empty result gives "0" rather than an empty string.
	    if (union.getRowCount () == 0)
	    {
	      reqKeys.append ("0");
	    }
	    else
	    {
	      // Rows with keys 101 and 205 give the text "101, 205".
	      for (int i = 0; i < union.getRowCount (); i++)
	      {
	        union.goToRow (i);
	        String curReqKey = union.getString ("req_key");
	        if (i > 0)
	          reqKeys.append (", ");
	        reqKeys.append (curReqKey);
	      }
	    }
	    return reqKeys.toString ();
	  }
	  catch (Exception e)
	  {
	    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcREQClient/getViewableRequests", e.getMessage()), e);
	  }
	  // Reached only after an exception was caught and logged above.
	  return "select req_key from req where 1=2";
	}
}
