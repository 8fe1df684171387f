package com.selmedor.xl.crypto;

import java.security.cert.X509Certificate;

/**
 * Signing with a private key of a key store, and checking of signatures.
 */
public interface tcCryptoPKIProvider {
	public tcSignatureMessage sign(String plaintext, String alias) throws tcCryptoException;
	public X509Certificate getCertificate(String alias) throws tcCryptoException;
	public boolean verifySignature(tcSignatureMessage sig) throws tcCryptoException;
}
