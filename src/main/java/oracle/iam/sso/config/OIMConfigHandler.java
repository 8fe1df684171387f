package oracle.iam.sso.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import oracle.iam.sso.config.io.FileOpWriter;
import oracle.iam.sso.config.io.InputCollecter;
import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.AccessCfgProperties;
import oracle.iam.sso.config.props.MDSCfgProperties;

/*
 * This class is responsible for updating the 
 * access configuration in oim-config.xml 
 * via the oim weblogic server mds.
 * 
 */

public class OIMConfigHandler 
{
	//constants
	//--private String
	private static String OIM_CFG_LOC = "db/oim-config.xml";
	
	//instance members
	//--private String
	private String oimConfigXMLLoc = "";
	
	//--private instance
	private AccessCfgProperties accessInfo;
	private MDSCfgProperties mdsInfo;

	/*
	 * SSO Property keys
	 *  Keys MUST have same name as the tag name in oim-config.xml	
	 */
	private static enum SSO_CONFIG_TAG
	{
		/**
		 * These constant names are matched literally as element names in oim-config.xml. Renaming
		 * a constant stops that element from being updated.
		 */
		accessServerHost, accessServerPort, accessGateID, cookieDomain, cookieExpiryInterval,
		transferMode, webgateType, ssoEnabled;
		
		//--private
		private String inputPropName = "";
		/**
		 * The value is held on the enum constant, so it is shared by every handler in the JVM, not
		 * kept per instance.
		 */
		public String getVal()
		{
			return inputPropName;
		}
		public void setVal(String inputPropName)
		{
			this.inputPropName = inputPropName;
		}
	};
	
	//Class members
	//--private static
	private static OIMConfigHandler INSTANCE;
	
	// Constructor
	private OIMConfigHandler(AccessCfgProperties accessInfo,
			               MDSCfgProperties mdsInfo) throws Exception 
	{		
		this.accessInfo = accessInfo;
		this.mdsInfo=mdsInfo;
		
		initialize();		
	}//end constructor
	
	/**
	 * Only the first call builds the handler. Later calls return it and ignore the arguments they
	 * pass.
	 */
	public static OIMConfigHandler getInstance(AccessCfgProperties accessInfo,
            							    MDSCfgProperties mdsInfo) throws Exception
	{
		if (INSTANCE == null)
			INSTANCE =
				new OIMConfigHandler(accessInfo, mdsInfo);
		return INSTANCE;
	}//end method
	
	/**
	 * Resets the location to the path relative to the MDS root, then validates before copying
	 * values into the tags. Validation can replace the webgate type with its default, and that
	 * replaced value is what gets seeded.
	 */
	public void initialize() throws Exception
	{
		//set oim config xml loc
		oimConfigXMLLoc = OIM_CFG_LOC;

		//validate inputs
		validateInputs();
		MsgLogger.displayMsg("Validated input values");

		//set access infra values      
		initializeSSOConfigTags();		
		MsgLogger.logInfo("Initialized access server properties");
	}//end method
	
	private void initializeSSOConfigTags()
	{
		//set ssoconfig values
		SSO_CONFIG_TAG.accessServerHost.setVal(accessInfo.getAccessServerHost().val());
		SSO_CONFIG_TAG.accessServerPort.setVal(accessInfo.getAccessServerPort().val());
		SSO_CONFIG_TAG.accessGateID.setVal(accessInfo.getAccessGateID().val());

		SSO_CONFIG_TAG.cookieDomain.setVal(accessInfo.getCookieDomain().val());

		SSO_CONFIG_TAG.cookieExpiryInterval.setVal(accessInfo.getCookieExpInterval().val());
		SSO_CONFIG_TAG.transferMode.setVal(accessInfo.getTransferMode().val());
		SSO_CONFIG_TAG.webgateType.setVal(accessInfo.getWebgateType().val());
		SSO_CONFIG_TAG.ssoEnabled.setVal(accessInfo.getSsoEnabledFlag().val());		
	}//end method
	
