/*
 * Client handle for a record found by one key and a row version. The public constructor binds to a
 * server object, keeps it through setInterface, replaces nulls with empty values and asks the
 * server to load the record; a failure is only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQH;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQHClient extends tcTableDataObjClient
{

	protected tcRQH ioServerRQH;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQHClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQHClient(tcDataSet poDataSet, String psRqhKey, byte poRqhRowver[])
	{
		super(poDataSet);
		// Binding comes first because RQH_initialize goes through ioServerRQH, which setInterface
		// fills.
		setInterface((tcRQH)bindToServer());
		if(psRqhKey == null)
			psRqhKey = "";
		if(poRqhRowver == null)
			poRqhRowver = new byte[0];
		try
		{
			ioServerRQH.RQH_initialize(psRqhKey, poRqhRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQHClient/tcRQHClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQH poChild)
	{
		ioServerRQH = poChild;
		super.setInterface(ioServerRQH);
	}
}
