/*
 * Client handle for a link record keyed by a queue key and a request key. The public constructor
 * binds to a server object, stores it through setInterface, turns null arguments into empty values
 * and asks the server to load the pair with its row version. Errors are logged, so the object is
 * returned anyway.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQEClient extends tcLinkDataObjClient
{

	protected tcRQE ioServerRQE;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQEClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQEClient(tcDataSet poDataSet, String psQueKey, String psReqKey, byte poRqeRowver[])
	{
		super(poDataSet);
		setInterface((tcRQE)bindToServer());
		if(psQueKey == null)
			psQueKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(poRqeRowver == null)
			poRqeRowver = new byte[0];
		try
		{
			// The key order is queue key, then request key, the same as the constructor arguments.
			ioServerRQE.LinkDataObj_initialize(new String[] {
				psQueKey, psReqKey
			}, poRqeRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQEClient/tcRQEClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQE poChild)
	{
		ioServerRQE = poChild;
		super.setInterface(ioServerRQE);
	}
}
