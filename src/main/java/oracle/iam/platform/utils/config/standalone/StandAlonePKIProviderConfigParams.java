package oracle.iam.platform.utils.config.standalone;

import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.KeysConfigParams;
import oracle.iam.platform.config.PKIProviderConfigParams;

//////////////////////////////////////////////////////////////////////////////

/**
 * PKI provider configuration used by standalone clients.
 * 
 */
public class StandAlonePKIProviderConfigParams implements PKIProviderConfigParams {

	/**
	 * Default signature provider, replaceable through setSignatureProvider. On an IBM JVM
	 * getSignatureProvider returns the IBM provider instead, whatever value was set here.
	 */
	private String signatureProvider = "sun.security.rsa.SunRsaSign";

	private KeyStoreConfigParams keyStoreConfigParams;

	/**
	 * The constructor.
	 */
	// --------------------------------------------------- Constructors
	public StandAlonePKIProviderConfigParams() {
		super();
	}

	/**
	 * getter method; creates the standalone key store configuration on first use
	 */
	// --------------------------------------------------- Getter / Setter methods
	public KeyStoreConfigParams getKeyStoreConfigParams() {
		// Built once on first use and then reused, so every later call returns the same instance
		// until setKeyStoreConfigParams replaces it.
		if (keyStoreConfigParams == null) {
			keyStoreConfigParams = new StandAlonePKIKeyStoreConfigParams();
		}
		return keyStoreConfigParams;
	}

	/**
	 * getter method
	 */
	public KeysConfigParams getKeysConfigParams() {
		// Unlike the key store settings, a new keys configuration is created on every call, and
		// setKeysConfigParams has no effect on it.
		return new StandAlonePKIKeysConfigParams();
	}

	/**
	 * getter method
	 */
	public String getPKIProviderName() {
		return "com.selmedor.xl.crypto.tcDefaultSignatureImpl";
	}

	/**
	 * getter method
	 */
	public String getSignatureAlgorithm() {
		return "SHA1withRSA";
	}

	/**
	 * getter method; IBM JVMs always get the IBM JCE provider
	 */
	public String getSignatureProvider() {
		// The vendor check runs on every call, so the IBM provider takes precedence over any value
		// passed to setSignatureProvider.
		if (isJVMVendorIBM()) {
			return "com.ibm.crypto.provider.IBMJCE";
		}
		return signatureProvider;
	}

	/**
	 * getter method
	 */
	public boolean isVerifySigner() {
		return true;
	}

	/**
	 * setter method
	 */
	public void setKeyStoreConfigParams(KeyStoreConfigParams value) {
		keyStoreConfigParams = value;
	}

	/**
	 * setter method (ignored)
	 */
	public void setKeysConfigParams(KeysConfigParams value) {
	}

	/**
	 * setter method (ignored)
	 */
	public void setPKIProviderName(String value) {
	}

	/**
	 * setter method (ignored)
	 */
	public void setSignatureAlgorithm(String value) {
	}

	public void setSignatureProvider(String value) {
		signatureProvider = value;
	}

	/**
	 * setter method (ignored)
	 */
	public void setVerifySigner(boolean value) {
	}

	/**
	 * Any vendor string that contains "IBM" in any letter case counts, e.g. "IBM Corporation".
	 */
	public static boolean isJVMVendorIBM() {
		String vendor = System.getProperty("java.vm.vendor");
		if (vendor.toUpperCase().contains("IBM")) {
			return true;
		}
		return false;
	}

}
