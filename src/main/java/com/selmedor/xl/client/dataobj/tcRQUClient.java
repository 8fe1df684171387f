/*
 * Client handle for a link record keyed by a request key and a user key. The public constructor
 * binds to a server object, stores it through setInterface, replaces null arguments with empty
 * values and asks the server to load the pair with its row version. A failed load is logged, so
 * the object is still returned.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQU;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQUClient extends tcLinkDataObjClient
{

	protected tcRQU ioServerRQU;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQUClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQUClient(tcDataSet poDataSet, String psReqKey, String psUsrKey, byte poRquRowver[])
	{
		super(poDataSet);
		setInterface((tcRQU)bindToServer());
		if(psUsrKey == null)
			psUsrKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(poRquRowver == null)
			poRquRowver = new byte[0];
		try
		{
			// The keys are sent as request key first, then user key, which is the constructor's
			// order.
			ioServerRQU.LinkDataObj_initialize(new String[] {
				psReqKey, psUsrKey
			}, poRquRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQUClient/tcRQUClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQU poChild)
	{
		ioServerRQU = poChild;
		super.setInterface(ioServerRQU);
	}
}
