/*
 * Client handle for a link record keyed by three values: a request key, psObjKey and psObiKey. The
 * public constructor binds to a server object, stores it through setInterface, turns each null
 * argument into an empty value and asks the server to load the record with its row version. Errors
 * are logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQO;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQOClient extends tcLinkDataObjClient
{

	protected tcRQO ioServerRQO;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQOClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQOClient(tcDataSet poDataSet, String psReqKey, String psObjKey, String psObiKey, byte poRqoRowver[])
	{
		super(poDataSet);
		setInterface((tcRQO)bindToServer());
		if(psObjKey == null)
			psObjKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(psObiKey == null)
			psObiKey = "";
		if(poRqoRowver == null)
			poRqoRowver = new byte[0];
		try
		{
			// The server receives the keys in the order request, psObjKey, psObiKey, matching the
			// constructor's parameter order.
			ioServerRQO.LinkDataObj_initialize(new String[] {
				psReqKey, psObjKey, psObiKey
			}, poRqoRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQOClient/tcRQOClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQO poChild)
	{
		ioServerRQO = poChild;
		super.setInterface(ioServerRQO);
	}
}
