package oracle.iam.platform.utils.config.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

/**
 * Crypto configuration used when no platform is up. The passwords of key stores and keys are read by
 * name from the file passwords.properties in the key store folder (lines name=password); without
 * that file there are none.
 */
public class StandAloneCryptoConfig implements CryptoConfig {

	public static final String PASSWORD_FILE = "passwords.properties";

	private final PKIProviderConfigParams pkiProviderConfigParams = new StandAlonePKIProviderConfigParams();
	private final SymmetricProviderConfigParams symmetricProviderConfigParams = new StandAloneSymmetricProviderConfigParams();

	public PKIProviderConfigParams getPKIProviderConfigParams() {
		return pkiProviderConfigParams;
	}

	public SymmetricProviderConfigParams getSymmetricProviderConfig() {
		return symmetricProviderConfigParams;
	}

	public char[] getPassword(String name) throws Exception {
		Properties passwords = new Properties();
		File file = new File(OIMPlatformFactory.getInstance().getKeyStoreFileLocation(), PASSWORD_FILE);
		if (!file.exists())
			return null;
		try (InputStream in = new FileInputStream(file)) {
			passwords.load(in);
		}
		String password = passwords.getProperty(name);
		return password == null ? null : password.toCharArray();
	}
}
