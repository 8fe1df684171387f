package oracle.iam.platform.utils.config.standalone;

/**
 * The stand-alone PKI key store: default-keystore.jks, a JKS store.
 */
public class StandAlonePKIKeyStoreConfigParams extends StandAloneKeyStoreConfigParams {

	public StandAlonePKIKeyStoreConfigParams() {
		super("default-keystore.jks", "JKS", "sun.security.provider.Sun");
	}
}
