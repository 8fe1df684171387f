package com.selmedor.xl.crypto;

import oracle.iam.platform.utils.crypto.CryptoException;

/**
 * A crypto failure by code: its message is the code with the detail.
 */
public class tcCryptoException extends CryptoException {

	public tcCryptoException(int code, String detail) {
		super("CRYPTO-" + code + ": " + detail);
	}

	public tcCryptoException(int code, String detail, Throwable cause) {
		super("CRYPTO-" + code + ": " + detail, cause);
	}
}
