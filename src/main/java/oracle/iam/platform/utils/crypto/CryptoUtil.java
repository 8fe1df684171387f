/*
 * Static wrapper over tcCryptoUtil: each method passes its arguments through unchanged, usually
 * with a key-store alias, and returns the result as is. Only the signature methods convert types.
 * They unwrap a SignatureMessage with getTcSignatureMessage on the way in and wrap the returned
 * value in a new SignatureMessage on the way out, so callers never handle the underlying message
 * type.
 */
package oracle.iam.platform.utils.crypto;

import com.selmedor.xl.crypto.tcCryptoUtil;

import java.security.cert.X509Certificate;

import javax.crypto.SealedObject;

//////////////////////////////////////////////////////////////////////////////

public class CryptoUtil {

	/**
	 * Every member is static, so an instance holds no state and is not needed to call anything.
	 */
	public CryptoUtil() {
		super();
	}

	/**
	 * verify signature
	 * 
	 * @param sig
	 *            SignatureMessage
	 * @throws CryptoException
	 * @return boolean true/false
	 */
	public static boolean verifySignature(SignatureMessage sig) throws CryptoException {
		
		// A null sig fails here with NullPointerException before tcCryptoUtil is reached.
		return tcCryptoUtil.verifySignature(sig.getTcSignatureMessage());
	}

	/**
	 * sign
	 * 
	 * @param plaintext
	 *            String
	 * @param alias
	 *            String
	 * @throws CryptoException
	 * @return SignatureMessage
	 */
	public static SignatureMessage sign(String plaintext, String alias) throws CryptoException {
		
		// Each call builds a fresh SignatureMessage around the value tcCryptoUtil returns; nothing
		// is cached.
		return new SignatureMessage(tcCryptoUtil.sign(plaintext, alias));
	}

	/**
	 * getCertificate
	 * 
	 * @param alias
	 *            String
	 * @throws CryptoException
	 * @return X509Certificate
	 */
	public static X509Certificate getCertificate(String alias) throws CryptoException {
		return tcCryptoUtil.getCertificate(alias);
	}

	/**
	 * This is the byte-array form; the String overloads below take the same alias and forward the
	 * same way.
	 */
	public static byte[] encrypt(byte[] data, String alias) throws CryptoException {
		
		return tcCryptoUtil.encrypt(data, alias);
	}

	public static byte[] decrypt(byte[] data, String alias) throws CryptoException {
		return tcCryptoUtil.decrypt(data, alias);
	}

	public static SealedObject encryptObject(Object pObject, String alias) throws CryptoException {

		return tcCryptoUtil.encryptObject(pObject, alias);
	}

	public static Object decryptObject(SealedObject pObject, String alias) throws CryptoException {

		return tcCryptoUtil.decryptObject(pObject, alias);
	}

	public static int getEncryptedSize(int size, String alias) throws CryptoException {

		return tcCryptoUtil.getEncryptedSize(size, alias);
	}

	public static String encrypt(String text, String alias) throws CryptoException {

		return tcCryptoUtil.encrypt(text, alias);
	}

	public static String decrypt(String text, String alias) throws CryptoException {

		return tcCryptoUtil.decrypt(text, alias);
	}

	/**
	 * The three-argument forms add an encoding string, which is passed on unchanged.
	 */
	public static String encrypt(String text, String alias, String encoding) throws CryptoException {

		return tcCryptoUtil.encrypt(text, alias, encoding);
	}

	public static String decrypt(String text, String alias, String encoding) throws CryptoException {

		return tcCryptoUtil.decrypt(text, alias, encoding);
	}

	
	/**
	 * getSerializedMessage
	 * 
	 * @param poMessage
	 *            SignatureMessage
	 * @throws Exception
	 * @return byte[]
	 */
	public static byte[] getSerializedMessage(SignatureMessage poMessage) throws Exception {

		// This method declares Exception rather than CryptoException, so callers must catch the
		// broader type.
		return tcCryptoUtil.getSerializedMessage(poMessage.getTcSignatureMessage());
	}

	/**
	 * getSignedMessage
	 * 
	 * @param buffer
	 *            byte[]
	 * @throws CryptoException
	 * @return SignatureMessage
	 */
	public static SignatureMessage getSignedMessage(byte[] buffer) throws CryptoException {
		
		// It takes raw bytes and wraps tcCryptoUtil's result in a new SignatureMessage, the same
		// wrapping sign uses.
		return new SignatureMessage(tcCryptoUtil.getSignedMessage(buffer));
	}

}
