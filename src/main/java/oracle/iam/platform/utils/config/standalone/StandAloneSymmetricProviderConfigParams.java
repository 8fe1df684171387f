package oracle.iam.platform.utils.config.standalone;

import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.KeysConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;

/**
 * The stand-alone symmetric provider: the JCEKS store .xldatabasekey and its AES key DBSecretKey,
 * used in CBC mode with PKCS5 padding.
 */
public class StandAloneSymmetricProviderConfigParams implements SymmetricProviderConfigParams {

	private final KeyStoreConfigParams keyStoreConfigParams = new StandAloneKeyStoreConfigParams(".xldatabasekey", "JCEKS", "com.sun.crypto.provider.SunJCE");
	private final KeysConfigParams keysConfigParams = new StandAloneKeysConfigParams("DBSecretKey", "CBC", "PKCS5Padding");

	public KeyStoreConfigParams getKeyStoreConfigParams() {
		return keyStoreConfigParams;
	}

	public KeysConfigParams getKeysConfigParams() {
		return keysConfigParams;
	}

	/**
	 * setter method (ignored: the cipher comes from the key store's provider)
	 */
	public void setSignatureProvider(String value) {
	}
}
