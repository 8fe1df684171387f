package com.selmedor.xl.crypto;

/**
 * Message digests of text.
 */
public interface tcCryptoMDProvider {
	public String hash(String data) throws tcCryptoException;
}
