package oracle.iam.sso.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import oracle.iam.sso.config.io.FileOpWriter;
import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.AccessCfgProperties;
import oracle.iam.sso.config.props.CSFCfgProperties;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.LDAPUpgradeProperties;
import oracle.iam.sso.config.props.MDSCfgProperties;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

/*
 * Description -> Tool to perform oim configuration for OAM integration.
 * Configures items like oim-config.xml, notification handlers, credentials
 * and authenticators.
 * 
 */

public class OimCfgTool 
{	
	
	//private static constants
	private static String DEBUG_OP = "debug";
	
	//main tool used by user
	//expected 1 or 2 arguments, first argument is operation, optional second is debug
	public static void main(String[] args) 
	{
		// The jar paths are relative to the working directory, so the tool only proceeds when
		// started from that directory. It stops at the first missing jar.
		if(dependentJarNotPresent())
			return;
		
		// Operation names and "debug" must match exactly, including case. Anything else prints
		// usage and exits without running.
		if(!isValidOperation(args))
		{	
			MsgLogger.logError("Invalid tool usage");
			try{
				MsgLogger.printUsage();
			}catch(IOException e){
				MsgLogger.logError("Error printing tool usage");
			}//end catch			
			return;
		}//end if
		
		// isValidOperation already required lowercase "debug", so ignoring case here changes
		// nothing.
		if(args.length == 2 && args[1].equalsIgnoreCase(DEBUG_OP))
		{
			MsgLogger.setDebugLogOn();
		}//end if
		else
		{
			MsgLogger.setDebugLogOff();
		}//end else
		
		//set operation name that was requested
		String requestedOp = args[0];		
					
		//call wrapper method to process the requested operation
		try
		{
			processRequestedOperation(requestedOp);
		}catch(IOException e)
		{
			// Only IOException is caught here. Other exceptions from the operations end the tool.
			MsgLogger.logError("Error processing requested opertion", e);
		}//end catch		
	}//end main
	
	private static void processRequestedOperation(String requestedOp) throws IOException 
	{
		// Profile generation returns early, so it skips the restart message printed for every
		// other operation.
		if(OPERATIONS.GenerateProfile.isSameOp(requestedOp))
		{
			FileOpWriter.generateProfileFile();
			return;
		}//end if
		
		if(OPERATIONS.UpgradeLDAPUsrs.isSameOp(requestedOp))
		{
			upgradeLDAPUsrs();
		}//end if
		else if(OPERATIONS.ConfigureAuthn.isSameOp(requestedOp))
		{
			configureAuthenticators();
		}//end else if
		else if(OPERATIONS.SeedOAMPasswds.isSameOp(requestedOp))
		{
			seedOAMPasswds();
		}//end else if
		else if(OPERATIONS.UpdateOIMConfig.isSameOp(requestedOp))
		{
			updateSSOConfig();
		}//end else if
		else if(OPERATIONS.ImportNotificationHandlers.isSameOp(requestedOp))
		{
			importNotificationHandlers();
		}//end else if
		else if(OPERATIONS.SetupWiring.isSameOp(requestedOp))
		{
			//run all the wiring steps in sequence
			seedOAMPasswds();
			// Each step runs in this order whatever the earlier steps did. updateSSOConfig and
			// importNotificationHandlers log their own errors instead of throwing, so a failure
			// there does not stop later steps.
			updateSSOConfig();
			importNotificationHandlers();
			configureAuthenticators();			
		}//end if
		
		// Shown even when a step only logged an error, because the step methods catch their own
		// failures.
		String restartMsg = "Operation completed. Please restart all servers.";
		MsgLogger.displayMsg(restartMsg);
	}//end method
	
	private static void seedOAMPasswds() 
	{
		MsgLogger.printSectionHeading(OPERATIONS.SeedOAMPasswds.getDescription());
		
		//get csf db config props
		CSFCfgProperties csfProps = CfgPropertyBeanFactory.getCSFCfgProperties();
				
		//get input passwd handler ref
		CsfHandler csfHandler = CsfHandler.getInstance(csfProps);
		
		//update all credentials in csf
		csfHandler.updateAllCredentials();
		
		MsgLogger.endSection();
	}//end method

	private static void updateSSOConfig() 
	{
		MsgLogger.printSectionHeading(OPERATIONS.UpdateOIMConfig.getDescription());
		
		//get access server config beans to be populated with input values
		AccessCfgProperties accessCfgProps = 
			CfgPropertyBeanFactory.getAccessCfgProperties();

		//get mds db config props
		MDSCfgProperties mdsCfgProps = CfgPropertyBeanFactory.getMDSCfgProperties();
		
		//update oim config			
		try
		{
			// Input validation happens inside the constructor. Its IllegalStateException is caught
			// below, logged, and no restart message is shown.
			OIMConfigHandler cfgSeeder = 
				OIMConfigHandler.getInstance(accessCfgProps,
						mdsCfgProps);
		 
			cfgSeeder.updateOIMConfigXML();
			
			String restartMsg = "OAM configuration seeded. " +
			"Please restart oim server.";
			MsgLogger.displayMsg(restartMsg);
		}catch(Exception e)
		{
			MsgLogger.logError("Error while seeding configuration in oim-config.xml ", e);
		}//end try-catch
		
		MsgLogger.endSection();
	}//end method
	
