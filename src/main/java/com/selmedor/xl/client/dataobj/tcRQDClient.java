/*
 * Client handle for a link record keyed by a request key and an attribute name. The public
 * constructor binds to a server object, stores it through setInterface, replaces null arguments
 * with empty values and asks the server to load the pair with its row version. A failed load is
 * logged and not rethrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQDClient extends tcLinkDataObjClient
{

	private tcRQD ioServerRQD;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQDClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQDClient(tcDataSet poDataSet, String psReqKey, String psAttrName, byte poRqdRowver[])
	{
		super(poDataSet);
		setInterface((tcRQD)bindToServer());
		if(psReqKey == null)
			psReqKey = "";
		if(psAttrName == null)
			psAttrName = "";
		if(poRqdRowver == null)
			poRqdRowver = new byte[0];
		try
		{
			// The server receives the request key first and the attribute name second.
			ioServerRQD.LinkDataObj_initialize(new String[] {
				psReqKey, psAttrName
			}, poRqdRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQDClient/tcRQDClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQD poInterface)
	{
		ioServerRQD = poInterface;
		super.setInterface(poInterface);
	}
}