	/**
	 * Collects the ssoEnabled and numeric failures and throws once at the end. An unknown webgate
	 * type is not a failure; it is replaced by the property's default.
	 */
	private void validateInputs()
	{
		//flag to record validation status
		boolean validInputs = true;
		
		//check for proper value of ssoEnabled flag
		String ssoEnabledFlag = accessInfo.getSsoEnabledFlag().val();
		if(!ssoEnabledFlag.equalsIgnoreCase("true") && 
				!ssoEnabledFlag.equalsIgnoreCase("false"))
		{
			MsgLogger.logError("ssoEnabled flag value not boolean");
			validInputs = false;
		}//end if
		
		//set webgate type value to default if not in allowed set
		boolean validWebgateType;
		String webgateTypeVal = accessInfo.getWebgateType().val();
		//check for valid webgate type
		validWebgateType = webgateTypeVal.equals("javaWebgate") ||
	               webgateTypeVal.equals("ohsWebgate10g") ||
	               webgateTypeVal.equals("ohsWebgate11g");
		if(!validWebgateType)
		{
			String defaultWebgateType = accessInfo.getWebgateType().getDefaultValue();
			MsgLogger.logError("Webgate type value " + webgateTypeVal +
					" is invalid" +
					". Setting it to default value " + 
					defaultWebgateType);
			accessInfo.setWebgateType(defaultWebgateType);
		}//end if 
		
				
		//validate numeric values
		try 
		{
			// Checks the format only; the range is not checked. "3600" and "-1" pass, while "1h"
			// and "99999999999" (too big for int) fail. If the first parse fails, the port is not
			// checked.
			Integer.parseInt(accessInfo.getCookieExpInterval().val());
			Integer.parseInt(accessInfo.getAccessServerPort().val());
		} //end try
		catch (NumberFormatException nfe) 
		{
			MsgLogger.logError("Valid numeric not provided ", nfe);
			validInputs = false;
		}//end catch
				
		if(!validInputs)
		{
			MsgLogger.logError("Validation failed. Please re-run the tool with proper inputs");			
			throw new IllegalStateException("Input validation failed. Aborting"); 
		}//end if
	}//end method

	/**
	 * The order is download from MDS, edit the local copy, upload, then delete. The delete uses
	 * the location as prefixed by updateSSOConfigInputs.
	 */
	public void updateOIMConfigXML() throws Exception
	{
		List<String> docList = new ArrayList<String>();
		
		//oim config xml path from the mds root
		oimConfigXMLLoc = OIM_CFG_LOC;
		docList.add("/" + oimConfigXMLLoc);
		
		//transfer from mds pointed by wlserver
		MdsHandler mdsTxfr = MdsHandler.getInstance(mdsInfo);
		// Must run before updateSSOConfigInputs, which reads the downloaded copy under
		// oamMetadata/.
		mdsTxfr.transferFrmDBStore(docList);
		
		//update the transferred sso config xml
		updateSSOConfigInputs();
		
		//transfer back to mds db from the updated xml
		mdsTxfr.transferToDBStore(docList);
		
		//delete the documents
		FileOpWriter.deleteFile(oimConfigXMLLoc);
	}//end method
	
	/*
	 * Method to update the sso config xml in file system with 
	 * the input values.
	 */
	private void updateSSOConfigInputs() throws IOException
	{
		//set oim config xml loc
		oimConfigXMLLoc = "oamMetadata/" + oimConfigXMLLoc;
		
		//read file
		String fileData = InputCollecter.readFile(oimConfigXMLLoc);
		if(fileData.trim().length() == 0)
		{
			throw new IllegalStateException("Not able to read " + 
					oimConfigXMLLoc);
		}//end if
		MsgLogger.logInfo("Read " + oimConfigXMLLoc);
		
		//construct regex values
		String regex, value;
		String name;
			
		//iterate over the values and replace
		for(SSO_CONFIG_TAG tagName: SSO_CONFIG_TAG.values())
		{
			/*
			 * If tagName is not defined. Do not seed oim-config.xml
			 */
			if(tagName.getVal() != null){
				name = tagName.name();
				// Every matching element in the file is replaced. ".*" does not cross line breaks,
				// so an element must open and close on one line. For example, port 5575 turns
				// <accessServerPort>0</accessServerPort> into
				// <accessServerPort>5575</accessServerPort>.
				regex = "<" + name + ">" + ".*" + "</" + name + ">"; 
				value = "<" + name + ">" + tagName.getVal() + 
					"</"+ name + ">"; 

				fileData = fileData.replaceAll(regex, Matcher.quoteReplacement(value));
				MsgLogger.logInfo("Seeded " + name + " with " + tagName.getVal());
			}
		}//end for loop
		MsgLogger.logInfo("Seeding input completed");
		
		//write back to file
		FileOpWriter.writeFile(oimConfigXMLLoc, fileData);
		MsgLogger.logInfo(oimConfigXMLLoc + " updated in filestore");
		MsgLogger.displayMsg("Updated " + oimConfigXMLLoc);
	}//end method
}//end class
