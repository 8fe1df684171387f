/*
 * Client handle for a record found by its own key together with request, object, activity and
 * psObiKey values plus a row version. The public constructor binds to a server object through
 * setInterface and then asks it to load the record. Failures during loading are logged, not
 * thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQZ;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQZClient extends tcTableDataObjClient
{

	protected tcRQZ ioServer;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQZClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQZClient(tcDataSet poDataSet, String psRqzKey, String psReqKey, String psObjKey, String psActKey, String psObiKey, byte poRqzRowver[])
	{
		super(poDataSet);
		setInterface((tcRQZ)bindToServer());
		// Null values of psRqzKey, psReqKey, psObjKey and psActKey, and a null row version, are
		// replaced with empty values; psObiKey is passed as given.
		if(psRqzKey == null)
			psRqzKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(psObjKey == null)
			psObjKey = "";
		if(psActKey == null)
			psActKey = "";
		if(poRqzRowver == null)
			poRqzRowver = new byte[0];
		try
		{
			ioServer.RQZ_initialize(psRqzKey, psReqKey, psObjKey, psActKey, psObiKey, poRqzRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQZClient/tcRQZClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQZ poChild)
	{
		ioServer = poChild;
		super.setInterface(ioServer);
	}
}
