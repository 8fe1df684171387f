package oracle.iam.platform.utils.crypto;

/**
 * A failure of the crypto services.
 */
public class CryptoException extends Exception {

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
