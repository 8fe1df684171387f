/*
 * Configures the server's authenticators for single sign-on by driving an MBeanConfigHandler built
 * from the WebLogic settings and handing it the LDAP settings. The MBean handler must open its
 * server connection before the setup steps run and close it afterwards, so one handler instance
 * carries the connection through the whole sequence.
 */
package oracle.iam.sso.config;

import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

public class AuthnConfigHandler {
	private static AuthnConfigHandler INSTANCE = null;
	
	private WeblogicCfgProperties wlsInfo = null;
	private LDAPCfgProperties ldapInfo = null;
	private MBeanConfigHandler mbeanCfg = null;
	
	
	/**
	 * The arguments of the first call fix the single instance; any later call returns that
	 * instance and ignores its own arguments.
	 */
	public static AuthnConfigHandler getInstance(WeblogicCfgProperties wlsCfg, LDAPCfgProperties ldapInfo) {
		if(INSTANCE == null) {
			INSTANCE = new AuthnConfigHandler(wlsCfg, ldapInfo);
		}
		return INSTANCE;
	}
	
	private AuthnConfigHandler(WeblogicCfgProperties wlsCfg, LDAPCfgProperties ldapInfo) {
		this.wlsInfo = wlsCfg;
		this.ldapInfo = ldapInfo;
		mbeanCfg = new MBeanConfigHandler(wlsInfo);
	}
	
	public void configureOAMAuthenticators() {
		mbeanCfg.initializeServerConnection();
		// Steps run in this order; a runtime exception from any of them skips the rest and
		// calls rollbackChanges instead of saveChanges.
		try {
			mbeanCfg.validateAuthnConfiguration();
			mbeanCfg.createAuthenticatorsReqdForSSO();
			mbeanCfg.configureLdapDetails(ldapInfo);
			mbeanCfg.setControlFlags();
			mbeanCfg.reorderAuthenticators();
			mbeanCfg.saveChanges();
		} catch(RuntimeException e) {
			MsgLogger.logError("Error occured while configuration. "+e.getMessage());
			MsgLogger.logError("Rolling back the operation..");
			mbeanCfg.rollbackChanges();
		}
		// Reached after either saveChanges or rollbackChanges; an exception thrown by the rollback
		// itself would skip this close.
		mbeanCfg.closeServerConnection();
	}
}
