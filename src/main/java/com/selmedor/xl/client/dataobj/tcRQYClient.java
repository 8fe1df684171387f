/*
 * Client handle for a record found by its own key together with request, object, activity and
 * psObiKey values plus a row version. The public constructor binds to a server object through
 * setInterface and then asks it to load the record. Failures during loading are logged, not
 * thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQY;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQYClient extends tcTableDataObjClient
{

	protected tcRQY ioServer;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQYClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQYClient(tcDataSet poDataSet, String psRqyKey, String psReqKey, String psObjKey, String psActKey, String psObiKey, byte poRqyRowver[])
	{
		super(poDataSet);
		setInterface((tcRQY)bindToServer());
		// Null values of psRqyKey, psReqKey, psObjKey and psActKey, and a null row version, are
		// replaced with empty values; psObiKey is passed as given.
		if(psRqyKey == null)
			psRqyKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(psObjKey == null)
			psObjKey = "";
		if(psActKey == null)
			psActKey = "";
		if(poRqyRowver == null)
			poRqyRowver = new byte[0];
		try
		{
			ioServer.RQY_initialize(psRqyKey, psReqKey, psObjKey, psActKey, psObiKey, poRqyRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQYClient/tcRQYClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQY poChild)
	{
		ioServer = poChild;
		super.setInterface(ioServer);
	}
}
