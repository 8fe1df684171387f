/*
 * Exercises encryption, signing and hashing without booting the platform, over key stores prepared
 * once by the keystores helper. CryptoUtil and the lower-level tc classes use the same aliases.
 * The failure tests overwrite or delete the password file and restore the standard passwords in
 * finally, so later tests still find working stores.
 */
package oracle.iam.platform.utils.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.SignedObject;

import oracle.iam.platform.PlatformTestSupport;

import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.crypto.tcDefaultDBEncryptionImpl;
import com.selmedor.xl.crypto.tcDefaultSignatureImpl;
import com.selmedor.xl.crypto.tcSignatureMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stand-alone crypto (no platform up) over key stores made with keytool as the README shows.
 */
public class CryptoUtilTest {

	@BeforeClass
	public static void keystores() throws Exception {
		PlatformTestSupport.keystores();
	}

	@Test
	public void encryptsAndDecryptsWithEachAlias() throws Exception {
		// The same text under two aliases gives different cipher text, and each decrypts back
		// under the alias that encrypted it.
		String db = CryptoUtil.encrypt("secret", "DBSecretKey");
		String other = CryptoUtil.encrypt("secret", "otherkey");
		assertNotEquals(db, other);
		assertEquals("secret", CryptoUtil.decrypt(db, "DBSecretKey"));
		assertEquals("secret", CryptoUtil.decrypt(other, "otherkey"));
		// The bytes include 0 and 255, so the byte-array path must keep both ends of the byte
		// range.
		byte[] bytes = {0, 1, 2, (byte) 255};
		assertArrayEquals(bytes, CryptoUtil.decrypt(CryptoUtil.encrypt(bytes, "otherkey"), "otherkey"));
		// Non-ASCII text round-trips when UTF-8 is named on both sides.
		String text = "\u03b2a\u20ac";
		assertEquals(text, tcCryptoUtil.decrypt(tcCryptoUtil.encrypt(text.toCharArray(), "DBSecretKey", "UTF-8"), "DBSecretKey", "UTF-8"));
	}

	@Test
	public void signsAndVerifiesAndRejectsForgery() throws Exception {
		// The signed message is serialized and rebuilt before it is verified, so verification runs
		// on a copy that went through serialization.
		SignatureMessage sig = CryptoUtil.sign("message", "xell");
		assertTrue(CryptoUtil.verifySignature(CryptoUtil.getSignedMessage(CryptoUtil.getSerializedMessage(sig))));
		// The forgery signs the same message with a freshly generated RSA key but pairs it with
		// the real certificate, so verification must return false.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		SignedObject forged = new SignedObject("message", gen.generateKeyPair().getPrivate(), Signature.getInstance("SHA1withRSA"));
		assertFalse(CryptoUtil.verifySignature(new SignatureMessage(new tcSignatureMessage(forged, sig.getTcSignatureMessage().getCertificate()))));
	}

	@Test
	public void hashes() throws Exception {
		// Hashing the same input twice gives the same result, and a one-letter change gives a
		// different one.
		assertEquals(tcCryptoUtil.hash("abc"), tcCryptoUtil.hash("abc"));
		assertNotEquals(tcCryptoUtil.hash("abc"), tcCryptoUtil.hash("abd"));
	}

	@Test
	public void missingAliasAndWrongPasswordsFail() throws Exception {
		try {
			// An alias absent from the store raises CryptoException.
			CryptoUtil.encrypt("secret", "nosuchkey");
			fail();
		} catch (CryptoException expected) {
		}
		// With wrong password entries for both stores, the lower-level encrypt and sign must throw
		// tcCryptoException; finally writes back the standard passwords.
		PlatformTestSupport.passwords(".xldatabasekey=wrong", "default-keystore.jks=wrong");
		try {
			new tcDefaultDBEncryptionImpl().encrypt(new byte[1], "DBSecretKey");
			fail();
		} catch (tcCryptoException expected) {
		}
		try {
			new tcDefaultSignatureImpl().sign("message", "xell");
			fail();
		} catch (tcCryptoException expected) {
		} finally {
			PlatformTestSupport.passwords(PlatformTestSupport.PASSWORDS);
		}
	}

	@Test
	public void missingPasswordFileGivesTheCryptoError() throws Exception {
		// keystores() returns the key store directory; the assertion confirms passwords.properties
		// existed before deletion, and finally recreates it with the standard passwords.
		assertTrue(new File(PlatformTestSupport.keystores(), "passwords.properties").delete());
		try {
			assertThrows(tcCryptoException.class, () -> new tcDefaultSignatureImpl().sign("message", "xell"));
			assertThrows(tcCryptoException.class, () -> new tcDefaultDBEncryptionImpl().encrypt(new byte[1], "DBSecretKey"));
		} finally {
			PlatformTestSupport.passwords(PlatformTestSupport.PASSWORDS);
		}
	}
}
