/*
 * Hashes a password with its salt put in front, through the crypto utility. A crypto failure
 * becomes an EventFailedException.
 */
package oracle.iam.passwordmgmt.domain;

import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;

import oracle.iam.platform.kernel.EventFailedException;

public class PasswordHasher {

	/** The digest of the salted password. */
	public String hash(String password, String salt) {
		try {
			return tcCryptoUtil.hash(salt + password);
		} catch (tcCryptoException e) {
			throw new EventFailedException(e.getMessage(), e);
		}
	}
}
