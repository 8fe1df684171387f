/*
 * Reads the server's configuration document into config beans and exposes crypto and discovery
 * views of it. load opens a read-committed metadata session, fetches the document, unmarshals its
 * root bean and passes it to the private constructor, which builds both views. The crypto view
 * passes provider parameters through from the document but takes passwords from the stand-alone
 * configuration. The discovery view is consulted each time it is asked for a URL.
 */
package oracle.iam.platform.utils;

import oracle.iam.platform.config.CryptoConfigParams;
import oracle.iam.platform.config.DiscoveryConfig;
import oracle.iam.platform.config.ObjectFactory;
import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.config.XmlConfig;
import oracle.iam.platform.utils.config.standalone.StandAloneCryptoConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOName;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.type.TypeManager;

/**
 * The server's Configuration: the beans of its configuration document in the metadata store, read
 * once through the config ObjectFactory.
 */
public class ConfigurationImpl implements Configuration {
	public static final String DOCUMENT = "/db/oim-config.xml";

	private final CryptoConfig cryptoConfig;
	private final DiscoveryConfig discoveryConfig;

	private ConfigurationImpl(XmlConfig root) {
		cryptoConfig = new ServerCryptoConfig(root.getCryptoConfigParams());
		DiscoveryConfig discovery = root.getDiscoveryConfig();
		// The property is read on each call rather than at load: when oim.frontend.url is set it
		// wins; otherwise the document's front-end URL is used, or null when the document has no
		// discovery section.
		discoveryConfig = () -> System.getProperty("oim.frontend.url", discovery == null ? null : discovery.getOimFrontEndURL());
	}

	public static Configuration load(MDSInstance instance) throws MetadataNotFoundException {
		MetadataObject mo = instance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null)
				.getMetadataObject(new MOName(DOCUMENT).getMDSReference().getMOReference());
		return new ConfigurationImpl((XmlConfig) new TypeManager(ObjectFactory::unmarshal).getRootBean(mo));
	}

	public CryptoConfig getCryptoConfig() {
		return cryptoConfig;
	}

	/** The front-end URL of the document, unless the setting oim.frontend.url gives another. */
	public DiscoveryConfig getDiscoveryConfig() {
		return discoveryConfig;
	}

	private static class ServerCryptoConfig implements CryptoConfig {
		private final CryptoConfigParams params;

		ServerCryptoConfig(CryptoConfigParams params) {
			this.params = params;
		}

		public PKIProviderConfigParams getPKIProviderConfigParams() {
			return params.getPKIProviderConfigParams();
		}

		public SymmetricProviderConfigParams getSymmetricProviderConfig() {
			return params.getSymmetricProviderConfigParams();
		}

		/** The passwords are those of the stand-alone configuration. */
		public char[] getPassword(String name) throws Exception {
			// A new stand-alone configuration is made on each call; the document's crypto
			// parameters play no part in passwords.
			return new StandAloneCryptoConfig().getPassword(name);
		}
	}
}
