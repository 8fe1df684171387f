/*
 * Writes three single sign-on passwords taken from CSFCfgProperties into the domain's credential
 * store, each under a fixed alias in the map named by MAP_NAME. The constructor points the JPS
 * configuration system property at the domain's jps-config-jse.xml, which has to be set before
 * updateCredential asks JpsContextFactory for a context. updateAllCredentials runs the three
 * updates in order, and a failure in one is only logged, so the others still run.
 */
package oracle.iam.sso.config;

import oracle.iam.sso.config.io.MsgLogger;
import oracle.iam.sso.config.props.CSFCfgProperties;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;

public class CsfHandler {
	private CredentialStore cs;
	private JpsContext ctx;
	private final String MAP_NAME = "oim";

	private final String ACCESS_GATE_ALIAS = "SSOAccessKey";
	private final String SSO_KEYSTORE_ALIAS = "SSOKeystoreKey";
	private final String SSO_GLOBAL_PP_ALIAS = "SSOGlobalPP";

	private CSFCfgProperties csfInfo;

	private static CsfHandler INSTANCE;

	/**
	 * The first csfInfo wins, and the constructor sets the JPS config property only once, so a
	 * later call naming another domain still uses the first domain's configuration path.
	 */
	public static CsfHandler getInstance(CSFCfgProperties csfInfo) {
		if (INSTANCE == null) {
			INSTANCE = new CsfHandler(csfInfo);
		}
		return INSTANCE;
	}

	private CsfHandler(CSFCfgProperties csfInfo) {
		this.csfInfo = csfInfo;

		// For a domain location D this yields D/config/fmwconfig/jps-config-jse.xml.
		String jpsLoc = csfInfo.getDomainLoc().val() + "/config/fmwconfig/jps-config-jse.xml";
		System.setProperty("oracle.security.jps.config", jpsLoc);

		MsgLogger.logInfo("Reading jps config from " + jpsLoc);
	}

	public void updateAllCredentials() {
		updateAccessGateCred();
		updateSSOKeystorePwd();
		updateGlobalPP();
	}

	public void updateAccessGateCred() {
		MsgLogger.displayMsg("Updating CSF with Access Gate Password...");
		updateCredential(ACCESS_GATE_ALIAS, csfInfo.getAccessGatePasswd().val());
	}

	public void updateSSOKeystorePwd() {
		MsgLogger.displayMsg("Updating CSF ssoKeystore.jks Password...");
		updateCredential(SSO_KEYSTORE_ALIAS, csfInfo.getSsoKeystorePasswd().val());
	}

	public void updateGlobalPP() {
		MsgLogger.displayMsg("Updating CSF for SSO Global Passphrase Password...");
		updateCredential(SSO_GLOBAL_PP_ALIAS, csfInfo.getSsoGlobalPP().val());
	}

	/**
	 * A null or empty key skips the alias entirely; otherwise a fresh context and store are
	 * fetched on every call, overwriting the fields, and any exception is caught and logged so the
	 * caller carries on.
	 */
	private void updateCredential(String alias, String key) {

		if (key != null && key.length() > 0) {
			try {
				ctx = JpsContextFactory.getContextFactory().getContext();
				MsgLogger.logInfo("Context created");
				cs = ctx.getServiceInstance(CredentialStore.class);
				MsgLogger.logInfo("Created credential store object");
				// An existing entry is deleted first so that setCredential always writes a new
				// password credential under the alias.
				if (cs.containsCredential(MAP_NAME, alias)) {
					cs.deleteCredential(MAP_NAME, alias);
					MsgLogger.logWarning("Entry for " + alias + " already present. Deleting it.");
				}
				Credential pc = CredentialFactory.newPasswordCredential(alias, key.toCharArray());
				cs.setCredential(MAP_NAME, alias, pc);
				MsgLogger.logInfo("CSF Operations Completed.");
			} catch (Exception jpe) {
				MsgLogger.logError("Error seeding " + alias + " credential ", jpe);
			}
		} else {
			MsgLogger.logInfo("Null value provided for " + alias + " skipping the seed.");
		}
	}
}
