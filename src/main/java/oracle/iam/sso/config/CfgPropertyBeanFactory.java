/*
 * Lazily builds one properties bean per configuration operation and fills it from user input the
 * first time it is requested. Each getter follows the same pattern: create the bean, store it in
 * its static field, pass it to loadCfgProperties, and return the cached bean on every later call
 * without prompting again. loadCfgProperties hands the bean's property list to InputCollecter for
 * seeding, then logs the loaded bean and announces which operation finished.
 */
package oracle.iam.sso.config;

import java.util.List;

import oracle.iam.sso.config.io.InputCollecter;
import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.AbstractCfgProperties;
import oracle.iam.sso.config.props.AccessCfgProperties;
import oracle.iam.sso.config.props.CSFCfgProperties;
import oracle.iam.sso.config.props.LDAPCfgProperties;
import oracle.iam.sso.config.props.LDAPUpgradeProperties;
import oracle.iam.sso.config.props.MDSCfgProperties;
import oracle.iam.sso.config.props.Property;
import oracle.iam.sso.config.props.WeblogicCfgProperties;

/*
 * This class lazily creates the Property objects for each configuration
 * operation. After creating them it then loads user inputs for all those
 * properties
 */
public class CfgPropertyBeanFactory {
	/**
	 * Each of these fields stays null until its getter first runs, then holds the one bean shared
	 * by every caller for the life of the class.
	 */
	private static LDAPCfgProperties ldapCfgProps;
	private static WeblogicCfgProperties wlsCfgProps;
	private static CSFCfgProperties csfCfgProps;
	private static AccessCfgProperties accessCfgProps;
	private static MDSCfgProperties mdsCfgProps;
	private static LDAPUpgradeProperties ldapUpgradeProps;
	
	public static LDAPCfgProperties getLDAPCfgProperties() {
		// The field is assigned before loading, so if loading throws, later calls return the
		// partly filled bean and never prompt again.
		if(ldapCfgProps == null) {
			ldapCfgProps = new LDAPCfgProperties();
			loadCfgProperties(ldapCfgProps);
		}
		return ldapCfgProps;
	}
	
	public static LDAPUpgradeProperties getLDAPUpgradeProperties() {
		if(ldapUpgradeProps == null) {
			ldapUpgradeProps = new LDAPUpgradeProperties();
			loadCfgProperties(ldapUpgradeProps);
		}
		return ldapUpgradeProps;
	}
	
	public static WeblogicCfgProperties getWeblogicCfgProperties() {
		if(wlsCfgProps == null) {
			wlsCfgProps = new WeblogicCfgProperties();
			loadCfgProperties(wlsCfgProps);
		}
		return wlsCfgProps;
	}
	
	public static CSFCfgProperties getCSFCfgProperties() {
		if(csfCfgProps == null) {
			csfCfgProps = new CSFCfgProperties();
			loadCfgProperties(csfCfgProps);
		}
		return csfCfgProps;
	}
	
	public static AccessCfgProperties getAccessCfgProperties() {
		if(accessCfgProps == null) {
			accessCfgProps = new AccessCfgProperties();
			loadCfgProperties(accessCfgProps);
		}
		return accessCfgProps;
	}
	
	public static MDSCfgProperties getMDSCfgProperties() {
		if(mdsCfgProps == null) {
			mdsCfgProps = new MDSCfgProperties();
			loadCfgProperties(mdsCfgProps);
		}
		return mdsCfgProps;
	}
	
	/**
	 * The logged property dump comes from the bean's own string form, and the completion message
	 * uses its operation description.
	 */
	private static void loadCfgProperties(AbstractCfgProperties cfgProps) {
		List<Property> cfgPropList = cfgProps.getCfgPropertiesList();
		InputCollecter.seedUsrInputs(cfgPropList);
		MsgLogger.logInfo("Properties loaded\n"+cfgProps);
		MsgLogger.lineBreak();
		MsgLogger.displayMsg("Completed loading user inputs for - "+cfgProps.getOpDesc());
	}
}
