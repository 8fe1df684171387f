/*
 * Serializable holder for one tcSignatureMessage, returned unchanged by its getter.
 */
package oracle.iam.platform.utils.crypto;

import java.io.Serializable;

import com.selmedor.xl.crypto.tcSignatureMessage;

/**
 * A signed message with the signer's certificate.
 */
public class SignatureMessage implements Serializable {

	/**
	 * Serializing the holder fails unless this object is serializable too.
	 */
	private final tcSignatureMessage tcSignatureMessage;

	public SignatureMessage(tcSignatureMessage message) {
		tcSignatureMessage = message;
	}

	public tcSignatureMessage getTcSignatureMessage() {
		return tcSignatureMessage;
	}
}