	private static void importNotificationHandlers() 
	{
		MsgLogger.printSectionHeading(OPERATIONS.ImportNotificationHandlers.getDescription());
		
		//get mds db config props
		MDSCfgProperties mdsCfgProps = CfgPropertyBeanFactory.getMDSCfgProperties();
		
		//list to store the paths from the mds root
		List<String> notificationMDSFiles = new ArrayList<String>();
		
		//add the event handler file
		notificationMDSFiles.add("/db/ssointg/EventHandlers.xml");
		
		//upload notification handlers to mds
		MdsHandler mdsTxfr = MdsHandler.getInstance(mdsCfgProps);
		try{
			// The handler file is uploaded only; nothing is downloaded from MDS first.
			mdsTxfr.transferToDBStore(notificationMDSFiles);
			MsgLogger.displayMsg("Notifications activated.");
		}catch(Exception e)
		{
			MsgLogger.logError("Error uploading notification handlers to mds db", e);
		}//end catch	
		
		MsgLogger.endSection();
	}//end method

	private static void configureAuthenticators() 
	{
		MsgLogger.printSectionHeading(OPERATIONS.ConfigureAuthn.getDescription());
		
		//get wls db config props
		WeblogicCfgProperties wlsProps = CfgPropertyBeanFactory.getWeblogicCfgProperties();
		
		//get ldap db config props
		LDAPCfgProperties ldapProps = CfgPropertyBeanFactory.getLDAPCfgProperties();
				
		//get authn config handler ref
		AuthnConfigHandler authnCfgHandler = AuthnConfigHandler.getInstance(wlsProps, ldapProps);
		
		//perform authenticator configuration
		try{
			// Only IllegalArgumentException is handled here. Other runtime exceptions reach main,
			// which does not catch them.
			authnCfgHandler.configureOAMAuthenticators();
		}catch(IllegalArgumentException e){
			MsgLogger.logError("Error while configuring authenticators. ", e);
		}//end catch 
		
		MsgLogger.endSection();
	}//end method

	private static void upgradeLDAPUsrs() 
	{
		MsgLogger.printSectionHeading(OPERATIONS.UpgradeLDAPUsrs.getDescription());
		
		//get config property
		LDAPCfgProperties cfgProps = CfgPropertyBeanFactory.getLDAPCfgProperties();
		LDAPUpgradeProperties upgradeProps = CfgPropertyBeanFactory.getLDAPUpgradeProperties();
				
		//get upgrade ref
		LDAPConfigHandler ldapHandler = LDAPConfigHandler.getInstance(cfgProps, upgradeProps);
		
		//upgrade ldap users
		try{
			ldapHandler.upgradeLDAPUsers();
			MsgLogger.displayMsg("LDAP Users Upgraded.");
		}catch(NamingException e)
		{
			MsgLogger.logError("Error while upgrading ldap users", e);
		}//end catch
		
		MsgLogger.endSection();
	}//end method	
	
	/*
	 * Method to validate the tool usage.
	 * Valid operations - operation names, optionally followed by debug
	 * Invalid operations - anything other than these.
	 */
	private static boolean isValidOperation(String[] args)
	{
		//check num of args, between 1 and 2
		if(args.length < 1 ||
		   args.length > 2)
		{
			return false;
		}//end if
		
		//check if second arg, if present, is debug
		if(args.length == 2)
		{
			if(!args[1].equals(DEBUG_OP))
			{
				return false;
			}//end if
		}//end if
		
		//Check for valid operation first arg name
		String operationName = args[0];		
		for(OPERATIONS op: OPERATIONS.values())
		{
			if(op.displayName().equals(operationName))
			{
				return true;
			}//end if 
		}//end for 
		
		return false;
	}//end method
	
	private static boolean dependentJarNotPresent()
	{
		//list to store critical dependent jars
		List<String> depJars = new ArrayList<String>();
		depJars.add("../../../wlserver_10.3/server/lib/wlfullclient.jar");
		depJars.add("../../../oracle_common/modules/oracle.jrf_11.1.1/jrf.jar");
		depJars.add("../loginmodule/wls/oimmbean.jar");
		depJars.add("../loginmodule/wls/oimsignaturembean.jar");
		depJars.add("../../../oracle_common/common/wlst/resources/oamAuthnProvider.jar");
		
		//iterate over each jar and check for presence
		for(String depJarName: depJars)
		{
			//create jar definition
			File depJarFile = new File(depJarName);
			
			//check if file is present
			if(!depJarFile.exists())
			{
				MsgLogger.logError("Dependent jar not present - " + depJarFile.getName());
				return true;
			}
		}//end for loop
		return false;
	}//end method
}//end class
