/*
 * Client handle for a record found by one key and a row version. The public constructor binds to a
 * server object, keeps it through setInterface, replaces nulls with empty values and asks the
 * server to load the record; a failure is only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRQC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRQCClient extends tcTableDataObjClient
{

	private tcRQC ioServerRQC;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcRQCClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcRQCClient(tcDataSet poDataSet, String psRqcKey, byte poRqcRowver[])
	{
		super(poDataSet);
		// Binding comes first because RQC_initialize goes through ioServerRQC, which setInterface
		// fills.
		setInterface((tcRQC)bindToServer());
		if(psRqcKey == null)
			psRqcKey = "";
		if(poRqcRowver == null)
			poRqcRowver = new byte[0];
		try
		{
			ioServerRQC.RQC_initialize(psRqcKey, poRqcRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRQCClient/tcRQCClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRQC poInterface)
	{
		ioServerRQC = poInterface;
		super.setInterface(poInterface);
	}
}
