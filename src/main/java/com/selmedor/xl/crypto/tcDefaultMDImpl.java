/*
 * Hashes text: its UTF-8 bytes go through SHA-256, and the 32-byte digest comes back as Base64
 * text.
 */
package com.selmedor.xl.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of the UTF-8 text, Base64 encoded.
 */
public class tcDefaultMDImpl implements tcCryptoMDProvider {

	public String hash(String data) throws tcCryptoException {
		try {
			return new String(Base64.encode(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			// Raised when no provider offers SHA-256; the original exception is kept as the cause.
			throw new tcCryptoException(11, "SHA-256", e);
		}
	}
}
