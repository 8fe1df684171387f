package com.selmedor.xl.crypto;

/**
 * Hands out the one shared instance of each crypto provider. The PKI provider is the class that the
 * crypto configuration names.
 */
public class tcCryptoFactory {

	private static final tcCryptoSymmetricProvider symmetricProvider = new tcDefaultDBEncryptionImpl();
	private static final tcCryptoMDProvider mdProvider = new tcDefaultMDImpl();
	private static tcCryptoPKIProvider pkiProvider;

	public static synchronized tcCryptoPKIProvider getCryptoPKIImpl() throws tcCryptoException {
		if (pkiProvider == null) {
			String className = tcCryptoHelper.getCryptoConfiguration().getPKIProviderConfigParams().getPKIProviderName();
			try {
				pkiProvider = (tcCryptoPKIProvider) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new tcCryptoException(1, className, e);
			}
		}
		return pkiProvider;
	}

	public static tcCryptoSymmetricProvider getSymmetricImpl() {
		return symmetricProvider;
	}

	public static tcCryptoMDProvider getMDProvider() {
		return mdProvider;
	}
}
