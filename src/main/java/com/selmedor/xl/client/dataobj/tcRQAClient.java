/*
 * Client handle for a link record keyed by a request key and an activity key. The public
 * constructor binds to a server object, stores it through setInterface, replaces null arguments
 * with empty values and asks the server to load the pair with its row version. A failed load is
 * logged, so the object is still returned.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQA;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQAClient extends tcLinkDataObjClient
{

	protected tcRQA ioServerRQA;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQAClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQAClient(tcDataSet poDataSet, String psReqKey, String psActKey, byte poRqaRowver[])
	{
		super(poDataSet);
		setInterface((tcRQA)bindToServer());
		if(psActKey == null)
			psActKey = "";
		if(psReqKey == null)
			psReqKey = "";
		if(poRqaRowver == null)
			poRqaRowver = new byte[0];
		try
		{
			// The keys go to the server in the order request key, then activity key.
			ioServerRQA.LinkDataObj_initialize(new String[] {
				psReqKey, psActKey
			}, poRqaRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQAClient/tcRQAClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQA poChild)
	{
		ioServerRQA = poChild;
		super.setInterface(ioServerRQA);
	}
}
