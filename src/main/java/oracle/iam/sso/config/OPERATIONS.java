package oracle.iam.sso.config;

/*
 * Operations of the tool. The constant's name is the operation name typed
 * on the command line.
 */
public enum OPERATIONS
{
	GenerateProfile("Generate SSO Config Profile"),
	UpgradeLDAPUsrs("Upgrade LDAP Users"),
	ConfigureAuthn("Configure Authentication Providers"),
	SeedOAMPasswds("Seed OAM Passwords in CSF"),
	UpdateOIMConfig("Update SSO Config in oim-config.xml"),
	ImportNotificationHandlers("Import Notification Handlers to MDS"),
	SetupWiring("Setup OIM OAM Wiring");
	
	private final String description;
	
	private OPERATIONS(String description)
	{
		this.description = description;
	}//end constructor
	
	public String displayName()
	{
		return name();
	}//end method
	
	public boolean isSameOp(String opName)
	{
		return displayName().equals(opName);
	}//end method
	
	public String getDescription()
	{
		return description;
	}//end method
}//end enum
